/*
 * A grid view that passes both standard constructors on to CustomGridView and adds no behaviour of
 * its own.
 */
package com.raltalix.zhixingbus.chat.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.raltalix.zhixingbus.bus.customview.CustomGridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，放在其它布局里时每一项都显示出来
 */
public class ZXBusGridView extends CustomGridView {

	public ZXBusGridView(Context context) {
		super(context);
	}

	public ZXBusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
