/*
 * Binds a list of feedback entries to a two-sided conversation view. An entry with no reply is the
 * user's own suggestion and uses the right-hand layout with the user's photo and a flag marker. An
 * entry with a reply uses the left-hand layout with a fixed customer-service icon. getItemViewType
 * uses the same null-reply test as getView, so a recycled row is always the layout that getView
 * expects.
 */
package com.raltalix.zhixingbus.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.chat.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.chat.util.ZXBusImageRoundedUtil;

import java.util.List;

public class SuggestAdapter extends BaseAdapter {
    private List<ZXBusFeedbackModle> suggestModles;
    private LayoutInflater mInflater;
    private ZXBusPreferences preferences;
    private Context context;

    /**
     * The list is held by reference, so later changes to it only show after the caller notifies
     * the adapter. The mUserID argument is not stored.
     */
    public SuggestAdapter(Context context, List<ZXBusFeedbackModle> coll, String mUserID) {
        suggestModles = coll;
        mInflater = LayoutInflater.from(context);
        // Preferences are initialised here because getView reads the current user id and photo
        // path from them for every own-suggestion row.
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return suggestModles.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestModles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means no reply (own suggestion) and type 1 means a reply. ListView recycles rows
        // only within a type, so this must match the branch in getView.
        ZXBusFeedbackModle entity = suggestModles.get(position);
        if (entity.getReply() == null) {
            return IMsgViewType.IMVT_COM_MSG;
        } else {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the two constants in IMsgViewType.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZXBusFeedbackModle mSuggest = suggestModles.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each layout fills only its own holder fields: suggestView and flagView exist only
            // for the right layout, and replyView only for the left.
            if (mSuggest.getReply() == null) {
                convertView = mInflater.inflate(R.layout.feddback_item_text_right, null);
                holder.updateTimeView = (TextView) convertView.findViewById(R.id.updatetime);
                holder.suggestView = (TextView) convertView.findViewById(R.id.suggest);
                holder.flagView = (TextView) convertView.findViewById(R.id.succee);
                holder.mfaceImageView = (ImageView) convertView.findViewById(R.id.faceImageView);
            } else {
                convertView = mInflater.inflate(R.layout.feddback_item_text_left, null);
                holder.replyView = (TextView) convertView.findViewById(R.id.reply);
                holder.updateTimeView = (TextView) convertView.findViewById(R.id.updatetime);
                holder.mfaceImageView = (ImageView) convertView.findViewById(R.id.relyfaceImageView);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mSuggest.getReply() == null) {
            // The photo comes from the current user's stored path, not from the feedback entry.
            initUserPhoto(preferences.getRUserPototPath(preferences.getRUserId()), holder.mfaceImageView);
            holder.updateTimeView.setText(mSuggest.getShowTime());
            holder.suggestView.setText(mSuggest.getSuggest());
            // When the flag is false the marker is hidden with INVISIBLE rather than GONE, so it
            // keeps its space and the bubble does not shift.
            if (!mSuggest.isFlag()) {
                holder.flagView.setVisibility(View.INVISIBLE);
            } else {
                holder.flagView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.replyView.setText(mSuggest.getReply());
            ZXBusImageRoundedUtil.displayImage2Circle(holder.mfaceImageView, "drawable://" + R.drawable.ic_customer_service, context);
            // A reply may have no time; the text is cleared so a recycled row does not keep an
            // earlier entry's time.
            if (mSuggest.getShowTime() != null){
                holder.updateTimeView.setText(mSuggest.getShowTime());
            } else {
                holder.updateTimeView.setText("");
            }
        }
        return convertView;
    }

    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    class ViewHolder {
        public TextView suggestView;
        public TextView replyView;
        public TextView updateTimeView;
        public ImageView mfaceImageView;
        public TextView flagView;
    }

    /**
     * Thin wrapper that loads the image at url into imageView as a circle.
     */
    private void initUserPhoto(String url, ImageView imageView) {
        ZXBusImageRoundedUtil.displayImage2Circle(imageView, url, context);
    }
}
