/*
 * Gives fragments their host as a BaseActivity; the cast fails for any other kind of host.
 */
package common;

import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    public BaseActivity getMyActivity() {
        return (BaseActivity) getActivity();
    }
}
