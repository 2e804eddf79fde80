/*
 * Shows a transit card's number, name, expiry, balance, last read time and trade log. The data
 * comes either from storage, for the last card read, or from a fresh NFC read. Intents arrive
 * through onNewIntent. A START_ACTION intent loads the stored card by the tag id kept in
 * preferences, and any other intent goes to NfcManager.readCard, which reports back through
 * onReadEvent. A successful read fills the views and saves the tag id, so a later START_ACTION
 * launch can show the same card.
 */
package com.raltalix.zhixingbus.nfc.function;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.nfc.NfcManager;
import com.raltalix.zhixingbus.nfc.SPEC;
import com.raltalix.zhixingbus.nfc.bean.Card;
import com.raltalix.zhixingbus.nfc.reader.ReaderListener;

import java.util.List;

public class NFCReadAct extends ZXBusBaseActivity implements ReaderListener {
	public static final String START_ACTION = "setting_start";
	private TextView cardInfo;
	private NfcManager nfc;
	/**
	 * Set 800 ms after the window gains focus and cleared when it loses focus; onBackPressed
	 * ignores the back key while it is false.
	 */
	private boolean safeExit;
	private ListView mLogsList;
	private View mLogsView;
	private View mNfcHint;
	private TradeLogAdpter mAdapter;
	private TextView mCardNumber,mCardDate,mBalance,mLastTime,mCardDep;
	/**
	 * Kept so the pending task can be cancelled if focus is lost before it runs.
	 */
	private Runnable safeExitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_nfc);
		this.setTitle(R.string.ic_card_title);
		initViews();
		nfc = new NfcManager(this);
		// The views and the NFC manager must exist before this call, since both branches of
		// onNewIntent use them; the launching intent is handled the same way as later ones.
		onNewIntent(getIntent());
	}
	
	private void initViews(){
		mCardNumber = (TextView) findViewById(R.id.card_number_tv);
		mCardDate = (TextView) findViewById(R.id.expiry_date_tv);
		mBalance = (TextView) findViewById(R.id.balance_tv);
		mLastTime = (TextView) findViewById(R.id.show_time_tv);
		mCardDep = (TextView) findViewById(R.id.card_name_tv);
		cardInfo = (TextView) findViewById(R.id.nfc_info);
		mLogsView = findViewById(R.id.logs_view);
		mNfcHint = findViewById(R.id.nfc_hint);
		mLogsList = (ListView) findViewById(R.id.logs_list);
		TextView emptyView = (TextView) findViewById(R.id.empty_logs);
		// The empty view is shown in place of the list while the adapter has no rows.
		mLogsList.setEmptyView(emptyView);
		mAdapter = new TradeLogAdpter(this);
		mLogsList.setAdapter(mAdapter);
	}

	@Override
	public void onBackPressed() {
		// Back presses are swallowed until the window has held focus for 800 ms.
		if (safeExit)
			super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		nfc.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		nfc.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// When updateStatus returns true, the info text is reset to the no-card message.
			if (nfc.updateStatus()) {
				loadDefaultPage();
			}
			// Each time focus returns, the back key is re-enabled after a short delay; losing
			// focus first cancels the pending task.
			cardInfo.postDelayed(safeExitTask = new Runnable() {
				public void run() {
					safeExit = true;
				}
			}, 800);
		} else {
			if (safeExitTask != null)
				cardInfo.removeCallbacks(safeExitTask);
			safeExit = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the result, the no-card message is restored on return from another activity.
		loadDefaultPage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (START_ACTION.equals(intent.getAction())) {
			// This tag id is the one saved by the last successful read in onReadEvent; the local
			// cardInfo below shadows the TextView field.
			String tagId = ZXBusPreferences.getInstance().getLastReadNfcId();
			CardInfo cardInfo = ZXBusAfinalDbUtil.findCardInfo(tagId);
			if(cardInfo != null){
				mLogsView.setVisibility(View.VISIBLE);
				mNfcHint.setVisibility(View.GONE);
				updateCardInfo(cardInfo);
				List<TradeLog> logs = ZXBusAfinalDbUtil.findTradeLogInfo(tagId);
				if(logs != null){
					mAdapter.setData(logs);
				}
			}else{
				// With no stored record for that tag, the log panel is hidden and the NFC hint is
				// shown.
				mLogsView.setVisibility(View.GONE);
				mNfcHint.setVisibility(View.VISIBLE);
			}
		} else if (!nfc.readCard(intent, this)) {
			// When readCard returns false, the info text falls back to the no-card message.
			loadDefaultPage();
		}
	}

	private void loadDefaultPage() {
		cardInfo.setText(Html.fromHtml(getString(R.string.info_nfc_nocard)));
	}

	@Override
	public void onReadEvent(SPEC.EVENT event, Object... objs) {
		if (event == SPEC.EVENT.IDLE) {
			// IDLE opens a wait dialog that the FINISHED event closes.
			showWaitDialog();
		} else if (event == SPEC.EVENT.FINISHED) {
			dismissWaitDialog();
			// The first extra argument is expected to be the Card; a missing argument counts as a
			// failed read.
			final Card card = objs != null && objs.length > 0 ? (Card) objs[0]
					: null;
			if (card == null || card.hasReadingException()) {
				// A failed read hides both the log panel and the NFC hint, leaving only the error
				// text.
				mLogsView.setVisibility(View.GONE);
				mNfcHint.setVisibility(View.GONE);
				cardInfo.setText(Html.fromHtml(getString(R.string.info_nfc_error)));
			} else {
				if (card.isUnknownCard()){
					mLogsView.setVisibility(View.GONE);
					mNfcHint.setVisibility(View.GONE);
					cardInfo.setText(Html
							.fromHtml(getString(R.string.info_nfc_unknown)));
				}else {
					mNfcHint.setVisibility(View.GONE);
					// The card is parsed first, then its info and trade log are taken from it.
					card.praseCard();
					CardInfo cardInfo = card.praseCardInfo();
					updateCardInfo(cardInfo);
					List<TradeLog> logs = card.getTradeLog();
					// Old rows are cleared even when the new card has no log, so entries from a
					// previous card do not remain.
					mAdapter.getItems().clear();
					if(logs != null){
						mAdapter.setItems(logs);
					}
					mAdapter.notifyDataSetChanged();
					// Remembered so a later START_ACTION launch can reload this card from the
					// database.
					ZXBusPreferences.getInstance().setLastReadNfcId(cardInfo.getTagId());
				}
			}
		}
	}
	
	private void updateCardInfo(CardInfo info){
		mLogsView.setVisibility(View.VISIBLE);
		String number = info.getNumber();
		// Only the last five characters are shown, e.g. 1234567890 becomes 67890.
		if(number.length() > 5){
			number = number.substring(number.length() - 5);
		}
		mCardNumber.setText(getString(R.string.card_number, number));
		mCardDep.setText(info.getAppName());
		mCardDate.setText(info.getExpiryDate());
		String balance = info.getBalance();
		if(balance != null){
			// A balance string that fails to parse is logged and shown as zero.
			float bal = 0f;
			try{
				bal =Float.parseFloat(balance);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			mBalance.setText(SPEC.PROP.BALANCE.toString().concat(getString(R.string.amount_format_2f,bal)));
		}else{
			// Falls back to the e-cash value, and to the bare balance label when neither value is
			// present.
			balance = info.getEcash();
			if(balance != null){
				float bal = 0f;
				try{
					bal =Float.parseFloat(balance);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				mBalance.setText(SPEC.PROP.ECASH.toString().concat(getString(R.string.amount_format_2f,bal)));
			}else
				mBalance.setText(SPEC.PROP.BALANCE.toString());
		}
		// Formats as month.day hour:minute, e.g. 03.07 14:05.
		String lastTime = DateFormat.format("MM.dd HH:mm",info.getLastReadTime()).toString();
		mLastTime.setText(getString(R.string.last_read_time,lastTime));
	}
}
