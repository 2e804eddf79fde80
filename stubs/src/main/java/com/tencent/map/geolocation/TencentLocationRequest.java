// Stand-in for the Tencent location SDK's TencentLocationRequest: how often and how detailed fixes are wanted.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
	private long interval = 10000;
	private boolean allowCache = true, allowDirection;
	private int requestLevel = 1;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
		return this;
	}

	public TencentLocationRequest setAllowDirection(boolean allowDirection) {
		this.allowDirection = allowDirection;
		return this;
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}

	@Override
	public String toString() {
		return "TencentLocationRequest{interval=" + interval + "ms, allowCache=" + allowCache + ", allowDirection=" + allowDirection
				+ ", requestLevel=" + requestLevel + "}";
	}
}
