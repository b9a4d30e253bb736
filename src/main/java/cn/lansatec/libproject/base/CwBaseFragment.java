package cn.lansatec.libproject.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the detection fragments: the hosting screen forwards back presses and restarts to it.
 */
public class CwBaseFragment extends Fragment {

    /** the hosting screen came back to the front after having been left */
    public void onActivityRestart() {
    }

    public void onBackPressed() {
        finishActivity();
    }

    protected void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
