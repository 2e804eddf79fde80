// Stand-in for ShareSDK's Platform: a share completes (action 9); a sign-in (showUser, action 8) completes with the account a system property names, else is cancelled; callbacks come on the main looper.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

/**
 * The account: system property standin.sns.account.&lt;platform NAME&gt;, else standin.sns.account, as
 * "userId=...,nickname=...,gender=m|f,icon=...,unionid=..." (a value without "=" is the userId alone).
 */
public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public static class ShareParams {
		public int shareType;
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImagePath(String path) {
			values.put("imagePath", path);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String url) {
			values.put("siteUrl", url);
		}

		public void setShareType(int type) {
			shareType = type;
		}

		private HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>(values);
			map.put("shareType", shareType);
			return map;
		}
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.values.clear();
	}

	public PlatformDb getDb() {
		return db;
	}

	/** The listener set by the time the looper runs hears that the share is done. */
	public void share(ShareParams params) {
		final HashMap<String, Object> res = params.toMap();
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, res);
			}
		});
	}

	/** Signs in with the account the system property names and hands back its details; cancelled when none is named. */
	public void showUser(String account) {
		handler.post(new Runnable() {
			public void run() {
				String spec = System.getProperty("standin.sns.account." + getName(), System.getProperty("standin.sns.account"));
				if (spec == null || spec.trim().length() == 0) {
					if (listener != null) listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db.values.clear();
				for (String part : spec.split(",")) {
					int eq = part.indexOf('=');
					if (eq < 0) db.values.put("userId", part.trim());
					else db.values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
				db.values.put("token", UUID.randomUUID().toString().replace("-", ""));
				if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
			}
		});
	}
}
