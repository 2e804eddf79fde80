/*
 * Renders each TradeLog as a list row showing the operation, a signed amount, the date and the
 * resulting balance. newView inflates the row and attaches a Holder with its four text views.
 * bindView, called by BaseListAdapter for each position, reads the Holder back from the view's tag
 * and fills it, striping rows by position.
 */
package com.raltalix.zhixingbus.nfc.function;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.adapter.BaseListAdapter;

public class TradeLogAdpter extends BaseListAdapter<TradeLog> {

	public TradeLogAdpter(Context mContext) {
		super(mContext);
	}

	@Override
	public View newView(int position, Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_card_trade_log, null);
		Holder holder = new Holder(v);
		v.setTag(holder);
		return v;
	}

	@Override
	public void bindView(View v, int position, TradeLog item, Context context) {
		// Even positions get a fixed colour and odd ones the backgroundColor resource, giving
		// alternating stripes.
		if(position % 2 == 0){
			v.setBackgroundColor(0xffB1D2F5);
		}else{
			v.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColor));
		}
		Holder holder = (Holder) v.getTag();
		holder.time.setText(DateFormat.format("yyyy.MM.dd HH:mm", item.getDate()));
		holder.balance.setText(String.format("%.2f", item.getCurBalance()));
		// Type 1 entries are card reads shown with no amount; type 0 entries are trades, whose
		// sign depends on the trade type.
		if(item.getType() == 1){
			holder.operate.setText("读卡");
			holder.amount.setText("- - - -");
		}else if(item.getType() == 0){
			// Trade types 6 and 9 are shown as a deduction with a minus sign, and every other
			// trade type as an addition with a plus sign.
			if(item.getTradeType() == 6 || item.getTradeType() == 9){
				holder.operate.setText("刷卡");
				holder.amount.setText(String.format("-%.2f", item.getAmonut()));
			}else{
				holder.operate.setText("充值");
				holder.amount.setText(String.format("+%.2f", item.getAmonut()));
			}
		}
	}
	
	private static class Holder{
		TextView operate;
		TextView amount;
		TextView time;
		TextView balance;
		public Holder(View v){
			operate = (TextView) v.findViewById(R.id.operate);
			amount = (TextView) v.findViewById(R.id.amount);
			time = (TextView) v.findViewById(R.id.time);
			balance = (TextView) v.findViewById(R.id.balance);
		}
	}
}
