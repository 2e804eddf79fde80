/*
 * Cells showing the pictures of one album folder: each item is a file path, loaded into the cell
 * by ImageLoader.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹内的图片
 */
public class ZXBusAlbumContentAdapter extends BaseListAdapter<String> {

	public ZXBusAlbumContentAdapter(Context context, List<String> paths) {
		super(context);
		setItems(paths);
	}

	@Override
	public View newView(int position, Context context, ViewGroup parent) {
		// bindView casts this inflated root to ImageView, so the layout's root must be one.
		return LayoutInflater.from(context).inflate(R.layout.item_album_content, parent, false);
	}

	@Override
	public void bindView(View v, int position, String path, Context context) {
		// The prefix makes the plain path a file URI.
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) v);
	}
}
