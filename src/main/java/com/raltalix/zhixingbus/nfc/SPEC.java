package com.raltalix.zhixingbus.nfc;

/**
 * The reader's events and the card properties the card screen labels.
 */
public final class SPEC {

	private SPEC() {
	}

	/** What a read tells its listener: IDLE when a tag is found and reading starts, FINISHED with the Card. */
	public enum EVENT {
		IDLE, FINISHED
	}

	public enum PROP {
		BALANCE("余额："), ECASH("电子现金余额：");

		private final String label;

		PROP(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** The name shown for a purse whose selection answer names no application. */
	public static final String APP_TRANSIT = "公交卡";
	public static final String APP_ECASH = "电子现金";
}
