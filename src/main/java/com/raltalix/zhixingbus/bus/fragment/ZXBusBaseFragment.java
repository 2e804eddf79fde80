package com.raltalix.zhixingbus.bus.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: support-library fragments, so the screens' support fragment
 * managers and pager adapters can hold them.
 */
public class ZXBusBaseFragment extends Fragment {
}
