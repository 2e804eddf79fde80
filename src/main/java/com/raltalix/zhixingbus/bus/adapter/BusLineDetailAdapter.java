/*
 * Lists the stations of one bus line in a single direction and lets the user tap stations to set
 * boarding and alighting reminders. The constructor parses the station lists for both directions
 * into lineMap under "0" and "1", then switchLine picks one of them as the current row data.
 * getView draws each row from that list plus the supplied bus-position, nearest-station and
 * selected-station maps. A tap edits the remind model held on the shared application object, which
 * the row views read back and the remind service is started with. Station items may be
 * map-provided BusStationItem or BusStationModel objects, and only the latter support reminders.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.service.ZXBusRemindService;
import com.raltalix.zhixingbus.app.util.ZXBusArrivalRemindUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRemindModel;
import com.raltalix.zhixingbus.common.ZXBusRemindType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusLineDetailAdapter extends BaseAdapter {
    /**
     * Maps a direction key, "0" or "1", to that direction's list of station objects; it is filled
     * once during construction.
     */
    private HashMap<String, Object> lineMap = new HashMap<String, Object>();

    private List<Object> busStationItems = new ArrayList<Object>();

    private ZXBusApplication app = ZXBusApplication.getInstance();

    /**
     * The direction currently shown; getView uses it to pick entries from the three
     * direction-keyed maps, and taps copy it into the remind model.
     */
    private int direction = 0;

    private LayoutInflater inflater;
    /**
     * The outer key is the direction; the inner map's keys are station numbers, and getView only
     * tests whether a key is present.
     */
    private HashMap<String, HashMap<String, String>> busIndexMap;
    private BusLineModel zxBusLineModel;
    private Context context;
    /**
     * Each of these two maps must hold an entry for any direction that gets shown, because getView
     * calls equals on the value it reads.
     */
    private HashMap<String, String> recentlyStationIdMap = null;
    private HashMap<String, String> selectedStationIdMap = null;

    public BusLineDetailAdapter(Context context, ZXBusLineModel model, BusLineModel zxModel, HashMap<String, HashMap<String, String>> busIndexMap,
                                HashMap<String, String> recentlyStationIdMap, HashMap<String, String> selectedStationIdMap,
                                int curIndex) {
        this.selectedStationIdMap = selectedStationIdMap;
        this.recentlyStationIdMap = recentlyStationIdMap;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.busIndexMap = busIndexMap;
        zxBusLineModel = zxModel;
        if(zxBusLineModel != null) {
            // A remind model is only created when none exists, so a model left over from another
            // line survives until the user taps a station here.
            if(app.remindModel == null) {
                app.remindModel = new ZXBusRemindModel(zxBusLineModel.getRoadId(), zxBusLineModel.getBusLineName(), zxBusLineModel.getCityId());
            }
        }
        // Parsing must come before switchLine, because switchLine reads the lists that parseData
        // puts into lineMap.
        parseData(model, zxModel);
        switchLine(curIndex);
    }

    public void switchLine(int position) {
        direction = position;
        // Only "0" and "1" are ever stored. A direction with no parsed line gives null here, and
        // an empty list is shown instead.
        busStationItems = (List<Object>) lineMap.get(String.valueOf(position));
        if (null == busStationItems) {
            busStationItems = new ArrayList<Object>();
        }
        notifyDataSetChanged();

    }

    public List<Object> getBusStationItems() {
        return busStationItems;
    }

    @Override
    public int getCount() {
        return busStationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return busStationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled: the ViewHolder is found again through the view's tag, and the click
     * listener is set anew on every call so that it captures this row's position and item, not
     * those of a row the view last showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String recentlyStationId = recentlyStationIdMap.get(String.valueOf(direction));
        String selectedId = selectedStationIdMap.get(String.valueOf(direction));
        String curStationId = "";
        ViewHolder holder;
        if(null == convertView){
            convertView = inflater.inflate(R.layout.bus_line_detail_item,null);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches test the row's 1-based number (position+1) for the bottom image and the
        // previous row's number (position) for the top image; for example, a key "3" shows the
        // bottom image on the row at position 2 and the top image on the row at position 3.
        if(direction == 0) {
            if(busIndexMap.get("0").containsKey(String.valueOf(position+1))){
                holder.bottomView.setVisibility(View.VISIBLE);
            }else{
                holder.bottomView.setVisibility(View.INVISIBLE);
            }
            if(busIndexMap.get("0").containsKey(String.valueOf(position))){
                holder.upView.setVisibility(View.VISIBLE);
            }else{
                holder.upView.setVisibility(View.INVISIBLE);
            }
        }else {
            if(busIndexMap.get("1").containsKey(String.valueOf(position+1))){
                holder.bottomView.setVisibility(View.VISIBLE);
            }else{
                holder.bottomView.setVisibility(View.INVISIBLE);
            }
            if(busIndexMap.get("1").containsKey(String.valueOf(position))){
                holder.upView.setVisibility(View.VISIBLE);
            }else{
                holder.upView.setVisibility(View.INVISIBLE);
            }
        }

        String stationName = "";

        // Only BusStationModel items get a remind state; BusStationItem rows always show NONE.
        final Object object = busStationItems.get(position);
        ZXBusRemindType remindType = ZXBusRemindType.NONE;
        if(object instanceof BusStationItem) {
            BusStationItem lineItem = (BusStationItem)object;
            stationName = lineItem.getBusStationName();
            curStationId = lineItem.getBusStationId();
        }else if(object instanceof BusStationModel){
            BusStationModel stationModel = (BusStationModel)object;
            stationName = stationModel.getStationName();
            remindType = getRemindType(object);
            curStationId = stationModel.getId();
        }


        // The nearest station gets a text suffix, and the selected station gets a different
        // colour; both checks compare station ids for the current direction.
        if(recentlyStationId.equals(curStationId)) {
            stationName += "(离我最近)";
        }

        if(selectedId.equals(curStationId)) {
            holder.stationContent.setTextColor(Color.parseColor("#3e9ffe"));
        }else {
            holder.stationContent.setTextColor(Color.parseColor("#504f4f"));
        }

        holder.stationContent.setText(stationName);
        // Rows are numbered from 1; the first row gets the start icon, the last row the terminal
        // icon, and a list of a single station shows only the start icon because position 0 is
        // checked first.
        holder.stationImgView.setText(position + 1 + "");
        if (position == 0) {
            holder.stationImgView.setBackgroundResource(R.drawable.start_station);
        }else if(position == (busStationItems.size()-1)) {
            holder.stationImgView.setBackgroundResource(R.drawable.terminal_station);
        }else {
            holder.stationImgView.setBackgroundResource(R.drawable.pass_station);
        }


        setRemindStatus(holder.remindView, holder.remindTextView, remindType);
        final ViewHolder holder1 = holder;
        holder.notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reminders are refused when there is no remind model, no line model, or the item
                // is a map-provided station. Tapping on a different road, or on the other
                // direction of the same road, replaces the remind model, which drops any stations
                // picked before.
                if(app.remindModel == null || zxBusLineModel == null || !(object instanceof BusStationModel)) {
                    ZXBusToastUtil.instance(context).showText("该路线暂时不支持到站提醒");
                    return;
                }else if(app.remindModel.getRoadId() != zxBusLineModel.getRoadId()) {
                    app.remindModel = new ZXBusRemindModel(zxBusLineModel.getRoadId(), zxBusLineModel.getBusLineName(), zxBusLineModel.getCityId());
                    ZXBusToastUtil.show(context, "到站提醒路线切换到" + zxBusLineModel.getBusLineName());
                }else if(app.remindModel.getDirection() != direction) {
                    app.remindModel = new ZXBusRemindModel(zxBusLineModel.getRoadId(), zxBusLineModel.getBusLineName(), zxBusLineModel.getCityId());
                }

                // A short vibration confirms the tap.
                ZXBusArrivalRemindUtil.vibratorRemind(100);

                // The direction is set before the stations so that the model describes the
                // direction the picked stations belong to.
                app.remindModel.setDirection(direction);
                setRemindStation(object, position);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.custom_remind_anim);
                // Only the tapped row is repainted here; the setRemindStation branches that also
                // move the other endpoint call notifyDataSetChanged so that the other rows redraw.
                setRemindStatusWithAnim(holder1.remindView, holder1.remindTextView, getRemindType(object), animation);

                // The service is started on every accepted tap, including taps that clear a
                // station.
                ZXBusRemindService.start(context.getApplicationContext());
            }
        });

        return convertView;
    }


    /**
     * Matches by uuid against the model's start and end stations; if a station were both, GET_ON
     * wins because it is checked first. The cast means this may only be called with
     * BusStationModel items.
     */
    private ZXBusRemindType getRemindType(Object object) {
        BusStationModel stationModel = (BusStationModel) object;
        ZXBusRemindType remindType = ZXBusRemindType.NONE;
        if(app.remindModel != null && stationModel != null) {
            BusStationModel startStation = app.remindModel.getOriginatingStationModel();
            BusStationModel endStation = app.remindModel.getTerminalStationModel();
            if(startStation != null && startStation.getUuid().compareTo(stationModel.getUuid()) == 0) {
                remindType = ZXBusRemindType.GET_ON;
            }else if(endStation != null && endStation.getUuid().compareTo(stationModel.getUuid()) == 0) {
                remindType = ZXBusRemindType.GET_OF;
            }
        }

        return remindType;
    }

    /**
     * NONE gets the inactive icon and grey text, any other type gets the active icon and blue
     * text.
     */
    private void setRemindStatus(ImageView remindView, TextView remindTextView, ZXBusRemindType remindType) {
        if (remindView != null && remindTextView != null) {
            if(remindType == ZXBusRemindType.NONE) {
                remindView.setImageResource(R.drawable.arrival_unremind);
                remindTextView.setTextColor(Color.parseColor("#868686"));
            }else {
                remindView.setImageResource(R.drawable.arrival_remind);
                remindTextView.setTextColor(Color.parseColor("#3e9ffe"));
            }
            remindTextView.setText(getRemindTypeName(remindType));
        }

    }

    /**
     * Used only for the tapped row, so that the change the user just made plays the remind
     * animation.
     */
    private void setRemindStatusWithAnim(ImageView remindView, TextView remindTextView, ZXBusRemindType remindType, Animation animation) {
        setRemindStatus(remindView, remindTextView, remindType);
        if (remindView != null) {
            remindView.startAnimation(animation);
        }
    }

    /**
     * Toggles the tapped station in the start/end pair while keeping start before end in list
     * order. Example with start at 2 and end at 5: tapping 7 makes 5 the start and 7 the end;
     * tapping 0 makes 0 the start and keeps 5 as the end; tapping 2 promotes 5 to start and clears
     * the end.
     */
    private void setRemindStation(Object station, int position) {
        BusStationModel stationModel = (BusStationModel) station;
        BusStationModel startStation = app.remindModel.getOriginatingStationModel();
        BusStationModel endStation = app.remindModel.getTerminalStationModel();
        // Both reminded flags are reset on every change so that a newly picked station can fire
        // again.
        app.remindModel.setsRemindFlag(false);
        app.remindModel.seteRemindFlag(false);
        // Tapping the current start clears it, and if an end exists that end becomes the new
        // start.
        if(startStation == null) {
            app.remindModel.setOriginatingStationModel(stationModel);
        }else if(startStation.getUuid().compareTo(stationModel.getUuid()) == 0) {
            app.remindModel.setOriginatingStationModel(null);
            if(endStation != null) {
                app.remindModel.setOriginatingStationModel(endStation);
                app.remindModel.setTerminalStationModel(null);
                notifyDataSetChanged();
            }
        }else if(endStation == null) {
            // With only a start set, a later station becomes the end; an earlier or equal one
            // becomes the start and the old start moves to the end.
            int index = getStationIndex(startStation);
            if(position > index) {
                app.remindModel.setTerminalStationModel(stationModel);
            }else {
                app.remindModel.setOriginatingStationModel(stationModel);
                app.remindModel.setTerminalStationModel(startStation);
                notifyDataSetChanged();
            }
        }else if(endStation.getUuid().compareTo(stationModel.getUuid()) == 0) {
            app.remindModel.setTerminalStationModel(null);
        }else {
            // Both ends are set and the tap hit neither: a station before the start replaces the
            // start, and any other station makes the old end the start and the tapped one the end.
            int startIndex = getStationIndex(startStation);
            if(position<startIndex) {
                app.remindModel.setOriginatingStationModel(stationModel);
                app.remindModel.setTerminalStationModel(endStation);
            }else {
                app.remindModel.setOriginatingStationModel(endStation);
                app.remindModel.setTerminalStationModel(stationModel);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views once per inflated view and stores itself as the view's tag so
     * recycled rows skip the lookups.
     */
    private class ViewHolder {
        ImageView upView;
        ImageView bottomView;
        TextView stationContent;
        TextView stationImgView;
        View notifyView;
        ImageView remindView;
        TextView remindTextView;

        public ViewHolder(View view) {
            upView = (ImageView) view.findViewById(R.id.line_detail_upimg);
            bottomView = (ImageView) view
                    .findViewById(R.id.line_detail_bottomimg);
            stationContent = (TextView) view.findViewById(R.id.stationContent);
            stationImgView = (TextView) view.findViewById(R.id.stationImage);
            notifyView = view.findViewById(R.id.notify_layout);
            remindView = (ImageView)view.findViewById(R.id.remind_image);
            remindTextView = (TextView)view.findViewById(R.id.remindInfo);
            view.setTag(this);
        }

    }

    /**
     * Returns the first index whose uuid matches, or -1 if none does. Every item is cast to
     * BusStationModel, which holds only for lists built by parseZxLines, the only lists on which
     * taps reach this method.
     */
    private int getStationIndex(Object station) {
        BusStationModel tmpBusStation;
        BusStationModel targetModel = (BusStationModel) station;
        int index = -1;
        for(int i=0; i<busStationItems.size(); i++) {
            tmpBusStation = (BusStationModel) busStationItems.get(i);
            if(tmpBusStation.getUuid().compareTo(targetModel.getUuid()) == 0) {
                index = i;
                break;
            }
        }

        return index;
    }

    private String getRemindTypeName(ZXBusRemindType remindType) {
        String[] remindTypeNames = {"到站提醒", "到站提醒", "到站提醒"};
        // The array is indexed by the enum ordinal, so it needs an entry for every ZXBusRemindType
        // constant.
        return remindTypeNames[remindType.ordinal()];
    }

    /**
     * The map-provided model takes precedence over zxModel. When both are null, lineMap stays
     * empty and switchLine shows an empty list.
     */
    private void parseData(ZXBusLineModel gaodeModel, BusLineModel zxModel) {
        if(gaodeModel != null) {
            parseGaoDeLines(gaodeModel);
        }else if(zxModel != null) {
            parseZxLines(zxModel);
        }
    }

    /**
     * The forward line item is read without a null check, so the model must carry one. Direction
     * "0" is always stored, possibly as an empty list, but "1" is only stored when a reverse item
     * exists.
     */
    private void parseGaoDeLines(ZXBusLineModel gaodeModel) {
        // This local list shadows the field of the same name; the field itself is only set later
        // by switchLine.
        List<Object> busStationItems = new ArrayList<>();
        //正向
        BusLineItem lineItem = gaodeModel.getLineItem();
        List<BusStationItem> stationItems = lineItem.getBusStations();
        if (null != stationItems && !stationItems.isEmpty()) {
            busStationItems.addAll(stationItems);
        }

        lineMap.put("0",busStationItems);

        //反向
        List<Object> reBusStationItems = new ArrayList<>();

        BusLineItem reLineItem = gaodeModel.getReLineItem();
        if(reLineItem != null) {
            List<BusStationItem> reStationItems = reLineItem.getBusStations();
            if (null != reStationItems && !reStationItems.isEmpty()) {
                reBusStationItems.addAll(reStationItems);
            }

            lineMap.put("1",reBusStationItems);
        }

    }

    /**
     * Follows the same rules as parseGaoDeLines: detail model 0 must be non-null and is always
     * stored under "0", while detail model 1 is stored under "1" only when present.
     */
    private void parseZxLines(BusLineModel zxModel) {
        List<Object> busStationItems = new ArrayList<>();
        //正向
        LineDetailModel lineItem = zxModel.getLineDetailModel(0);
        List<BusStationModel> stationItems = lineItem.getStationModelList();
        if (null != stationItems && !stationItems.isEmpty()) {
            busStationItems.addAll(stationItems);
        }

        lineMap.put("0",busStationItems);

        //反向
        List<Object> reBusStationItems = new ArrayList<>();

        LineDetailModel reLineItem = zxModel.getLineDetailModel(1);
        if(reLineItem != null) {
            List<BusStationModel> reStationItems = reLineItem.getStationModelList();
            if (null != reStationItems && !reStationItems.isEmpty()) {
                reBusStationItems.addAll(reStationItems);
            }

            lineMap.put("1",reBusStationItems);
        }

    }
}
