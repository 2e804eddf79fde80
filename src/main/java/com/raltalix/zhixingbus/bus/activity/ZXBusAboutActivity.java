/*
 * Shows the About screen, whose rows open the introduction, user agreement and welcome screens,
 * shows a version label, and has a row that asks the Umeng update agent for a new release. A
 * stored integer under "updateVersion" ties the two halves together. onCreate reads it to show or
 * hide the new-version mark, and the update and download callbacks write it: 1 after a newer
 * release is reported, and 2 after none is found or a download ends. Each tap on the update row
 * first calls forceUpdate and then installs fresh update and download listeners.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.user.setting.ZXBusIntroduceActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusUserProtocolActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusWelcomeActivity;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于界面
 *
 */
public class ZXBusAboutActivity extends ZXBusBaseActivity implements View.OnClickListener {
    /**
     * Badge beside the update row. Its visibility follows the stored "updateVersion" flag on
     * create and is changed afterwards by the update callbacks.
     */
    private TextView mUpdateVersionMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_zxbus_about);
        setTitle("关于");
        // 初始化视图
        initView();

        // 检测是否有新版本
        mUpdateVersionMark = (TextView) findViewById(R.id.updateVersionMark);
        // Hidden first, so any stored value other than 1 leaves the badge hidden. That includes 0
        // when no check has been stored and 2 after a check.
        mUpdateVersionMark.setVisibility(View.GONE);
        // In this class, active is called with this activity before each read or write through
        // SharedPreferencesUtil.
        SharedPreferencesUtil.active(ZXBusAboutActivity.this);
        if (SharedPreferencesUtil.getInt("updateVersion", 0) == 1) {
            mUpdateVersionMark.setVisibility(View.VISIBLE);
        } else if (SharedPreferencesUtil.getInt("updateVersion", 0) == 2) {
            mUpdateVersionMark.setVisibility(View.GONE);
        }
    }

    private void initView() {
        RelativeLayout userAgreementLayout = (RelativeLayout) findViewById(R.id.userAgreement);
        userAgreementLayout.setOnClickListener(this);

        RelativeLayout updateVersionLayout = (RelativeLayout) findViewById(R.id.updateVersion);
        updateVersionLayout.setOnClickListener(this);

        RelativeLayout welcomeLayout = (RelativeLayout) findViewById(R.id.welcome);
        welcomeLayout.setOnClickListener(this);

        TextView logoInforText = (TextView) findViewById(R.id.logoInforText);
        // The label text is the logoInforText string resource followed directly by the version
        // name from ZXBusUtil, with nothing in between.
        logoInforText.setText(getResources().getString(R.string.logoInforText) + ZXBusUtil.getAppVersionName(this));
        
        RelativeLayout introduce = (RelativeLayout) findViewById(R.id.introduce);
        introduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped row. Only the four rows registered in initView reach
        // a case, and any other id falls to the empty default.
        switch (v.getId()) {
            case R.id.introduce:
                Intent introduceIntent = new Intent(this, ZXBusIntroduceActivity.class);
                startActivity(introduceIntent);
                break;
            case R.id.userAgreement:
                Intent userAgreementIntent = new Intent(this, ZXBusUserProtocolActivity.class);
                startActivity(userAgreementIntent);
                break;
            case R.id.updateVersion:
                // 检测版本更新
                UmengUpdateAgent.forceUpdate(this);
                UmengUpdateAgent.setUpdateAutoPopup(true);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    public void onUpdateReturned(int updateStatus,
                                                 UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                // Shows the dialog with the returned info. It then stores 1 and
                                // shows the badge at once, so the mark also appears on the next
                                // onCreate.
                                UmengUpdateAgent.showUpdateDialog(
                                        ZXBusAboutActivity.this.getBaseContext(),
                                        updateInfo);
                                SharedPreferencesUtil.active(ZXBusAboutActivity.this);
                                SharedPreferencesUtil.set("updateVersion", 1);
                                mUpdateVersionMark.setVisibility(View.VISIBLE);
                                break;
                            case 1: // has no update
                                Toast.makeText(ZXBusAboutActivity.this.getBaseContext(), "没有更新",
                                        Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtil.active(ZXBusAboutActivity.this);
                                // Storing 2 makes the next onCreate leave the badge hidden. The
                                // badge is not touched here.
                                SharedPreferencesUtil.set("updateVersion", 2);
                                break;
                            case 2: // none wifi
                                // Statuses 2 and 3 only show a toast and leave the stored flag and
                                // badge as they were. Any other status falls through the switch
                                // and does nothing.
                                Toast.makeText(ZXBusAboutActivity.this.getBaseContext(),
                                        "没有wifi连接， 只在wifi下更新",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(ZXBusAboutActivity.this.getBaseContext(), "超时",
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });

                // The start and progress callbacks are empty, so only the end of a download
                // changes any state.
                UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

                    @Override
                    public void OnDownloadStart() {

                    }

                    @Override
                    public void OnDownloadUpdate(int progress) {

                    }

                    @Override
                    public void OnDownloadEnd(int result, String file) {
                        // Whatever result is passed, the end of a download stores 2, hides the
                        // badge and shows the downloaded file path in a toast.
                        SharedPreferencesUtil.active(ZXBusAboutActivity.this);
                        SharedPreferencesUtil.set("updateVersion", 2);
                        mUpdateVersionMark.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                "download file path : " + file,
                                Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.welcome:
                Intent welcomeIntent = new Intent(this, ZXBusWelcomeActivity.class);
                startActivity(welcomeIntent);
                // Slide transition: the welcome screen enters from the right while this one leaves
                // to the left.
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

}
