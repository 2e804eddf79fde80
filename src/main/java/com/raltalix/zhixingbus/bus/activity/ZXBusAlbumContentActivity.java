/*
 * Shows the files of one album folder in a grid and returns the tapped entry to the caller. The
 * folder arrives as a Parcelable "model" inside the "bundle" extra. initData must run before
 * initView and setTitle, because both read that model. A tap returns RESULT_OK with the chosen
 * entry under "path" and finishes.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusAlbumContentAdapter;
import com.raltalix.zhixingbus.bus.model.ZXBusFileTraversalModel;

/**
 * 相册文件夹内容展示
 */
public class ZXBusAlbumContentActivity extends ZXBusBaseActivity implements AdapterView.OnItemClickListener {
	private GridView mGridView;
	/**
	 * Stays null when the intent carries no "bundle" extra.
	 */
	private ZXBusFileTraversalModel model;
	private ZXBusAlbumContentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_albumcontent);
		initData();
		initView();
		setTitle(model.getFileName());

	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview_albumContent);
		mGridView.setOnItemClickListener(this);
		mAdapter = new ZXBusAlbumContentAdapter(this, model.getFileContent());
		mGridView.setAdapter(mAdapter);
	}

	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			model = (ZXBusFileTraversalModel) bundle
					.getParcelable("model");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("path",
				model.getFileContent().get(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
