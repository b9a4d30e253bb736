package cn.midelor.bocbill.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册选项（代码 + 显示名称）
 */
public class RegisterInitItemBean implements Parcelable {

    private String code;
    private String name;

    public RegisterInitItemBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    protected RegisterInitItemBean(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Creator<RegisterInitItemBean> CREATOR = new Creator<RegisterInitItemBean>() {
        @Override
        public RegisterInitItemBean createFromParcel(Parcel source) {
            return new RegisterInitItemBean(source);
        }

        @Override
        public RegisterInitItemBean[] newArray(int size) {
            return new RegisterInitItemBean[size];
        }
    };
}
