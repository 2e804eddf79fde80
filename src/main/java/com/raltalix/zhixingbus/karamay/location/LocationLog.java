package com.raltalix.zhixingbus.karamay.location;

import android.os.Environment;
import android.text.format.DateFormat;

import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.tencent.map.geolocation.TencentLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * In debug mode, writes each location request and fix as a line of the day's file in the
 * location log folder on the SD card.
 */
public class LocationLog {

    public static boolean isWirter() {
        return ZXBusLog.isDebug() && ZXBusUtil.sdkisexist();
    }

    public static void wirterLocationLog(TencentLocation location) {
        if (location != null && isWirter()) {
            write("fix lat=" + location.getLatitude() + " lng=" + location.getLongitude() + " accuracy=" + location.getAccuracy()
                    + " provider=" + location.getProvider() + " speed=" + location.getSpeed() + " city=" + location.getCity());
        }
    }

    public static void wirterLocationReqestLog(String request) {
        if (isWirter()) {
            write("request " + request);
        }
    }

    private static void write(String text) {
        final long now = System.currentTimeMillis();
        final String line = DateFormat.format("HH:mm:ss ", now) + text + "\n";
        Dispatcher.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory() + Constant.ZXBUS_LOG_FILE_LOCATION);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(new File(dir, DateFormat.format("yyyyMMdd", now) + ".txt"), true);
                    out.write(line.getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
