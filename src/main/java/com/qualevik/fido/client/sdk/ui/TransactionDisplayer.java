package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.qualevik.fido.client.sdk.core.FidoConstants;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Shows the transaction of an authentication request (text or PNG) and reports whether the user
 * confirmed it. The host activity forwards its activity results with the request code it chose.
 */
public class TransactionDisplayer {

    private final Activity activity;
    private final int requestCode;
    private Transaction pending;
    private IDisplayTransactionCallback pendingCallback;

    public TransactionDisplayer(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void displayTransaction(final Transaction transaction, final IDisplayTransactionCallback callback) {
        if (transaction == null) {
            callback.onDisplayTransactionComplete(null);
            return;
        }
        pending = transaction;
        pendingCallback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        if (FidoConstants.TRANSACTION_CONTENT_TYPE_PNG_IMAGE.equals(transaction.contentType)) {
            Bitmap image = decodeImage(transaction.content);
            if (image == null) {
                finish(false, "Transaction image cannot be decoded");
                return;
            }
            ImageView view = new ImageView(activity);
            view.setImageBitmap(image);
            builder.setView(view);
        } else if (transaction.contentType == null || FidoConstants.TRANSACTION_CONTENT_TYPE_TEXT.equals(transaction.contentType)) {
            builder.setMessage(decodeText(transaction.content));
        } else {
            finish(false, "Unsupported transaction content type: " + transaction.contentType);
            return;
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> finish(true, null));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> finish(false, "User cancelled the transaction"));
        builder.show();
    }

    /** Handles a result meant for this displayer: RESULT_OK confirms the pending transaction. */
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || pendingCallback == null) {
            return;
        }
        finish(resultCode == Activity.RESULT_OK, "User cancelled the transaction");
    }

    private void finish(boolean confirmed, String message) {
        IDisplayTransactionCallback callback = pendingCallback;
        Transaction transaction = pending;
        pendingCallback = null;
        pending = null;
        if (callback == null) {
            return;
        }
        if (confirmed) {
            callback.onDisplayTransactionComplete(transaction);
        } else {
            callback.onDisplayTransactionFailed(message);
        }
    }

    /** UAF transaction content is base64url encoded. */
    private static String decodeText(String content) {
        if (content == null) {
            return "";
        }
        try {
            return new String(Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }

    private static Bitmap decodeImage(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] png = Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
