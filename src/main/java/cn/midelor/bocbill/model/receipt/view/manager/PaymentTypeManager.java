/*
 * Drives a PaymentTypeFragment on behalf of a BaseCompatActivity. Construction finds the fragment
 * under the tag "FRAGMENT_TAG" or adds a new one without a container, then registers this manager
 * as its payment listener. Callers chain setTitle, setSubtitle and setCallback, which forward to
 * the fragment, and then call show, which turns the activity's progress indicator on. onFinished
 * or onFailed turns it off again, and onFailed also shows the message.
 */
package cn.midelor.bocbill.model.receipt.view.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import callback.ResultCallback;

import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.receipt.view.PaymentTypeFragment;

public class PaymentTypeManager implements PaymentCallback
{
    private PaymentTypeFragment fragment;
    private BaseCompatActivity activity;

    private PaymentTypeManager(BaseCompatActivity activity)
    {
        this.activity = activity;
        this.fragment = findOrAddFragment(activity);
        this.fragment.setPaymentListener(this);
    }

    public static PaymentTypeManager create(Context context)
    {
        if (!(context instanceof BaseCompatActivity))
        {
            // Only a BaseCompatActivity is accepted, because the manager needs its progress and
            // error methods and its fragment manager.
            throw new IllegalArgumentException("context必须来自某个FragmentActivity");
        }
        return new PaymentTypeManager((BaseCompatActivity) context);
    }

    public static PaymentTypeManager createFor(BaseCompatActivity baseCompatActivity)
    {
        return new PaymentTypeManager(baseCompatActivity);
    }

    @Override
    public void onFailed(String code, String msg)
    {
        if (activity != null)
        {
            // Progress is turned off before the error message is shown.
            activity.showProgress(false);
            activity.showError(msg);
        }
    }

    @Override
    public void onFinished()
    {
        if (activity != null)
        {
            activity.showProgress(false);
        }
    }

    public PaymentTypeFragment findOrAddFragment(@NonNull FragmentActivity activity)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("FRAGMENT_TAG");

        // instanceof is false for null, so a missing fragment, or one of another type under the
        // tag, leads to a new fragment.
        if (!(f instanceof PaymentTypeFragment))
        {
            f = new PaymentTypeFragment();
            ((PaymentTypeFragment) f).setContext(activity);
            // commitAllowingStateLoss lets the add run even after the activity has saved its
            // state; in that case the add is not kept in the saved state.
            fragmentManager.beginTransaction()
                    .add(f, "FRAGMENT_TAG")
                    .commitAllowingStateLoss();
        }
        return (PaymentTypeFragment) f;
    }

    /**
     * The title is passed to the fragment's channel key. Each setter returns this for chaining and
     * does nothing when there is no fragment.
     */
    public PaymentTypeManager setTitle(String title)
    {
        if (fragment != null)
        {
            fragment.setChannelKey(title);
        }
        return this;
    }

    public PaymentTypeManager setCallback(ResultCallback<Void, String> resultCallback)
    {
        if (fragment != null)
        {
            fragment.setResultCallback(resultCallback);
        }
        return this;
    }


    public PaymentTypeManager setSubtitle(String message)
    {
        if (fragment != null)
        {
            fragment.setCurrentChannelName(message);
        }
        return this;
    }

    public void show()
    {
        if (fragment != null)
        {
            if (activity != null)
            {
                activity.showProgress(true);
            }
            // 显示 Fragment
            fragment.show();
        }
    }
}
