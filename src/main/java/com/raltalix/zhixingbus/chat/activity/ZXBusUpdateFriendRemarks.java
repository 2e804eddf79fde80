/*
 * Lets the user edit the remark (display name) shown for one friend. The friend id comes from the
 * launching intent, and the current remark is read from the chat cache to pre-fill the text box.
 * Confirming sends the new text to the server and shows a loading dialog. The reply arrives later
 * as a ZXBusUpdateFriendRemarksEvent on the main thread, which hides the dialog and, on success,
 * writes the remark back into the cached friend model before closing the screen. Registration with
 * EventBus in onCreate and unregistration in onDestroy bracket the whole lifetime, so replies are
 * only received while the activity exists.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.event.ZXBusUpdateFriendRemarksEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

/**
 *修改备注
 */
public class ZXBusUpdateFriendRemarks extends ZXBusBaseActivity implements View.OnClickListener {
    private ZXBusPreferences preferences;
    private ZXBusLoadDialog mdialog;
    private EditText mChangeEditText;
    private String friendId;
    private String remarks;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_friend_updatefrmarks);
        EventBus.getDefault().register(this);
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        // The current user's id is read once here and sent with every update request, so
        // preferences must be initialised on the line above first.
        mUserId = preferences.getRUserId();
        initView();
        initDialog();
    }

    private void initView(){
        ImageView backView  = (ImageView) findViewById(R.id.remarkBack);
        backView.setOnClickListener(this);
        mChangeEditText = (EditText) findViewById(R.id.changeRemarksEdit);
        friendId = getIntent().getStringExtra("friendId");
        // The cache lookup expects the "friendId" extra to be present; the returned remark also
        // sets the cursor position below, so it is used as a non-null string.
        remarks = ZXBusChatCacheManger.getInstance().getFriendRemarks(friendId);
        mChangeEditText.setText(remarks);
        // Puts the cursor after the last character, e.g. a 4-character remark gives selection
        // index 4, so typing appends.
        mChangeEditText.setSelection(remarks.length());
        RelativeLayout mConfirmButton = (RelativeLayout) findViewById(R.id.complete_layout);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.remarkBack:
                ZXBusActivityManager.getInstance().popOneActivity(this);
                break;
            case R.id.complete_layout:
                remarks = mChangeEditText.getText().toString();
                // Only whitespace-only or empty input is rejected; the untrimmed text is what gets
                // sent, so leading or trailing spaces are kept.
                if(remarks.trim().length()>0){
                    startDialog();
                    ZXBusHttpRequest.updateFriendRemark(mUserId, friendId, remarks);
                }else{
                    ZXBusToastUtil.instance(this).showText("输入不能为空");
                }
                break;
        }
    }

    /**
     * Called by EventBus on the UI thread. The dialog is hidden first so it closes whatever the
     * outcome, even for a null event.
     */
    public void onEventMainThread(ZXBusUpdateFriendRemarksEvent event){
        dismissDialog();
        if(event != null){
            switch (event.getReturnCode()){
                // Return code 0 is the only success case; any other code shows a failure toast and
                // leaves the screen open for another try.
                case 0:
                    ZXBusToastUtil.instance(this).showText("修改成功");
                    ZXBusFriendModel friendModel = ZXBusChatCacheManger.getInstance().getFriendModel(friendId);
                    // The remark stored is the one carried back by the event, not the text box
                    // contents.
                    friendModel.setRemark(event.getRemarks());
                    ZXBusChatCacheManger.getInstance().updateFriend(friendModel);
                    ZXBusActivityManager.getInstance().popOneActivity(this);
                    break;
                default:
                    ZXBusToastUtil.instance(this).showText("修改失败");
                    break;
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        // Width is a third of the window width with a floor of 150 dp: the pixel value is
        // converted to dp, and if it is under 150 it is replaced by 150 dp converted back to
        // pixels.
        int popWidth = preferences.getWindowWidth() / 3;
        if (ZXBusUtil.px2dip(this, popWidth) < 150)
            popWidth = ZXBusUtil.dip2px(this, 150);
        // Height is a third of the window width too, but without the 150 dp floor.
        int popHeight = preferences.getWindowWidth() / 3;
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, "请稍后…");
        mdialog.initDialog(popWidth, popHeight);
        // Touches outside the dialog do not close it, so it stays until the server event arrives
        // or the activity is destroyed.
        mdialog.setCanceledOnTouchOutside(false);
    }
    private void startDialog() {
        if (mdialog != null) {
            mdialog.show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        EventBus.getDefault().unregister(this);
    }

    private void dismissDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }
}
