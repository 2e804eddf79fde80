/*
 * Shows one page of a first-launch image pager: it displays a drawable and, only on the last page,
 * a button that opens the main tab activity and removes the current one. newInstance stores length
 * minus one as the last page index, and onActivityCreated compares the page position with it. With
 * three pages, 2 is stored, so only the page at position 2 shows the button.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

public class ZXBusFirstLoginFragment extends ZXBusBaseFragment {

	private int position;
	private int resId;
	private static final String IMAGE_DATA_EXTRA = "resId";
	private static final String IMAGE_POSITION = "position";
	private static final String IMAGE_LENGTH = "length";
	private ImageView mImageView;
	private ZXBusPreferences preferences;
	private int length;
	private TextView guidenextbtn;
	public static ZXBusFirstLoginFragment newInstance(int resId, int posipion, int length) {
		ZXBusFirstLoginFragment f = new ZXBusFirstLoginFragment();
		Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA,resId);
		args.putInt(IMAGE_POSITION, posipion);
		// Stores the last index, not the count, so it can be compared directly with a zero-based
		// position.
		args.putInt(IMAGE_LENGTH, length-1);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments position is -1 and length 0, so they never match and no button
		// appears.
		position = getArguments() != null ? getArguments().getInt(IMAGE_POSITION) : -1;
		resId = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : 0;
		length = getArguments() != null ? getArguments().getInt(IMAGE_LENGTH) : 0;
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_firstlogin_pageritem, container, false);
		mImageView = (ImageView)v.findViewById(R.id.firstlogin_image);
		guidenextbtn = (TextView) v.findViewById(R.id.bt_guide_next);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so mImageView and guidenextbtn are already bound here.
		if (position == length) {
			guidenextbtn.setVisibility(View.VISIBLE);
			guidenextbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ZXBusMainTabActivity.class);
					getActivity().startActivity(intent);
					// Removes the guide activity through the activity manager once the main screen
					// is started.
					ZXBusActivityManager.getInstance().popOneActivity(getActivity());
				}
			});
		}
		mImageView.setImageResource(resId);
	}

}
