/*
 * Shows a feedback conversation as chat rows. Entries with no reply are the user's messages:
 * right-hand layout, user avatar and a send-status spinner or failure icon. Entries with a reply
 * use the left-hand layout and a customer-service icon. getItemViewType splits entries the same
 * way, so a recycled row always has a holder built for its layout. A time label is shown only when
 * the formatted time differs from the previous entry's, and tapping the failure icon marks the
 * entry as sending, refreshes and resubmits it through ZXBusUserAPI.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;

import java.util.List;

public class SuggestAdapter extends BaseAdapter {

	private List<ZXBusFeedbackModle> suggestModles;
	private LayoutInflater mInflater;
	private ZXBusPreferences preferences;
	private String userId;
	private Context context;

	/**
	 * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	public SuggestAdapter(Context context,
			List<ZXBusFeedbackModle> suggestModles, String userId) {
		this.suggestModles = suggestModles;
		this.mInflater = LayoutInflater.from(context);
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(context);
		this.context = context;
		this.userId = userId;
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
		ZXBusFeedbackModle entity = suggestModles.get(position);
		if (entity.getReply() == null) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ZXBusFeedbackModle mSuggest = suggestModles.get(position);
		String msgCurrentTime = ZXBusTimeUtil.getTime(mSuggest.getTime());
		String msglastTime = "";
		ViewHolder holder = null;
		// Reuse is safe because the list recycles rows only within one view type, and the type
		// follows the same reply test used to pick the layout here.
		if (convertView == null) {
			holder = new ViewHolder();
			if (mSuggest.getReply() == null) {
				convertView = mInflater.inflate(
						R.layout.feddback_item_text_right, null);
				holder.updateTimeView = (TextView) convertView
						.findViewById(R.id.updatetime);
				holder.suggestView = (TextView) convertView
						.findViewById(R.id.suggest);
				holder.sendBar = (ProgressBar) convertView
						.findViewById(R.id.pb_sendsuggest);
				holder.mfaceImageView = (ImageView) convertView
						.findViewById(R.id.faceImageView);
				holder.failView = (ImageView) convertView
						.findViewById(R.id.img_chatmessage_fail);
			} else {
				convertView = mInflater.inflate(
						R.layout.feddback_item_text_left, null);
				holder.replyView = (TextView) convertView
						.findViewById(R.id.reply);
				holder.updateTimeView = (TextView) convertView
						.findViewById(R.id.updatetime);
				holder.mfaceImageView = (ImageView) convertView
						.findViewById(R.id.relyfaceImageView);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first entry has no predecessor, so msglastTime keeps its initial value for it.
		if (position > 0) {
			msglastTime = ZXBusTimeUtil.getTime(suggestModles.get(position - 1)
					.getTime());
		}
		if (mSuggest.getReply() == null) {
			// Re-set on every bind so the listener captures the entry currently shown in this
			// recycled row.
			holder.failView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 1 is set before refreshing so the row switches to the spinner while
					// the resubmission runs.
					mSuggest.setStatus(1);
					// 更新数据源
					notifyDataSetChanged();
					ZXBusUserAPI.commitSuggest(userId, mSuggest,
							ZXBusApplication.getInstance().mLocationModel
									.getCityId());
				}
			});
			// The user's own messages use the avatar path from MasterManager's master info.
			initUserPhoto(MasterManager.getMasterInfo().getAvaterPath(),
					holder.mfaceImageView);
			holder.suggestView.setText(mSuggest.getSuggest()); // 反馈信息
			// -1 shows the failure icon, 1 shows the spinner, and 2 or any other value hides both.
			switch (mSuggest.getStatus()) {
			case -1:
				holder.sendBar.setVisibility(View.GONE);
				holder.failView.setVisibility(View.VISIBLE);
				break;
			case 1: // sending - loading
				holder.sendBar.setVisibility(View.VISIBLE);
				holder.failView.setVisibility(View.GONE);
				break;
			case 2:
			default:
				if (holder.sendBar != null && holder.failView != null) {
					holder.sendBar.setVisibility(View.GONE);
					holder.failView.setVisibility(View.GONE);
				}
				// success -do nothing
				break;
			}

		} else {
			holder.replyView.setText(mSuggest.getReply()); // 运营反馈信息
			ZXBusImageLoadUtil.displayImage2Circle(holder.mfaceImageView,
					"drawable://" + R.drawable.ic_customer_service, context);
		}

		// Formatted times 10:05, 10:05, 10:07 show a label on the first and third rows only.
		if (msgCurrentTime.equals(msglastTime)) {
			holder.updateTimeView.setVisibility(View.GONE);
		} else {
			holder.updateTimeView.setVisibility(View.VISIBLE);
			holder.updateTimeView.setText(ZXBusTimeUtil.getTime(mSuggest.getTime()));
		}
		return convertView;
	}

	/**
	 * Which fields are filled depends on the layout: reply rows leave suggestView, sendBar and
	 * failView null, so getView touches these only for entries without a reply.
	 */
	class ViewHolder {
		public TextView updateTimeView;
		public TextView suggestView;
		public TextView replyView;
		public ImageView mfaceImageView;
		public ProgressBar sendBar;
		public ImageView failView;
	}

	private void initUserPhoto(String url, ImageView view) {

		ZXBusImageLoadUtil.displayImage2Circle(view, url, context);

	}

}
