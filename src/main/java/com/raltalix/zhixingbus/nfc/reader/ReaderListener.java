/*
 * Callback through which a card reader reports a read event with optional result objects.
 */
package com.raltalix.zhixingbus.nfc.reader;

import com.raltalix.zhixingbus.nfc.SPEC;

public interface ReaderListener {

	public void onReadEvent(SPEC.EVENT event, Object... objs);
}
