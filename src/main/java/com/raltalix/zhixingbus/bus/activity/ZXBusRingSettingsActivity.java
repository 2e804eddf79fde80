/*
 * Lets the user pick a message alert type and an arrival alert type, each from its own list
 * dialog. Both choices are stored through ZXBusPreferences as indices into msgNames and
 * stationNames, and these stored indices pick the summary text and the row checked at start.
 * Picking a message type also plays a preview through ZXBusMsgCueUtil, while picking a station
 * type only saves it. onCreate runs initView, initDialog and initCueType in that order, because
 * initCueType fills the list views that initDialog inflates.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCueTypeAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.model.ZXBusCueTypeModel;
import com.raltalix.zhixingbus.bus.util.ZXBusMsgCueUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声设置
 */
public class ZXBusRingSettingsActivity extends ZXBusBaseActivity implements
         View.OnClickListener {
    private ZXBusPreferences preferences;
    /**
     * Stays null if its constructor throws; every later call sits in a try that catches Exception.
     */
    private ZXBusMsgCueUtil cueUtil;
    private TextView msgCueTypeText;
    private ZXBusLoadDialog msgCueTypeDialog;
    private View msgCueTypeView;
    private ListView msgCueTypeLView;
    private List<ZXBusCueTypeModel> msgTypes;
    /**
     * A row's position is its stored type, so the saved message type must be 0 to 3.
     */
    private String[] msgNames = {"铃声+震动","铃声","震动","无"};
    private ZXBusCueTypeAdapter msgAdapter;
    private TextView stationCueTypeText;
    private ZXBusLoadDialog stationCueTypeDialog;
    private View stationCueTypeView;
    private ListView stationCueTypeLView;
    private List<ZXBusCueTypeModel> stationTypes;
    /**
     * Three entries, so the saved station type must be 0 to 2.
     */
    private String[] stationNames = { "声音+震动", "声音", "震动" };
    private ZXBusCueTypeAdapter stationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_settings_ring);
        setTitle("铃声设置");
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        // A construction failure is only logged, and the screen still opens without a preview.
        try {
            cueUtil = new ZXBusMsgCueUtil(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initDialog();
        initCueType();
    }

    private void initView() {
        RelativeLayout msgCueTypeLayout = (RelativeLayout) findViewById(R.id.msgCueTypeLayout);
        msgCueTypeLayout.setOnClickListener(this);
        RelativeLayout stationCueTypeLayout = (RelativeLayout) findViewById(R.id.stationCueTypeLayout);
        stationCueTypeLayout.setOnClickListener(this);
        msgCueTypeText = (TextView) findViewById(R.id.msgCueTypeText);
        // The saved index selects the label directly, for example 1 shows "铃声".
        msgCueTypeText.setText(msgNames[preferences.getMsgCueType()]);
        stationCueTypeText = (TextView) findViewById(R.id.stationCueTypeText);
        stationCueTypeText.setText(stationNames[preferences
                .getStationCueType()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.msgCueTypeLayout:
            startMsgDailog();
            break;
        case R.id.stationCueTypeLayout:
            startStationDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither stays attached to the closing activity, and then
        // any preview still playing is stopped.
        dismissMsgDialog();
        dismissStationDialog();
        try {
            cueUtil.stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams") 
    private void initDialog() {
        // Both dialogs take the full window width and 168 dp height; they differ only in the fifth
        // initDialog argument, 115 dp for messages and 165 dp for stations.
        int closeWidth = preferences.getWindowWidth();
        int closeHeight = (int) ZXBusUtil.dip2px(this, 168);
        // 初始化消息铃声类型弹出层
        msgCueTypeView = LayoutInflater.from(this).inflate(
                R.layout.dialog_msgcuetype_view, null);
        // Inflated without a parent because the view is handed to the dialog as its content.
        msgCueTypeLView = (ListView) msgCueTypeView
                .findViewById(R.id.msgCueTypeListview);

        msgCueTypeDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                msgCueTypeView);
        msgCueTypeDialog.initDialog(R.anim.fade_in, closeWidth, closeHeight, 0,
                (int) ZXBusUtil.dip2px(this, 115), (float) 0.4);

        // 初始化到站铃声类型弹出层
        stationCueTypeView = LayoutInflater.from(this).inflate(
                R.layout.dialog_stationcuetype_view, null);
        stationCueTypeLView = (ListView) stationCueTypeView
                .findViewById(R.id.stationCueTypeListview);

        stationCueTypeDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                stationCueTypeView);
        stationCueTypeDialog.initDialog(R.anim.fade_in, closeWidth, closeHeight,
                0, (int) ZXBusUtil.dip2px(this, 165), (float) 0.4);
    }

    private void initCueType() {
        // 消息铃声类型
        msgTypes = new ArrayList<ZXBusCueTypeModel>();
        // Builds one model per name with typeId equal to its position, selecting only the row that
        // matches the saved type.
        for (int i = 0; i < msgNames.length; i++) {
            ZXBusCueTypeModel model = new ZXBusCueTypeModel();
            if (preferences.getMsgCueType() == i) {
                model.setSelect(true);
            } else {
                model.setSelect(false);
            }
            model.setTypeId(i);
            model.setTypeName(msgNames[i]);
            msgTypes.add(model);
        }
        msgAdapter = new ZXBusCueTypeAdapter(msgTypes, this);
        msgCueTypeLView.setAdapter(msgAdapter);
        msgCueTypeLView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        // Clears every row and then marks the tapped one, so exactly one stays
                        // selected; arg2 is both the position and the saved type.
                        for (int i = 0; i < msgTypes.size(); i++) {
                            msgTypes.get(i).setSelect(false);
                        }
                        msgTypes.get(arg2).setSelect(true);
                        preferences.saveMsgCueType(arg2);
                        msgCueTypeText.setText(msgNames[arg2]);
                        msgAdapter.notifyDataSetChanged();
                        // Plays a preview on each pick; any exception, including one from a null
                        // cueUtil, is logged and the saved choice still stands.
                        try {
                            cueUtil.satrtCue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // 到站铃声类型
        stationTypes = new ArrayList<ZXBusCueTypeModel>();
        for (int i = 0; i < stationNames.length; i++) {
            ZXBusCueTypeModel model = new ZXBusCueTypeModel();
            if (preferences.getStationCueType() == i) {
                model.setSelect(true);
            } else {
                model.setSelect(false);
            }
            model.setTypeId(i);
            model.setTypeName(stationNames[i]);
            stationTypes.add(model);
        }
        stationAdapter = new ZXBusCueTypeAdapter(stationTypes, this);
        stationCueTypeLView.setAdapter(stationAdapter);
        stationCueTypeLView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        // Same single-selection update as the message list, with no preview.
                        for (int i = 0; i < stationTypes.size(); i++) {
                            stationTypes.get(i).setSelect(false);
                        }
                        stationTypes.get(arg2).setSelect(true);
                        preferences.saveStationCueType(arg2);
                        stationCueTypeText.setText(stationNames[arg2]);
                        stationAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 启动弹出层**
     */
    private void startMsgDailog() {
        // The null checks here and in the other show and dismiss helpers cover calls made before
        // initDialog has run.
        if (msgCueTypeDialog != null) {
            msgCueTypeDialog.show();
        }
    }

    /**
     * 启动弹出层**
     */
    private void startStationDialog() {
        if (stationCueTypeDialog != null) {
            stationCueTypeDialog.show();
        }
    }

    /**
     * 取消弹出层**
     */
    private void dismissStationDialog() {
        if (stationCueTypeDialog != null) {
            stationCueTypeDialog.dismiss();
        }
    }

    /**
     * 取消弹出层**
     */
    private void dismissMsgDialog() {
        if (msgCueTypeDialog != null) {
            msgCueTypeDialog.dismiss();
        }
    }

}
