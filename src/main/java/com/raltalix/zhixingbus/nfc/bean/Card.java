package com.raltalix.zhixingbus.nfc.bean;

import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.nfc.function.CardInfo;
import com.raltalix.zhixingbus.nfc.function.TradeLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A transit card (PBOC e-purse) as the reader hands it on, with the raw answers it gave: the
 * public file 0x15 (setInfoFile), the GET BALANCE answer without status word (setBalance), the
 * e-cash balance 9F79 value (setEcash) and the records of the log file 0x18, newest first
 * (addTradeRecord). praseCard turns them into a CardInfo and trade logs, and stores both so the
 * card can be shown again without reading it.
 */
public class Card {

	private String tagId;
	private String appName;
	private byte[] infoFile;
	private byte[] balance;
	private byte[] ecash;
	private final List<byte[]> tradeRecords = new ArrayList<byte[]>();
	private boolean readingException;
	private CardInfo cardInfo;
	private List<TradeLog> tradeLogs;

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setInfoFile(byte[] infoFile) {
		this.infoFile = infoFile;
	}

	public void setBalance(byte[] balance) {
		this.balance = balance;
	}

	public void setEcash(byte[] ecash) {
		this.ecash = ecash;
	}

	public void addTradeRecord(byte[] record) {
		tradeRecords.add(record);
	}

	public void setReadingException(boolean readingException) {
		this.readingException = readingException;
	}

	public boolean hasReadingException() {
		return readingException;
	}

	/**
	 * A card that answered none of the purse commands.
	 */
	public boolean isUnknownCard() {
		return infoFile == null && balance == null && ecash == null;
	}

	/**
	 * Builds the card info and the logs: one read entry for now, then one entry per log record
	 * with the balance after it, worked back from the current balance.
	 */
	public void praseCard() {
		long now = System.currentTimeMillis();
		String bal = balance == null || balance.length < 4 ? null : yuan(toLong(balance, 0, 4, true));
		String cash = null;
		if (ecash != null) {
			try {
				cash = yuan(Long.parseLong(hex(ecash, 0, ecash.length)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		boolean hasInfo = infoFile != null && infoFile.length >= 28;
		String number = hasInfo ? hex(infoFile, 10, 10) : "";
		String expiry = hasInfo ? date(hex(infoFile, 24, 4), "yyyyMMdd", "yyyy.MM.dd") : "";
		cardInfo = new CardInfo(tagId, number, appName, expiry, bal, cash, now);

		float cur = Float.parseFloat(bal != null ? bal : cash != null ? cash : "0");
		tradeLogs = new ArrayList<TradeLog>();
		TradeLog read = new TradeLog(tagId, -(int) (now / 1000), now, 1, 0, 0f);
		read.setCurBalance(cur);
		tradeLogs.add(read);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		format.setLenient(false);
		for (byte[] r : tradeRecords) {
			if (r == null || r.length < 23) {
				continue;
			}
			long time;
			try {
				time = format.parse(hex(r, 16, 7)).getTime();
			} catch (ParseException e) {
				// An empty record has no date.
				continue;
			}
			int tradeType = r[9] & 0xff;
			float amount = toLong(r, 5, 4, false) / 100f;
			TradeLog log = new TradeLog(tagId, (int) toLong(r, 0, 2, false), time, 0, tradeType, amount);
			log.setCurBalance(cur);
			tradeLogs.add(log);
			cur = tradeType == 6 || tradeType == 9 ? cur + amount : cur - amount;
		}
		ZXBusAfinalDbUtil.saveCardInfo(cardInfo);
		ZXBusAfinalDbUtil.saveTradeInfo(tradeLogs);
	}

	public CardInfo praseCardInfo() {
		return cardInfo;
	}

	/**
	 * All logs stored for this card, newest first, earlier reads included.
	 */
	public List<TradeLog> getTradeLog() {
		List<TradeLog> logs = ZXBusAfinalDbUtil.findTradeLogInfo(tagId);
		return logs != null ? logs : tradeLogs;
	}

	private static long toLong(byte[] b, int start, int len, boolean signed) {
		long v = signed && (b[start] & 0x80) != 0 ? -1 : 0;
		for (int i = start; i < start + len; i++) {
			v = (v << 8) | (b[i] & 0xff);
		}
		return v;
	}

	private static String hex(byte[] b, int start, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < start + len; i++) {
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	private static String yuan(long cents) {
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}

	private static String date(String value, String from, String to) {
		SimpleDateFormat in = new SimpleDateFormat(from, Locale.CHINA);
		in.setLenient(false);
		try {
			return new SimpleDateFormat(to, Locale.CHINA).format(in.parse(value));
		} catch (ParseException e) {
			return value;
		}
	}
}
