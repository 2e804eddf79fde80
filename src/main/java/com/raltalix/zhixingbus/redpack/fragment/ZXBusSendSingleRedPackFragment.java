/*
 * Supplies the one-person form's view by inflating fragment_send_single_red_pack into the host's
 * container.
 */
package com.raltalix.zhixingbus.redpack.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.zhixingbus.R;

/**
 * The one-person red-pack form of the send red-pack screen.
 */
public class ZXBusSendSingleRedPackFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_send_single_red_pack, container, false);
	}
}
