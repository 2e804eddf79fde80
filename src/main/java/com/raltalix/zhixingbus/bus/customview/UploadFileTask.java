/*
 * Uploads one file, given by path as the first execute argument, to the head-photo upload endpoint
 * for the selected city and user, behind a modal loading dialog. The dialog is built and shown in
 * the constructor, so the task must be created on the UI thread. onPostExecute dismisses the
 * dialog, shows a toast and reports the outcome to the handler.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.UploadUtils;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;

import java.io.File;

/**
 * 
 *         类说明 :上传的异步数据
 */
public class UploadFileTask extends AsyncTask<String, Void, String> {

	private Context context = null;
	private ZXBusPreferences preferences;
	
	private Handler handler;//处理请求后的信息反馈

	private ZXBusLoadDialog mdialog;
	
	public UploadFileTask(Context ctx, Handler handler) {
		context = ctx;
		this.handler = handler;
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(context);
		initDialog();
		startDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		File file = new File(params[0]);
		// The selected city and the user id are read when the background work runs, not when the
		// task is created.
		String url =  ZXBusUrlConfig.POSEIDON +  "/upload" + "/upload_head_photo/" + ZXBusApplication.getInstance().mSelectedCityModel.getCityId()+ "?userId=" + MasterManager.getUserId();
		ZXBusLog.d(" upload file  url ", url + " file path  " +params[0]);
		return UploadUtils.uploadFile(file, url); // 上传文件
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		dismissDialog();
		ZXBusLog.d(" upload file  result ",  result);
		if(handler != null){
			Message message = new Message();
			// Only the string "1", in any letter case, counts as success and sends what 1. Any
			// other result, including null, sends what -1. With a null handler no toast or message
			// is produced.
			if("1".equalsIgnoreCase(result)){
				message.what = 1;
				Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
			}else{
				message.what = -1;
				Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
			}
			handler.sendMessage(message);//把相应的消息发给主线程
		}
	}
	
	@SuppressLint("InflateParams")
	private void initDialog() {
		// Both sides start at a third of the stored window width. If that width is under 150 dp,
		// only the width is raised to 150 dp in pixels and the height keeps the third.
		int startWidth = preferences.getWindowWidth() / 3;
		int startHeigh = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(context, startWidth) < 150) {
			startWidth = ZXBusUtil.dip2px(context, 150F);
		}
		mdialog = new ZXBusLoadDialog(context, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");
		mdialog.initDialog(startWidth, startHeigh);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog() {
		if (mdialog != null) {
			mdialog.show();
		}
	}

	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}

}
