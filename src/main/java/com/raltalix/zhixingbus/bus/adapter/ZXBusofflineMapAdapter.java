/*
 * Binds a list of CityModel entries to offline_map_item rows, showing each city's name, its size
 * in megabytes and a label for its download state. The list is held by reference, so changes to it
 * appear after the adapter is notified. Row views are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.CityModel;

import java.util.List;

public class ZXBusofflineMapAdapter extends BaseAdapter {

	private List<CityModel> mOfflineCityMapList;
	private LayoutInflater inflater;

	public ZXBusofflineMapAdapter(List<CityModel> cityMapList, Context context) {
		mOfflineCityMapList = cityMapList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mOfflineCityMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOfflineCityMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position is the id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		CityModel model = mOfflineCityMapList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when there is none to recycle. The holder is stored as the
			// tag so later calls skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.offline_map_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mCityNameTextView.setText(model.getName());
		// Divides bytes by 1048576 as a float and prints the value unrounded, e.g. 3145728 gives
		// 3.0MB and 1572864 gives 1.5MB.
		holder.mCitySizeView.setText(model.getSize() / (1024 * 1024f) + "MB");
		// 根据离线地图的下载状态显示提示文字
		switch (model.getState()) {
		case -2:
			holder.mLoadPictureTextView.setText("正在下载" + model.getCompleteCode() + "%");
			break;
		case -1:
			holder.mLoadPictureTextView.setText("下载错误");
			break;
		case 0:
			holder.mLoadPictureTextView.setText("下载");
			break;
		case 1:
			holder.mLoadPictureTextView.setText("正在解压" + model.getCompleteCode() + "%");
			break;
		case 2:
			holder.mLoadPictureTextView.setText("等待下载");
			break;
		case 3:
			holder.mLoadPictureTextView.setText("暂停下载");
			break;
		case 4:
			holder.mLoadPictureTextView.setText("下载完成");
			break;
		case 5:
			holder.mLoadPictureTextView.setText("停止下载");
			break;
		default:
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mCityNameTextView;
		TextView mLoadPictureTextView;
		TextView mCitySizeView;

		public ViewHolder(View view) {
			mCityNameTextView = (TextView) view.findViewById(R.id.cityName);
			mLoadPictureTextView = (TextView) view.findViewById(R.id.loadPicture);
			mCitySizeView = (TextView) view.findViewById(R.id.city_size);
		}
	}

}
