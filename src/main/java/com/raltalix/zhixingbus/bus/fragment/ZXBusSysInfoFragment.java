package com.raltalix.zhixingbus.bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.BrowserUI;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusExecuteSysEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.common.Constant;

import de.greenrobot.event.EventBus;

/**
 * One system message on the map: its text and a close mark. A tap on the text executes the
 * message (its web page, or the app page at its page index); the close mark closes it. Both tell
 * the map through ZXBusExecuteSysEvent, which drops the message from the pager.
 */
public class ZXBusSysInfoFragment extends ZXBusBaseFragment implements View.OnClickListener {

	private ZXBusSysInfoModel sysInfoModel;

	public static ZXBusSysInfoFragment newInstance(ZXBusSysInfoModel model) {
		ZXBusSysInfoFragment f = new ZXBusSysInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("model", model);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sysInfoModel = (ZXBusSysInfoModel) getArguments().getSerializable("model");
		View v = inflater.inflate(R.layout.view_sys_info_page, container, false);
		TextView content = (TextView) v.findViewById(R.id.sys_info_content);
		if (sysInfoModel != null) {
			content.setText(sysInfoModel.getContent());
		}
		content.setOnClickListener(this);
		v.findViewById(R.id.sys_info_close).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (sysInfoModel == null) {
			return;
		}
		boolean close = v.getId() == R.id.sys_info_close;
		EventBus.getDefault().post(new ZXBusExecuteSysEvent(sysInfoModel, close));
		if (close) {
			return;
		}
		int page = sysInfoModel.getPageIndex();
		if (!ZXBusUtil.isEmptyOrNullString(sysInfoModel.getURL())) {
			BrowserUI.startActivity(getActivity(), sysInfoModel.getURL(), sysInfoModel.getContent());
		} else if (page >= 0 && page < Constant.pageClasses.size() && Constant.pageClasses.get(page) != null) {
			startActivity(new Intent(getActivity(), Constant.pageClasses.get(page)));
		}
	}
}
