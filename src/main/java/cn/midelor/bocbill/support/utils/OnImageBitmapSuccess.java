package cn.midelor.bocbill.support.utils;

import android.net.Uri;

/**
 * 图片保存成功后回调保存位置
 */
public interface OnImageBitmapSuccess {
    void onImageBitmapCallBack(Uri uri);
}
