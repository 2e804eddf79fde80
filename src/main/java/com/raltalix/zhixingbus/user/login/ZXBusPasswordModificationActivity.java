/*
 * Lets the user change their password: the top-bar commit button reads three masked fields, and
 * submitUserData checks them in turn. When every check passes, it sends the current user id and
 * MD5 hashes of the old and new passwords through ZXBusUserAPI.passwordUpdate. The reply comes
 * back as a ZXBusUpdatePasswordEvent on the EventBus, which this activity subscribes to in
 * onCreate and leaves in onDestroy. mNewPassword carries the hashed new password from the request
 * to the success handler, which stores it in the cached master info.
 */
package com.raltalix.zhixingbus.user.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdatePasswordEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

public class ZXBusPasswordModificationActivity extends ZXBusBaseActivity {
	private EditText mOrgPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mNewPwdCfmEdit;
	/**
	 * MD5 hash of the new password, set just before the request is sent and read by modifySuccess;
	 * it stays null until a request goes out.
	 */
	private String mNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_password_modification);
		setTitle(R.string.modify_password);
		initTopBarCommitView();
		mCommitView.setText(R.string.complete);
		mCommitView.setVisibility(View.VISIBLE);
		// Without this registration onEventMainThread never receives the update reply; the
		// matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		ClearEditLayout clearEditLayout = (ClearEditLayout) findViewById(R.id.original_password_edit_layout);
		mOrgPwdEdit = clearEditLayout.getEditText();
		mOrgPwdEdit.setHint(R.string.modify_input_original_pwd);
		// The password variation masks the typed characters; the other two fields are set up the
		// same way.
		mOrgPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD );
		clearEditLayout = (ClearEditLayout) findViewById(R.id.new_password_edit_layout);
		mNewPwdEdit = clearEditLayout.getEditText();
		mNewPwdEdit.setHint(R.string.modify_input_new_pwd);
		mNewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD );
		clearEditLayout = (ClearEditLayout) findViewById(R.id.confirm_password_edit_layout);
		mNewPwdCfmEdit = clearEditLayout.getEditText();
		mNewPwdCfmEdit.setHint(R.string.modify_input_confirm_pwd);
		mNewPwdCfmEdit.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD );
	}

	@Override
	public void onTopBarBtnClick(View v) {
		super.onTopBarBtnClick(v);
		// Only the commit button submits; every top-bar click is first passed to the base class.
		if (v.getId() == R.id.common_topbar_commit_layout) {
			String orgPwd = mOrgPwdEdit.getText().toString();
			String newPwd = mNewPwdEdit.getText().toString();
			String newPwdCfm = mNewPwdCfmEdit.getText().toString();
			submitUserData(orgPwd, newPwd, newPwdCfm);
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure with a toast: original
	 * password via ZXBusUtil, new password non-empty, confirmation non-empty, the two equal, then
	 * the new password via ZXBusUtil. For example, new "abc" with confirmation "abd" shows the
	 * mismatch toast and sends nothing.
	 */
	private void submitUserData(String orgPwd, String newPwd, String newPwdCfm) {
		if (ZXBusUtil.checkInpurPasswaord(this, orgPwd, "原")) {
			if (TextUtils.isEmpty(newPwd)) {
				ZXBusToastUtil.instance(this).showText("新密码不能为空！");
			} else {
				if (TextUtils.isEmpty(newPwdCfm)) {
					ZXBusToastUtil.instance(this).showText("确认输入新密码！");
				} else {
					if (!(newPwd.equals(newPwdCfm))) {
						ZXBusToastUtil.instance(this).showText("两次输入的新密码不同");
					} else {
						if (ZXBusUtil.checkInpurPasswaord(this, newPwd, "新")) {
							showWaitDialog();
							String userId = MasterManager.getUserId();
							// The same hash is sent and kept, so the locally cached password
							// matches what the server received.
							mNewPassword = Md5Util.getMD5(newPwd);
							ZXBusUserAPI.passwordUpdate(userId, Md5Util.getMD5(orgPwd), mNewPassword);
						}
					}
				}
			}
		}
	}

	/**
	 * The wait dialog is dismissed for any reply, even a null one. Code 0 saves the new data and
	 * closes this screen, 4 reports a wrong original password, 6 shows the verification-code
	 * error, and any other code shows a generic failure.
	 */
	public void onEventMainThread(ZXBusUpdatePasswordEvent event) {
		dismissWaitDialog();
		if (event != null) {
			int returnCode = event.getReturnCode();
			switch (returnCode) {
			case 0:
				modifySuccess(event);
				ZXBusActivityManager.getInstance().popOneActivity(this);
				break;
			case 4:
				showToast("原密码错误！");
				break;
			case 6:
				showToast(R.string.verification_code_error);
				break;
			default:
				showToast(R.string.operating_failure);
			}
		}
	}

	/**
	 * Writes the hashed new password and the server password from the event into MasterManager's
	 * cached model, then passes that model's nickname to MasterManager.updateNiceName.
	 */
	private void modifySuccess(ZXBusUpdatePasswordEvent event) {
		ZXBusToastUtil.instance(this).showText("修改成功");
		MasterInfoModel masterInfoModel = MasterManager.getMasterInfo();
		masterInfoModel.setPassword(mNewPassword);
		masterInfoModel.setServerPwd(event.getServerPwd());
		MasterManager.updateNiceName(masterInfoModel.getNickName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
