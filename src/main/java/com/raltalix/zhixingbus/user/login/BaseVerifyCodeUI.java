/*
 * Base for screens that request an SMS verification code. A subclass binds mVerifyCodeEdit and
 * mGetVerifyCodeBtn and then calls initVerifyCodeViewListener, which wires the request button and
 * clear icon and creates a 60-second countdown. After the server accepts a request, the subclass
 * calls onReqestVerifyCodeSuccess, which starts listening for incoming SMS and runs the countdown
 * that locks the button. Matching messages fill the code field, and onDestroy removes the receiver
 * and stops the timer.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.SampleTextWatcher;

public abstract class BaseVerifyCodeUI extends ZXBusBaseActivity {
	protected EditText mVerifyCodeEdit;
	private ImageView mDeleteCode;
	protected TextView mGetVerifyCodeBtn;
	protected String mVerifyCode;
	protected boolean mIsReceiverCode = false;
	private BroadcastReceiver mSmsReceiver;
	private int reRequstCodeTime = 60 * 1000;
	private TimeCount mTimeCount;

	/**
	 * Must run after both protected views are assigned, because both are dereferenced here; the
	 * delete_code icon is optional.
	 */
	protected void initVerifyCodeViewListener() {
		mGetVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onReqestVerifyCode();
			}

		});
		mDeleteCode = (ImageView) findViewById(R.id.delete_code);
		if (mDeleteCode != null) {
			mDeleteCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mVerifyCodeEdit.setText("");
					mVerifyCodeEdit.requestFocus();
				}
			});
		}
		// The clear icon shows only while the field holds text, and the focus listener also hides
		// it whenever the field loses focus.
		mVerifyCodeEdit.addTextChangedListener(new SampleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mDeleteCode != null) {
					mDeleteCode.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
		mVerifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mDeleteCode != null) {
					if (hasFocus) {
						mDeleteCode.setVisibility(mVerifyCodeEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
					} else {
						mDeleteCode.setVisibility(View.GONE);
					}
				}
			}
		});
		// 60000 ms in total with one tick per second; the timer is created here, not started.
		mTimeCount = new TimeCount(reRequstCodeTime, 1000);
	}

	protected abstract void onReqestVerifyCode();

	protected abstract void initVerifyCodeView();

	public void onReqestVerifyCodeSuccess() {
		showToast("已将验证码通过短信发送至您的手机！请注意查收");
		mIsReceiverCode = true;
		// The receiver is registered on the first successful request only; later requests reuse it
		// and just restart the countdown.
		if (mSmsReceiver == null) {
			regBroadcast();
		}
		mTimeCount.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSmsReceiver != null) {
			unregisterReceiver(mSmsReceiver);
			mSmsReceiver = null;
		}
		// Cancelling stops pending ticks from touching the button after the screen is gone.
		mTimeCount.cancel();
	}

	private void regBroadcast() {
		mSmsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					SmsMessage[] messages = getMessagesFromIntent(intent);
					for (int i = 0; i < messages.length; i++) {
						String message = messages[i].getDisplayMessageBody();
						// Only messages carrying the app's tag are used. The whole body is written
						// first and then replaced by the text between the label and the notice
						// when both appear in order; for example, "…验证码：1234，请勿回复" leaves "1234".
						if (message.contains("【智行公交】")) {
							mVerifyCodeEdit.setText(message);
							// Pick the code between the label and the trailing notice, if both are present
							int codeStart = message.indexOf("验证码：");
							int codeEnd = message.indexOf("，请勿回复");
							if (codeStart >= 0 && codeEnd >= codeStart + "验证码：".length()) {
								mVerifyCodeEdit.setText(message.substring(codeStart + "验证码：".length(),
										codeEnd));
							}
						}
					}
				}
			}
		};
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		intentToReceiveFilter.setPriority(199999999);
		this.registerReceiver(mSmsReceiver, intentToReceiveFilter);
	}

	/**
	 * Reads the "pdus" extra as an Object array, treats each entry as a byte array, and parses
	 * each one with SmsMessage.createFromPdu. The result has one message per PDU, so a multipart
	 * text is scanned part by part.
	 */
	private final SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[messages.length][];
		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return msgs;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyCodeBtn.setText(R.string.reget_verification_code);
			mGetVerifyCodeBtn.setClickable(true);
			mGetVerifyCodeBtn.setEnabled(true);
		}

		/**
		 * Each tick keeps the button disabled and shows whole seconds left (59500 ms shows "59秒");
		 * onFinish re-enables it.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyCodeBtn.setClickable(false);
			mGetVerifyCodeBtn.setEnabled(false);
			mGetVerifyCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
