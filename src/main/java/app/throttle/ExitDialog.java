package app.throttle;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalsabex.libproject.R;

/**
 * "Leave the face verification?" of the FRP screens: leave → onConfirm, stay → onCancel.
 */
public class ExitDialog {

    public interface ExitCallback {
        void onConfirm();

        void onCancel();
    }

    private ExitDialog() {
    }

    public static AlertDialog create(Activity activity, final ExitCallback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.frp_exit_title)
                .setMessage(R.string.frp_exit_message)
                .setCancelable(false)
                .setPositiveButton(R.string.frp_exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.frp_exit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .create();
    }
}
