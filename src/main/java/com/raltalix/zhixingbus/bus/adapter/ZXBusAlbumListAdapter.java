/*
 * Binds folder models to rows of item_album_list through BaseListAdapter, which calls newView to
 * inflate a row and bindView to fill it; the list given to the constructor is handed to setItems.
 * The cover is loaded asynchronously by the Universal Image Loader singleton from a local path.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusFileTraversalModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹列表：首张图片、文件夹名和图片数
 */
public class ZXBusAlbumListAdapter extends BaseListAdapter<ZXBusFileTraversalModel> {

	public ZXBusAlbumListAdapter(List<ZXBusFileTraversalModel> files, Context context) {
		super(context);
		setItems(files);
	}

	@Override
	public View newView(int position, Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
	}

	@Override
	public void bindView(View v, int position, ZXBusFileTraversalModel model, Context context) {
		List<String> content = model.getFileContent();
		// A null file list counts as zero images, so the count text still shows 0 and no cover
		// load is attempted.
		int count = content == null ? 0 : content.size();
		((TextView) v.findViewById(R.id.album_name)).setText(model.getFileName());
		((TextView) v.findViewById(R.id.album_count)).setText(context.getString(R.string.album_count, count));
		ImageView cover = (ImageView) v.findViewById(R.id.album_cover);
		if (count > 0) {
			ImageLoader.getInstance().displayImage("file://" + content.get(0), cover);
		}
	}
}
