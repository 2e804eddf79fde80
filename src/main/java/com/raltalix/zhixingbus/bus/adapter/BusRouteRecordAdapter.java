/*
 * Shows saved routes as rows holding each route's start and end names, inflated from the layout
 * resource given to the constructor. It keeps its own reference to the list handed to ArrayAdapter
 * and reads items from it by position. Rows are reused through a ViewHolder stored in each row's
 * tag.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusRouteModel;

import java.util.List;

public class BusRouteRecordAdapter extends ArrayAdapter<ZXBusRouteModel>{

    private Context context;
    private int resourceID;
    /**
     * The same list object passed to super, so changes made through the ArrayAdapter methods show
     * up here too.
     */
    private List<ZXBusRouteModel> zxBusRouteInfoList;

    public BusRouteRecordAdapter(Context context, int resource, List<ZXBusRouteModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resourceID = resource;
        this.zxBusRouteInfoList = objects;
    }
    private class ViewHolder {
        TextView startView;
        TextView endView;

        public ViewHolder(View view) {
            startView     = (TextView) view.findViewById(R.id.record_route_start);
            endView       = (TextView) view.findViewById(R.id.record_route_end);
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered, and its holder is
            // attached once here.
            convertView = View.inflate(context, resourceID, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads start and end straight from the model at this position on every bind, overwriting
        // whatever a recycled row showed.
        viewHolder.startView.setText(zxBusRouteInfoList.get(position).getRouteStart());
        viewHolder.endView.setText(zxBusRouteInfoList.get(position).getRouteEnd());
        return convertView;
    }
}
