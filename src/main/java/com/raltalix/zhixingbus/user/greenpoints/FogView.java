/*
 * A custom layout that stacks two full-size fog images under a hint image, centered horizontally
 * and 90 dp from the top. setFogLevel picks the fog and hint drawables for levels 2 to 5 and uses
 * the level-1 art for any other value. It restarts two separate drift animations, or stops and
 * hides both fog layers above level 5. setShowHintView shows or hides the hint image and also
 * controls whether setFogLevel may change its drawable.
 */
package com.raltalix.zhixingbus.user.greenpoints;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;

public class FogView extends RelativeLayout {

	private ImageView mFogView1, mFogView2, mHintView;
	private boolean showHintView = true;

	public FogView(Context context) {
		super(context);
		initContent();
	}

	public FogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent();
	}

	public FogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContent();
	}

	private void initContent() {
		mFogView1 = new ImageView(getContext());
		mFogView2 = new ImageView(getContext());
		mHintView = new ImageView(getContext());
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mFogView1.setLayoutParams(params1);
		mFogView2.setLayoutParams(params2);
		// The fog layers are added before the hint image, so the hint draws on top of them.
		addView(mFogView1);
		addView(mFogView2);
		mFogView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mFogView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		params3.topMargin = ZXBusUtil.dip2px(getContext(), 90);
		mHintView.setLayoutParams(params3);
		mHintView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mHintView.setImageResource(R.drawable.im_greem_prompt_1);
		addView(mHintView);
	}

	private void startAnim() {
		// Animations are cleared first so that repeated setFogLevel calls restart the drift
		// instead of stacking it.
		mFogView1.clearAnimation();
		mFogView2.clearAnimation();
		Animation moveFog1 = AnimationUtils.loadAnimation(getContext(),
				R.anim.fog_anim);
		Animation moveFog2 = AnimationUtils.loadAnimation(getContext(),
				R.anim.fog_anim2);
		mFogView1.startAnimation(moveFog1);
		mFogView2.startAnimation(moveFog2);
	}

	public void setFogLevel(int level) {
		// These defaults serve level 1 and any unmatched value, such as 0, negatives or values
		// above 5.
		int res = R.drawable.bg_fog_level1;
		int hintRes = R.drawable.im_greem_prompt_1;
		switch (level) {
		case 2:
			res = R.drawable.bg_fog_level2;
			hintRes = R.drawable.im_greem_prompt_2;
			break;
		case 3:
			res = R.drawable.bg_fog_level3;
			hintRes = R.drawable.im_greem_prompt_3;
			break;
		case 4:
			res = R.drawable.bg_fog_level4;
			hintRes = R.drawable.im_greem_prompt_4;
			break;
		case 5:
			res = R.drawable.bg_fog_level5;
			hintRes = R.drawable.im_greem_prompt_5;
			break;
		}

		// Above 5 the fog is hidden, but the hint still falls back to the level-1 prompt, because
		// the switch matched nothing.
		if (level > 5) {
			mFogView1.clearAnimation();
			mFogView2.clearAnimation();
			mFogView1.setVisibility(GONE);
			mFogView2.setVisibility(GONE);
		} else {
			mFogView1.setVisibility(VISIBLE);
			mFogView2.setVisibility(VISIBLE);
			mFogView1.setImageResource(res);
			mFogView2.setImageResource(res);
			startAnim();
		}
		if (showHintView)
			mHintView.setImageResource(hintRes);
	}

	public void setShowHintView(boolean showHintView) {
		this.showHintView = showHintView;
		mHintView.setVisibility(showHintView ? VISIBLE : GONE);
	}

}
