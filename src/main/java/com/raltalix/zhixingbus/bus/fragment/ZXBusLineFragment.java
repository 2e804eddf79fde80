package com.raltalix.zhixingbus.bus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;

/**
 * One direction page of a line: its "A→B" header, the drawer indicator and the text the host fills
 * with the selected station's live info. The host gets the views through
 * OnLineFragmentCreateViewListener.
 */
public class ZXBusLineFragment extends ZXBusBaseFragment {

	public interface OnLineFragmentCreateViewListener {
		void onFragmentCreateView(View fragmentView, ImageView indicator, TextView otherInfo, int index);
	}

	private OnLineFragmentCreateViewListener listener;

	public static ZXBusLineFragment newInstance(String direction, int index) {
		ZXBusLineFragment fragment = new ZXBusLineFragment();
		Bundle bundle = new Bundle();
		bundle.putString("direction", direction);
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnLineFragmentCreateViewListener) {
			listener = (OnLineFragmentCreateViewListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.line_detail_page_item, container, false);
		TextView direction = (TextView) view.findViewById(R.id.line_page_direction);
		ImageView indicator = (ImageView) view.findViewById(R.id.line_page_indicator);
		TextView otherInfo = (TextView) view.findViewById(R.id.line_page_info);
		direction.setText(getArguments().getString("direction"));
		created(view, indicator, otherInfo);
		return view;
	}

	/** Hands the page's views to the host with the page's index. */
	protected void created(View view, ImageView indicator, TextView otherInfo) {
		if (listener != null) {
			listener.onFragmentCreateView(view, indicator, otherInfo, getArguments().getInt("index"));
		}
	}
}
