package com.raltalix.zhixingbus.debug.ui;

import android.app.Fragment;

/**
 * A page of the debug screen; its title becomes the screen's title.
 */
public class BaseDebugFragment extends Fragment {

	public void setTitleText(int resId) {
		setTitleText(getString(resId));
	}

	public void setTitleText(String title) {
		if (getActivity() != null) {
			getActivity().setTitle(title);
		}
	}
}
