/*
 * Builds and shows two-button confirmation dialogs with CustomDialog.Builder for camera and
 * runtime-permission prompts. Every dialog uses the same positive and negative button texts and
 * blue button colors. The positive button either opens the app's settings through AndroidUtils or
 * runs the given PermissionAction. The negative button dismisses, and for the hint dialog it also
 * cancels the action. The int overloads look up the string resource and delegate to the String
 * overloads, which return without showing anything for a null context.
 */
package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.content.DialogInterface;

import permission.PermissionAction;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.CustomDialog;

public class DialogManager {
    /**
     * 显示打开相机的dialog
     * @param context
     */
    public static void showOpenCameraDialog(final Context context){
        if(context == null) return;
        CustomDialog.Builder builder=new CustomDialog.Builder(context);
        // The message comes from a fixed resource and, unlike the permission dialogs, no title is
        // set.
        builder.setMessage(context.getString(R.string.RG14_12));
        builder.setPositiveButton(context.getString(R.string.RG11_4), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Dismisses first, then opens the application settings screen via
                // AndroidUtils.startAppSetting.
                AndroidUtils.startAppSetting(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.LG09_2), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);

        builder.create().show();
    }

    /**
     * 显示运行时权限永拒绝dialog(确定打开应用设置)
     * @param context
     * @param resId 字符串id
     */
    public static void showPermissionAlwaysDeniedDialog(final Context context, int resId){
        // The context must be non-null here, since it is used to resolve resId before the
        // delegate's null check.
        showPermissionAlwaysDeniedDialog(context, context.getString(resId));
    }

    /**
     * 显示运行时权限永拒绝dialog(确定重新授权)
     * @param context
     * @param resId
     * @param agentExecutor
     */
    public static void showPermissionHintDialog(Context context, int resId, PermissionAction agentExecutor){
        showPermissionHintDialog(context, context.getString(resId), agentExecutor);
    }

    /**
     * 显示运行时权限永拒绝dialog(确定打开应用设置)
     * @param context
     * @param message 提示消息
     * */
    public static void showPermissionAlwaysDeniedDialog(final Context context, String message){
        if(context == null) return;
        CustomDialog.Builder builder=new CustomDialog.Builder(context);
        // The title is a single space rather than left unset.
        builder.setTitle(" ");
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.RG11_4), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                AndroidUtils.startAppSetting(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.LG09_2), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);

        builder.create().show();
    }
    /**
     * 显示运行时权限永拒绝dialog(确定重新授权)
     * @param context
     * @param message 提示消息
     * @param agentExecutor 动作执行代理类
     */
    public static void showPermissionHintDialog(Context context, String message, final PermissionAction agentExecutor){
        if(context == null) return;
        CustomDialog.Builder builder=new CustomDialog.Builder(context);
        builder.setTitle(" ");
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.RG11_4), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Positive runs the action and negative cancels it, so the PermissionAction hears
                // of the user's choice either way; it must not be null, since neither click checks
                // it.
                agentExecutor.execute();
            }
        });
        builder.setNegativeButton(context.getString(R.string.LG09_2), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                agentExecutor.cancel();
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);

        builder.create().show();
    }
}
