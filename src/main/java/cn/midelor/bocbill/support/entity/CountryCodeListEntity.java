/*
 * Top level of the country data: a list of key groups, each holding its countries. The whole
 * structure is parcelled and rebuilt through a single list.
 */
package cn.midelor.bocbill.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 封装最大层列表
 */
public class CountryCodeListEntity implements Parcelable {

    private List<CountryCodeItemEntity> countryList;

    public CountryCodeListEntity() {
    }

    public List<CountryCodeItemEntity> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CountryCodeItemEntity> countryList) {
        this.countryList = countryList;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Writes each group with its own writeToParcel, which in turn writes its countries, so the
        // three-level tree goes into one parcel.
        dest.writeTypedList(this.countryList);
    }

    protected CountryCodeListEntity(Parcel in) {
        // Reads back through CountryCodeItemEntity.CREATOR; the list comes back as an ArrayList
        // whatever type was set.
        this.countryList = in.createTypedArrayList(CountryCodeItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<CountryCodeListEntity> CREATOR = new Parcelable.Creator<CountryCodeListEntity>() {
        @Override public CountryCodeListEntity createFromParcel(Parcel source) {
            return new CountryCodeListEntity(source);
        }

        @Override public CountryCodeListEntity[] newArray(int size) {
            return new CountryCodeListEntity[size];
        }
    };
}
