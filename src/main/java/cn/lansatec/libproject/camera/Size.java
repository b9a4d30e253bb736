/*
 * Immutable width-height pair for camera preview sizes, ordered by pixel area and parcelable as
 * two ints. parse reads the same "width:height" text that toString writes, so "1920:1080" gives
 * 1920x1080; malformed text raises IllegalArgumentException.
 */
package cn.lansatec.libproject.camera;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * 图片尺寸
 */
public class Size implements Comparable<Size>, Parcelable {
    /**
     * Reads width and then height, the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Size> CREATOR = new Parcelable.Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel source) {
            int width = source.readInt();
            int height = source.readInt();
            return new Size(width, height);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
    private final int height;
    private final int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size parse(String value) {
        int x = value.indexOf(':');
        if (x == -1) {
            throw new IllegalArgumentException("Malformed preview size: " + value);
        }
        try {
            int width = Integer.parseInt(value.substring(0, x));
            int height = Integer.parseInt(value.substring(x + 1));
            return new Size(width, height);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed preview size: " + value, e);
        }
    }

    @Override
    public int compareTo(Size another) {
        // Orders by area, so different shapes with equal area compare as 0 even though equals is
        // false: 1280x720 and 720x1280 both give 921600.
        return width * height - another.width * another.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size size = (Size) obj;
            return width == size.width && height == size.height;
        }
        return false;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Example: 640x480 hashes to 640 * 65536 XOR 480, which is 41943520.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    public Size inverse() {
        return new Size(height, width);
    }

    public float toFloat() {
        // Width over height as a float: 1920x1080 gives about 1.778; chooseSize uses it to measure
        // the distance between ratios.
        return (float) width / height;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "%d:%d", width, height);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
