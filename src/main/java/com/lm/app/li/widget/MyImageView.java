/*
 * Image view that paints four L-shaped corner marks over its image. Each arm is 18 dp long, with a
 * 5 dp stroke in a fixed blue, and dp values become pixels through the screen density.
 */
package com.lm.app.li.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {

	private Context context;
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MyImageView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// 创建画笔
		Paint paint = new Paint();
		paint.setColor(Color.rgb(29, 174, 236));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(t(5));

		// Top-left corner: one arm down the left edge and one along the top; the other three pairs
		// mirror it at the remaining corners.
		canvas.drawLine(0,0,0,t(18) , paint);
		canvas.drawLine(0,0,t(18) ,0 , paint);

		canvas.drawLine(0,height-t(18),0,height,paint);
		canvas.drawLine(0,height,t(18),height,paint);

		canvas.drawLine(width-t(18),0,width,0,paint);
		canvas.drawLine(width,0,width,t(18),paint);

		canvas.drawLine(width,height-t(18),width,height,paint);
		canvas.drawLine(width-t(18),height,width,height,paint);
	}

	/**
	 * 将dp转换成px像素
	 */
	public int dp2px(float dp) {
		// applyDimension multiplies dp by the display density and the cast truncates, e.g. 18 dp
		// at density 3 gives 54 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 将dp转换为px像素.
	 * 
	 * @param dp
	 *            数字
	 * @return 返回dp转换成px后的值
	 */
	public int t(float dp) {

		// Short alias used by onDraw for every length.
		return dp2px(dp);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
