/*
 * Binds chat sessions to a SwipeListView whose rows reveal a dismiss button and a share-location
 * button when swiped. Each row shows the partner's photo, the last message, its formatted time, an
 * unread badge and the partner's name taken from the cached friend remark. Button listeners are
 * rebuilt on every bind so they use the current row's position and user id. The location button
 * closes any swiped-open rows and opens the location-sharing screen for that partner.
 */
package com.raltalix.zhixingbus.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ZXBusBadgeView;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.activity.ZXBusShareLocationActivity;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.util.ZXBusUserInfoLoader;

import java.util.List;

public class ZXBusChatSessionAdapter extends BaseAdapter {
    private Context context;
    private List<ZXBusChatSessionModel> listSession;
    private LayoutInflater inflater;
    private SwipeListView mListView;
    /**
     * The SwipeListView is kept so the row buttons can close opened items and dismiss rows on it.
     */
    public ZXBusChatSessionAdapter(Context context, List<ZXBusChatSessionModel> list, SwipeListView listView) {
        listSession = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        mListView = listView;
    }

    @Override
    public int getCount() {
        return listSession.size();
    }

    @Override
    public Object getItem(int position) {
        return listSession.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZXBusChatSessionModel model = listSession.get(position);
        final String userId = model.getUserId();
        int num = model.getUnReadNum();
        ViewHolder hodler;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listview_item_session,null);
            hodler = new ViewHolder();
            hodler.photoView = (ImageView) convertView.findViewById(R.id.img_session_photo);
            hodler.nameView = (TextView) convertView.findViewById(R.id.text_session_name);
            hodler.msgView = (TextView) convertView.findViewById(R.id.text_session_msg);
            hodler.timeView = (TextView) convertView.findViewById(R.id.text_session_time);
            hodler.dismissBtn = (ImageButton) convertView.findViewById(R.id.bt_chat_dismiss);
            hodler.locationBtn = (ImageButton) convertView.findViewById(R.id.bt_chat_location);
            hodler.badgeView = (ZXBusBadgeView) convertView.findViewById(R.id.text_session_unreadnum);
            // The badge background and text size never change, so they are set once when the row
            // is created rather than on every bind.
            hodler.badgeView.setBackgroundResource(R.drawable.skin_tips_newmessage);
            hodler.badgeView.setTextSize(10);
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHolder) convertView.getTag();
        }
        // The photo is loaded by user id through the shared loader; the null arguments mean only
        // the image view is filled here.
        ZXBusUserInfoLoader.getInstance().loadingUserInfo(userId, null, hodler.photoView, null, context);
        hodler.msgView.setText(model.getSessionMsg());
        hodler.timeView.setText(ZXBusTimeUtil.getTime(model.getSessionTime()));
        // Zero or negative counts hide the badge, 1 to 99 show the number, and 100 or more show
        // "99+"; for example 150 unread gives "99+".
        if(num <= 0) {
            if(hodler.badgeView.isShown()) {
                hodler.badgeView.hide();
            }
        }
        else if(num < 100) {
            hodler.badgeView.setText("" + num);
            if(!hodler.badgeView.isShown()) {
                hodler.badgeView.show();
            }
        }
        else {
            hodler.badgeView.setText("99+");
            if(!hodler.badgeView.isShown()) {
                hodler.badgeView.show();
            }
        }
        // The name shown is the cached remark for this user, the same value the remark-editing
        // screen updates.
        hodler.nameView.setText(ZXBusChatCacheManger.getInstance().getFriendRemarks(userId));
        // Bold is set on the paint on every bind, so recycled views are always bold too.
        hodler.nameView.getPaint().setFakeBoldText(true);
        hodler.locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.closeOpenedItems();
                gotoShareLocationActivity(userId);
            }
        });
        hodler.dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed to the SwipeListView, which removes
                // that row; then any rows still open are closed.
                mListView.dismiss(position);
                mListView.closeOpenedItems();
            }
        });
        return convertView;
    }

    private class ViewHolder{
        ImageView photoView;
        TextView nameView;
        TextView msgView;
        TextView timeView;
        ImageButton locationBtn;
        ImageButton dismissBtn;
        ZXBusBadgeView badgeView;
    }

    private void gotoShareLocationActivity(String userId) {
        Intent intent;
        intent = new Intent(context, ZXBusShareLocationActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the location screen to the front instead
        // of stacking a new one, so the extras below reach that instance through a new intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("callUserId", userId);
        // openCode 0 is the value this adapter always sends along with the caller's user id.
        intent.putExtra("openCode", 0);
        context.startActivity(intent);
    }
}
