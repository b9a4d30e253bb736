package cn.midelor.bocbill.support.utils;

/**
 * 在页面之间传递大图（Base64 字符串），避免超出 Intent 的大小限制
 */
public class BitmapIntentUtils {
    private static final BitmapIntentUtils INSTANCE = new BitmapIntentUtils();

    private String image;

    private BitmapIntentUtils() {
    }

    public static BitmapIntentUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void saveImage(String image) {
        this.image = image;
    }

    /**
     * 取出保存的图片，由显示大图的页面读取
     */
    public synchronized String getImage() {
        return image;
    }

    public synchronized void clearImage() {
        image = null;
    }
}
