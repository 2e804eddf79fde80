/*
 * Share screen for the app itself. It uses the acitvity_share_app layout and takes its share
 * object from ZXBusShareManager.getAppShare. That object can be null, and then every share click
 * does nothing. QQ and Qzone go through IShareToQQ with a Tencent instance created on first use,
 * and finish plays a slide-down exit animation.
 */
package com.raltalix.zhixingbus.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.zhixingbus.R;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareAppUI extends BaseShareUI {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShareAppUI.class);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContextView() {
        this.setContentView(R.layout.acitvity_share_app);
    }


    protected void initShare() {
        if (shareInterface == null) {
            shareInterface = ZXBusShareManager.getInstance().getAppShare();
            // Returning before the listener is set means initShare asks the manager again on the
            // next click.
            if (shareInterface == null) {
                return;
            }
            shareInterface.setActionListener(this);
            listener = new BaseUiListener() {
                public void onComplete(Object response) {
                    super.onComplete(response);
                    showToast(R.string.share_success);
                }

                public void onError(UiError e) {
                    super.onError(e);
                    showToast(R.string.share_fail);
                }
            };
        }
    }

    @Override
    protected void onShare2QQ() {
        initShare();
        // If getAppShare returns an object without IShareToQQ, QQ clicks do nothing.
        if (shareInterface instanceof IShareToQQ) {
            IShareToQQ shareToQQ = (IShareToQQ) shareInterface;
            if (null == mTencent) {
                mTencent = Tencent.createInstance(ShareConfig.QQ_APP_KEY, this);
            }
            shareToQQ.shareAPP2QQ(this, mTencent, listener);
        }
    }

    @Override
    protected void onShare2Qzone() {
        initShare();
        if (shareInterface instanceof IShareToQQ) {
            IShareToQQ shareToQQ = (IShareToQQ) shareInterface;
            if (null == mTencent) {
                mTencent = Tencent.createInstance(ShareConfig.QQ_APP_KEY, this);
            }
            shareToQQ.shareAPP2Qzone(this, mTencent, listener);
        }
    }

    public void finish() {
        super.finish();
        // The 0 means no enter animation for the screen underneath; the closing screen plays
        // push_down_out.
        overridePendingTransition(0, R.anim.push_down_out);
    }

}
