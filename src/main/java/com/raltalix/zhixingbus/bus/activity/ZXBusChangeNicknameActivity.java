/*
 * Screen where the signed-in user edits their nickname. initData reads the nickname and user id
 * from MasterManager, and initView pre-fills the edit box. The commit button sends a changed name
 * through ZXBusUserAPI.changeNickname while a wait dialog shows. A ZXBusChangeNicknameEvent then
 * closes the dialog and either pops this screen or shows a failure toast.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusChangeNicknameEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

public class ZXBusChangeNicknameActivity extends ZXBusBaseActivity {
	
	/**
	 * 修改用户名的编辑文本框
	 */
	private EditText mChangeEditText;
	
	/**
	 * 当前昵称和用户id
	 */
	private String nickname,userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_change_nickname);
		// initData must run before initView, because initView reads nickname.
		initData();
		setTitle(R.string.modify_nicename);
		initView();
		initTopBarCommitView();
		mCommitView.setText(R.string.complete);
		mCommitView.setVisibility(View.VISIBLE);
		// The registration lasts until onDestroy and lets onEventMainThread receive the change
		// result.
		EventBus.getDefault().register(this);
	}

	private void initData() {
		MasterInfoModel masterInfoModel = MasterManager.getMasterInfo();
		nickname = masterInfoModel.getNickName();
		if(nickname == null){
			// A null nickname becomes "", so setText and setSelection(nickname.length()) have a
			// valid string.
			nickname = "";
		}
		userId	  = masterInfoModel.getUserId();
	}

	@Override
	protected void onTopBarCommitViewClick(View v) {
		String name = mChangeEditText.getText().toString();
		// An empty name shows a tip; an unchanged name returns silently without showing a dialog
		// or sending a request.
		if(ZXBusUtil.isEmptyOrNullString(name)){
			showToast(R.string.empty_nicename_tip);
		}else{
			//相同的名字无需提交
			if(!name.equals(nickname)){
				showWaitDialog();
				ZXBusUserAPI.changeNickname(userId,MasterManager.getTokenId(),name);
			}
		}
	}

	private void initView() {
		mChangeEditText = (EditText) findViewById(R.id.changeNicknameEdit);
		mChangeEditText.setText(nickname);
		mChangeEditText.setSelection(nickname.length());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(ZXBusChangeNicknameEvent event){
		dismissWaitDialog();
		if(event != null){
			// Only return code 4 counts as success; a null event just closes the dialog.
			if(event.getReturnCode() == 4){
				//将本页面出栈
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}else{
				showToast("修改失败!请稍后再试");
			}
		}
	}
}
