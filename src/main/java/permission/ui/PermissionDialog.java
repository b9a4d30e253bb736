/*
 * Builds a non-cancelable alert dialog from a custom layout with a message and two buttons, but
 * does not show it. Both buttons close the dialog, and only confirm notifies the listener.
 */
package permission.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrodor.sdklibrary.R;

public class PermissionDialog {

    public static AlertDialog create(final Context context, String message, final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.abyAlertDialogTheme);
        final AlertDialog dialog = builder.create();
        final View dialogView = View.inflate(context,R.layout.aby_dialog_common,null);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);

        tvMessage.setText(message);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs; with a null listener, confirm just
                // closes it.
                dialog.cancel();
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });

        dialog.setView(dialogView);
        // A back press or an outside touch does not dismiss the dialog, so the two buttons are the
        // only way out.
        dialog.setCancelable(false);

        return dialog;
    }


    public interface ConfirmListener{
        void onConfirm();
    }

}
