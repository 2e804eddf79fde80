package com.raltalix.zhixingbus.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.provider.Settings;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.nfc.reader.CardReader;
import com.raltalix.zhixingbus.nfc.reader.ReaderListener;

/**
 * The NFC side of a card screen: while the screen is in front every IsoDep tag comes to it
 * (foreground dispatch), and readCard reads such a tag for a listener.
 */
public class NfcManager {

	private static final String[][] TECHS = { { IsoDep.class.getName() } };
	private static final IntentFilter[] FILTERS = { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
	private final Activity activity;
	private final NfcAdapter adapter;
	private final PendingIntent pendingIntent;
	private AlertDialog settingsDialog;

	public NfcManager(Activity activity) {
		this.activity = activity;
		adapter = NfcAdapter.getDefaultAdapter(activity);
		pendingIntent = PendingIntent.getActivity(activity, 0,
				new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	public void onResume() {
		if (adapter != null) {
			adapter.enableForegroundDispatch(activity, pendingIntent, FILTERS, TECHS);
		}
	}

	public void onPause() {
		if (adapter != null) {
			adapter.disableForegroundDispatch(activity);
		}
	}

	/**
	 * True when NFC is on and a card can be read. Otherwise tells the user: no NFC on this phone,
	 * or NFC off with a way to its settings (the screen hears back in onActivityResult).
	 */
	public boolean updateStatus() {
		if (adapter == null) {
			Toast.makeText(activity, R.string.info_nfc_unsupported, Toast.LENGTH_LONG).show();
			return false;
		}
		if (adapter.isEnabled()) {
			return true;
		}
		if (settingsDialog == null) {
			settingsDialog = new AlertDialog.Builder(activity).setMessage(R.string.info_nfc_disabled)
					.setPositiveButton(R.string.nfc_open_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 0);
						}
					}).setNegativeButton(android.R.string.cancel, null).create();
		}
		if (!settingsDialog.isShowing()) {
			settingsDialog.show();
		}
		return false;
	}

	/**
	 * Reads the tag an intent brings, off the main thread; the listener hears IDLE at once and
	 * FINISHED with the card on the main thread. False when the intent brings no IsoDep tag.
	 */
	public boolean readCard(Intent intent, ReaderListener listener) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isoDep = tag != null ? IsoDep.get(tag) : null;
		if (isoDep == null) {
			return false;
		}
		CardReader.readAsync(isoDep, tag.getId(), listener);
		return true;
	}
}
