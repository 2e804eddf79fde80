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
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCueTypeAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.model.ZXBusCueTypeModel;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.util.ZXBusCustomCueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面（提示方式）
 */
public class ZXBusSetBasicActivity extends ZXBusBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ZXBusPreferences preferences;

    private ListView cueTypeLView;

    private ZXBusCueTypeAdapter adapter;

    private List<ZXBusCueTypeModel> types;

    /**
     * Order matters: each index is the cue type id stored in preferences, so getMsgCueType() must be
     * 0 to 3 or names lookups fail.
     */
    private String[] names = new String[] {"铃声+震动","铃声","震动","无"};

    private View cueTypeView;
    private ZXBusLoadDialog cueTypeDialog;

    private TextView cueTypeNameText;

    private ZXBusCustomCueUtil cueUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentView(R.layout.activity_zxbus_set_basic);
        setTitle("设置");
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        // If construction throws, cueUtil stays null. The calls in onDestroy and onItemClick sit
        // in try blocks catching Exception, so they then only print a stack trace.
        try {
            cueUtil = new ZXBusCustomCueUtil(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initDialog must run before initCueType, which sets the adapter on the ListView inflated
        // there.
        initView();
        initDialog();
        initCueType();
    }

    private void initView() {
        RelativeLayout cueTypeView = (RelativeLayout) findViewById(R.id.cueType);
        cueTypeView.setOnClickListener(this);
        cueTypeNameText = (TextView) findViewById(R.id.cueTypeNameText);
        cueTypeNameText.setText(names[preferences.getMsgCueType()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cueType:
                startDailog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not stay attached to the window of a destroyed activity.
        dismissDialog();
        try {
            cueUtil.stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        int closeWidth = preferences.getWindowWidth();
        int closeHeight = ZXBusUtil.dip2px(this, 168.0F);

        cueTypeView = LayoutInflater.from(this).inflate(R.layout.dialog_cuetype_view, null);
        cueTypeLView = (ListView)cueTypeView.findViewById(R.id.listview_cueType);

        cueTypeDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, cueTypeView);
        cueTypeDialog.initDialog(R.anim.fade_in, closeWidth, closeHeight, 0, ZXBusUtil.dip2px(this, 115.0F), 0.4f);
    }

    private void initCueType() {
        types = new ArrayList<>();
        // List position, typeId and the saved value are the same number, e.g. position 2 is "震动"
        // and saves 2.
        for (int i = 0; i < names.length; i++) {
            ZXBusCueTypeModel model = new ZXBusCueTypeModel();
            if (preferences.getMsgCueType() == i) {
                model.setSelect(true);
            } else {
                model.setSelect(false);
            }
            model.setTypeId(i);
            model.setTypeName(names[i]);
            types.add(model);
        }
        adapter = new ZXBusCueTypeAdapter(types, this);
        cueTypeLView.setAdapter(adapter);
        cueTypeLView.setOnItemClickListener(this);
    } 

    private void startDailog() {
        if (cueTypeDialog != null) {
            cueTypeDialog.show();
        }
    }

    private void dismissDialog() {
        if (cueTypeDialog != null) {
            cueTypeDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Clears every flag first so exactly one row shows as selected.
        for(int i = 0;i < types.size();i++) {
            types.get(i).setSelect(false);
        }
        types.get(position).setSelect(true);
        // Saves the click position directly, relying on the adapter keeping the order of names.
        preferences.saveMsgCueType(position);
        cueTypeNameText.setText(names[position]);
        adapter.notifyDataSetChanged();
        try {
            cueUtil.satrtCue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
