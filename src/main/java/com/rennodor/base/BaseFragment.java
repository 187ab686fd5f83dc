/*
 * Gives fragments the hosting BaseActivity, whose retrofit and prefs they use. The host must be a
 * BaseActivity, or onAttach throws ClassCastException.
 */
package com.rennodor.base;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }
}
