/*
 * Parcelable permission entry identified only by permissionId. equals and hashCode both use just
 * that field, so matching ignores keyword and description. A static helper collects the ids from a
 * list. The parcel methods write and read the three strings in one fixed order.
 */
package cn.midelor.bocbill.model.usermanger.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CashierPermissionEntity implements Parcelable {
    public String keyword;
    public String permissionId;
    public String permissionDesc;

    public CashierPermissionEntity() {
    }

    /**
     * A null list gives an empty result. Ids keep list order, and duplicates are kept.
     */
    public static ArrayList<String> getPermissionIds(ArrayList<CashierPermissionEntity> permissionEntities) {
        ArrayList<String> permissionIds = new ArrayList<>();
        if (permissionEntities != null) {
            for (CashierPermissionEntity entity : permissionEntities) {
                permissionIds.add(entity.permissionId);
            }
        }
        return permissionIds;
    }

    /**
     * 判断是否为无权限
     *
     * @param dataEntity
     * @return
     */
    public boolean isNoPermission(CashierPermissionEntity dataEntity) {
        // Reads the argument's keyword, not this instance's. The match against NOPERMISSION is
        // case-sensitive, and a null keyword gives false.
        return "NOPERMISSION".equals(dataEntity.keyword);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CashierPermissionEntity)) return false;
        CashierPermissionEntity other = (CashierPermissionEntity) obj;
        // The other object's permissionId must be non-null, or this call throws
        // NullPointerException.
        return other.permissionId.equals(this.permissionId);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes only permissionId to agree with equals; with one field the result is 31 plus the
        // id's hash.
        result = 31 * result + this.permissionId.hashCode();
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order keyword, permissionId, permissionDesc must match the Parcel constructor below,
        // because a Parcel reads values back by position.
        dest.writeString(this.keyword);
        dest.writeString(this.permissionId);
        dest.writeString(this.permissionDesc);
    }

    protected CashierPermissionEntity(Parcel in) {
        this.keyword = in.readString();
        this.permissionId = in.readString();
        this.permissionDesc = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<CashierPermissionEntity> CREATOR = new Parcelable.Creator<CashierPermissionEntity>() {
        @Override
        public CashierPermissionEntity createFromParcel(Parcel source) {
            return new CashierPermissionEntity(source);
        }

        @Override
        public CashierPermissionEntity[] newArray(int size) {
            return new CashierPermissionEntity[size];
        }
    };
}
