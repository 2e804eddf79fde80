/*
 * After the children are drawn, draws a 1-pixel red outline over them. The outline is a 60 by 40
 * pixel box with 5-pixel rounded corners and a downward pointer, whose base spans x 10 to 20 and
 * whose tip is at (15, 50). The coordinates are fixed pixels and do not follow the view's size.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 画边框
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStrokeWidth((float) 1);
		//这里只需要设置STROKE就可以了
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		path.moveTo(0, 5);
		path.lineTo(0, 35);
		path.quadTo(0, 40, 5, 40);
		path.lineTo(10, 40);
		path.lineTo(15, 50);
		path.lineTo(20, 40);
		path.lineTo(55, 40);
		path.quadTo(60, 40, 60, 35);
		path.lineTo(60, 5);
		path.quadTo(60, 0, 55, 0);
		path.lineTo(5, 0);
		path.quadTo(0, 0, 0, 5);
		path.close();// 路径关闭
		canvas.drawPath(path, paint);
	}
}
