package com.renvinix.znlib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that shows one of several fragments (tabs) in a container at a time.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
	protected Fragment mCurrentFragment;

	/**
	 * Shows the fragment in the container, hiding the one shown before; each fragment is added
	 * once and kept. When the switch does not come from the tab itself (fromTab false), the tab
	 * with checkedId is checked to match.
	 */
	protected void switchDiffFragmentContent(Fragment to, int containerId, int checkedId, boolean fromTab) {
		if (!fromTab) {
			View tab = findViewById(checkedId);
			if (tab instanceof CompoundButton) {
				((CompoundButton) tab).setChecked(true);
			}
		}
		if (to == mCurrentFragment) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentFragment != null) {
			transaction.hide(mCurrentFragment);
		}
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(containerId, to);
		}
		transaction.commitAllowingStateLoss();
		mCurrentFragment = to;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDataBinding(JSONObject body, int tag) throws JSONException {
	}

	@Override
	public void onDataBinding(JSONArray body, int tag) throws JSONException {
	}

	@Override
	public void onError(JSONObject err) {
	}
}
