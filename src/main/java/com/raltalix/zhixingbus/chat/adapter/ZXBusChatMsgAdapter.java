/*
 * Binds chat messages to a list, with the current user's messages on the right and the other
 * party's on the left. The side is decided by comparing each message's sender id with mUserID,
 * both in getItemViewType and getView, so recycled rows keep the matching layout. Each row shows
 * the sender's avatar (own or friend path), the message text with face expressions converted to
 * spans, and a timestamp header only when its formatted time differs from the previous message's.
 * Own messages also show send state, and tapping the failure icon resends the message and redraws
 * the list.
 */
package com.raltalix.zhixingbus.chat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;
import com.raltalix.zhixingbus.app.util.FaceConversionUtil;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;

import java.util.List;

public class ZXBusChatMsgAdapter extends BaseAdapter {
    private List<ZXBusChatMessage> coll;
    private LayoutInflater mInflater;
    private String mUserID;
    private String mPhotoPath;
    private String fPhotoPath;
    private Context context;
    /**
     * mPath is the current user's avatar and fPath the friend's; both are used as image URLs when
     * rows are bound.
     */
    public ZXBusChatMsgAdapter(Context context, List<ZXBusChatMessage> coll, String UserID, String mPath, String fPath) {
        this.coll = coll;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mUserID = UserID;
        this.mPhotoPath = mPath;
        this.fPhotoPath = fPath;
    }

    /**
     * Replaces only the friend's avatar path; rows already on screen keep the old image until they
     * are bound again.
     */
    public void setPhotoPath(String path){
        this.fPhotoPath = path;
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ZXBusChatMessage entity = coll.get(position);
        // mUserID must be non-null because it is the receiver of equals. A null sender id counts
        // as the other party.
        if (mUserID.equals(entity.getFromUserId())) {
            return IMsgViewType.IMVT_COM_MSG;
        } else {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ZXBusChatMessage entity = coll.get(position);
        String fromUserID = entity.getFromUserId();
        String msglastTime = "";
        // The formatted time, not the raw timestamp, is compared with the previous row's. So two
        // messages a few seconds apart that format to the same string share one header, and only
        // the first of them shows it.
        String msgCurrentTime = ZXBusTimeUtil.getTime(entity.getMsgTime());
        String photoPath;
        if (mUserID.equals(fromUserID)) {
            photoPath = mPhotoPath;
        } else {
            photoPath = fPhotoPath;
        }
        // Row 0 has no previous message, so msglastTime stays "" and the header is always shown
        // for it.
        if (position > 0) {
            ZXBusChatMessage entityBefore = coll.get(position - 1);
            msglastTime = ZXBusTimeUtil.getTime(entityBefore.getMsgTime());
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (mUserID.equals(fromUserID)) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
                // Only the right-hand layout has a progress bar and failure icon; these holder
                // fields stay null for left-hand rows, which is why they are used only under the
                // same sender check below.
                viewHolder.sendBar = (ProgressBar) convertView.findViewById(R.id.pb_sendmessage);
                viewHolder.messageFailView = (ImageView) convertView.findViewById(R.id.img_chatmessage_fail);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            }
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.UserID = fromUserID;
            viewHolder.userPhotoView = (ImageView) convertView.findViewById(R.id.iv_userhead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ZXBusImageLoadUtil.displayImage2Circle(viewHolder.userPhotoView, photoPath, context);
        if (position > 0) {
            // Visibility is set in both branches because a recycled view may carry the state of
            // another message.
            if (msgCurrentTime.equals(msglastTime)) {
                viewHolder.tvSendTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvSendTime.setVisibility(View.VISIBLE);
                viewHolder.tvSendTime.setText(msgCurrentTime);
            }
        } else {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            viewHolder.tvSendTime.setText(msgCurrentTime);
        }
        if (mUserID.equals(fromUserID)) {
            // Status -1 shows the failure icon, 1 shows the sending spinner, and any other value
            // hides both.
            switch (entity.getStatus()) {
                case -1:
                    viewHolder.sendBar.setVisibility(View.GONE);
                    viewHolder.messageFailView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.sendBar.setVisibility(View.VISIBLE);
                    viewHolder.messageFailView.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.sendBar.setVisibility(View.GONE);
                    viewHolder.messageFailView.setVisibility(View.GONE);
                    break;
            }
            // The listener is set again on every bind so it captures this row's message, not the
            // message that used the recycled view before.
            viewHolder.messageFailView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Setting status 1 before sending, then calling notifyDataSetChanged, makes
                    // the row switch from the failure icon to the spinner straight away.
                    entity.setStatus(1);
                    ChatMessageUtil.sendMessage(entity);
                    notifyDataSetChanged();
                }
            });
        }
        // Converts expression codes in the raw text into a spannable with images, so the text view
        // gets a SpannableString rather than plain text.
        SpannableString spannableString = FaceConversionUtil.getInstace().
                getExpressionString(context, entity.getMsg());
        viewHolder.tvContent.setText(spannableString);
        return convertView;
    }

    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    class ViewHolder {
        public TextView tvSendTime;
        public TextView tvContent;
        public ImageView userPhotoView;
        public String UserID;
        public ImageView messageFailView;
        public ProgressBar sendBar;
    }
}
