/*
 * Image helpers built on Universal Image Loader. Each display method builds its own
 * DisplayImageOptions with placeholder drawables, memory caching and RGB_565 bitmaps, then passes
 * the URL and view to the shared ImageLoader. getImageCacheRootFile records the disk cache root in
 * a static field, which getImageCachePath joins with a hash-based file name, so the root must be
 * resolved first. Two bitmap helpers crop a bitmap to a circle and decode the default avatar.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.customview.RoundedDrawable;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.manager.GreenPointsManager;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Function: 图片加载
 */
public class ZXBusImageLoadUtil {

	/**
	 * Stays empty until getImageCacheRootFile runs, and until then getImageCachePath returns a
	 * path starting at the file separator.
	 */
	public static String imageCocheRootDir = "";
	public static ZXBusCacheFileName cacheFileName = null;

	public static File getImageCacheRootFile(Context context){
		// Resolves the app's own image cache directory under this subpath and remembers its
		// absolute path for getImageCachePath.
		File file = StorageUtils.getOwnCacheDirectory(context, "/zhixingbus/ZXBusImages/");
		imageCocheRootDir = file.getAbsolutePath();
		return file;
	}

	/**
	 * 获取Avater的url
	 * userId:用户id
	 * token:版本号
	 * */
	public static String getAvaterUrl(String userId, int token){
		// The URL is the photo base URL, then the current city ID, then the query string. For
		// example, userId "42" and token 3 end in ?userId=42&hv=3, so a new token gives a new URL
		// and a separate cache entry.
		return String.format("%s%s?userId=%s&hv=%s",
					ZXBusUrlConfig.PHOTO_URL,
					ZXBusApplication.getInstance().mLocationModel.getCityId(),
					userId,
					token);
	}

	/**
	 * 用来显示圆形的图片：如头像
	 * */
	public static <T extends ImageView> void displayImage2Circle(T container, String url, Context context) {

		// Shows the image wrapped in a RoundedDrawable instead of a plain bitmap. The default
		// avatar covers empty URIs and failures, and no loading placeholder is set.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.act_userphoto_default);
		builder.showImageOnFail(R.drawable.act_userphoto_default);
		builder.cacheOnDisc(true);
		builder.cacheInMemory(true);
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves memory but drops
		// the alpha channel.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.displayer(new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				RoundedDrawable drawable = new RoundedDrawable(bitmap, true, 0);
				imageAware.setImageDrawable(drawable);
			}
		});
		ImageLoader.getInstance().displayImage(url, (ImageView) container,
				builder.build());
	}
	
	/**
	 * 用来显示圆形的图片：如头像
	 * */
	public static <T extends ImageView> void displayAvater(T container, String url, Context context) {
		// Same as displayImage2Circle, except the default avatar is also shown while loading.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.act_userphoto_default);
		builder.showImageOnFail(R.drawable.act_userphoto_default);
		builder.showImageOnLoading(R.drawable.act_userphoto_default);
		builder.cacheOnDisc(true);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.displayer(new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				RoundedDrawable drawable = new RoundedDrawable(bitmap, true, 0);
				imageAware.setImageDrawable(drawable);
			}
		});
		ImageLoader.getInstance().displayImage(url, (ImageView) container, builder.build());
	}

	/**
	 * 分享二维码的显示
	 ***/
	public static void  displayShareQRImage(ImageView image, String url){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.bus_dimension_icon);
		builder.showImageOnFail(R.drawable.bus_dimension_icon);
		builder.showImageOnLoading(R.drawable.bus_dimension_icon);
		// The QR image is kept in memory only and is not written to disk.
		builder.cacheOnDisk(false);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		ImageLoader.getInstance().displayImage(url, image, builder.build());
	}

	/**
	 * 绿色背景图的显示
	 * */
	public static void displayGreenBg(ImageView image, String url){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.bg_green_default);
		builder.showImageOnFail(R.drawable.bg_green_default);
		builder.showImageOnLoading(R.drawable.bg_green_default);
		builder.cacheOnDisc(true);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		ImageLoader.getInstance().displayImage(url, image, builder.build());
	}

	/**
	 * 绿色背景图的显示
	 * */
	public static void displayGreenBg(ImageView image){
		// Takes the URL from GreenPointsManager instead of from the caller; otherwise it matches
		// the two-argument version.
		String url=GreenPointsManager.getInstance().getGreenBgPath();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.bg_green_default);
		builder.showImageOnFail(R.drawable.bg_green_default);
		builder.showImageOnLoading(R.drawable.bg_green_default);
		builder.cacheOnDisc(true);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		ImageLoader.getInstance().displayImage(url, image, builder.build());
	}

	/**
	 * 获取到图片的缓存路径
	 * */
	public static String getImageCachePath(String url){
		// Joins the cache root with the name ZXBusCacheFileName gives the URL. The path points at
		// a downloaded file only if the loader's disc cache uses the same root and naming.
		if(cacheFileName==null) {
			cacheFileName = new ZXBusCacheFileName();
		}
		String fileName = cacheFileName.generate(url);
		return imageCocheRootDir + File.separator + fileName;
	}

	/**
	 * 自定义缓存文件名称
	 * */
	public static class ZXBusCacheFileName implements FileNameGenerator{
		@Override
		public String generate(String imageUri) {
			// The name is the URI's hashCode in decimal and may start with a minus sign.
			return String.valueOf(imageUri.hashCode());
		}
	}

	/**
	 * 把图片裁成圆形（头像用），图片为空时返回null
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Crops to a square of the shorter side and centres the source on it. For example, a
		// 200x100 bitmap gives size 100 and is drawn at x -50, y 0, so its middle 100x100 is kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(output);
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so everything outside the
		// circle stays transparent in the ARGB_8888 output.
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/**
	 * 默认头像
	 */
	public static Bitmap defaultBitmao(Context context) {
		return android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.act_userphoto_default);
	}

}
