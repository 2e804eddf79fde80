/*
 * Shows the debug state of the Karamay submission logic and lets a tester trigger it. The fragment
 * stays registered on the default EventBus from onCreate to onDestroy and receives
 * KaramayDebugEvent on the main thread. Events that carry debug text show the received command.
 * Other events rebuild a status summary from the event's command, repeat count and last time, plus
 * values stored in preferences. Two buttons clear KaramaySubmitManager state and request a Karamay
 * command for the current city on the web thread.
 */
package com.raltalix.zhixingbus.debug.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.bus.event.ZXBusCommandEvent;
import com.raltalix.zhixingbus.debug.event.BaseDebugEvent;
import com.raltalix.zhixingbus.karamay.handler.KaramayComHandler;
import com.raltalix.zhixingbus.karamay.location.KaramaySubmitManager;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class KaramayDebugFrag extends BaseDebugFragment {
    private TextView info;
    private TextView karamayCmd;
    private TextView mSubmitInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_frag_krmy, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus keeps a reference to each registered
        // subscriber, so dropping either call would leave a destroyed fragment receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        info = (TextView) view.findViewById(R.id.krmy_info);
        karamayCmd = (TextView) view.findViewById(R.id.krmy_cmd);
        mSubmitInfo = (TextView) view.findViewById(R.id.textView1);
        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the manager first so that the refreshed text reflects the cleared state.
                KaramaySubmitManager.getInstance().clean();
                mSubmitInfo.setText(KaramaySubmitManager.getInstance()
                        .getSubmitInfo());
            }
        });
        mSubmitInfo.setText(KaramaySubmitManager.getInstance().getSubmitInfo());
        // Called each time the view is created, after the current submit info has been shown.
        KaramaySubmitManager.getInstance().debugKaramay();
        setTitleText(R.string.debug_karamay_title);
        view.findViewById(R.id.get_karamay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city id is read on the UI thread at click time and captured as final, so the
                // web-thread Runnable uses that value.
                final int cityId = ZXBusApplication.getInstance().mLocationModel.getCityId();
                Dispatcher.runOnWebThread(new Runnable() {
                    @Override
                    public void run() {
                        KaramayComHandler.getKaramayCmd(String.valueOf(cityId), true);
                    }
                });

            }
        });
    }


    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so this
     * handler can update views directly.
     */
    public void onEventMainThread(KaramayDebugEvent event) {
        // Non-empty debug text means the event reports a received command. Empty or null text
        // means a status update built from cmd, repeat and lastTime.
        if (!TextUtils.isEmpty(event.getDebugInfo())) {
            karamayCmd.setVisibility(View.VISIBLE);
            karamayCmd.setText("收到克拉玛依命令：");
            karamayCmd.append(event.getDebugInfo());
        } else {
            info.setText(buildKaramayInfo(event));
            mSubmitInfo.setText(KaramaySubmitManager.getInstance()
                    .getSubmitInfo());
        }

    }

    /**
     * Lines come in a fixed order: user random, last orderNo, then current task. When cmd is null
     * the text ends with "null" after the task label, and repeat and lastTime are not shown.
     */
    public String buildKaramayInfo(KaramayDebugEvent event) {
        ZXBusCommandEvent cmdEvent = event.cmd;
        StringBuilder builder = new StringBuilder();
        builder.append("用户随机数：");
        double random = ZXBusPreferences.getInstance().getUserRandom();
        // Three fixed decimals, e.g. a random of 0.4567 prints as 0.457.
        DecimalFormat myformat1 = new DecimalFormat("0.000");
        builder.append(myformat1.format(random));
        builder.append("\n");
        builder.append("上一次的orderNo：");
        builder.append(ZXBusPreferences.getInstance().getLastKaramayOrderNo());
        builder.append("\n");
        builder.append("当前任务：");

        if (cmdEvent == null) {
            builder.append("null");
            return builder.toString();
        }
        builder.append(cmdEvent.getCmd());
        builder.append(",");
        builder.append(cmdEvent.getUserStatus());
        builder.append(",");
        builder.append(cmdEvent.getRepeat());
        builder.append(",");
        builder.append(cmdEvent.getSendTime());
        builder.append(",");

        builder.append(cmdEvent.getMinRandom());
        builder.append(",");
        builder.append(cmdEvent.getMaxRandom());
        builder.append(",");

        // Task fields are joined by commas, with a literal "..." placeholder between the max
        // random and the order number.
        builder.append("...");
        builder.append(",");
        builder.append(cmdEvent.getOrderNo());
        builder.append(",");

        builder.append(cmdEvent.getSubmitOffset());
        builder.append(",");
        builder.append(cmdEvent.getDisGap());
        builder.append("\n");

        builder.append("剩余次数：");
        builder.append(event.repeat);
        builder.append("\n");

        builder.append("上次提交时间：");
        // Twelve-hour clock with no AM/PM marker, so 13:05:09 prints as 01:05:09 followed by a
        // space.
        builder.append(DateFormat.format("hh:mm:ss ", event.lastTime));
        builder.append("\n");

        builder.append("提交url：");
        builder.append(cmdEvent.getUrl());
        builder.append("\n");

        return builder.toString();

    }


    /**
     * Fields are package-private, so buildKaramayInfo reads them directly; the public setters let
     * code outside the package fill them.
     */
    public static class KaramayDebugEvent extends BaseDebugEvent {
        ZXBusCommandEvent cmd;
        int repeat;
        long lastTime;

        public void setCmd(ZXBusCommandEvent cmd) {
            this.cmd = cmd;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

    }


}
