/*
 * Shows one sponsored free-ticket red packet from RedPackManager's current pack and lets the user
 * pick at most one WeChat share target before claiming it. A commit-view click records the chosen
 * target in mPlatformType and sends handler message 0. That message shows the loading dialog and
 * starts the claim request. The result arrives as a ZXBusOpenRedPackEvent on the main thread; a
 * successful claim starts the chosen share. ShareSDK callbacks then close the activity, and on
 * completion they report the share first. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusOpenRedPackEvent;
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.user.login.LoginUI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Acts both as the ShareSDK result listener for its own share calls and as the checked-change
 * listener for the two share boxes.
 */
public class ZXBusFreePareActivity extends ZXBusBaseActivity implements PlatformActionListener, CompoundButton.OnCheckedChangeListener {

	private boolean isGotoSubscribeWX;
	private String mUserId;
	private CheckBox mWeChatBtn;
	private CheckBox mWeChatMomentsBtn;
	private ZXBusLoadDialog mdialog;
	private static final String WXAPPID = "YOUR_WECHAT_APP_ID";
	private ZXBusRedPackModel redPackModel;
	private TextView mFaceVTextView;
	private TextView mProviderView;
	/**
	 * 0 means WeChat friends, 1 means Moments and 2 means no share; it is written before the claim
	 * and read only when the claim result arrives.
	 */
	private int mPlatformType;
	private ZXBusApplication application;
	private ZXBusPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_free_pare);
		application = ZXBusApplication.getInstance();
		preferences = new ZXBusPreferences(this);
		setTitle("");
		initTopBarCommitView();
		mCommitView.setText(R.string.get_redpack_and_share);
		mCommitView.setVisibility(View.VISIBLE);
		// initUserInfo must run before initView, because initView dereferences redPackModel; the
		// dialog is built before any click can show it.
		initUserInfo();
		initView();
		initReceiveBtn();
		initDialog();
		EventBus.getDefault().register(this);
	}

	private void initUserInfo(){
		mUserId = MasterManager.getUserId();
		// The current pack must be non-null here, since initView reads it without a check.
		redPackModel = RedPackManager.getInstance().getCurrentPack();
	}

	private void initView(){
		
		mFaceVTextView = (TextView) findViewById(R.id.faceValue);
		mProviderView = (TextView) findViewById(R.id.provider);
		// The provider line is set only for a non-empty provider name; otherwise the layout's own
		// text stays.
		if (!ZXBusUtil.isEmptyOrNullString(redPackModel.getProviderName())) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			SpannableString str1 = ZXTextUtils.setKeywordsStyle("获得", Color.BLACK);
			sb.append(str1);
			SpannableString proString = ZXTextUtils.setKeywordsStyle(redPackModel.getProviderName(), Color.RED, Typeface.BOLD);
			sb.append(proString);
			SpannableString str2 = ZXTextUtils.setKeywordsStyle("赞助的车票", Color.BLACK);
			sb.append(str2);
			mProviderView.setText(sb);
		}
		// The int cast drops any fraction, so a price of 2.5 shows as "2元车票".
		SpannableString faceValue = ZXTextUtils.setKeywordsStyle((int) redPackModel.getPrice() + "元车票", Color.parseColor("#682800"), Typeface.BOLD);
		mFaceVTextView.setText(faceValue);
		
		mWeChatBtn = (CheckBox) findViewById(R.id.weChat_share);
		mWeChatBtn.setOnCheckedChangeListener(this);

		mWeChatMomentsBtn = (CheckBox) findViewById(R.id.weChatMoments_share);
		mWeChatMomentsBtn.setOnCheckedChangeListener(this);
	}

	private void initReceiveBtn(){
		mCommitLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onTopBarCommitViewClick(View v) {
		checkSharePlatform();
		// Claiming goes through the handler as message 0 rather than being called directly.
		handler.sendEmptyMessage(0);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				startDialog();
				openRedPack();
			} else if (msg.what == 1) {
				// The share report runs on the web thread, and the activity is popped at once
				// without waiting for it.
				Dispatcher.runOnWebThread(new Runnable() {
					@Override
					public void run() {
						ZXBusRedPackAPI.updateUserShare(mUserId);
					}
				});
				ZXBusActivityManager.getInstance().popOneActivity(ZXBusFreePareActivity.this);
			}
		}
	};

	private void checkSharePlatform(){
		// WeChat friends wins if checked; onCheckedChanged keeps at most one box checked anyway.
		if(mWeChatBtn.isChecked()){
			mPlatformType = 0;
		}else if(mWeChatMomentsBtn.isChecked()){
			mPlatformType = 1;
		}else{
			mPlatformType = 2;
		}
	}

	/**
	 * 领取红包
	 */
	private void openRedPack(){
		int cityId = ZXBusApplication.getInstance().mLocationModel.getCityId();
		// Nothing is returned; the outcome comes back later through
		// onEventMainThread(ZXBusOpenRedPackEvent).
		ZXBusRedPackAPI.openRedPack(cityId, redPackModel.getId());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 领取免费车票结果
	 * @param event
	 */
	public void onEventMainThread(ZXBusOpenRedPackEvent event){
		// The dialog is dismissed before any checks, so it closes even for a null event or an
		// unhandled status.
		dismissDialog();
		if (event != null) {
			if (event.getStatus() == 0) {
				switch (event.getReturnCode()) {
					case 0:
						ZXBusToastUtil.show(this, "红包已成功发到您的微信，请查收");
						// When mPlatformType is 2, nothing is shared and the activity stays open.
						if(mPlatformType == 0){
							shareToWeChat();
						}else if(mPlatformType == 1){
							shareToWeChatMoments();
						}
						break;
					case 3: // 跳转登陆界面
						Intent intent = new Intent(this, LoginUI.class);
						intent.putExtra("freeBus", true);
						startActivity(intent);
						break;
					case 6://未关注微信
						// The follow prompt appears only when the event's isSubscribe is 1;
						// otherwise code 6 does nothing.
						if (event.getIsSubscribe() == 1){
							ZXBusBindWeiXinManager.getInstance().focusWeiXin(this);
						}
						break;
					default:
						ZXBusToastUtil.show(this, "领取红包失败");
						break;
				}
			} else if (event.getStatus() == 1) {
				// For status 1, only code 6 gives feedback; any other status is silent.
				if (event.getReturnCode() == 6){
					ZXBusToastUtil.show(this, "系统繁忙，请稍后领取");
				}
			}
		}
	}
	
	/**
	 * 分享到微信
	 */
	private void shareToWeChat(){
		// The SDK is initialised on every share call, before getPlatform is used.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
		sp.setUrl("http://www.bus-share.example/mobile/test.html");//点击链接url
		sp.setImagePath(ZXBusShareConstant.IMAGE_PATH);//图片路径
		sp.setTitle("我在智行公交APP的免费公交活动中领取了2元微信红包，小伙伴们赶紧来领取呀");
		sp.setComment("智行公交，智慧出行，公交中的定位王！");
		sp.setText("智行公交，智慧出行，公交中的定位王！");
		// The share is sent as a web page, so the URL is what recipients open.
		sp.setShareType(Platform.SHARE_WEBPAGE);//webpage
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this);//只是用作分享的接口回调查询
		wechat.share(sp);
	}
	
	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWeChatMoments(){
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setUrl("http://www.bus-share.example/mobile/test.html");
		sp.setImagePath(ZXBusShareConstant.IMAGE_PATH);
		sp.setTitle("我在智行公交APP的免费公交活动中领取了2元微信红包，小伙伴们赶紧来领取呀");
		sp.setComment("智行公交，智慧出行，公交中的定位王！");
		sp.setText("智行公交，智慧出行，公交中的定位王！");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this); // 只是用作分享的接口回调查询
		wechatMoments.share(sp);
	}
	
	private void initDialog(){
		// Width is a third of the window width, but at least 150dp. For example, a 720px window at
		// density 2 gives 240px, which is 120dp, so the width becomes 300px.
		int width = preferences.getWindowWidth() / 3;
		if(ZXBusUtil.px2dip(this, width) < 150){
			width = ZXBusUtil.dip2px(this, 150);
		}
		// The height is also a third of the window width, with no minimum.
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "正在领取红包中...");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog(){
		if(mdialog != null){
			mdialog.show();
		}
	}
	
	private void dismissDialog(){
		if(mdialog != null){
			mdialog.dismiss();
		}
	}
	/**
	 * 分享用户取消操作
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// A cancelled share closes the screen without reporting a share.
		ZXBusToastUtil.show(this, "取消了微信分享");
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}

	/**
	 * 分享用户完成操作
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Posts message 1 so the share report and the pop happen on the main thread.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 分享操作错误处理
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// On a share error, the screen closes without reporting a share.
		ZXBusToastUtil.show(this, "分享失败");
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check event clears the other box; unchecking does nothing, so both boxes can end
		// up unchecked, meaning no share.
		if(isChecked){
			if(buttonView == mWeChatBtn){
				mWeChatMomentsBtn.setChecked(false);
			}else if(buttonView == mWeChatMomentsBtn){
				mWeChatBtn.setChecked(false);
			}
		}
	}
}
