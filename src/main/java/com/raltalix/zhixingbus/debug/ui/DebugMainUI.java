/*
 * Hosts a debug screen with a list of four labels and a fragment container driven by that list.
 * The labels in items and the classes in fragClazzs pair up by index, so a clicked position
 * selects the fragment class at the same position. Each fragment is tagged with its class simple
 * name, and mCurrentTag holds the shown one's tag, so clicking the current entry does nothing.
 */
package com.raltalix.zhixingbus.debug.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;

public class DebugMainUI extends Activity implements
        AdapterView.OnItemClickListener {
    private String mCurrentTag;
    private ListView mListView;
    /**
     * Must keep the same length and order as fragClazzs; otherwise a click picks the wrong class
     * or indexes past the end.
     */
    private static final String[] items = {"用户", "克拉玛依", "定位", "服务器"};
    private static final Class<?>[] fragClazzs = {UserDebugFrag.class,
            KaramayDebugFrag.class, LocationDebugFrag.class, ServerDebugFrag.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_main);
        initViews();

    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listView1);
        //constant array list
        mListView.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_list_item_1, items));
        mListView.setSelection(0);
        mListView.setOnItemClickListener(this);
        FragmentManager fm;
        FragmentTransaction transaction;

        try {
            fm = this.getFragmentManager();
            // On first start the container is empty, so the first class, UserDebugFrag, is added
            // instead.
            Fragment shown = fm.findFragmentById(R.id.container);
            if (shown != null) {
                // Restored after recreation: keep the framework's fragment and its tag.
                mCurrentTag = shown.getTag();
                return;
            }
            transaction = fm.beginTransaction();
            Class<?> fragClass = fragClazzs[0];
            mCurrentTag = fragClass.getSimpleName();
            // newInstance needs a public no-argument constructor; if it fails, the exception is
            // only printed and the container stays empty.
            transaction.add(R.id.container, (Fragment) fragClass.newInstance(),
                    fragClass.getSimpleName());
            transaction.commit();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Example: with UserDebugFrag shown, clicking position 0 finds equal tags and skips the
        // transaction.
        if (!mCurrentTag.equals(fragClazzs[position].getSimpleName())) {
            changeFragment(fragClazzs[position]);
        }
    }

    public void changeFragment(Class<?> clazz) {
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A fragment the manager still holds under this tag is reused; otherwise a fresh
            // instance is made.
            Fragment fragment = fm.findFragmentByTag(clazz.getSimpleName());
            if (fragment == null) {
                fragment = (Fragment) clazz.newInstance();
            }
            mCurrentTag = clazz.getSimpleName();
            transaction.replace(R.id.container, fragment,
                    clazz.getSimpleName());
            // Unlike commit, this does not throw when called after the activity has saved its
            // state, but the change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
