/*
 * Shows balance trade history rows. Each row is inflated once with a holder that caches its four
 * text views, and bindView fills them from a TradeHistoryModel. Rows alternate between two
 * background colours by position, and the trade type code picks the operation label.
 */
package com.raltalix.zhixingbus.user.wealth;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.adapter.BaseListAdapter;
import com.raltalix.zhixingbus.user.model.TradeHistoryModel;

public class BalanceAdpter extends BaseListAdapter<TradeHistoryModel> {

    public BalanceAdpter(Context context) {
        super(context);
    }

    /**
     * The Holder stored as the view tag is what bindView reads back, so every view handed to
     * bindView must have been built here.
     */
    @Override
    public View newView(int position, Context mContext, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_trade_log, null);
        Holder holder = new Holder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, TradeHistoryModel data, Context mContext) {
        // Even positions get the first colour and odd ones the second, so adjacent rows always
        // differ.
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#87c1f8"));
        } else {
            view.setBackgroundColor(Color.parseColor("#a7cff5"));
        }
        Holder holder = (Holder) view.getTag();
        holder.time.setText(DateFormat.format("yyyy.MM.dd HH:mm", data.getDate()));
        // Codes 0, 1 and 2 each map to their own string resource, and any other code falls back to
        // a shared label.
        if (data.getTradeType() == 0) {
            holder.operate.setText(R.string.trade_type_red_pack);
        } else if (data.getTradeType() == 1) {
            holder.operate.setText(R.string.trade_type_weichat);
        } else if (data.getTradeType() == 2) {
            holder.operate.setText(R.string.trade_type_alipay);
        } else {
            holder.operate.setText(R.string.trade_type_nukown);
        }
        // Only positive amounts get an explicit plus sign. For example, 12.5 shows "+12.50", -3
        // shows "-3.00" and 0 shows "0.00".
        if (data.getAmonut() > 0) {
            holder.amount.setText("+" + String.format("%.2f", data.getAmonut()));
        } else {
            holder.amount.setText(String.format("%.2f", data.getAmonut()));
        }
        holder.balance.setText(String.format("%.2f", data.getBalance()));
    }

    private static class Holder {
        TextView operate;
        TextView amount;
        TextView time;
        TextView balance;

        public Holder(View view) {
            operate = (TextView) view.findViewById(R.id.operate);
            amount = (TextView) view.findViewById(R.id.amount);
            time = (TextView) view.findViewById(R.id.time);
            balance = (TextView) view.findViewById(R.id.balance);
        }
    }
}
