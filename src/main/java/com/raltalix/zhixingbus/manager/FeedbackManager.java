/*
 * Stores customer-service feedback replies in the local FinalDb and tells the UI about them. With
 * type 0, feedbacMessage parses one pushed reply, saves it and alerts the user. It then hands the
 * record to the feedback screen, marks the my-info screen, or sets a per-user "showMessage" flag.
 * With type 1 it parses a list, inserting or updating each entry by user id and order number, and
 * signals the UI in the same three ways. getMaxOrderNumber reads the highest stored order number.
 * autoReplyFeedBack uses it to number a canned reply that is delivered later through the type 0
 * path.
 */
package com.raltalix.zhixingbus.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusMsgCueUtil;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.karamay.push.PushDateManager;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    /**
     * The database reference is set lazily by init, so the methods that use it call init first.
     */
    public static FinalDb finalDb;
    /**
     * The cue player is built from the first context passed in and reused afterwards.
     */
    private static ZXBusMsgCueUtil sCue;

    public static void init() {
        if (null == finalDb)
            finalDb = ZXBusApplication.getInstance().getFinalDb();
    }

    public static void saveFeedbackMessage() {

    }

    /**
     * 消息反馈处理
     *
     * @param context
     * @param dataJson
     * @param type 0:单条消息 1：消息列表
     * @throws JSONException
     */
    public static void feedbacMessage(Context context, String dataJson, int type)
            throws JSONException {
        init();
        // The logged-in user's id is read up front because the flag written when no screen is open
        // is keyed by it.
        String currentUserid = MasterManager.getUserId();
        if (type == 0) {
            JSONObject pObject = new JSONObject(dataJson);
            String content = pObject.getString("content");
            String userId = pObject.getString("toUserId");
            // content, toUserId and orderNo are required; a missing one throws JSONException to
            // the caller before anything is saved.
            int orderNo = pObject.getInt("orderNo");
            // The current time is used when sendTime is missing or cannot be parsed.
            long time = ZXBusUtil.getTime();
            try {
                time = ZXBusTimeUtil.dateStr2long(pObject.getString("sendTime"), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ZXBusFeedbackModle mSuggest = new ZXBusFeedbackModle();
            mSuggest.setUserId(userId);
            mSuggest.setStatus(0);
            mSuggest.setOrderNo(orderNo);
            mSuggest.setTime(time);
            mSuggest.setReply(content);
            // The reply is saved before the user check, so replies addressed to another user are
            // stored as well.
            finalDb.save(mSuggest);
            if (!PushDateManager.isCurrentUser(userId)) {
                // Example: a reply for user "u42" sets the preference key "u42showMessage" to 1.
                SharedPreferencesUtil.set(userId + "showMessage", 1);
            } else {
                Intent intent = new Intent();
                // A notification is shown when the app is in the background and a sound cue plays
                // otherwise; a failing cue is only logged.
                if (ZXBusUtil.isApplicationBroughtToBackground(context
                        .getApplicationContext())) {
                    ZXBusNotifyManager
                            .showFeedbackNotifiView();
                } else {
                    try {
                        if (sCue == null)
                            sCue = new ZXBusMsgCueUtil(context);
                        sCue.satrtCue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("zxbuslog", "播放提示时异常");
                    }
                }
                // The open feedback screen takes priority and receives the record itself;
                // otherwise the my-info screen is told to show a mark, and with neither open only
                // the flag is set.
                if (ZXBusFeedbackActivity.isRunning) {
                    intent.setAction("com.raltalix.zhixingbus.activity.zxbusfeedbackactivity");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("mSuggest", mSuggest);
                    bundle.putInt("type", type);
                    intent.putExtra("bundle", bundle);
                    context.sendBroadcast(intent);
                } else if (ZXBusMyInfoActivity.isRunning) {
                    intent.setAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
                    intent.putExtra("isshowmark", true);
                    context.sendBroadcast(intent);
                } else {
                    SharedPreferencesUtil.set(currentUserid + "showMessage", 1);
                }
            }
        } else if (type == 1) {
            JSONArray array = new JSONArray(dataJson);
            ArrayList<ZXBusFeedbackModle> mSuggests = new ArrayList<ZXBusFeedbackModle>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject lObject = array.getJSONObject(i);
                    ZXBusFeedbackModle ut = new ZXBusFeedbackModle();
                    // userId, updateTime and orderNo are read for each entry, while reply and
                    // suggest are copied only when present and not null.
                    String lUserId = lObject.getString("userId");

                    long time = ZXBusUtil.getTime();
                    try {
                        // The list path parses "updateTime" with format argument 1, while the
                        // single-reply path parses "sendTime" with 0.
                        time = ZXBusTimeUtil.dateStr2long(
                                lObject.getString("updateTime"), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int lOrderNo = lObject.getInt("orderNo");
                    if (!lObject.isNull("reply")) {
                        String lReply = lObject.getString("reply");
                        ut.setReply(lReply);
                    }
                    if (!lObject.isNull("suggest")) {
                        String lSuggest = lObject.getString("suggest");
                        ut.setSuggest(lSuggest);
                    }
                    ut.setStatus(0);
                    ut.setOrderNo(lOrderNo);
                    ut.setTime(time);
                    ut.setUserId(lUserId);
                    // Looking up an existing row by user id and order number lets a repeated entry
                    // overwrite that row with its id instead of adding a duplicate.
                    ZXBusFeedbackModle iss = ZXBusUtil.getFeedbackDB(
                            lUserId, lOrderNo, finalDb);
                    if (iss == null) {
                        finalDb.save(ut);
                    } else {
                        ut.setId(iss.getId());
                        finalDb.update(ut);
                    }
                    mSuggests.add(ut);
                }
                if (!mSuggests.isEmpty()) {
                    // Only the first entry's user is checked, and when it is not the current user
                    // nothing is signalled, unlike the single-reply path.
                    ZXBusFeedbackModle mm = mSuggests.get(0);
                    String userid = mm.getUserId();
                    if (PushDateManager.isCurrentUser(userid)) {
                        Intent intent = new Intent();
                        if (ZXBusFeedbackActivity.isRunning) {
                            intent.setAction("com.raltalix.zhixingbus.activity.zxbusfeedbackactivity");
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("mSuggests", mSuggests);
                            bundle.putInt("type", type);
                            intent.putExtra("bundle", bundle);
                            context.sendBroadcast(intent);
                        } else if (ZXBusMyInfoActivity.isRunning) {
                            intent.setAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
                            intent.putExtra("isshowmark", true);
                            context.sendBroadcast(intent);
                        } else {
                            SharedPreferencesUtil.set(currentUserid
                                    + "showMessage", 1);
                        }
                    }
                }
            }
        }
    }

    public static int getMaxOrderNumber(String userId) {
        init();
        return ZXBusUtil.getUserSuggestMaxOrderNo(userId,
                finalDb);
    }

    /**
     * 客服自动回复一句话
     *
     * @param context
     * @param userId
     */
    public static void autoReplyFeedBack(Context context, final String userId) {
        final JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("toUserId", userId);
            // The canned reply takes the next number after the highest stored one, for example 13
            // when the local maximum is 12.
            dataObject.put("orderNo", getMaxOrderNumber(userId) + 1);
            dataObject.put("sendTime", ZXBusUtil.getTime());
            dataObject.put("content",
                    context.getResources().getString(R.string.xiaozhi_reply_again));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply is delivered 6000 ms later on the UI thread using the application instance, so
        // the runnable keeps only the prepared JSON and no reference to the caller's context.
        Dispatcher.delayRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passing type 0 makes the canned reply go through the same save, alert and
                    // broadcast steps as a pushed one.
                    FeedbackManager.feedbacMessage(ZXBusApplication.getInstance(), dataObject.toString(), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 6000L);
    }

}
