/*
 * Shows one row per road model with its name, the station it heads toward and its real-time
 * arrival text, with the last row styled differently. Checking or unchecking a row does not change
 * the model here; it sends a message to the supplied Handler, which owns that decision.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import java.util.List;

public class BusRealTimeInfoAdapter extends BaseAdapter {

    private int resourceId;
    private int curSOrderNO;
    private Context context;
    private List<ZXBusRoadModel> zxBusRoadModels;
    /**
     * Receives the check-box messages built in getView.
     */
    private Handler handler;

    public BusRealTimeInfoAdapter(Context context, int resourceId, List<ZXBusRoadModel> zxBusRoadModels, int curSOrderNO, Handler handler) {
        this.context = context;
        this.resourceId = resourceId;
        this.zxBusRoadModels = zxBusRoadModels;
        this.handler = handler;
    }


    @Override
    public int getCount() {
        return zxBusRoadModels.size();
    }

    @Override
    public ZXBusRoadModel getItem(int i) {
        return zxBusRoadModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // No holder is kept, so each call looks up the child views again with findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resourceId, null);
        }

        TextView busLineInfoText = (TextView) view.findViewById(R.id.bus_line_info);
        TextView busLineDirTextView = (TextView) view.findViewById(R.id.bus_line_direction);
        TextView realTimeTextView = (TextView) view.findViewById(R.id.bus_real_time_info);
        View divisionView = view.findViewById(R.id.item_division);
        divisionView.setVisibility(View.GONE);

        // Every row but the last gets the item background and a visible divider; the last row gets
        // its own background and a divider that stays invisible but still takes up space.
        if (i != zxBusRoadModels.size() - 1) {
            view.setBackgroundResource(R.drawable.ic_bus_info_item);
            divisionView.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.ic_bus_last_info);
            divisionView.setVisibility(View.INVISIBLE);
        }

        final ZXBusRoadModel roadModel = zxBusRoadModels.get(i);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.road_check);
        checkBox.setChecked(roadModel.isCheck());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message carries what=8, the road model in obj, and in arg1 the model's check
                // state before the tap, read from isCheck (0 for unchecked, 1 for checked), not
                // from the CheckBox.
                Message msg = new Message();
                msg.what = 8;
                msg.obj = roadModel;
                if(!roadModel.isCheck()){
                    msg.arg1 = 0;
                }else {
                    msg.arg1 = 1;
                }
                handler.sendMessage(msg);
            }
        });

        SpannableString busLineName = ZXTextUtils.setKeywordsStyle(roadModel.getRoadName(), Color.parseColor("#424242"), 1);
        busLineInfoText.setText(busLineName);
        busLineDirTextView.setText("开往 " + getDirectionStr(roadModel));
        realTimeTextView.setText(ZXBusUtil.getRealTimeInfo(roadModel.getRealSCount(), roadModel.getRealTime(), 0, roadModel.getIsSeconds()));

        return view;
    }

    private String getDirectionStr(ZXBusRoadModel roadModel) {
        // Direction 0 heads toward the terminal station, and any other value heads toward the
        // originating station.
        return roadModel.getCurdirection() == 0 ? roadModel.getTerminalStation() : roadModel.getOriginalStation();
    }
}
