/*
 * Holds one selectable country with its country code, name, grouping key and search key. As a
 * Parcelable it can be passed between Android components. writeToParcel and the Parcel constructor
 * must handle the five fields in the same order, because a parcel stores no field names. CREATOR
 * is what rebuilds the object on the receiving side.
 */
package cn.midelor.bocbill.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.midelor.bocbill.support.utils.PinyinUtils;

/**
 * 选择国家的Bean
 */
public class CountryCodeEntity  implements Parcelable {
    private boolean isSel;

    private String countryCode;

    private String searchKey = "";

    private String name;

    private String key = "";

    public CountryCodeEntity(){};

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Takes a name, not a key: it stores the result of PinyinUtils.getPingYin applied to that
     * name, so the search key is whatever that method returns.
     */
    public void setSearchKey(String name) {
        searchKey = PinyinUtils.getPingYin(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 for true and 0 for false; the constructor reads
        // any nonzero byte back as true.
        dest.writeByte(this.isSel ? (byte) 1 : (byte) 0);
        dest.writeString(this.countryCode);
        dest.writeString(this.searchKey);
        dest.writeString(this.name);
        dest.writeString(this.key);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods together.
     */
    protected CountryCodeEntity(Parcel in) {
        this.isSel = in.readByte() != 0;
        this.countryCode = in.readString();
        this.searchKey = in.readString();
        this.name = in.readString();
        this.key = in.readString();
    }

    /**
     * Entry point for rebuilding from a parcel; CountryCodeItemEntity uses it in
     * createTypedArrayList to read its children.
     */
    public static final Creator<CountryCodeEntity> CREATOR = new Creator<CountryCodeEntity>() {
        @Override public CountryCodeEntity createFromParcel(Parcel source) {
            return new CountryCodeEntity(source);
        }

        @Override public CountryCodeEntity[] newArray(int size) {
            return new CountryCodeEntity[size];
        }
    };
}
