/*
 * Loads an image file into a crop view, lets the user choose a square region, and saves that
 * region as a JPEG to the output path, returning RESULT_OK to the caller. Decoding and saving each
 * run on a Dispatcher background thread and report back to the main-thread handler with a message
 * code: 123 when loading ends, 200 when saving succeeds and 400 when it fails. A wait dialog
 * covers each background step, and the handler dismisses it for every code.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ImageUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

/**
 * CropImage Activity
 */

public class ZXBusCropImageActivity extends ZXBusBaseActivity {

    private String imgPath;
    private String outPath;

    private CropImageView cropImageView;
    private Bitmap imageBitmap;

    /**
     * Starts this screen with startActivityForResult under CROP_PHOTO; once RESULT_OK comes back,
     * the caller reads the cropped file from outPath.
     */
    public static void startActivity(Activity activity, String inpath, String outPath) {
        Intent intent = new Intent(activity, ZXBusCropImageActivity.class);
        intent.putExtra("inpath", inpath);
        intent.putExtra("outPath", outPath);
        activity.startActivityForResult(intent, Constant.ReqestCode.CROP_PHOTO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_cropimg);
        initTopBarCommitView();
        mCommitView.setText(R.string.common_complete);
        setTitle(R.string.crop_avater);
        mCommitView.setVisibility(View.VISIBLE);
        initView();
        imgPath = getIntent().getStringExtra("inpath");
        outPath = getIntent().getStringExtra("outPath");
        // The paths must be read before this task starts, because loadImage uses imgPath off the
        // main thread.
        Dispatcher.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                loadImage();
                handler.sendEmptyMessage(123);
            }
        });
        showWaitDialog("加载中…");
    }

    private void initView() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
    }

    private void loadImage() {
        // Decodes a down-sampled image sized toward the window width in both dimensions. An empty
        // path leaves imageBitmap null, and message 123 then only closes the dialog.
        if (!TextUtils.isEmpty(imgPath)) {
            imageBitmap = ImageUtil.decodeSampledFile2(imgPath, ZXBusPreferences.getInstance().getWindowWidth(), ZXBusPreferences.getInstance().getWindowWidth(), false);
        }
    }

    @Override
    protected void onTopBarCommitViewClick(View view) {
        showWaitDialog("正在保存图片…");
        Dispatcher.runOnCommonThread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    // Saves at JPEG quality 75. Any exception while cropping or saving leaves
                    // isSuccess false and is reported as code 400.
                    isSuccess = ImageUtil.saveImage(bitmap, outPath, Bitmap.CompressFormat.JPEG, 75, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isSuccess) {
                    handler.sendEmptyMessage(200);
                } else
                    handler.sendEmptyMessage(400);
            }
        });
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissWaitDialog();
            if (msg.what == 200) {
                setResult(RESULT_OK);
                ZXBusActivityManager.getInstance().popOneActivity(ZXBusCropImageActivity.this);
            } else if (msg.what == 400) {

            } else if (msg.what == 123) {
                if (imageBitmap != null) {
                    cropImageView.setImageBitmap(imageBitmap, ZXBusUtil.dip2px(ZXBusCropImageActivity.this, 300),
                            ZXBusUtil.dip2px(ZXBusCropImageActivity.this, 300),
                            ZXBusPreferences.getInstance().getWindowWidth(), ZXBusPreferences.getInstance().getWindowHigh());
                    // Rotates the shown image by the degree that ImageUtil.getPhotoDegree returns
                    // for the source file.
                    cropImageView.rotateImage(ImageUtil.getPhotoDegree(imgPath));
                    // The aspect settings are posted so they run after the view has handled the
                    // new bitmap; 10:10 together with the fixed flag keeps the crop frame square.
                    cropImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 设置截取框宽高比
                            cropImageView.setAspectRatio(10, 10);
                            // 设置截取框固定比例
                            cropImageView.setFixedAspectRatio(true);
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the decoded source is recycled here, because the cropped bitmap made during saving
        // is not kept in a field.
        if (imageBitmap != null && !imageBitmap.isRecycled())
            imageBitmap.recycle();
    }
}
