/*
 * Binds the question list and the confirm view into the activity's fields. Clicks on them and on
 * the ll_body container go to onClick through debounced listeners, and unbind releases all of this
 * once.
 */
package cn.midelor.bocbill.model.account.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;

/**
 * 忘记密码问题验证
 */
public class ForgetPwdQuestionActivity_ViewBinding implements Unbinder {
    private ForgetPwdQuestionActivity target;

    /**
     * Kept for removing listeners in unbind. ll_body has no field in the activity, so viewLlBody
     * is its only reference here.
     */
    private View viewRyQuestion;
    private View viewLlBody;
    private View viewTvConfirm;

    @UiThread
    public ForgetPwdQuestionActivity_ViewBinding(final ForgetPwdQuestionActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ry_question, "field 'ryQuestion' and method 'onClick'");
        target.ryQuestion = Utils.castView(view, R.id.ry_question, "field 'ryQuestion'", RecyclerView.class);
        viewRyQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Looked up only for its click handler; the activity hides the keyboard on this click.
        view = Utils.findRequiredView(source, R.id.ll_body, "method 'onClick'");
        viewLlBody = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPwdQuestionActivity target = this.target;
        // Throws on a second call, since target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ryQuestion = null;
        target.tvConfirm = null;

        // The anonymous listeners capture the activity, so detaching them stops these views from
        // keeping it reachable.
        viewRyQuestion.setOnClickListener(null);
        viewRyQuestion = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
        viewLlBody.setOnClickListener(null);
        viewLlBody = null;
    }
}
