/*
 * Reads a contactless card over IsoDep into a Card. readAsync runs the blocking read on a common
 * worker thread and hands the card back on the UI thread. read connects, tries the transit purse
 * and falls back to the debit application, then closes the link in a finally block. Each answer is
 * checked by ok and stripped of its status word by data before it is stored, and tlv pulls tagged
 * values out of selection and e-cash answers.
 */
package com.raltalix.zhixingbus.nfc.reader;

import android.nfc.tech.IsoDep;

import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.nfc.SPEC;
import com.raltalix.zhixingbus.nfc.bean.Card;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a PBOC card over ISO 7816-4 commands: the transit purse (DF 1001: public file 0x15, GET
 * BALANCE, log file 0x18) or, when there is none, the e-cash balance (tag 9F79) of the debit
 * application.
 */
public final class CardReader {

	/**
	 * With le true, apdu leaves the last byte at zero: an Le of 00, which in ISO 7816-4 asks for
	 * up to 256 answer bytes.
	 */
	private static final byte[] SELECT_PSE = apdu(0x00, 0xA4, 0x04, 0x00, "1PAY.SYS.DDF01".getBytes(), true);
	private static final byte[] SELECT_PURSE = apdu(0x00, 0xA4, 0x00, 0x00, new byte[] { 0x10, 0x01 }, true);
	private static final byte[] SELECT_DEBIT = apdu(0x00, 0xA4, 0x04, 0x00,
			new byte[] { (byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x01 }, true);
	/**
	 * P1 with bit 0x80 set reads by short file identifier, so 0x80 | 0x15 = 0x95 reads file 0x15
	 * from offset 0.
	 */
	private static final byte[] READ_INFO = { 0x00, (byte) 0xB0, (byte) (0x80 | 0x15), 0x00, 0x00 };
	private static final byte[] GET_BALANCE = { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 };
	private static final byte[] GET_ECASH = { (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x79, 0x00 };
	/**
	 * Log records are read with P2 = (0x18 << 3) | 4 = 0xC4, which means record number in P1, from
	 * file 0x18.
	 */
	private static final int SFI_LOG = 0x18, MAX_LOGS = 10;

	private CardReader() {
	}

	/**
	 * Fires IDLE on the caller's thread before any I/O, and FINISHED with the card on the UI
	 * thread once read returns.
	 */
	public static void readAsync(final IsoDep isoDep, final byte[] tagId, final ReaderListener listener) {
		listener.onReadEvent(SPEC.EVENT.IDLE);
		Dispatcher.runOnCommonThread(new Runnable() {
			@Override
			public void run() {
				final Card card = read(isoDep, tagId);
				Dispatcher.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onReadEvent(SPEC.EVENT.FINISHED, card);
					}
				});
			}
		});
	}

	/**
	 * An IOException from connect or any transceive does not propagate: it sets the
	 * reading-exception flag, and the partly filled card, whose tag id is already set, is still
	 * returned.
	 */
	public static Card read(IsoDep isoDep, byte[] tagId) {
		Card card = new Card();
		card.setTagId(hex(tagId));
		try {
			isoDep.connect();
			try {
				isoDep.transceive(SELECT_PSE);
				byte[] fci = isoDep.transceive(SELECT_PURSE);
				if (ok(fci)) {
					card.setAppName(appName(fci, SPEC.APP_TRANSIT));
					byte[] r = isoDep.transceive(READ_INFO);
					if (ok(r)) {
						card.setInfoFile(data(r));
					}
					r = isoDep.transceive(GET_BALANCE);
					if (ok(r)) {
						card.setBalance(data(r));
					}
					// Records 1, 2 and so on are fetched until the first answer without 90 00, so
					// a card holding four logs yields four records and never more than MAX_LOGS.
					for (int i = 1; i <= MAX_LOGS; i++) {
						r = isoDep.transceive(new byte[] { 0x00, (byte) 0xB2, (byte) i, (byte) ((SFI_LOG << 3) | 4), 0x00 });
						if (!ok(r)) {
							break;
						}
						card.addTradeRecord(data(r));
					}
				} else {
					fci = isoDep.transceive(SELECT_DEBIT);
					if (ok(fci)) {
						card.setAppName(appName(fci, SPEC.APP_ECASH));
						byte[] r = isoDep.transceive(GET_ECASH);
						byte[] ecash = ok(r) ? tlv(data(r), 0, r.length - 2, 0x9F79) : null;
						if (ecash != null) {
							card.setEcash(ecash);
						}
					}
				}
			} finally {
				isoDep.close();
			}
		} catch (IOException e) {
			card.setReadingException(true);
		}
		return card;
	}

	private static byte[] apdu(int cla, int ins, int p1, int p2, byte[] body, boolean le) {
		byte[] a = new byte[5 + body.length + (le ? 1 : 0)];
		a[0] = (byte) cla;
		a[1] = (byte) ins;
		a[2] = (byte) p1;
		a[3] = (byte) p2;
		a[4] = (byte) body.length;
		System.arraycopy(body, 0, a, 5, body.length);
		return a;
	}

	/** The answer ends in status word 90 00. */
	private static boolean ok(byte[] r) {
		return r != null && r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0x00;
	}

	private static byte[] data(byte[] r) {
		return Arrays.copyOf(r, r.length - 2);
	}

	/** The application label (50) of a selection answer, else the given name. */
	private static String appName(byte[] fci, String fallback) {
		byte[] label = tlv(fci, 0, fci.length - 2, 0x50);
		return label != null && label.length > 0 ? new String(label) : fallback;
	}

	/** Finds a BER-TLV tag's value in b[from, to), looking inside constructed values. */
	private static byte[] tlv(byte[] b, int from, int to, int wanted) {
		int i = from;
		while (i < to) {
			int tag = b[i] & 0xff;
			boolean constructed = (tag & 0x20) != 0;
			// A first byte whose low five bits are all set takes exactly one more byte, so 9F 79
			// becomes tag 0x9F79.
			if ((tag & 0x1f) == 0x1f && i + 1 < to) {
				tag = (tag << 8) | (b[++i] & 0xff);
			}
			if (++i >= to) {
				return null;
			}
			int len = b[i] & 0xff;
			// A length byte above 0x80 gives the count of following length bytes, so 81 C8 is 200
			// and 82 01 00 is 256; a byte of 0x80 or less is the length itself.
			if (len > 0x80) {
				int n = len & 0x7f;
				len = 0;
				for (int k = 0; k < n && i + 1 < to; k++) {
					len = (len << 8) | (b[++i] & 0xff);
				}
			}
			// end is clamped to to, so a declared length running past the range yields a shorter
			// value instead of an exception.
			int start = ++i, end = Math.min(start + len, to);
			if (tag == wanted) {
				return Arrays.copyOfRange(b, start, end);
			}
			// Constructed tags (bit 0x20, such as 6F or A5) are searched inside before the scan
			// skips them, which is how a label 50 nested in the FCI template is found.
			if (constructed) {
				byte[] inner = tlv(b, start, end, wanted);
				if (inner != null) {
					return inner;
				}
			}
			i = end;
		}
		return null;
	}

	/**
	 * Two uppercase hex digits per byte, so {0x04, 0xAB} gives "04AB".
	 */
	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}
}
