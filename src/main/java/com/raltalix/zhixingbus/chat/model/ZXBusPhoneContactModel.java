/*
 * Phone-contact row in chat_phone_contact, keyed by contactId, holding name, number, photo id,
 * version, registration status, the linked user id and sort letters. It is a plain data holder
 * with a getter and setter per field and no logic of its own.
 */
package com.raltalix.zhixingbus.chat.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 手机联系人：status 200 表示已注册的用户，userId 是其用户id
 */
@Table(name = "chat_phone_contact")
public class ZXBusPhoneContactModel {

	/**
	 * The String contactId is the primary key, so the table holds at most one row per contact id.
	 */
	@Id
	private String contactId;
	private String name;
	private String phoneNum;
	private long photoId;
	private int version;
	private int status;
	private String userId;
	private String sortLetters;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
