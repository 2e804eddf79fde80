/*
 * Builds shareable images by stacking view snapshots top to bottom on one ARGB_8888 canvas, can
 * stamp a watermark icon near the bottom-right corner, and writes a bitmap to a fixed PNG path.
 * The map variant draws busTop, then busBottom, then the map screenshot with its first
 * busBottom-height rows cut off. The list variant draws busTop, busBottom, then up to seven
 * rebuilt list rows. The bar views must already be measured, because every height comes from
 * getMeasuredHeight before any drawing happens.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.common.Constant;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZXBusScreenshotUtil {
	
	/**
	 * The bitmap is recycled in every case, so callers must not use it after this returns. False
	 * means the file could not be opened or compression failed; flush and close errors are only
	 * logged and do not change the result.
	 */
	public static boolean saveScreenshotBitmap(Bitmap lineImgBitmap) {
		FileOutputStream fos;
		boolean isSuccess = false;
		try {
			try {
				fos = new FileOutputStream(Constant.FILE_BUS_SHARE_LINEIMG_PATH);
				isSuccess = lineImgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} finally {
			lineImgBitmap.recycle();
			System.gc();
		}
		
		return isSuccess;
	}

	/**
	 * 创建地图的截屏(传入地图截图，与顶部和底部View拼接成一张Bitmap)
	 * 
	 * @param mapBitmap
	 *            地图的截图
	 * @return 返回一个共享截图的Bitmap
	 */
	public static Bitmap createMapView2BitMap(Bitmap mapBitmap, int screenWidth,
			View busBottom, View busTop) {
		int currentHeight = 0;
		int currentY = 0;
		List<View> viewList = new ArrayList<View>();

		currentHeight += busTop.getMeasuredHeight();
		viewList.add(0, busTop);

		int buttomH = busBottom.getMeasuredHeight();

		currentHeight += buttomH;
		viewList.add(1, busBottom);

		// The total height is top + bottom + (map height - bottom), which equals top + map height;
		// for example, top 120, bottom 200 and map 1600 give 1720.
		currentHeight += mapBitmap.getHeight() - buttomH;
		int h = currentHeight;
		Bitmap mBitmap = Bitmap.createBitmap(screenWidth, h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);

		for (int i = 0; i < viewList.size(); i++) {
			View v = viewList.get(i);
			int height = v.getMeasuredHeight();
			Bitmap b = viewToBitmap(v, screenWidth, height);

			// When there is no drawing cache, currentY still advances, leaving a blank band of the
			// view's height so that later pieces keep their positions.
			if (null != b) {
				canvas.drawBitmap(b, 0, currentY, null);
				currentY += height;
			} else {
				currentY += height;
			}

		}
		// In the example above, currentY is 320 here and the cropped map is 1400 tall, which fills
		// the bitmap exactly to 1720.
		canvas.drawBitmap(interceptMapBitMap(mapBitmap, buttomH), 0, 
		currentY, null);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return mBitmap;
	}

	public static Bitmap createListView2Bitmap(ListView listView,
			int screenWidth, View busBottom, View busTop) {
		int currentHeight = 0;
		int currentY = 0;
		List<View> viewList = new ArrayList<View>();

		ListAdapter adapter = listView.getAdapter();
		int len = adapter.getCount();
		// Only the first seven rows are drawn, however many items the adapter holds.
		if (len > 7)
			len = 7;

		for (int i = 0; i < len; i++) {
			// Each row is built fresh without a parent, then measured at exactly the screen width
			// with unbounded height so that its natural height can be added to the total.
			View v = adapter.getView(i, null, null);
			v.measure(View.MeasureSpec.makeMeasureSpec(screenWidth,
					View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			viewList.add(v);
			currentHeight += v.getMeasuredHeight();
		}

		currentHeight += busTop.getMeasuredHeight();
		// Inserting at index 0 and then at index 1 puts the top and bottom views ahead of the
		// rows, so the list appears below both bars.
		viewList.add(0, busTop);

		currentHeight += busBottom.getMeasuredHeight();
		viewList.add(1, busBottom);

		int h = currentHeight;
		Bitmap mBitmap = Bitmap.createBitmap(screenWidth, h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);

		for (int i = 0; i < viewList.size(); i++) {
			View v = viewList.get(i);
			int height = v.getMeasuredHeight();
			Bitmap b = viewToBitmap(v, screenWidth, height);

			if (null != b) {
				canvas.drawBitmap(b, 0, currentY, null);
				currentY += height;
			} else {
				currentY += height;
			}
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return mBitmap;
	}

	/**
	 * Lays the view out at the given size and returns the view's own drawing cache bitmap, which
	 * can be null.
	 */
	private static Bitmap viewToBitmap(View v, int width, int height) {
		v.layout(0, 0, width, height);
		v.buildDrawingCache();
		Bitmap b = v.getDrawingCache();
		return b;
	}

	/**
	 * Returns the rows of b from top downward; top must be smaller than b's height, or
	 * createBitmap throws.
	 */
	private static Bitmap interceptMapBitMap(Bitmap b, int top) {
		Bitmap mBitmap = Bitmap.createBitmap(b, 0, top, b.getWidth(),
				b.getHeight() - top, null, true);
		return mBitmap;
	}

	public static Bitmap getBitmapWithLogo(Context context, Bitmap mBitmap) {
		int h = mBitmap.getHeight();
		int w = mBitmap.getWidth();

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.water_mark_icon);
		int height = icon.getHeight();
		int width = icon.getWidth();

		Bitmap bmpTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpTemp);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		// The icon's right edge sits 10 pixels in from the right and its bottom edge 50 pixels
		// above the bottom; a 1080×1720 image with a 100×40 icon puts the icon's top-left corner
		// at (970, 1630).
		canvas.drawBitmap(icon, w - width - 10, h - height - 50, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmpTemp;
	}

}
