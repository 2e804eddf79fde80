/*
 * Shows the red-pack area screen in the base layout, titled "红包专区", with the top-bar commit button
 * relabelled as the rules entry.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.os.Bundle;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;

public class ZXBusRedPackRegion extends ZXBusBaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_red_pack_region);
        setTitle("红包专区");
        initTopBarCommitView();
        initRuleLayout();
    }

    private void initRuleLayout()
    {
        mCommitView.setText("规则");

    }

}
