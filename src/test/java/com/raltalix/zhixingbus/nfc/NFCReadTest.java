/*
 * Drives the card-reading screen with simulated cards: a Robolectric shadow of IsoDep sends each
 * transceive to the static card field, which each test sets to a function from command bytes to
 * reply bytes. hex, ok, is, tlv and utf8 build replies and match commands by their leading bytes,
 * and hold starts the screen with a mock tag in a tech-discovered intent. The tests read a transit
 * purse and then show its stored copy without the card, read a bank card's electronic-cash
 * balance, and lose the link mid-read.
 */
package com.raltalix.zhixingbus.nfc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.nfc.function.NFCReadAct;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/** Reading a transit card held to the phone. */
@Config(shadows = NFCReadTest.CardOnTheReader.class)
public class NFCReadTest extends MyInfoTestBase {

	interface Card {
		byte[] answer(byte[] apdu) throws IOException;
	}

	/** The card on the reader: answers each command the IsoDep link carries. */
	static Card card;

	@Implements(IsoDep.class)
	public static class CardOnTheReader extends ShadowIsoDep {
		@Override
		@Implementation
		protected byte[] transceive(byte[] apdu) throws IOException {
			// The card field must be set before a tag is held; left null, the screen's first
			// command would fail here with a NullPointerException.
			return card.answer(apdu);
		}
	}

	/**
	 * Spaces are stripped so literals can be grouped for reading, then each pair of hex digits is
	 * parsed and narrowed to a byte, so "6A83" gives two bytes; an odd last digit is dropped by
	 * the halving.
	 */
	private static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static byte[] ok(String data) {
		return hex(data + "9000");
	}

	/**
	 * Matches a command by its leading bytes, so a head of a header plus its first data bytes
	 * picks out one command; a command shorter than the head never matches.
	 */
	private static boolean is(byte[] apdu, String head) {
		byte[] h = hex(head);
		return apdu.length >= h.length && Arrays.equals(Arrays.copyOf(apdu, h.length), h);
	}

	/** A BER-TLV with a one-byte length. */
	private static String tlv(String tag, String value) {
		value = value.replace(" ", "");
		// The length is the value's byte count as two hex digits: tlv("84", "1001") gives
		// "84021001".
		return tag + String.format("%02X", value.length() / 2) + value;
	}

	private static String utf8(String s) {
		StringBuilder h = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
			h.append(String.format("%02X", b));
		return h.toString();
	}

	/** A transit purse: 12.34 yuan, a 1.00 ride and a 20.00 load in its log. */
	private static byte[] transitCard(byte[] apdu) {
		// Either SELECT form gets the same answer, whose name entry carries the card name the
		// screen shows.
		if (is(apdu, "00A404000E") || is(apdu, "00A4000002 1001"))
			return ok(tlv("6F", tlv("84", "1001") + tlv("A5", tlv("50", utf8("贵阳通")))));
		// The card number in this reply ends in 89012, the tail the screen shows.
		if (is(apdu, "00B09500"))
			return ok("5201000008510000 02 01 08510000123456789012 20230101 20301231 0000");
		if (is(apdu, "805C000204"))
			return ok("000004D2");
		if (is(apdu, "00B201C4"))
			return ok("0002 000000 00000064 06 520100000001 20240315 083000");
		if (is(apdu, "00B202C4"))
			return ok("0001 000000 000007D0 02 520100000002 20240310 120000");
		return hex("6A83");
	}

	/**
	 * Technology 3 is IsoDep in Android's numbering, so the screen's IsoDep goes to the shadow;
	 * the intent carries the action and tag extra a tech-discovered dispatch brings.
	 */
	private NFCReadAct hold(byte[] id) {
		Tag tag = Tag.createMockTag(id, new int[] { 3 }, new Bundle[] { new Bundle() }, 0);
		return start(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setClass(RuntimeEnvironment.getApplication(), NFCReadAct.class)
				.putExtra(NfcAdapter.EXTRA_TAG, tag));
	}

	private static String row(NFCReadAct ui, int position, int id) {
		ListView logs = (ListView) ui.findViewById(R.id.logs_list);
		return ((TextView) logs.getAdapter().getView(position, null, logs).findViewById(id)).getText().toString();
	}

	@Test
	public void aCardIsReadIntoBalanceAndTradeLogSavedAndShownOnTheNextOpen() {
		card = NFCReadTest::transitCard;
		NFCReadAct ui = hold(hex("12345678"));
		Backend.await(() -> text(ui, R.id.balance_tv).equals("余额：12.34元"));
		assertEquals("卡号尾号：89012", text(ui, R.id.card_number_tv));
		assertEquals("贵阳通", text(ui, R.id.card_name_tv));
		assertEquals("2030.12.31", text(ui, R.id.expiry_date_tv));
		assertEquals(3, ((ListView) ui.findViewById(R.id.logs_list)).getAdapter().getCount());
		assertEquals("读卡", row(ui, 0, R.id.operate));
		assertEquals("刷卡", row(ui, 1, R.id.operate));
		assertEquals("-1.00", row(ui, 1, R.id.amount));
		assertEquals("12.34", row(ui, 1, R.id.balance));
		assertEquals("充值", row(ui, 2, R.id.operate));
		assertEquals("+20.00", row(ui, 2, R.id.amount));
		// Row balances fit a log worked back from the current 12.34: 12.34 after the ride, and
		// 12.34 + 1.00 = 13.34 after the load that came before it.
		assertEquals("13.34", row(ui, 2, R.id.balance));
		assertEquals("12345678", ZXBusPreferences.getInstance().getLastReadNfcId());
		assertEquals("12.34", ZXBusAfinalDbUtil.findCardInfo("12345678").getBalance());

		// From here any command fails the test, so the reopened screen must take everything from
		// what the first read stored.
		card = apdu -> {
			throw new AssertionError("the stored card is shown without reading");
		};
		NFCReadAct again = start(new Intent(RuntimeEnvironment.getApplication(), NFCReadAct.class).setAction(NFCReadAct.START_ACTION));
		assertEquals("余额：12.34元", text(again, R.id.balance_tv));
		assertEquals("卡号尾号：89012", text(again, R.id.card_number_tv));
		assertEquals(3, ((ListView) again.findViewById(R.id.logs_list)).getAdapter().getCount());
	}

	@Test
	public void aBankCardWithoutPurseShowsItsECashBalance() {
		// Only this SELECT and the 9F79 data read succeed; every other command, the transit
		// selects included, answers 6A82, ISO 7816's file not found.
		card = apdu -> is(apdu, "00A4040008A000000333010101") ? ok("6F 0E 84 08 A000000333010101 A5 02 5000")
				: is(apdu, "80CA9F79") ? ok("9F79 06 000000005000") : hex("6A82");
		NFCReadAct ui = hold(hex("0A0B0C0D"));
		Backend.await(() -> text(ui, R.id.balance_tv).equals("电子现金余额：50.00元"));
		assertEquals("电子现金", text(ui, R.id.card_name_tv));
	}

	@Test
	public void aCardTakenAwayWhileReadingGivesTheErrorPage() {
		card = apdu -> {
			if (is(apdu, "00B09500"))
				throw new IOException("tag lost");
			return transitCard(apdu);
		};
		NFCReadAct ui = hold(hex("01020304"));
		// The message resource is HTML, so it is compared as the plain text fromHtml makes of it.
		String error = android.text.Html.fromHtml(ui.getString(R.string.info_nfc_error)).toString();
		Backend.await(() -> text(ui, R.id.nfc_info).equals(error));
	}
}
