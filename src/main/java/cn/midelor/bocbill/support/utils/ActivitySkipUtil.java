package cn.midelor.bocbill.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面跳转：携带参数并设置切换动画
 */
public class ActivitySkipUtil {
    /** pickAnotherActivity 带给目标页面的来源页面类名 */
    private static final String EXTRA_CLASS_FROM = "CLASS_FROM";

    /**
     * 切换动画：RIGHT_IN 新页面从右侧进入（前进）；LEFT_IN 新页面从左侧进入（返回）；
     * LEFT_OUT 当前页面向左侧退出；NONE 无动画
     */
    public enum ANIM_TYPE {
        RIGHT_IN, LEFT_IN, LEFT_OUT, NONE
    }

    private ActivitySkipUtil() {
    }

    public static void startAnotherActivity(Activity activity, Class<? extends Activity> cls) {
        startAnotherActivity(activity, cls, ANIM_TYPE.RIGHT_IN);
    }

    public static void startAnotherActivity(Activity activity, Class<? extends Activity> cls, ANIM_TYPE animType) {
        launch(activity, buildIntent(activity, cls, null), -1, enterAnim(animType), exitAnim(animType));
    }

    public static void startAnotherActivity(Activity activity, Class<? extends Activity> cls,
                                            Map<String, ?> extras, ANIM_TYPE animType) {
        launch(activity, buildIntent(activity, cls, extras), -1, enterAnim(animType), exitAnim(animType));
    }

    public static void startAnotherActivity(Activity activity, Class<? extends Activity> cls,
                                            String key, String value, ANIM_TYPE animType) {
        Intent intent = buildIntent(activity, cls, null);
        intent.putExtra(key, value);
        launch(activity, intent, -1, enterAnim(animType), exitAnim(animType));
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls,
                                              Map<String, ?> extras, int requestCode) {
        startAnotherActivityForResult(activity, cls, extras, ANIM_TYPE.RIGHT_IN, requestCode);
    }

    public static void startAnotherActivityForResult(Activity activity, Class<? extends Activity> cls,
                                                     Map<String, ?> extras, ANIM_TYPE animType, int requestCode) {
        launch(activity, buildIntent(activity, cls, extras), requestCode, enterAnim(animType), exitAnim(animType));
    }

    /**
     * 切换到任务栈中已有的页面（没有时新建），目标页面在 onNewIntent 中收到参数和来源页面 CLASS_FROM
     */
    public static void pickAnotherActivity(Activity activity, Class<? extends Activity> cls,
                                           Map<String, ?> extras, ANIM_TYPE animType) {
        pickAnotherActivity(activity, cls, extras, animType, animType);
    }

    public static void pickAnotherActivity(Activity activity, Class<? extends Activity> cls,
                                           Map<String, ?> extras, ANIM_TYPE enterType, ANIM_TYPE exitType) {
        Intent intent = buildIntent(activity, cls, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (activity != null) {
            intent.putExtra(EXTRA_CLASS_FROM, activity.getClass().getSimpleName());
        }
        launch(activity, intent, -1, enterAnim(enterType), exitAnim(exitType));
    }

    private static Intent buildIntent(Context context, Class<? extends Activity> cls, Map<String, ?> extras) {
        Intent intent = new Intent(context != null ? context : ProjectApp.getAppContext(), cls);
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                putValue(bundle, entry.getKey(), entry.getValue());
            }
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static void putValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Serializable) {
            // 实现了 Serializable 的对象（含集合、数组、实体）按 Serializable 传递，接收方用 getSerializableExtra
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else {
            throw new IllegalArgumentException("extra '" + key + "' of type " + value.getClass().getName()
                    + " can not be put into an Intent");
        }
    }

    private static void launch(Activity activity, Intent intent, int requestCode, int enterAnim, int exitAnim) {
        if (activity == null) {
            // 没有可用的页面时从 Application 启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ProjectApp.getAppContext().startActivity(intent);
            return;
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    private static int enterAnim(ANIM_TYPE type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case RIGHT_IN:
            case LEFT_OUT:
                return R.anim.utils_slide_in_right;
            case LEFT_IN:
                return R.anim.utils_slide_in_left;
            default:
                return 0;
        }
    }

    private static int exitAnim(ANIM_TYPE type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case RIGHT_IN:
            case LEFT_OUT:
                return R.anim.utils_slide_out_left;
            case LEFT_IN:
                return R.anim.utils_slide_out_right;
            default:
                return 0;
        }
    }
}
