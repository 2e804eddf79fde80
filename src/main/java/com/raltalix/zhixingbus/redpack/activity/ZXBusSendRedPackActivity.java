/*
 * Hosts the send-red-pack screen and keeps one fragment in send_red_pack_frame, chosen by a radio
 * group: a single-recipient form or a multi-recipient form. The single-recipient form is shown
 * first. Each switch builds a new fragment instance, so input in the replaced fragment is not
 * kept.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.redpack.fragment.ZXBusSendMoreRedPackFragmen;
import com.raltalix.zhixingbus.redpack.fragment.ZXBusSendSingleRedPackFragment;

public class ZXBusSendRedPackActivity extends ZXBusBaseActivity
{
    private FragmentManager manager;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_send_red_pack);
        setTitle("发红包");
        // This must be set before initView, because changeFragment uses it straight away.
        manager = getFragmentManager();
        initView();
    }

    private void initView()
    {
        changeFragment(0);
        radioGroup = (RadioGroup) findViewById(R.id.send_red_pack_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Checked ids other than the two buttons leave the current fragment in place.
                if (checkedId == R.id.send_to_single_btn)
                {
                    changeFragment(0);
                }
                else if (checkedId == R.id.send_to_many_btn)
                {
                    changeFragment(1);
                }

            }
        });
    }

    @SuppressWarnings("deprecation")
    private void changeFragment(int model)
    {
        FragmentTransaction transaction = manager.beginTransaction();
        if (model == 0)
        {
            transaction.replace(R.id.send_red_pack_frame, new ZXBusSendSingleRedPackFragment());

        }
        else
        {
            transaction.replace(R.id.send_red_pack_frame, new ZXBusSendMoreRedPackFragmen());
        }
        transaction.commit();

    }
}
