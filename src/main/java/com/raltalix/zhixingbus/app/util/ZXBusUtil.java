package com.raltalix.zhixingbus.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.bus.model.ZXBusFileTraversalModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

/**
 * Static helpers shared by the whole app: strings, numbers, coordinates, device and app state.
 */
public class ZXBusUtil {

	private static final Pattern FIRST_NUMBER = Pattern.compile("\\d+");

	public static boolean isEmptyOrNullString(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The app's version code as text, "0" when it cannot be read.
	 */
	public static String getVersionCode() {
		PackageInfo info = getPackageInfo(ZXBusApplication.getInstance());
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Device model and system version, sent to the server as "mobile_version".
	 */
	public static String getClientParameter() {
		return Build.MANUFACTURER + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",SDK " + Build.VERSION.SDK_INT;
	}

	/**
	 * The name of the process this code runs in: from the running processes by pid, else from the
	 * platform, else the application's declared process name.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		if (Build.VERSION.SDK_INT >= 28 && !isEmptyOrNullString(Application.getProcessName())) {
			return Application.getProcessName();
		}
		return context.getApplicationInfo().processName;
	}

	/**
	 * True when the top task's activity belongs to another app.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static void clearAppNotifiCation(Context context, int notifyId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(notifyId);
		}
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static String getFormatTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * True when the given end time has passed. It reads epoch seconds or milliseconds and
	 * "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd"; an unreadable time is not over.
	 */
	public static boolean isOverTime(String endTime) {
		if (isEmptyOrNullString(endTime)) {
			return false;
		}
		String time = endTime.trim();
		long end = -1;
		if (time.matches("\\d+")) {
			end = Long.parseLong(time);
			if (time.length() <= 10) {
				end *= 1000;
			}
		} else {
			String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd" };
			for (String format : formats) {
				try {
					end = new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
					break;
				} catch (ParseException e) {
					// try the next form
				}
			}
		}
		return end >= 0 && System.currentTimeMillis() > end;
	}

	/**
	 * A random number in [0, 1) that places this user in a server command's random range.
	 */
	public static double createUserRandomNum() {
		return Math.random();
	}

	/**
	 * Splits a list of ids such as "279,280" or "279:280" into its non-empty parts.
	 */
	public static List<String> parseCityCodes(String cityCodes) {
		List<String> result = new ArrayList<String>();
		if (!isEmptyOrNullString(cityCodes)) {
			for (String code : cityCodes.split("[,:;|\\s]+")) {
				if (code.length() > 0) {
					result.add(code);
				}
			}
		}
		return result;
	}

	/**
	 * The short form of a city name: "贵阳市" gives "贵阳".
	 */
	public static String converCityName(String cityName) {
		if (cityName == null) {
			return "";
		}
		String name = cityName.trim();
		if (name.length() > 2 && name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}

	/**
	 * The stored open city whose name the keywords contain, or "".
	 */
	public static String getCityName(String keywords) {
		if (!isEmptyOrNullString(keywords)) {
			for (ZXBusCityModel city : ZXBusAfinalDbUtil.findCityModels()) {
				String name = converCityName(city.getCityName());
				if (name.length() > 0 && keywords.contains(name)) {
					return city.getCityName();
				}
			}
		}
		return "";
	}

	/**
	 * The name of the stored city with this city code or ad code; a map search's city that is no
	 * code is already a name and comes back as it is.
	 */
	public static String getCityNameFromCityCode(String cityCode) {
		if (!isEmptyOrNullString(cityCode)) {
			for (ZXBusCityModel city : ZXBusAfinalDbUtil.findCityModels()) {
				if (cityCode.equals(city.getCityCode()) || cityCode.equals(city.getAdCode())) {
					return city.getCityName();
				}
			}
		}
		return cityCode;
	}

	public static boolean isStringHasNumber(String str) {
		return str != null && FIRST_NUMBER.matcher(str).find();
	}

	/**
	 * The first run of digits in the text: "K12路" gives "12"; "" when there is none.
	 */
	public static String getNumberStrFromString(String str) {
		if (str == null) {
			return "";
		}
		Matcher matcher = FIRST_NUMBER.matcher(str);
		return matcher.find() ? matcher.group() : "";
	}

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Passwords are letters, digits and underscores only.
	 */
	public static boolean passwordIsLegal(String password) {
		return password != null && password.matches("^[A-Za-z0-9_]+$");
	}

	/**
	 * Checks an entered password (6 to 16 legal characters) and shows why it is refused; label names
	 * which password, e.g. "原" or "新".
	 */
	public static boolean checkInpurPasswaord(Context context, String pwd, String label) {
		String name = (label == null ? "" : label) + "密码";
		String message = null;
		if (isEmptyOrNullString(pwd)) {
			message = name + "不能为空！";
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			message = name + "长度应为6-16位";
		} else if (!passwordIsLegal(pwd)) {
			message = name + "只能由字母、数字和下划线组成";
		}
		if (message != null) {
			ZXBusToastUtil.show(context, message);
			return false;
		}
		return true;
	}

	public static String getUserAge(String birthday) {
		return ZXBusTimeUtil.getUserAge(birthday);
	}

	public static boolean sdkisexist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showSoftPad(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static boolean isGPSOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * The folder of a user's own database.
	 */
	public static String getUserDBPath(String userId, Context context) {
		File dir = new File(context.getFilesDir().getParentFile(), "database" + File.separator + userId);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * A point is valid when it exists, lies in range and is not 0,0.
	 */
	public static boolean isGPSValid(LatLng latLng) {
		return latLng != null && Math.abs(latLng.latitude) <= 90 && Math.abs(latLng.longitude) <= 180
				&& !(latLng.latitude == 0 && latLng.longitude == 0);
	}

	public static boolean LatLngEquals(LatLng a, LatLng b) {
		return a != null && b != null && a.latitude == b.latitude && a.longitude == b.longitude;
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return latLng == null ? null : new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	public static List<LatLng> LatLonPointToLatLng(List<LatLonPoint> points) {
		List<LatLng> latLngs = new ArrayList<LatLng>();
		if (points != null) {
			for (LatLonPoint point : points) {
				latLngs.add(convertToLatLng(point));
			}
		}
		return latLngs;
	}

	public static List<LatLng> pointInfoConvertToLatLng(List<PointInfoModel> points) {
		List<LatLng> latLngs = new ArrayList<LatLng>();
		if (points != null) {
			for (PointInfoModel point : points) {
				latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
			}
		}
		return latLngs;
	}

	/**
	 * Puts the stations in the order they lie along the road's points and numbers them from 0 in
	 * that order. Stations that no point names keep their order after them.
	 */
	public static List<BusStationModel> mappingStationToRoad(List<BusStationModel> stationModels, List<PointInfoModel> pointInfoModels) {
		if (stationModels == null || pointInfoModels == null) {
			return stationModels;
		}
		List<BusStationModel> rest = new ArrayList<BusStationModel>(stationModels);
		List<BusStationModel> result = new ArrayList<BusStationModel>();
		for (PointInfoModel point : pointInfoModels) {
			String stationId = point.getStationid();
			if (isEmptyOrNullString(stationId)) {
				continue;
			}
			for (int i = 0; i < rest.size(); i++) {
				if (stationId.equalsIgnoreCase(rest.get(i).getId())) {
					result.add(rest.remove(i));
					break;
				}
			}
		}
		result.addAll(rest);
		for (int i = 0; i < result.size(); i++) {
			result.get(i).setOrderNo(i);
		}
		return result;
	}

	/**
	 * The position of the road with the same id in the list, or -1.
	 */
	public static int isRoadModelExist(ZXBusRoadModel roadModel, List<ZXBusRoadModel> roadModels) {
		if (roadModel != null && roadModels != null) {
			for (int i = 0; i < roadModels.size(); i++) {
				if (roadModels.get(i).getRoadId() == roadModel.getRoadId()) {
					return i;
				}
			}
		}
		return -1;
	}

	public static boolean hasSameBusRoadModel(String lineName, List<ZXBusRoadModel> roadModels) {
		if (lineName != null && roadModels != null) {
			for (ZXBusRoadModel roadModel : roadModels) {
				if (lineName.equals(roadModel.getRoadName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The line name of a map line title: "1路(A--B)" gives "1路".
	 */
	public static String getBusLineName(String busLineName) {
		if (busLineName == null) {
			return "";
		}
		int index = busLineName.indexOf('(');
		return index >= 0 ? busLineName.substring(0, index) : busLineName;
	}

	/**
	 * The direction part of a map line title: "1路(A--B)" gives "A--B".
	 */
	public static String getBusLineDirection(String busLineName) {
		if (busLineName == null) {
			return "";
		}
		int start = busLineName.indexOf('(');
		int end = busLineName.lastIndexOf(')');
		return start >= 0 && end > start ? busLineName.substring(start + 1, end) : "";
	}

	/**
	 * The live arrival text of a line: stations away and minutes (time is in seconds when isSeconds
	 * is 1). A negative count means no bus is on its way.
	 */
	public static SpannableString getRealTimeInfo(int sCount, int time, int type, int isSeconds) {
		String text;
		if (sCount < 0) {
			text = "暂无车辆信息";
		} else if (sCount == 0) {
			text = "即将到站";
		} else {
			int minutes = isSeconds == 1 ? (time + 59) / 60 : time;
			text = sCount + "站" + (minutes > 0 ? " 约" + minutes + "分钟" : "");
		}
		return new SpannableString(text);
	}

	/**
	 * The live arrival text of a plan's first line.
	 */
	public static SpannableString getRouteLineStationInfo(BusRoutePlanModel planModel) {
		return getRealTimeInfo(planModel.getStationNum(), planModel.getStationTime(), 1, planModel.getIsSeconds());
	}

	/**
	 * Time and walking of a plan, with [walk_icon] where FaceConversionUtil puts the walk icon.
	 */
	public static StringBuilder getOtherInfo(BusRoutePlanModel planModel) {
		StringBuilder sb = new StringBuilder();
		sb.append("约").append(planModel.getTotalTime()).append("分钟");
		Double walk = planModel.getWalkDistannce();
		if (walk != null) {
			sb.append("  [walk_icon]步行").append(Math.round(walk)).append("米");
		}
		if (planModel.getCost() > 0) {
			sb.append("  ").append(planModel.getCost()).append("元");
		}
		return sb;
	}

	public static StringBuilder getLineTimeAndLenght(BusPath busPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("约").append((busPath.getDuration() + 59) / 60).append("分钟");
		sb.append("  [walk_icon]步行").append(Math.round(busPath.getWalkDistance())).append("米");
		if (busPath.getCost() > 0) {
			sb.append("  ").append(busPath.getCost()).append("元");
		}
		return sb;
	}

	/**
	 * The lines of a map route joined by arrows, e.g. "1路→5路".
	 */
	public static String getLineTitle(List<BusStep> steps) {
		StringBuilder sb = new StringBuilder();
		if (steps != null) {
			for (BusStep step : steps) {
				if (step.getBusLine() != null) {
					if (sb.length() > 0) {
						sb.append("→");
					}
					sb.append(getBusLineName(step.getBusLine().getBusLineName()));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The stations ridden on a map route, counting each ride's arrival stop.
	 */
	public static int getLineStationNum(List<BusStep> steps) {
		int num = 0;
		if (steps != null) {
			for (BusStep step : steps) {
				if (step.getBusLine() != null) {
					num += step.getBusLine().getPassStationNum() + 1;
				}
			}
		}
		return num;
	}

	/**
	 * The phone's pictures grouped by folder.
	 */
	public static List<ZXBusFileTraversalModel> LocalImgFileList(Context context) {
		Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				String folder = parent == null ? "" : parent.getName();
				List<String> files = folders.get(folder);
				if (files == null) {
					files = new ArrayList<String>();
					folders.put(folder, files);
				}
				files.add(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		List<ZXBusFileTraversalModel> result = new ArrayList<ZXBusFileTraversalModel>();
		for (Map.Entry<String, List<String>> entry : folders.entrySet()) {
			ZXBusFileTraversalModel model = new ZXBusFileTraversalModel();
			model.setFileName(entry.getKey());
			model.setFileContent(entry.getValue());
			result.add(model);
		}
		return result;
	}

	/**
	 * The highest stored feedback order number of the user, 0 when there is none.
	 */
	public static int getUserSuggestMaxOrderNo(String userId, FinalDb finalDb) {
		int max = 0;
		List<ZXBusFeedbackModle> list = finalDb.findAll(ZXBusFeedbackModle.class);
		if (list != null) {
			for (ZXBusFeedbackModle model : list) {
				if (model.getUserId() != null && model.getUserId().equals(userId) && model.getOrderNo() > max) {
					max = model.getOrderNo();
				}
			}
		}
		return max;
	}

	/**
	 * The stored feedback message of the user with that order number, or null.
	 */
	public static ZXBusFeedbackModle getFeedbackDB(String userId, int orderNo, FinalDb finalDb) {
		List<ZXBusFeedbackModle> list = finalDb.findAll(ZXBusFeedbackModle.class);
		if (list != null) {
			for (ZXBusFeedbackModle model : list) {
				if (model.getOrderNo() == orderNo && model.getUserId() != null && model.getUserId().equals(userId)) {
					return model;
				}
			}
		}
		return null;
	}
}
