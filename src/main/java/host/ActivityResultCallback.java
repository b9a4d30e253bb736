package host;

import android.content.Context;
import android.content.Intent;

/**
 * 能启动 Activity 并接收结果的宿主（Fragment / Activity）
 */
public interface ActivityResultCallback {

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);
}
