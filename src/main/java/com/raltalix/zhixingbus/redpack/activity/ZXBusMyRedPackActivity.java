/*
 * Lists the user's red packets in a pull-to-refresh list, with an edit mode for deleting several
 * at once. mRedPackModels is shared with the adapter. A query with order number 0 replaces its
 * contents, and any other order number appends, keyed by the last item. The commit view toggles
 * edit mode or deletes, and both back paths leave edit mode before closing. Query, delete, open
 * and WeChat-bind results arrive as EventBus main-thread events, and delRedPackIdList holds the
 * rows removed on a delete success.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusDeleteRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusOpenRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryRedPackEvent;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;
import com.raltalix.zhixingbus.user.login.LoginUI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZXBusMyRedPackActivity extends ZXBusBaseActivity implements ZXBusXListView.IXListViewListener {

	private View mHandOutLayout;
	private ZXBusXListView mRedPackListView;
	private ZXBusRedPackAdapter mRedPackAdapter;
	private List<ZXBusRedPackModel> mRedPackModels;
	/**
	 * Edit-mode flag read by both back handlers and the commit view.
	 */
	private boolean isEdite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_my_red_pack);

		setTitle(R.string.red_envelope_message);

		initTopBarCommitView();

		EventBus.getDefault().register(this);

		initData();
		initView();
		initEditeBtn();

	}
	
	@Override
	protected void onTopBarBackBtnClick(View v) {
		if(isEdite){
			changeEditMode(false);
		}else{
			super.onTopBarBackBtnClick(v);
		}
	}
	@Override
	public void onBackPressed() {
		if(isEdite){
			changeEditMode(false);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onTopBarCommitViewClick(View v) {
		if(isEdite){
			delete();
		}else{
			changeEditMode(true);
		}
	}
	
	/**
	 * Entering edit mode shows cancel on the back button with its icon removed, and delete on the
	 * commit view. Leaving restores the edit label and the back arrow.
	 */
	private void changeEditMode(boolean edit){
		isEdite = edit;
		if(mRedPackAdapter != null){
			mRedPackAdapter.notifyEdite(isEdite);
		}
		mRedPackAdapter.notifyEdite(isEdite);
		if(isEdite){
			mBackBtn.setText(R.string.common_cancel);
			mCommitView.setText(R.string.common_delete);
			mBackBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			mCommitView.setText(R.string.common_edit);
			mBackBtn.setText("");
			mBackBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_top_back_icon), null, null, null);
		}
	}
	
	private void initEditeBtn(){
		mCommitView.setText(R.string.common_edit);
		mCommitView.setVisibility(View.VISIBLE);
		isEdite = false;
		mTopBarLayout.setBackgroundColor(Color.parseColor("#de3322"));
		mBackLayout.setBackgroundDrawable(null);
		mCommitLayout.setBackgroundDrawable(null);
	}
	
	private void initData() {
		// The list must exist before initView hands it to the adapter. The adapter then renders
		// whatever is added to it later.
		mRedPackModels = new ArrayList<ZXBusRedPackModel>();
		RedPackManager.getInstance().resetRedPack();
		// The query runs on the web thread, and its main-thread event is handled only after
		// onCreate finishes, once the list view exists.
		queryRedPack(0);
	}

	private void initView() {
		mRedPackListView = (ZXBusXListView) findViewById(R.id.red_pack_listView);
		mRedPackAdapter = new ZXBusRedPackAdapter(this, mRedPackModels, R.layout.red_pack_layout_item);
		mRedPackListView.setAdapter(mRedPackAdapter);
		mRedPackListView.setXListViewListener(this);
		// Load-more is turned off, so only a pull-to-refresh triggers a query from the list.
		mRedPackListView.setPullLoadEnable(false);
		mRedPackListView.setPullRefreshEnable(true);
		mRedPackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ZXBusRedPackModel model = (ZXBusRedPackModel) arg0.getItemAtPosition(position);
				if(model != null){
					// Only packets with status 1 open the detail screen; taps on other rows are
					// ignored.
					if(model.getStatus() == 1){
						RedpackDetailUI.startActivity(ZXBusMyRedPackActivity.this, model);
					}
				}
			}
		});
		mHandOutLayout = findViewById(R.id.notice_layout);
		mHandOutLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHandOutRedpackDialog();
			}
		});
	}
	
	protected void showHandOutRedpackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.common_hint);
		builder.setMessage(R.string.want_hand_out_redpack_message);
		// "前往" opens the feedback screen; cancel just closes the dialog.
		builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent feedIntent = new Intent(ZXBusMyRedPackActivity.this, ZXBusFeedbackActivity.class);
				startActivity(feedIntent);
			}
		});
		builder.setNegativeButton(R.string.common_cancel, null);
		builder.show();
	}
	
	/**
	 * Order number of the latest query request; the query event uses it to choose replace or
	 * append, so with overlapping queries the last call decides.
	 */
	private int mLastOrderNo;
	/**
	 * Selected models kept until the delete event, so the same objects can be removed locally.
	 */
	private List<ZXBusRedPackModel> delRedPackIdList;
	private void delete(){
		if(delRedPackIdList == null){
			delRedPackIdList = new ArrayList<ZXBusRedPackModel>();
		}
		delRedPackIdList.clear();
		// Selected ids are joined with commas and the trailing comma is dropped: ids 5 and 9 give
		// "5,9," and then "5,9".
		StringBuilder sb = new StringBuilder();
		for (ZXBusRedPackModel redPackModel : mRedPackModels) {
			if(redPackModel.isSelected()){
				delRedPackIdList.add(redPackModel);
				sb.append(redPackModel.getId());
				sb.append(",");
			}
		}
		// With nothing selected, no request or wait dialog occurs and edit mode stays on.
		if(delRedPackIdList.size() > 0){
			if(sb.length() > 0){
				showWaitDialog();
				sb.deleteCharAt(sb.length()-1);
				ZXBusRedPackAPI.deleteRedPack(sb.toString());
			}
		}
	}
	 
	public void queryRedPack(int orderNo){
		mLastOrderNo = orderNo;
		
		Dispatcher.runOnWebThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the web thread; the captured orderNo is the value passed in, not
				// mLastOrderNo.
				ZXBusRedPackAPI.queryRedPack(orderNo,-1);
			}
		});
	}

	/**
	 * 查询红包事件
	 * @param event 
	 */
	public void onEventMainThread(ZXBusQueryRedPackEvent event){
		if(event != null){
			// Both refresh and load-more indicators stop for any non-null event, even a failed
			// one.
			mRedPackListView.stopRefresh();
			mRedPackListView.stopLoadMore();
			if(event.status == 0){
				if(event.getReturnCode() == 0){
					List<ZXBusRedPackModel> redPackModels = event.getRedPackModels();
					// An empty or missing result changes nothing, even on a refresh, so old rows
					// remain.
					if(redPackModels != null && redPackModels.size() != 0){
						if(mLastOrderNo == 0){
							mRedPackModels.clear();
						}
						mRedPackModels.addAll(redPackModels);
						mRedPackAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * 删除红包事件
	 * @param event 
	 */
	public void onEventMainThread(ZXBusDeleteRedPackEvent event){
		// On success, the pending models are removed by equality and edit mode is left. On
		// failure, the selection and edit mode stay.
		dismissWaitDialog();
		if (event != null && event.status == 0 && event.getReturnCode() == 0) {
			ZXBusToastUtil.show(this, "删除成功");
			if (delRedPackIdList != null && delRedPackIdList.size() > 0) {
				mRedPackModels.removeAll(delRedPackIdList);
				delRedPackIdList.clear();
				
				changeEditMode(false);
			}
		} else {
			ZXBusToastUtil.show(this, "删除失败");
		}
	}

	
	/**
	 * 打开红包结果
	 * @param event
	 */
	public void onEventMainThread(ZXBusOpenRedPackEvent event){
		dismissWaitDialog();
		if(event != null){
			if (event != null) {
				if (event.getStatus() == 0) {
					switch (event.getReturnCode()) {
						case 0: // ==0 领取成功
							// A successful claim opens the detail screen for the manager's current
							// pack and reloads from the first page.
							RedpackDetailUI.startActivity(this, RedPackManager.getInstance().mCurrentPack);
							queryRedPack(0);
							break;
						case 3: // 跳转登陆界面
							Intent intent = new Intent(this, LoginUI.class);
							intent.putExtra("freeBus", true);
							startActivity(intent);
							break;
						case 6://未关注微信
							if (event.getIsSubscribe() == 1){
								ZXBusBindWeiXinManager.getInstance().focusWeiXin(this);
							}
							break;
						default:
							break;
					}
				} else if (event.getStatus() == 1){
					if (event.getReturnCode() == 6){
						showToast("系统繁忙，请稍后领取");
					}
				}
			}
		}
	}
	
	/**
	 * 绑定微信
	 * @param event 绑定微信的结果
	 */
	public void onEventMainThread(ZXBusBindWXEvent event){
		if(event != null){
			Log.e("zxbuslog", "在我的车票界面收到绑定微信消息");
			int returnCode = event.getReturnCode();
			// The manager receives the return code along with this activity to act on it.
			ZXBusBindWeiXinManager.getInstance().bindWeixinResult(returnCode, ZXBusMyRedPackActivity.this);
		}
	}

	@Override
	protected void onResume() {
		// Redraws rows each time the screen returns to the foreground; the adapter is null only
		// before initView has run.
		if (mRedPackAdapter != null) {
			mRedPackAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		queryRedPack(0);
	}

	@Override
	public void onLoadMore() {
		// The next page is keyed by the last row's order number; an empty list sends no request.
		if(!mRedPackModels.isEmpty()){
			int orderNo = mRedPackModels.get(mRedPackModels.size() - 1).getOrderNo();
			queryRedPack(orderNo);
		}
	}
}
