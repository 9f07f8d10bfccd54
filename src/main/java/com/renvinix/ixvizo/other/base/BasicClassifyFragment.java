package com.renvinix.ixvizo.other.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the page fragments: a subclass builds its view in initView and fills it in initData,
 * and opens other screens with forward.
 */
public abstract class BasicClassifyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    public abstract View initView(LayoutInflater mInflater);

    public abstract void initData();

    /**
     * Opens the activity cls with the extras b.
     */
    protected void forward(Class<?> cls, Bundle b) {
        Intent intent = new Intent(getActivity(), cls);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }
}
