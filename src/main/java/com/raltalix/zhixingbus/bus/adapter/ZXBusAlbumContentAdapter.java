package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹内的图片
 */
public class ZXBusAlbumContentAdapter extends BaseAdapter {

	private Context context;
	private List<String> paths;

	public ZXBusAlbumContentAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_content, parent, false);
		}
		ImageLoader.getInstance().displayImage("file://" + paths.get(position), (ImageView) convertView);
		return convertView;
	}
}
