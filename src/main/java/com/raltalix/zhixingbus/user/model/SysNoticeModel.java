package com.raltalix.zhixingbus.user.model;

/**
 * A system notice, stored by afinal under the server's article id; createDate is in milliseconds and
 * status 0 means unread. Notices are equal when their ids are.
 */
public class SysNoticeModel {

	private String id;
	private int cityId;
	private long createDate;
	private String from;
	private String newsAbstract;
	private String title;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public long getDate() {
		return createDate;
	}

	public void setDate(long createDate) {
		this.createDate = createDate;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setNewsAbstract(String newsAbstract) {
		this.newsAbstract = newsAbstract;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SysNoticeModel && id != null && id.equals(((SysNoticeModel) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
