package cn.midelor.bocbill.support.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.dialog.CustomMsgDialog;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.Constants;
import cn.midelor.bocbill.support.entity.TaxInfoEntity;
import cn.midelor.bocbill.support.widget.CustomDialog;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import session.UserSessionManager;

/**
 * App 通用工具：错误提示、密钥保存、语言、键盘、尺寸、金额 / 电话格式化、输入过滤、图片分享等
 */
public class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    /** 登录页（按类名启动，避免工具类依赖页面类） */
    private static final String LOGIN_ACTIVITY = "cn.midelor.bocbill.model.login.view.LoginActivity";

    /** 转账附言最大字数 */
    private static final int REMARK_MAX_LENGTH = 140;

    /** 收款语音播报类型：不播报 */
    private static final String PLAY_MUSIC_NONE = "999";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    private static final Pattern FPS_PHONE = Pattern.compile("^\\+?(\\d{1,4})-(\\d+)$");

    private AndroidUtils() {
    }

    /* ------------------------------ 错误提示 ------------------------------ */

    /**
     * App 端错误码对应的提示文字（服务器错误码的提示由服务器给出）
     */
    public static String getErrorString(ErrorCode errorCode) {
        Context context = currentContext();
        if (errorCode.messageResId != 0) {
            return context.getString(errorCode.messageResId);
        }
        return context.getString(R.string.utils_error_default, errorCode.code);
    }

    public static void showErrorMsgDialog(Context context, String msg) {
        showErrorMsgDialog(context, msg, null);
    }

    /**
     * 只有一个确认按钮的错误提示框，点确认后回调（callback 可为 null）
     */
    public static void showErrorMsgDialog(Context context, String msg, final ConfirmCallback callback) {
        if (!canShowDialog(context)) {
            LogUtils.e(TAG, "no window to show error: " + msg);
            return;
        }
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
        builder.setPositiveButton(context.getString(R.string.TF07_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 两个按钮的提示框
     */
    public static void showTipDialog(Context context, String title, String msg, String positiveText, String negativeText,
                                     final DialogInterface.OnClickListener positiveListener,
                                     final DialogInterface.OnClickListener negativeListener) {
        if (!canShowDialog(context)) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 一个按钮的说明提示框
     */
    public static void showTipDialog(Context context, String msg, String buttonText) {
        if (!canShowDialog(context)) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * IDV SDK 错误码的提示文字
     */
    public static String getIdvErrorCodeMsgFromServer(String errorCode, Context context) {
        return context.getString(R.string.utils_idv_error_default, errorCode == null ? "" : errorCode);
    }

    /* ------------------------------ 登录与密钥 ------------------------------ */

    /**
     * 回到登录页
     */
    public static void goLogin() {
        Activity activity = ActivityLifeManager.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : ProjectApp.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 清除内存中的登录用户信息
     */
    public static void clearMemoryCache() {
        UserSessionManager.getInstance().clearUserInfo();
    }

    /**
     * 使用并加密保存服务器公钥
     */
    public static void saveServerPublicKey(String serverPublicKey) {
        if (TextUtils.isEmpty(serverPublicKey)) {
            return;
        }
        UserSessionManager.getInstance().setServerPublicKey(serverPublicKey);
        if (!AndroidKeyStoreUtils.getInstance().saveSecretData(Constants.SVR_PUB_KEY_NEW, serverPublicKey)) {
            LogUtils.e(TAG, "server public key not persisted");
        }
    }

    /**
     * 加密保存当前会话的 App 私钥
     */
    public static void saveAppPriKey() {
        saveAppPriKey(UserSessionManager.getInstance().getPrivateKey());
    }

    public static void saveAppPriKey(String privateKey) {
        if (TextUtils.isEmpty(privateKey)) {
            return;
        }
        if (!AndroidKeyStoreUtils.getInstance().saveSecretData(Constants.APP_PRI_KEY_NEW, privateKey)) {
            LogUtils.e(TAG, "app private key not persisted");
        }
    }

    /**
     * 把旧版本明文保存在 SPFuncUtils 中的 oldKey 转存到加密存储的 newKey，成功后删除旧值
     */
    public static void changeNewSecretKey(String oldKey, String newKey) {
        Object value = SPFuncUtils.get(oldKey, "");
        if (!(value instanceof String) || TextUtils.isEmpty((String) value)) {
            return;
        }
        if (AndroidKeyStoreUtils.getInstance().saveSecretData(newKey, (String) value)) {
            SPFuncUtils.remove(oldKey);
        } else {
            LogUtils.e(TAG, "migrate " + oldKey + " failed, kept old value");
        }
    }

    /* ------------------------------ 语言 ------------------------------ */

    public static boolean isZHLanguage(String language) {
        return language != null && (language.startsWith("zh_CN") || language.startsWith("zh_SG")
                || language.startsWith("zh-Hans") || "zh".equalsIgnoreCase(language));
    }

    public static boolean isHKLanguage(String language) {
        return language != null && (language.startsWith("zh_HK") || language.startsWith("zh_TW")
                || language.startsWith("zh_MO") || language.startsWith("zh-Hant"));
    }

    public static boolean isZHLanguage(Context context) {
        return isZHLanguage(SpUtils.getInstance().getAppLanguage());
    }

    public static boolean isHKLanguage(Context context) {
        return isHKLanguage(SpUtils.getInstance().getAppLanguage());
    }

    /**
     * IDV SDK 的语言参数：T 繁体、S 简体、E 英文
     */
    public static String getIdvSdkLanguage(Context context) {
        String language = SpUtils.getInstance().getAppLanguage();
        if (isHKLanguage(language)) {
            return "T";
        } else if (isZHLanguage(language)) {
            return "S";
        }
        return "E";
    }

    /* ------------------------------ 键盘与焦点 ------------------------------ */

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, final View view) {
        if (view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // 等 View 进入窗口后再弹出键盘
        view.post(new Runnable() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null && imm.isActive(focus)) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 软键盘是否显示：窗口可见区域比根布局矮四分之一以上
     */
    public static boolean keyboardIsShow(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = decorView.getRootView().getHeight();
        return rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
    }

    /**
     * 输入框失去焦点并隐藏光标、键盘
     */
    public static void hideEditFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setCursorVisible(false);
        editText.clearFocus();
        hideKeyboard(editText);
    }

    public static void showEditFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * 禁止长按复制 / 粘贴 / 选择
     */
    public static void forbidCopyForEditText(EditText editText) {
        ActionMode.Callback refuse = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(refuse);
        if (Build.VERSION.SDK_INT >= 23) {
            editText.setCustomInsertionActionModeCallback(refuse);
        }
    }

    /* ------------------------------ 尺寸 ------------------------------ */

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return dip2px(context, 56);
    }

    /* ------------------------------ 金额与号码 ------------------------------ */

    /**
     * 千分位金额，最多两位小数
     *
     * @param halfUp true 四舍五入，false 直接舍去
     */
    public static String formatPrice(double price, boolean halfUp) {
        DecimalFormat format = new DecimalFormat("#,##0.##");
        format.setRoundingMode(halfUp ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        return format.format(price);
    }

    public static String formatPriceLong(long price, boolean halfUp) {
        return new DecimalFormat("#,##0").format(price);
    }

    /**
     * 千分位金额，固定两位小数；不是数字时原样返回
     *
     * @param halfUp true 四舍五入，false 直接舍去
     */
    public static String formatPriceDoublePoint(String price, boolean halfUp) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(price.trim().replace(",", ""));
            value = value.setScale(2, halfUp ? RoundingMode.HALF_UP : RoundingMode.DOWN);
            DecimalFormat format = new DecimalFormat("#,##0.00");
            return format.format(value);
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * FPS 格式的电话号码（+852-91234567）转为显示格式（+852 91234567）；其它格式只去掉空格
     */
    public static String fpsPhoneFormat(String phone) {
        if (phone == null) {
            return "";
        }
        String value = phone.trim().replace(" ", "");
        Matcher matcher = FPS_PHONE.matcher(value);
        if (matcher.matches()) {
            return "+" + matcher.group(1) + " " + matcher.group(2);
        }
        return value;
    }

    /**
     * 遮盖号码中间部分，只露出最后 4 位（区号保留）：+852 ****4567
     */
    public static String addStrToPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        int split = phone.lastIndexOf(' ');
        String prefix = split >= 0 ? phone.substring(0, split + 1) : "";
        String number = split >= 0 ? phone.substring(split + 1) : phone;
        if (number.length() <= 4) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(prefix);
        for (int i = 0; i < number.length() - 4; i++) {
            masked.append('*');
        }
        masked.append(number.substring(number.length() - 4));
        return masked.toString();
    }

    /**
     * 只保留数字
     */
    public static String formatNumOnly(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * 手机号输入：只能输入数字，长度按区号限制（香港 / 澳门 8 位，内地 11 位，其它 15 位）
     */
    public static InputFilter[] getPhoneInputFilter(String areaCode) {
        String code = areaCode == null ? "" : areaCode.replace("+", "").trim();
        int maxLength;
        if ("852".equals(code) || "853".equals(code)) {
            maxLength = 8;
        } else if ("86".equals(code)) {
            maxLength = 11;
        } else {
            maxLength = 15;
        }
        InputFilter digitsOnly = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c >= '0' && c <= '9') {
                        kept.append(c);
                    } else {
                        changed = true;
                    }
                }
                return changed ? kept : null;
            }
        };
        return new InputFilter[]{digitsOnly, new InputFilter.LengthFilter(maxLength)};
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /**
     * 6 位数字密码不能全部相同，也不能是连续递增或递减的数字
     */
    public static boolean checkPwdIsLegal(String password) {
        if (password == null || !NUMERIC.matcher(password).matches()) {
            return false;
        }
        boolean allSame = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < password.length(); i++) {
            int diff = password.charAt(i) - password.charAt(i - 1);
            allSame &= diff == 0;
            ascending &= diff == 1;
            descending &= diff == -1;
        }
        return !(allSame || ascending || descending);
    }

    /* ------------------------------ 输入 ------------------------------ */

    /**
     * 过滤表情符号
     */
    public static InputFilter getEmjoFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isEmojiChar(c)) {
                        changed = true;
                    } else {
                        kept.append(c);
                    }
                }
                return changed ? kept : null;
            }
        };
    }

    private static boolean isEmojiChar(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3;
    }

    /**
     * 附言限制 140 字，并在 sizeView 显示“已输入/上限”
     */
    public static void setLimit(EditText editText, final TextView sizeView) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(REMARK_MAX_LENGTH));
        editText.setFilters(filters.toArray(new InputFilter[0]));
        sizeView.setText(editText.getText().length() + "/" + REMARK_MAX_LENGTH);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sizeView.setText(s.length() + "/" + REMARK_MAX_LENGTH);
            }
        });
    }

    /* ------------------------------ 图片 ------------------------------ */

    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            LogUtils.e(TAG, "bad image data: " + e);
            return null;
        }
    }

    public static Bitmap stringtoBitmap(String string) {
        return base64ToBitmap(string);
    }

    /**
     * 按给定大小测量并布局一个未加入窗口的 View
     */
    public static void layoutView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 把 View 画到 width x height、底色为 backgroundColor 的图片上
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到公共图片目录（Pictures/BOCBill），返回可分享的 content Uri；失败返回 null
     *
     * @param isJpeg true 保存为 JPEG，false 保存为 PNG
     */
    public static Uri saveImageToSdCardByScopedStorage(Context context, Bitmap bitmap, String fileName, boolean isJpeg) {
        return insertImage(context, bitmap, fileName, isJpeg);
    }

    /**
     * 保存到相册（Pictures/BOCBill，JPEG），返回图片 Uri；失败返回 null
     */
    public static Uri saveImageToGalleryByScopedStorage(Context context, Bitmap bitmap, String name) {
        String fileName = name.toLowerCase(Locale.ROOT).endsWith(".jpg") ? name : name + ".jpg";
        return insertImage(context, bitmap, fileName, true);
    }

    private static Uri insertImage(Context context, Bitmap bitmap, String fileName, boolean isJpeg) {
        if (bitmap == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, isJpeg ? "image/jpeg" : "image/png");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BOCBill");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        Uri uri = null;
        OutputStream out = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            out = resolver.openOutputStream(uri);
            if (out == null || !bitmap.compress(isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write image " + uri);
            }
            out.close();
            out = null;
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues done = new ContentValues();
                done.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            }
            return uri;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // 已失败
                }
            }
        }
    }

    /**
     * 调用系统分享图片
     */
    public static void shareImage(Activity activity, String title, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /* ------------------------------ 其它 ------------------------------ */

    /**
     * 读取 assets 中的文本文件（UTF-8）；读取失败返回 ""
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot read asset " + fileName + ": " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // 已读完
                }
            }
        }
    }

    public static String genateJson(List<TaxInfoEntity> taxInfoList) {
        return new Gson().toJson(taxInfoList);
    }

    /**
     * 收款语音播报类型：收款通知和语音播报都打开时返回语音类型设置（通知类型 6 的状态），否则 "999" 不播报
     */
    public static String getPlayMusicType() {
        AutoLoginSucEntity loginEntity = UserSessionManager.getInstance().getLoginEntity();
        if (loginEntity == null || loginEntity.getNotifyList() == null) {
            return PLAY_MUSIC_NONE;
        }
        boolean collectOn = false;
        boolean voiceOn = false;
        String voiceType = null;
        for (AutoLoginSucEntity.NotifyListBean bean : loginEntity.getNotifyList()) {
            if ("1".equals(bean.getNotifyType())) {
                collectOn = "1".equals(bean.getNotifyStatus());
            } else if ("2".equals(bean.getNotifyType())) {
                voiceOn = "1".equals(bean.getNotifyStatus());
            } else if ("6".equals(bean.getNotifyType())) {
                voiceType = bean.getNotifyStatus();
            }
        }
        if (!collectOn || !voiceOn || TextUtils.isEmpty(voiceType)) {
            return PLAY_MUSIC_NONE;
        }
        return voiceType;
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no app to open " + url);
        }
    }

    /**
     * 打开本应用的系统设置页（开权限）
     */
    public static void startAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 对话框只能挂在仍然存活的页面上
     */
    private static boolean canShowDialog(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (!(base instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) base;
        return !activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    private static Context currentContext() {
        Activity activity = ActivityLifeManager.getInstance().getCurrentActivity();
        return activity != null ? activity : ProjectApp.getAppContext();
    }
}
