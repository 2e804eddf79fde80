/*
 * onCreate lets the base activity set up first, then places the agreement layout through
 * setBaseContentView and sets the screen title.
 */
package com.raltalix.zhixingbus.user.setting;

import android.os.Bundle;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;

/**
 * 用户协议
 */
public class ZXBusUserProtocolActivity extends ZXBusBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_user_protocol);
		setTitle(R.string.user_protocol_title);
	}
}
