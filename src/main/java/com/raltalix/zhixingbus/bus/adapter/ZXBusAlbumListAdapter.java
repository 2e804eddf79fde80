package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusFileTraversalModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹列表：首张图片、文件夹名和图片数
 */
public class ZXBusAlbumListAdapter extends BaseAdapter {

	private List<ZXBusFileTraversalModel> files;
	private Context context;

	public ZXBusAlbumListAdapter(List<ZXBusFileTraversalModel> files, Context context) {
		this.files = files;
		this.context = context;
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
		}
		ZXBusFileTraversalModel model = files.get(position);
		List<String> content = model.getFileContent();
		int count = content == null ? 0 : content.size();
		((TextView) convertView.findViewById(R.id.album_name)).setText(model.getFileName());
		((TextView) convertView.findViewById(R.id.album_count)).setText(context.getString(R.string.album_count, count));
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
		if (count > 0) {
			ImageLoader.getInstance().displayImage("file://" + content.get(0), cover);
		}
		return convertView;
	}
}
