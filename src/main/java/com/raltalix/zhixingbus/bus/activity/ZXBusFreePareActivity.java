/*
 * Claims a sponsored free bus-ticket red packet and then shares the claim to WeChat or WeChat
 * Moments. The Receive button records the chosen share target and posts message 0 to the handler,
 * which shows a loading dialog and calls the claim API on a background thread. The result comes
 * back as a ZXBusReceiveRedPackEvent on the main thread through EventBus, which is registered only
 * while the activity is resumed. A successful claim starts the share, and ShareSDK reports back
 * through the PlatformActionListener methods: success records the share on another background
 * thread, and every outcome removes the activity through ZXBusActivityManager.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusActivityManager;
import com.raltalix.zhixingbus.ZXBusApplication;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusReceiveRedPackEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ZXBusFreePareActivity extends ZXBusBaseActivity implements
		PlatformActionListener, View.OnClickListener {
	private TextView mProviderView;
	private TextView mFaceVTextView;
	private RadioButton mWeChatBtn;
	private RadioButton mWeChatMomentsBtn;
	private boolean isWechatSelected;// 选中微信时，这个值会由false变为true。
	private boolean isWechatMSelected;// 选中微信朋友圈时，这个值会由false变为true。
	private String mUserId;
	private String mEquipmentId;
	private ZXBusApplication application;
	private ZXBusPreferences preferences;
	private Button mReceiveBtn;
	/**
	 * Taken from the application-wide ZXBusApplication instance at creation; it supplies the
	 * provider name, the price and the id sent with the claim.
	 */
	private ZXBusRedPackModel redPackModel;
	private ZXBusLoadDialog mdialog;
	/**
	 * Set by checkSharePlatform just before each claim and read when the claim result event
	 * arrives.
	 */
	private int mPlatformType;
	private static final String WXAPPID = "YOUR_WECHAT_APP_ID";// 微信appid
	private IWXAPI wxApi;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * message 0 starts a claim and message 1 follows a completed share.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {// 开始领取
				startDialog();
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						// Runs the claim on a new thread. This screen learns the outcome only
						// through ZXBusReceiveRedPackEvent in onEventMainThread, which also
						// dismisses the dialog shown above.
						ZXBusRedPackAPI.receiveFreeBusPare(mUserId,
								redPackModel.getId(), mEquipmentId);
					}
				};
				thread.start();
			} else if (msg.what == 1) {// 分享成功
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						ZXBusRedPackAPI.updateUserShare(mUserId);
					}
				};
				thread.start();
				// The activity is removed right away, while updateUserShare may still be running
				// on its own thread.
				ZXBusActivityManager.getInstance().popOneActivity(
						ZXBusFreePareActivity.this);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_free_pare);
		application = ZXBusApplication.getInstance();
		preferences = new ZXBusPreferences(this);// 偏好设置
		mReceiveBtn = getCommitBtn();
		redPackModel = application.redPackModel;
		setTitle("");
		// The order matters: the user ids and redPackModel must be set before initView runs and
		// before the Receive button can fire, and initDialog must run before startDialog can show
		// anything.
		initUserInfo();
		initView();
		initReceiveBtn();
		initDialog();
		wxApi = WXAPIFactory.createWXAPI(this, WXAPPID, true);
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		mUserId = preferences.getRUserId();
		mEquipmentId = preferences.getTUsername();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mFaceVTextView = (TextView) findViewById(R.id.faceValue);
		mProviderView = (TextView) findViewById(R.id.provider);
		// The line naming the sponsor appears only when a provider name exists, with the name in
		// red between a black prefix and suffix; otherwise the layout's own text stays.
		if (!ZXBusUtil.isEmptyOrNullString(redPackModel.getProviderName())) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			SpannableString titlePrefix = ZXBusUtil.setKeywordsStyle("获得",
					Color.BLACK);
			sb.append(titlePrefix);
			SpannableString proString = ZXBusUtil.setKeywordsStyle(
					redPackModel.getProviderName(), Color.RED, 1);
			sb.append(proString);
			SpannableString titleSuffix = ZXBusUtil.setKeywordsStyle("赞助的车票",
					Color.BLACK);
			sb.append(titleSuffix);
			mProviderView.setText(sb);
		}
		// The price is truncated to an int, so a price of 2.5 shows as "2 元车票".
		SpannableString faceValue = ZXBusUtil.setKeywordsStyle((int) redPackModel.getPrice()+" 元车票", Color.parseColor("#682800"),1);
		mFaceVTextView.setText(faceValue);
		
		mWeChatBtn = (RadioButton) findViewById(R.id.weChat_share);
		mWeChatBtn.setOnClickListener(this);
		// The flags start with WeChat chosen, and onClick keeps them in step with the buttons'
		// checked state.
		isWechatSelected = true;
		mWeChatMomentsBtn = (RadioButton) findViewById(R.id.weChatMoments_share);
		mWeChatMomentsBtn.setOnClickListener(this);
		isWechatMSelected = false;
	}

	/**
	 * 微信和微信朋友圈点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// The two buttons act as toggles that exclude each other but may both be off. Clicking the
		// checked one unchecks it; clicking the other checks it and clears the first. For example,
		// with WeChat selected, a tap on Moments checks Moments and clears WeChat, and a second
		// tap leaves neither checked, so the claim then proceeds with no share.
		if (v.getId() == R.id.weChat_share) {
			if (isWechatSelected) {
				mWeChatBtn.setChecked(false);
				isWechatSelected = false;
			} else {
				mWeChatBtn.setChecked(true);
				isWechatSelected = true;
				if (isWechatMSelected) {
					mWeChatMomentsBtn.setChecked(false);
					isWechatMSelected = false;
				}
			}
		} else if (v.getId() == R.id.weChatMoments_share) {
			if (isWechatMSelected) {
				mWeChatMomentsBtn.setChecked(false);
				isWechatMSelected = false;
			} else {
				mWeChatMomentsBtn.setChecked(true);
				isWechatMSelected = true;
				if (isWechatSelected) {
					mWeChatBtn.setChecked(false);
					isWechatSelected = false;
				}
			}
		}
	}

	/**
	 * 领取按钮设置
	 */
	private void initReceiveBtn() {
		// getCommitBtn comes from the base activity and may return null, in which case the screen
		// gets no Receive button.
		if (mReceiveBtn != null) {
			mReceiveBtn.setVisibility(View.VISIBLE);
			mReceiveBtn.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin = 10;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mReceiveBtn.setLayoutParams(params);
			mReceiveBtn.setText("领取并分享");
			mReceiveBtn.setTextSize(17);
			mReceiveBtn.setTextColor(getResources().getColor(
					R.color.tabSelectedColor));
			mReceiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//设置分享方式
					checkSharePlatform();
					// mPlatformType is fixed before the claim starts, so changing the selection
					// while the claim runs does not change which share follows.
					handler.sendEmptyMessage(0);
				}
			});
		}
	}
	
	/**
	 * 根据选中的分享方式设置mPlatformType：微信为0，微信朋友圈为1，都未选中为2。
	 */
	private void checkSharePlatform() {
		// Reads the buttons' checked state rather than the flags; WeChat wins if both are checked.
		if(mWeChatBtn.isChecked()){
			mPlatformType = 0;
		}else if(mWeChatMomentsBtn.isChecked()){
			mPlatformType = 1;
		}else{
			mPlatformType = 2;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first avoids registering an already registered subscriber, which
		// greenrobot EventBus rejects with an exception.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The loading dialog is always dismissed first. Status 0 finishes the activity whatever the
	 * return code; status 1 with code 6 only warns and leaves the screen open for a retry; any
	 * other status does nothing further.
	 */
	public void onEventMainThread(ZXBusReceiveRedPackEvent event) {
		dismissDialog();
		if (event != null) {
			if (event.getStatus() == 0) {// status请求是否成功，0：成功
				switch (event.getReturnCode()) {
				case 0:// 0，领取到红包
					ZXBusToastUtil.show(this, "红包已成功发到您的微信，请查收");
					if (mPlatformType == 0) {
						// Type 2, meaning no share was chosen, skips sharing, and finish below
						// still runs.
						shareToWeChat();
					} else if (mPlatformType == 1) {
						shareToWeChatMoments();
					}
					break;
				case 3:// 3，引导关注微信
					// Return code 3 leads to the follow-account prompt only when isSubscribe is 1;
					// otherwise the activity just finishes without a message.
					if (event.getIsSubscribe() == 1 ) {// isSubscribe=1 时引导关注
						ZXBusBindWeiXinManager.getInstance().focusWeiXin(this);
					}
					break;
				default:
					ZXBusToastUtil.show(this, "领取红包失败");
					break;
				}
				finish();
			} else if (event.getStatus() == 1) {// status=1，请求失败
				if (event.getReturnCode() == 6) {// 6，系统繁忙
					ZXBusToastUtil.show(this, "系统繁忙，请稍后领取");
				}
			}
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWeChat() {
		// The SDK is initialised on each share. This activity is the listener, so the outcome
		// arrives in onComplete, onCancel or onError.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.setUrl("http://www.busapp.example/mobile/test.html");
		shareParams.setImagePath(ZXBusShareConstant.IMAGE_PATH);
		shareParams.setTitle("我在智行公交APP的免费公交活动中领取了2元微信红包，小伙伴们赶紧来领取呀");
		shareParams.setComment("智行公交，智慧出行，公交中的定位王！");
		shareParams.setText("智行公交，智慧出行，公交中的定位王！");
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		// 设置分享事件回调
		weChat.setPlatformActionListener(this);
		weChat.share(shareParams);
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWeChatMoments() {
		// The content is the same as in shareToWeChat; only the params class and the platform name
		// differ.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		shareParams.setUrl("http://www.busapp.example/mobile/test.html");
		shareParams.setImagePath(ZXBusShareConstant.IMAGE_PATH);
		shareParams.setTitle("我在智行公交APP的免费公交活动中领取了2元微信红包，小伙伴们赶紧来领取呀");
		shareParams.setComment("智行公交，智慧出行，公交中的定位王！");
		shareParams.setText("智行公交，智慧出行，公交中的定位王！");
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		// 设置分享事件回调
		weChatMoments.setPlatformActionListener(this);
		weChatMoments.share(shareParams);
	}

	private void initDialog() {
		// Width is a third of the stored window width, raised to at least 150 dp; height is also a
		// third but has no floor. For example, with 720 px stored both start at 240, and if 240 px
		// is under 150 dp, width becomes 150 dp in pixels while height stays 240.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				R.layout.dialog_login_view, "正在领取红包中...");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
	}
	
	private void startDialog() {
		if (mdialog != null) {
			mdialog.show();
		}
	}

	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		ZXBusToastUtil.show(this, "取消了微信分享");
		// Cancel and error both just show a toast and remove the activity; no share is recorded.
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// Hands the success to the handler as message 1, which records the share and removes the
		// activity.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		ZXBusToastUtil.show(this, "分享失败");
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}
	
	
}
