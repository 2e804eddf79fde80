/*
 * Lists local image albums. Tapping one opens ZXBusAlbumContentActivity for that album, and when
 * it returns a non-empty "path", this activity passes the same result back to its own caller and
 * finishes. Callers start it through startActivity, which uses request code CHOOSE_PHOTO.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.ZXBusAlbumListAdapter;
import com.raltalix.zhixingbus.bus.model.ZXBusFileTraversalModel;
import com.raltalix.zhixingbus.common.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZXbusAlbumListActivity extends ZXBusBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Request code used when opening the album content screen.
	 */
	public static final int CHOOSE_PHONE = 101;

	private ListView albumListView;

	private ZXBusAlbumListAdapter mAdapter;

	private List<ZXBusFileTraversalModel> files;

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, ZXbusAlbumListActivity.class);
		activity.startActivityForResult(intent,
				Constant.ReqestCode.CHOOSE_PHOTO);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_albumlist);
		setTitle("相册");

		initView();
		initData();
	}

	private void initView() {
		albumListView = (ListView) findViewById(R.id.listview_album);
		albumListView.setOnItemClickListener(this);
	}

	private void initData() {
		files = ZXBusUtil.LocalImgFileList(this);
		mAdapter = new ZXBusAlbumListAdapter(files, this);
		albumListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ZXBusAlbumContentActivity.class);
		Bundle bundle = new Bundle();
		// The selected album model travels inside a nested Bundle under "bundle".
		bundle.putParcelable("model", files.get(position));
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, CHOOSE_PHONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or an empty path keeps the album list open.
		if (requestCode == CHOOSE_PHONE && resultCode == RESULT_OK
				&& data != null) {
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				// The content screen's intent is forwarded unchanged, so the caller reads the same
				// "path" extra.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the image loader's in-memory cache once the album screens are closed.
		ImageLoader.getInstance().clearMemoryCache();
	}

}
