/*
 * Constants for the third-party share platforms; QQ_APP_KEY is the id the share screens pass to
 * Tencent.createInstance.
 */
package com.raltalix.zhixingbus.share;

public class ShareConfig {

	/**
	 * QQ平台申请的APP_ID
	 */
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_ID";

	public static final String REDIRECT_URL = "http://www.transit-app.example";

	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

}
