package com.eltavik.ui.realplay;

import android.app.Fragment;

/**
 * A fragment that gets the back key before its activity. Once started it registers itself with a
 * host that implements BackHandledInterface; the host passes back presses to onBackPressed.
 */
public abstract class BackHandledFragment extends Fragment {

    /** True when the fragment consumed the back press. */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    public interface BackHandledInterface {
        void setSelectedFragment(BackHandledFragment selectedFragment);
    }
}
