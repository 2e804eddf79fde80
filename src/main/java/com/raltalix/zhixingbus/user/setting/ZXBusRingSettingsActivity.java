/*
 * Lets the user pick a message cue type and a station cue type. Each row opens a ZXBusLoadDialog
 * holding a list. A click saves the chosen index in ZXBusPreferences and updates the row's text.
 * The stored indexes pick names from msgNames and stationNames, so the saved values and these
 * arrays must stay in step. A message-cue choice also plays a cue through ZXBusMsgCueUtil; a
 * station choice does not.
 */
package com.raltalix.zhixingbus.user.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusMsgCueUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCueTypeAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.model.ZXBusCueTypeModel;

import java.util.ArrayList;
import java.util.List;

public class ZXBusRingSettingsActivity extends ZXBusBaseActivity implements
		OnClickListener {

	private TextView msgCueTypeText;
	private TextView stationCueTypeText;
	private ZXBusLoadDialog msgCueTypeDialog;
	private ZXBusLoadDialog stationCueTypeDialog;
	private View msgCueTypeView;
	private ListView msgCueTypeLView;
	private ZXBusCueTypeAdapter msgAdapter;
	private View stationCueTypeView;
	private ListView stationCueTypeLView;
	private ZXBusCueTypeAdapter stationAdapter;
	private ZXBusPreferences preferences;
	private List<ZXBusCueTypeModel> msgTypes;
	private List<ZXBusCueTypeModel> stationTypes;
	/**
	 * Position in these arrays is the value stored in preferences: message types use 0 to 3 and
	 * station types 0 to 2. A stored value outside that range makes the array lookup throw.
	 */
	private String[] msgNames = { "铃声+震动", "铃声", "震动", "无" };
	private String[] stationNames = { "声音+震动", "声音", "震动" };
	private ZXBusMsgCueUtil cueUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_settings_ring);
		setTitle("铃声设置");
		// init must run before initView reads getMsgCueType and getStationCueType.
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		// If construction fails, cueUtil stays null. The later satrtCue and stopPlayer calls sit
		// in try blocks, so the NullPointerException they then raise is caught and printed.
		try {
			cueUtil = new ZXBusMsgCueUtil(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initDialog must come before initCueType, because it creates the two ListViews that
		// initCueType fills.
		initView();
		initDialog();
		initCueType();
	}

	private void initView() {
		RelativeLayout msgCueTypeLayout = (RelativeLayout) this
				.findViewById(R.id.msgCueTypeLayout);
		msgCueTypeLayout.setOnClickListener(this);
		RelativeLayout stationCueTypeLayout = (RelativeLayout) this
				.findViewById(R.id.stationCueTypeLayout);
		stationCueTypeLayout.setOnClickListener(this);
		msgCueTypeText = (TextView) this.findViewById(R.id.msgCueTypeText);
		// Example: a stored message type of 2 shows msgNames[2], "震动".
		msgCueTypeText.setText(msgNames[preferences.getMsgCueType()]);
		stationCueTypeText = (TextView) this
				.findViewById(R.id.stationCueTypeText);
		stationCueTypeText.setText(stationNames[preferences
				.getStationCueType()]);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.msgCueTypeLayout:
			startMsgDailog();
			break;
		case R.id.stationCueTypeLayout:
			startStationDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed here as well as the player stopped.
		dismissMsgDialog();
		dismissStationDialog();
		try {
			cueUtil.stopPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		// Both dialogs share the stored window width and a 168dp value converted to pixels. They
		// differ only in the fifth argument, 115dp for the message dialog and 165dp for the
		// station dialog.
		int windowWidth = preferences.getWindowWidth();
		int closewindowdheight = ZXBusUtil.dip2px(this, 168);
		msgCueTypeView = LayoutInflater.from(this).inflate(
				R.layout.dialog_msgcuetype_view, null);
		msgCueTypeLView = (ListView) msgCueTypeView
				.findViewById(R.id.msgCueTypeListview);
		msgCueTypeDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				msgCueTypeView);
		msgCueTypeDialog.initDialog(R.anim.fade_in, windowWidth,
				closewindowdheight, 0, ZXBusUtil.dip2px(this, 115), 0.4f);

		stationCueTypeView = LayoutInflater.from(this).inflate(
				R.layout.dialog_stationcuetype_view, null);
		stationCueTypeLView = (ListView) stationCueTypeView
				.findViewById(R.id.stationCueTypeListview);
		stationCueTypeDialog = new ZXBusLoadDialog(this,
				R.style.mapTypeDialogStyle, stationCueTypeView);
		stationCueTypeDialog.initDialog(R.anim.fade_in, windowWidth,
				closewindowdheight, 0, ZXBusUtil.dip2px(this, 165), 0.4f);
	}

	/**
	 * Builds one model per name with typeId equal to its index. Only the entry whose index matches
	 * the stored preference is marked selected, so exactly one is selected when the stored value
	 * is in range.
	 */
	private void initCueType() {
		msgTypes = new ArrayList<ZXBusCueTypeModel>();
		for (int i = 0; i < msgNames.length; i++) {
			ZXBusCueTypeModel msgModel = new ZXBusCueTypeModel();
			if (preferences.getMsgCueType() == i) {
				msgModel.setSelect(true);
			} else {
				msgModel.setSelect(false);
			}
			msgModel.setTypeId(i);
			msgModel.setTypeName(msgNames[i]);
			msgTypes.add(msgModel);
		}
		msgAdapter = new ZXBusCueTypeAdapter(msgTypes, this);
		msgCueTypeLView.setAdapter(msgAdapter);
		msgCueTypeLView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Clears every selection and marks the clicked one, keeping a single selected
				// item. It then saves the position as the new preference before updating the text,
				// refreshing the list and calling satrtCue.
				for (int i = 0; i < msgTypes.size(); i++) {
					msgTypes.get(i).setSelect(false);
				}
				msgTypes.get(position).setSelect(true);
				preferences.saveMsgCueType(position);
				msgCueTypeText.setText(msgNames[position]);
				msgAdapter.notifyDataSetChanged();
				try {
					cueUtil.satrtCue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		stationTypes = new ArrayList<ZXBusCueTypeModel>();
		for (int i = 0; i < stationNames.length; i++) {
			ZXBusCueTypeModel msgModel = new ZXBusCueTypeModel();
			if (preferences.getStationCueType() == i) {
				msgModel.setSelect(true);
			} else {
				msgModel.setSelect(false);
			}
			msgModel.setTypeId(i);
			msgModel.setTypeName(stationNames[i]);
			stationTypes.add(msgModel);
		}
		stationAdapter = new ZXBusCueTypeAdapter(stationTypes, this);
		stationCueTypeLView.setAdapter(stationAdapter);
		stationCueTypeLView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Same steps as the message list, except that no cue is played after the choice.
				for (int i = 0; i < stationTypes.size(); i++) {
					stationTypes.get(i).setSelect(false);
				}
				stationTypes.get(position).setSelect(true);
				preferences.saveStationCueType(position);
				stationCueTypeText.setText(stationNames[position]);
				stationAdapter.notifyDataSetChanged();
			}
		});
	}

	private void startMsgDailog() {
		if (msgCueTypeDialog != null) {
			msgCueTypeDialog.show();
		}
	}

	private void startStationDialog() {
		if (stationCueTypeDialog != null) {
			stationCueTypeDialog.show();
		}
	}

	private void dismissStationDialog() {
		if (stationCueTypeDialog != null) {
			stationCueTypeDialog.dismiss();
		}
	}

	private void dismissMsgDialog() {
		if (msgCueTypeDialog != null) {
			msgCueTypeDialog.dismiss();
		}
	}
}
