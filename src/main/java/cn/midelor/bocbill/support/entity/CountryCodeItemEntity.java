/*
 * Groups countries under one key for a sectioned list, and is Parcelable so a whole group can be
 * passed along at once. Writing puts the key first and then the child list, and reading follows
 * the same order.
 */
package cn.midelor.bocbill.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 按分组键封装的国家列表
 */
public class CountryCodeItemEntity implements Parcelable {
    private String key;
    private List<CountryCodeEntity> childItems;

    public CountryCodeItemEntity() {
    }

    public List<CountryCodeEntity> getChildItems() {
        return childItems;
    }

    public String getKey() {
        return key;
    }

    public void setChildItems(List<CountryCodeEntity> childItems) {
        this.childItems = childItems;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        // Each child is flattened by its own writeToParcel, so the child and group formats must
        // both stay in step.
        dest.writeTypedList(this.childItems);
    }

    protected CountryCodeItemEntity(Parcel in) {
        this.key = in.readString();
        // Rebuilds the children through CountryCodeEntity.CREATOR, giving an ArrayList whatever
        // list type was set before writing.
        this.childItems = in.createTypedArrayList(CountryCodeEntity.CREATOR);
    }

    public static final Parcelable.Creator<CountryCodeItemEntity> CREATOR = new Parcelable.Creator<CountryCodeItemEntity>() {
        @Override public CountryCodeItemEntity createFromParcel(Parcel source) {
            return new CountryCodeItemEntity(source);
        }

        @Override public CountryCodeItemEntity[] newArray(int size) {
            return new CountryCodeItemEntity[size];
        }
    };
}
