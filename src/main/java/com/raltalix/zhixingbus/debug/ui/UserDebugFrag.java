/*
 * Shows the current user's profile fields and app token as text. The text is built once each time
 * the view is created, from MasterManager and the MasterInfoModel it returns.
 */
package com.raltalix.zhixingbus.debug.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.manager.MasterManager;

public class UserDebugFrag extends BaseDebugFragment {
    private TextView mUserInfoTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_frag_user, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting text here only fills the field; nothing in this class reads edits back.
        mUserInfoTv = (EditText) view.findViewById(R.id.user_info);
        setTitleText("当前用户信息");
        mUserInfoTv.setText(buildDebugUserInfo());
    }

    private String buildDebugUserInfo() {
        // Each getter's result is appended as is, so a null field prints as "null".
        MasterInfoModel model = MasterManager.getMasterInfo();
        StringBuilder builder = new StringBuilder();
        builder.append("用户Id:");
        builder.append(model.getUserId());
        builder.append("\n");
        builder.append("类型：");
        // account type 1 is a guest account
        builder.append(MasterManager.getAccountType() == 1 ? "游客" : "注册用户");
        builder.append("\n");
        builder.append("昵称：");
        builder.append(model.getNickName());
        builder.append("\n");
        builder.append("手机号：");
        builder.append(model.getPhoneNumber());
        builder.append("\n");
        builder.append("生日");
        builder.append(model.getBirthday());
        builder.append("\n");
        builder.append("性别：");
        builder.append(model.getGender());
        builder.append("\n");
        builder.append("头像路径：");
        builder.append(model.getAvaterPath());
        builder.append("\n");
        builder.append("头像token：");
        builder.append(model.getAvaterToken());
        builder.append("\n");
        builder.append("app_token：");
        // The token comes from MasterManager rather than the model and is shown in full.
        builder.append(MasterManager.getTokenId());
        builder.append("\n");
        return builder.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
