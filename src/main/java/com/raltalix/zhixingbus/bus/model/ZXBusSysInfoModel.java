/*
 * Holds one system message: its text, a type, an action flag with a URL, a page index and a time
 * window kept as strings.
 */
package com.raltalix.zhixingbus.bus.model;

import java.io.Serializable;

/**
 * A system message shown on the map, stored by afinal under the server's id.
 */
public class ZXBusSysInfoModel implements Serializable {

	/**
	 * String id given by the caller, not generated here.
	 */
	private String id;
	private String content;
	private int type;
	private int actionFlag;
	private String url;
	private int pageIndex;
	/**
	 * Start, end and update times stay as strings; nothing here parses or compares them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Has a setter only.
	 */
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(int actionFlag) {
		this.actionFlag = actionFlag;
	}

	/**
	 * Accessor names spell URL in capitals while the field is url.
	 */
	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
