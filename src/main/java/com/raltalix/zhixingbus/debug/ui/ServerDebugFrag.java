/*
 * Shows which server configuration is active and the three base URLs from ZXBusUrlConfig, as text
 * built once each time the view is created.
 */
package com.raltalix.zhixingbus.debug.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;

public class ServerDebugFrag extends BaseDebugFragment {
    private TextView mUserInfoTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_frag_server, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserInfoTv = (TextView) view.findViewById(R.id.server_info);
        setTitleText("当前服务器信息");
        mUserInfoTv.setText(buildDebugServerInfo());
    }

    private String buildDebugServerInfo() {
        // Types 0 to 3 map to fixed labels; any other type gets no label.
        int type = ZXBusUrlConfig.getServerType();
        String server = "";
        switch (type) {
            case 0:
                server = "生产";
                break;
            case 1:
                server = "170";
                break;
            case 2:
                server = "150";
                break;
            case 3:
                server = "自定义";
                break;
            default:
                break;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("当前服务器:");
        builder.append(server);
        builder.append("\n");
        // The URLs are read when the view is created, so a later server switch appears only after
        // the fragment view is rebuilt.
        builder.append("apollo:");
        builder.append(ZXBusUrlConfig.BUS_URL);
        builder.append("\n");
        builder.append("poseidon:");
        builder.append(ZXBusUrlConfig.USER_URL);
        builder.append("\n");
        builder.append("pandora:");
        builder.append(ZXBusUrlConfig.PANDORA);
        builder.append("\n");
        return builder.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
