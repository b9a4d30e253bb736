/*
 * A BasePopWindow that shows the pop_fingerprint layout with a back icon and a switch-to-password
 * label, reporting taps through OnPopWindowOkClickListener. The constructor stores the listener
 * before initView wires the taps, since both click handlers call it.
 */
package cn.midelor.bocbill.support.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.bocbill.R;

public class FingerprintPopWindow extends BasePopWindow implements View.OnClickListener {

    private ImageView mBackImage;

    private TextView mSwitchPwd;

    private OnPopWindowOkClickListener mOnPopClickListener;

    public FingerprintPopWindow(Activity context, OnPopWindowOkClickListener listener) {
        super(context);
        mOnPopClickListener = listener;
        initView();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.pop_fingerprint);
        setAnimationStyle(R.style.dialog_style);
        mBackImage = (ImageView)mContentView.findViewById(R.id.id_back_image);
        mSwitchPwd = (TextView)mContentView.findViewById(R.id.id_switch_pwd);

        setDisMissView(mContentView);
        mSwitchPwd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching does not dismiss the window; the listener decides what follows.
                mOnPopClickListener.onPwdSwitchListener();
            }
        });

        mBackImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back dismisses first, then notifies the listener.
                dismiss();
                mOnPopClickListener.onBackIconClickListener();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnPopWindowOkClickListener {
        void onPwdSwitchListener();

        void onBackIconClickListener();
    }
}
