/*
 * Mutable holder of one withdrawal account. Every field has a setter, the account string has no
 * getter here, and needFollow is a plain flag read through isNeedFollow.
 */
package com.raltalix.zhixingbus.user.model;

/**
 * A withdrawal account; acountType 1 is WeChat.
 */
public class PayAccount {

	private String id;
	private String acount;
	private int acountType;
	private String name;
	private boolean needFollow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}

	public int getAcountType() {
		return acountType;
	}

	public void setAcountType(int acountType) {
		this.acountType = acountType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNeedFollow() {
		return needFollow;
	}

	public void setNeedFollow(boolean needFollow) {
		this.needFollow = needFollow;
	}
}
