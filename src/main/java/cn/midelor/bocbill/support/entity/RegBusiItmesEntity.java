/*
 * Describes a node in a tree of business items, each with codes, a display name and a list of
 * child items, and passes whole trees between Android components through Parcelable. writeToParcel
 * writes itemCode, basicCode, displayName and subList in that order, and the Parcel constructor
 * reads them back in the same order, so the two must change together. level and parent are not
 * written, so an unparceled entity has 0 and null for them.
 */
package cn.midelor.bocbill.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RegBusiItmesEntity implements Parcelable {

    /**
     * basicCode = S
     * itemCode = S201
     * subList : [] 此条目无子类型时 返回空list
     */
    private int level;
    private RegBusiItmesEntity parent;
    private String itemCode;
    private String basicCode;
    private String displayName;
    private ArrayList<RegBusiItmesEntity> subList;

    public RegBusiItmesEntity() {
    }

    public String getBasicCode() {
        return basicCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public ArrayList<RegBusiItmesEntity> getSubList() {
        return subList;
    }

    public void setBasicCode(String basicCode) {
        this.basicCode = basicCode;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setSubList(ArrayList<RegBusiItmesEntity> subList) {
        this.subList = subList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemCode);
        dest.writeString(this.basicCode);
        dest.writeString(this.displayName);
        dest.writeList(this.subList);
    }

    /**
     * subList is created before readList fills it, so an unparceled entity always has a non-null
     * list; child entries are rebuilt through this class's loader.
     */
    protected RegBusiItmesEntity(Parcel in) {
        this.itemCode = in.readString();
        this.basicCode = in.readString();
        this.displayName = in.readString();
        this.subList = new ArrayList<RegBusiItmesEntity>();
        in.readList(this.subList, RegBusiItmesEntity.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild an entity and
     * newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<RegBusiItmesEntity> CREATOR = new Parcelable.Creator<RegBusiItmesEntity>() {
        @Override
        public RegBusiItmesEntity createFromParcel(Parcel source) {
            return new RegBusiItmesEntity(source);
        }

        @Override
        public RegBusiItmesEntity[] newArray(int size) {
            return new RegBusiItmesEntity[size];
        }
    };
}
