package util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alrodor.sdklibrary.R;

import action.ActionHost;
import app.event.EventReporter;

/**
 * Dialogs of the IDV screens: leave the flow, and the terms of the identity verification.
 */
public class TncDialogs {

    private TncDialogs() {
    }

    public interface TncListener {
        void onAgree();

        void onDisagree();
    }

    /** "Leave the verification?": confirm → {@link ActionHost.ActionListener#onCancel()}, stay → cancel() */
    public static void showCloseDialog(Activity activity, ActionHost.ActionListener listener) {
        showLeaveDialog(activity, activity.getString(R.string.idv_close_message), listener);
    }

    /** the same question on the document-scan screens, telling that the pictures taken so far are discarded */
    public static void showPrivacyDialog(Activity activity, ActionHost.ActionListener listener) {
        showLeaveDialog(activity, activity.getString(R.string.idv_close_privacy_message), listener);
    }

    private static void showLeaveDialog(Activity activity, String message, final ActionHost.ActionListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.idv_close_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.idv_close_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                })
                .setNegativeButton(R.string.idv_close_stay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.cancel();
                    }
                })
                .show();
    }

    /** terms of the identity verification with agree / disagree; the answer is tracked */
    public static void showTncDialog(Activity activity, final TncListener listener, final EventReporter tracker) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.idv_tnc_text1)
                .setMessage(R.string.idv_tnc_content)
                .setCancelable(false)
                .setPositiveButton(R.string.idv_tnc_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (tracker != null) {
                            tracker.track("2102", "0100", "DJ000", false);
                        }
                        listener.onAgree();
                    }
                })
                .setNegativeButton(R.string.idv_tnc_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (tracker != null) {
                            tracker.track("2103", "0100", "DJ000", false);
                        }
                        listener.onDisagree();
                    }
                })
                .show();
    }
}
