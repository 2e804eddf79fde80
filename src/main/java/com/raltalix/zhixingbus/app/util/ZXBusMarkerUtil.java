/*
 * Builds AMap MarkerOptions whose icons are rendered from Android views. One overload uses a plain
 * drawable for single-station maps; the other inflates a transfer-station layout that can carry a
 * text prompt. Both return flat markers at the given position.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.raltalix.zhixingbus.R;

/**
 * Function: 显示Marker的工具类
 */
public class ZXBusMarkerUtil {
	
	/**
	 * 用于显示，只有一个站台显示的地图
	 * @param latLng
	 * @param title
	 * @param resourceId
	 * @param context
	 * @return
	 */
	public static MarkerOptions createMarkerOptions(LatLng latLng,String title,int resourceId,Context context){
		// The view has only a background, and fromView renders that view into the icon bitmap.
		View view = new View(context);
		view.setBackgroundResource(resourceId);
		MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);
        markerOptions.icon(BitmapDescriptorFactory.fromView(view)).setFlat(true);
        return markerOptions;
	}
	
	/**
	 * 用于换乘站之间的
	 * @param latLng
	 * @param title
	 * @param resourceId
	 * @param context
	 * @param prompt
	 * @return
	 */
	public static MarkerOptions createMarkerOptions(LatLng latLng,String title,int resourceId,Context context,String prompt){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_transfer_station_layout, null);
		TextView promptView = (TextView) view.findViewById(R.id.prompt);
		ImageView imageView = (ImageView) view.findViewById(R.id.station_img);
		// An empty or null prompt hides its label, so only the station image shows.
		if(ZXBusUtil.isEmptyOrNullString(prompt)){
			promptView.setVisibility(View.GONE);
		}else{
			promptView.setText(prompt);
		}
		imageView.setImageResource(resourceId); 
		MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The title is set only when there is no prompt, so a marker with a prompt carries its
        // text on the icon and has no title.
        if(ZXBusUtil.isEmptyOrNullString(prompt)){
        	markerOptions.title(title);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromView(view)).setFlat(true);
        return markerOptions;
	}
}
