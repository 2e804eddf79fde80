/*
 * Renders a list of bus route plans into rows built from the transfer_planlist_item layout, where
 * each list element is either an AMap BusPath or a BusRoutePlanModel. getView reuses rows through
 * a ViewHolder kept in the row's tag, then branches on the element's runtime type to fill the
 * title, time/length line and stop count. ZXBusUtil and FaceConversionUtil turn the data into
 * display text. The extra station-info line appears only for BusRoutePlanModel elements, and only
 * when the isOpen flag passed to the constructor is 1.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.FaceConversionUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;

import java.util.List;

public class BusRouteAdapter extends BaseAdapter {

    private Context context;
    private List<Object> routePlans;
    private LayoutInflater inflater;
    /**
     * Only the value 1 shows the station-info line for BusRoutePlanModel rows; any other value
     * clears and hides it.
     */
    private int isOpen;     //是否开启站点小票

    public  BusRouteAdapter(Context context, List<Object> routePlans, int isOpen) {
        this.context = context;
        this.routePlans = routePlans;
        this.inflater = LayoutInflater.from(context);
        this.isOpen = isOpen;
    }

    /**
     * Caches the four TextViews once per inflated row and stores itself as the row's tag, so
     * recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView  lineNameView;
        TextView  lineInfoView;
        TextView  stationInfoView;
        TextView  stationsView;

        public ViewHolder(View v) {
            lineNameView      = (TextView) v.findViewById(R.id.lineNumber);
            lineInfoView      = (TextView) v.findViewById(R.id.linesInfo);
            stationInfoView   = (TextView) v.findViewById(R.id.stationInfo);
            stationsView      = (TextView) v.findViewById(R.id.transfer_plan_stations);
            v.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.transfer_planlist_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row always came from the inflate branch above, so its tag holds a
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object object = routePlans.get(position);
        // For a BusPath, the title, stop count and time/length text are all derived from the path
        // and its steps through ZXBusUtil.
        if (object instanceof BusPath) {
            BusPath busPath = (BusPath) object;
            SpannableString timeString = FaceConversionUtil.getInstace().getExpressionStr2RouteLine(context, ZXBusUtil.getLineTimeAndLenght(busPath).toString());
            viewHolder.lineNameView.setText(ZXBusUtil.getLineTitle(busPath.getSteps()));
            viewHolder.lineInfoView.setText(timeString);
            viewHolder.stationsView.setText("坐"+ZXBusUtil.getLineStationNum(busPath.getSteps())+"站");
            // The row may be a recycled one that showed station info for a BusRoutePlanModel, so
            // the text is cleared and the view hidden. INVISIBLE keeps its layout space, so rows
            // stay the same height.
            viewHolder.stationInfoView.setText("");
            viewHolder.stationInfoView.setVisibility(View.INVISIBLE);
        } else if (object instanceof BusRoutePlanModel) {
            BusRoutePlanModel busPlanModel = (BusRoutePlanModel) object;
            SpannableString otherInfo = FaceConversionUtil.getInstace().getExpressionStr2RouteLine(context,  ZXBusUtil.getOtherInfo(busPlanModel).toString());
            viewHolder.lineNameView.setText(FaceConversionUtil.getInstace().getRouteDescribe(context, busPlanModel.getDescriptor()));
            viewHolder.lineInfoView.setText(otherInfo);
            // One less than the model's station count; a plan with 5 stations shows 4 stops
            // ridden.
            viewHolder.stationsView.setText("坐"+(busPlanModel.getStations()-1)+"站");
            if (isOpen == 1) {
                viewHolder.stationInfoView.setVisibility(View.VISIBLE);
                viewHolder.stationInfoView.setText(ZXBusUtil.getRouteLineStationInfo(busPlanModel));
            } else {
                viewHolder.stationInfoView.setText("");
                viewHolder.stationInfoView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return routePlans.size();
    }

    @Override
    public Object getItem(int position) {
        return routePlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
}
