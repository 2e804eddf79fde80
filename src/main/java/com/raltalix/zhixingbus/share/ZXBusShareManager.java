/*
 * Keeps one process-wide share manager that initializes ShareSDK and hands out the app share and
 * image share objects. It also prepares local image files under Constant.ALBUM_PATH: the
 * REDPACK_ICON_NAME asset is copied there, and a QR image of the promotion URL, built from the
 * current user id, is encoded there with the app icon bitmap passed as its logo. Both files are
 * created through Dispatcher only when missing, so the getters return before the work finishes. A
 * QrEvent on the default EventBus signals that the QR file has been written.
 */
package com.raltalix.zhixingbus.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import cn.sharesdk.framework.ShareSDK;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusFileUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.share.encode.QRCodeEncoder;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZXBusShareManager {
    /**
     * Declared volatile so that a thread seeing it non-null outside the lock also sees the fully
     * built instance.
     */
    private static volatile ZXBusShareManager shareManager = null;
    private static final String APP_URL_ICON_NAME = "download_qr.png";
    private static final String REDPACK_ICON_NAME = "ic_redpack.png";

    /**
     * Overwritten by each getAppPromotionUrl call.
     */
    private String appPromotionUrl;


    private ZXBusAPPShare appShare = null;
    private ZXBusImageShare imageShare = null;

    private ZXBusShareManager(Context context) {
        // Runs once per manager instance, with the application context supplied by initInstance.
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        appShare = new ZXBusAPPShare();
        imageShare = new ZXBusImageShare();
    }

    /**
     * Returns the expected path at once. When the file is absent it hands copyRedpackIcon to
     * Dispatcher, so the first caller may get a path whose file does not exist yet.
     */
    public static String getRedpackShareIcon() {
        String path = Constant.ALBUM_PATH + REDPACK_ICON_NAME;
        File file = new File(path);
        if (!file.exists()) {
            Dispatcher.runOnCommonThread(new Runnable() {

                @Override
                public void run() {
                    copyRedpackIcon();
                }
            });
        }
        return path;
    }

    /**
     * 分享APP的二维码图片
     */
    public static String getShareAppQRIcon() {
        // Stays an empty string until the QR file exists, so the first request returns empty, and
        // callers can ask again after QrEvent.
        String path = "";
        String url = ZXBusShareManager.getInstance().getAppPromotionUrl();
        // The cache name comes from the URL's hashCode, so a different user id gives a different
        // file. For example, a hash of -12345 gives the name -12345.qr.
        String fileName = url.hashCode() + ".qr";
        File file = new File(Constant.ALBUM_PATH, fileName);
        if (!file.exists()) {
            Dispatcher.runOnCommonThread(new Runnable() {

                @Override
                public void run() {
                    Context context = ZXBusApplication.getInstance();
                    Drawable drawable = context.getResources().getDrawable(R.drawable.zxbus_icon);
                    Bitmap logoBm = drawable2Bitmap(drawable);
                    // The QR image is 120 dp square, converted to pixels for this device.
                    int dis = ZXBusUtil.dip2px(context, 120);
                    try {
                        QRCodeEncoder.createQRImage(url, dis, dis, logoBm, Constant.ALBUM_PATH + fileName);
                        // Posted only after createQRImage returns. If it throws, the exception is
                        // printed and no event follows.
                        EventBus.getDefault().post(new QrEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            path = Constant.ALBUM_PATH + fileName;
        }
        return path;
    }

    /**
     * For a BitmapDrawable, returns the drawable's own bitmap. A NinePatchDrawable is drawn into a
     * new bitmap at its intrinsic size, using ARGB_8888 unless it is opaque, in which case RGB_565
     * is used. Any other drawable type returns null.
     */
    static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Errors are printed and swallowed, so callers cannot tell whether the copy succeeded. The
     * finally block closes the asset stream on either path.
     */
    public static void copyRedpackIcon() {
        ZXBusApplication application = ZXBusApplication.getInstance();
        AssetManager assets = application.getAssets();

        String targetPath = Constant.ALBUM_PATH + REDPACK_ICON_NAME;

        InputStream ins = null;
        try {
            ins = assets.open(REDPACK_ICON_NAME);
            ZXBusFileUtil.saveFile(ins, targetPath);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getAppPromotionUrl() {
        // Rebuilt on every call from the current user id, with optionType fixed at 0.
        // RequestParams renders the pairs as a query string appended after the question mark.
        RequestParams params = new RequestParams();
        params.put("userId", MasterManager.getUserId());
        params.put("optionType", 0);
        appPromotionUrl = ZXBusShareConstant.APP_DOWNLOADURL + "?" + params;
        return appPromotionUrl;
    }

    public void setAppPromotionUrl(String appPromotionUrl) {
        this.appPromotionUrl = appPromotionUrl;
    }

    /**
     * 保证线程安全
     */
    private synchronized static void initInstance() {
        // Checked again under the class lock, so two threads that both saw null in getInstance
        // create only one instance.
        if (shareManager == null) {
            shareManager = new ZXBusShareManager(ZXBusApplication.getInstance());
        }
    }

    public static ZXBusShareManager getInstance() {
        // This unlocked check skips synchronization once the instance exists.
        if (shareManager == null) {
            initInstance();
        }
        return shareManager;
    }

    public ZXBusAPPShare getAppShare() {
        return appShare;
    }

    public ZXBusImageShare getImageShare() {
        return imageShare;
    }

    public void destory() {
        // Once this is cleared, the next getInstance builds a fresh manager and initializes
        // ShareSDK again, while this old instance's getters return null.
        if (shareManager != null) {
            shareManager = null;
        }
        if (appShare != null) {
            appShare = null;
        }
        if (imageShare != null) {
            imageShare = null;
        }
    }

    /**
     * Event：二维码生成完成
     */
    public static class QrEvent {

    }
}
