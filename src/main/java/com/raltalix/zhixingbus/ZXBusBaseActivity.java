/*
 * Gives every screen a shared frame with a title, a commit button, a back button and a content
 * area, and registers each screen with ZXBusActivityManager so the back key and back button pop it
 * there. It also notices when the whole app goes to the background and comes back: onStop clears
 * isRuning, and the next onResume sees the flag, clears three app notifications and reloads
 * preferences. Subclasses call setBaseContentView to put their own layout into the content area.
 * They can call addGuideImage to lay a click-through series of full-screen images over their main
 * view until the user has seen them once.
 */
package com.raltalix.zhixingbus;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建activity时必须基于base activity
 * 
 * 基类activity
 */
public class ZXBusBaseActivity extends FragmentActivity {

	/**
	 * Index of the guide image on screen; it lives on the activity and is never reset, so the
	 * series starts at zero only once per activity instance.
	 */
	private int imgIndex = 0;

	protected ImageLoader mLoader = ImageLoader.getInstance();

	/**
	 * True while the app is in the foreground; onStop clears it only when the whole app has gone
	 * to the background, so moving between the app's own screens does not trigger the resume work.
	 */
	protected boolean isRuning;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The base layout must be set before the title and commit button are looked up, or both
		// lookups would find nothing.
		setContentView(R.layout.activity_base);
		isRuning = true;

		mTitleView = (TextView) findViewById(R.id.title);

		mCommitBtn = (Button) findViewById(R.id.commitBtn);

		ZXBusActivityManager.getInstance().pushOneActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reached only after onStop cleared the flag, that is, on a return from the background.
		if (!isRuning) {
			isRuning = true;
			ZXBusUtil.clearAppNotifiCation(ZXBusBaseActivity.this,
					1210124311);
			ZXBusUtil.clearAppNotifiCation(ZXBusBaseActivity.this,
					1210124314);
			ZXBusUtil.clearAppNotifiCation(ZXBusBaseActivity.this,
					1210124313);
			
			ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
			preferences.init(ZXBusBaseActivity.this);
			
			Log.e("zxbuslog", "应用从后台唤醒，进入前台");
		}

		// umeng
		MobclickAgent.onResume(this);

	}

	// umeng
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (ZXBusUtil.isApplicationBroughtToBackground(this)) {
			isRuning = false;
			Log.e("zxbuslog", "应用从前台进入后台");
		}
	}

	public void setTitle(String CharSequence) {
		// A null or empty title is shown as empty text.
		String temp = ZXBusUtil.isEmptyOrNullString(CharSequence) ? ""
				: CharSequence;
		mTitleView.setText(temp);
	}

	public Button getCommitBtn() {
		return mCommitBtn;
	}

	public void setBackBtnvisibility(int visibility) {
		View backBtn = findViewById(R.id.back);
		backBtn.setVisibility(visibility);
	}

	public void onBtnClick(View view) {
		if (view.getId() == R.id.back) {
			ZXBusActivityManager.getInstance().popOneActivity(this);
		}
	}

	/**
	 * Needs the base layout from onCreate to exist; the child is inflated against the content area
	 * for its layout params, then added explicitly.
	 */
	public void setBaseContentView(int LayoutId) {
		RelativeLayout rl = (RelativeLayout) this
				.findViewById(R.id.content_Layout);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = mInflater.inflate(LayoutId, rl, false);
		rl.addView(myView);
	}

	// 添加图片
	public void addGuideImage(final ZXBusPreferences preferences,
			final int[] guideResourceId, final Context context) {

		// Overlays appear only if the subclass layout has a main_view whose parent is a
		// FrameLayout.
		View view = getWindow().getDecorView().findViewById(R.id.main_view);

		if (view != null) {

			// The seen flag is stored per class name, so each screen shows its guide once.
			if (!preferences.getActivityIsGuided(context.getClass().getName())) {

				ViewParent viewParent = view.getParent();
				if (viewParent instanceof FrameLayout) {
					final FrameLayout frameLayout = (FrameLayout) viewParent;

					if (guideResourceId.length > 0) {// 如果指定的资源的数量大于0，否则添加了空项目时会报错
						final ImageView guideImage = new ImageView(context);

						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								-1, -1);

						guideImage.setLayoutParams(lp);
						guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
						guideImage.setImageResource(guideResourceId[imgIndex]);
						guideImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// With three images, clicks move the index 0 to 1 to 2; the third
								// click makes it 3, equal to the length, which saves the flag and
								// removes the overlay.
								imgIndex++;
								if (imgIndex == guideResourceId.length) {
									preferences.SaveActivityGuided(context
											.getClass().getName());
									frameLayout.removeView(guideImage);
								} else {
									guideImage
											.setImageResource(guideResourceId[imgIndex]);
								}
							}
						});
						frameLayout.addView(guideImage);

					}

				}

			}
		}
	}

	// 按返回键关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ZXBusActivityManager.getInstance().popOneActivity(this);
		}
		// Returning false leaves the key unconsumed, so the framework's default back handling can
		// still run after the pop.
		return false;
	}

	private Button mCommitBtn;
	private TextView mTitleView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		Log.e("zxbuslog", "横竖屏切换");
	}

}
