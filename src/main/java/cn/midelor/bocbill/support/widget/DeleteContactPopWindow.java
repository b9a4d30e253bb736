/*
 * A small popup with a single delete entry. When tapped, it closes itself and notifies the caller.
 * The constructor stores the listener and then calls initView. initView sets the content layout,
 * sizes the window to wrap it and wires the delete entry's click.
 */
package cn.midelor.bocbill.support.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class DeleteContactPopWindow extends BasePopWindow implements View.OnClickListener {

    private TextView mDeleteContact;

    private OnPopWindowClickListener mOnPopClickListener;

    public DeleteContactPopWindow(Activity context, OnPopWindowClickListener listener) {
        super(context);
        this.mOnPopClickListener = listener;
        // initView runs only after super(context) has returned and the listener is stored.
        initView();
    }

    public interface OnPopWindowClickListener {
        void onDeleteClickListener();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.pop_delete_contact);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeleteContact = (TextView) mContentView.findViewById(R.id.id_delete_contact);
        mDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing, not even dismiss. Otherwise the popup is
                // dismissed before the callback runs.
                if (mOnPopClickListener != null) {
                    dismiss();
                    mOnPopClickListener.onDeleteClickListener();
                }
            }
        });
        setDisMissView(mContentView);
    }

    @Override
    public void onClick(View v) {

    }

}
