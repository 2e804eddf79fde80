/*
 * Keeps the app-wide red-packet state in a lazily created singleton. onSupplierRedPack parses a
 * server reply, records the new packet id, caches an event and posts it on EventBus.
 * showRedPackDialog later uses the cached event once to open the dialog activity. onOpenRedPackage
 * clears the pending state and refreshes the balance when the opened id matches the recorded one.
 * Two static helpers route the free-ride flow by account state and build an uppercase MD5 sign
 * over sorted parameters.
 */
package com.raltalix.zhixingbus.redpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.bus.event.ZXBusHaveRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSysEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.redpack.activity.ZXBusFreePareActivity;
import com.raltalix.zhixingbus.redpack.activity.ZXBusRedPackDlgActivity;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.user.login.LoginUI;
import com.raltalix.zhixingbus.user.login.SetBirthdayUI;
import com.raltalix.zhixingbus.user.model.PayAccount;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackManager {
	private static RedPackManager sInstance;
	private String newRedPackId;
	/**
	 * True from a successful parse until the next showRedPackDialog or onOpenRedPackage, so one
	 * event opens the dialog at most once.
	 */
	private boolean needShowDialog = false;
	/**
	 * Last red-packet event, kept so a screen that appears after the post can still show it; only
	 * reset clears it.
	 */
	private ZXBusHaveRedPackEvent mCacheEvent;
	private RedPackManager() {
	}
	
	
	public ZXBusRedPackModel mCurrentPack;
	public static RedPackManager getInstance() {

		if (sInstance == null) {
			sInstance = new RedPackManager();
		}
		
		return sInstance;
	}

	/**
	 * Synchronized with the block in onSupplierRedPack so the flag and event change together.
	 * Returns true only when it started the dialog; the flag is cleared first, so repeat calls
	 * return false until a new packet arrives.
	 */
	public synchronized boolean showRedPackDialog(Activity activity){
		boolean show = false;
		if( mCacheEvent != null && needShowDialog){
			mCurrentPack = mCacheEvent.getRedPackModel();
			ZXBusApplication.getInstance().isWriteAge = mCacheEvent.getIsWriteAge();
			Log.e("zxbuslog",mCurrentPack.getPrice()+"");
			Intent intent = new Intent(activity, ZXBusRedPackDlgActivity.class);
			intent.putExtra("returnCode", mCacheEvent.getReturnCode());
			intent.putExtra("redPackModel", mCurrentPack);
			intent.putExtra("isBind", mCacheEvent.getIsBind());
			needShowDialog = false;
			activity.startActivity(intent);
			show = true;
		}
		return show;
	}
	
	

	public void hasUnclaimedRedPackage() {

	}

	/**
	 * Only status 0 is handled: returnCode 0 or 2 carries a packet, 3 posts a system notice, other
	 * codes do nothing. A missing status, data, returnCode or rModel throws JSONException, which
	 * is printed and dropped, so nothing is posted.
	 */
	public void onSupplierRedPack(JSONObject jsonObject) {
		try {
			int status = jsonObject.getInt("status");
			if (status == 0) {
				JSONObject jsonData = jsonObject.getJSONObject("data");
				int returnCode = jsonData.getInt("returnCode");
				ZXBusSysEvent mBusSysEvent;
				if (returnCode == 0
						|| returnCode == 2) {
					// Both flags default to 0 when the key is absent.
					int isBind = jsonData.optInt("isBind", 0);
					int isWriteAge = jsonData.optInt("isWriteAge");
					JSONObject rModel = jsonData.getJSONObject("rModel");
					ZXBusRedPackModel redPackModel = JSONHandlerUtil.parseRedPackModel(rModel.toString());
		        	onReceiveRedPackage(redPackModel);
		            ZXBusHaveRedPackEvent event = new ZXBusHaveRedPackEvent(status,returnCode,redPackModel,isBind,isWriteAge);
		            synchronized(this){
		             	needShowDialog = true;
		             	mCacheEvent = event;
		            }
					// Posted after the cache is filled, so a subscriber that calls
					// showRedPackDialog finds the event.
					EventBus.getDefault().post(event);
				} else if (returnCode == 3) {

					ZXBusSysInfoModel model = new ZXBusSysInfoModel();
					// 保存信息
					model.setActionFlag(0);
					model.setPageIndex(7);
					model.setType(4);
					// The notice id is the current time in milliseconds.
					model.setId(String.valueOf(System.currentTimeMillis()));
					model.setContent("抢红包了！晚一点就没有了!");
					mBusSysEvent = new ZXBusSysEvent(0, 0, model);
					EventBus.getDefault().post(mBusSysEvent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收到红包，记录新红包的ID
	 * 
	 * @param mode
	 */
	public void onReceiveRedPackage(ZXBusRedPackModel mode) {
		if (mode != null) {
			newRedPackId = mode.getId();
		}
	}

	/**
	 * 开启红包，更新红包状态
	 * 
	 * @param redPackId
	 */
	public void onOpenRedPackage(String redPackId) {

		// The packet and flag are cleared for any id. The balance query and id reset run only when
		// redPackId equals the id from onReceiveRedPackage, so redPackId must not be null.
		mCurrentPack = null;
		needShowDialog = false;
		if (redPackId.equals(newRedPackId)) {
			MasterManager.queryBalance();
			resetRedPack();
		}

	}

	public void resetRedPack() {
		newRedPackId = null;
	}
	
	/**
	 * needShowDialog is left as is, but with mCacheEvent null showRedPackDialog shows nothing.
	 */
	public void reset(){
		resetRedPack();
		mWXAccount = null;
		mCacheEvent = null;
		mCurrentPack = null;
	}

	public String getNewRedPackId() {
		return newRedPackId;
	}

	/**
	 * Acts only for returnCode 0 or 2. For account type 0, isBind 1 starts WeChat login. Otherwise
	 * an empty birthday or one ending in "-1" opens the birthday screen, and any other birthday
	 * opens the free-ride page. Other account types open login with freeBus set.
	 */
	public static void freeBusManager(int returnCode, int isBind, Context context) {

		if (returnCode == 2
				|| returnCode == 0) {
			Intent intent = new Intent();
			if (MasterManager.getAccountType() == 0) {
				String birthday = MasterManager.getMasterInfo().getBirthday();
				if (isBind == 1) {
					ZXBusBindWeiXinManager.getInstance().wechatLogin();
				} else if (TextUtils.isEmpty(birthday)
						|| birthday.endsWith("-1")) {
					Log.e("zxbuslog", "未填写年龄");
					SetBirthdayUI.startActivity(context);
				} else {
					intent.setClass(context, ZXBusFreePareActivity.class);
					context.startActivity(intent);

				}
			} else {
				intent.setClass(context, LoginUI.class);
				intent.putExtra("freeBus", true);
				context.startActivity(intent);
			}
		}
	}
	


	/**
	 * Builds the fixed prefix, then k=v& for each entry in key order, skipping empty values and
	 * the keys sign and key, then key=secret and "+info", and hashes that. Example: {a=1, b="",
	 * c=3} yields prefix + "a=1&c=3&key=" + secret + "+info".
	 */
	public static String createSign(SortedMap<String, String> params,
			String mSecretkey) {
		StringBuffer sb = new StringBuffer("examplevendor+");
		Set es = params.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String k = (String) entry.getKey();
			String v = (String) entry.getValue();
			if (!TextUtils.isEmpty(v) && !"sign".equals(k) && !"key".equals(k)) {
				sb.append(k + "=" + v + "&");
			}
		}
		sb.append("key=" + mSecretkey);
		sb.append("+info");
		String sign = Md5Util.getMD5(sb.toString()).toUpperCase();
		return sign;
	}
	
    /**
     * WeChat payment account held in memory; reset clears it.
     */
    private PayAccount mWXAccount;
    
    public PayAccount getWXAccount(){
    	return mWXAccount;
    }
    public void setWXAccount(PayAccount account){
    	mWXAccount = account;
    }

	public ZXBusRedPackModel getCurrentPack() {
		return mCurrentPack;
	}
	

	public void setmCurrentPack(ZXBusRedPackModel mCurrentPack) {
		this.mCurrentPack = mCurrentPack;
	}
}
