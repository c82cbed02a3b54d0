/*
 * Draws a horizontal bar chart with a scale: evenly spaced vertical grid lines, each after the
 * first labelled with its value plus a unit along the bottom. Each row has a right-aligned name, a
 * bar proportional to its value against a maximum, and the value as a float at the bar's end.
 * Callers set bar width, count, maximum, names, values, grid count and unit before drawing;
 * setBarWidth creates the text paint that onDraw needs. onMeasure sizes the height from the bar
 * count, and onLayout derives the plot bounds, row gap and value per grid step that onDraw uses.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class HorizontalChartBar2 extends View {

    private int max;
    private int totalBarNum;
    private int deltaX;
    private int deltaY;
    private int startX;
    private int startY;
    private int stopX;
    private int stopY;
    private int barWidth;
    private String unit;
    private int numPerUnit;
    private int measuredWidth;
    private int measuredHeight;
    private Paint mLinePaint;
    private Paint mBarPaint;
    private Paint mTextPaint;
    private int verticalLineNum;
    private Float[] currentBarProgress;
    private ArrayList<String> respName;
    private ArrayList<Float> respTarget;



    public HorizontalChartBar2(Context context) {
        super(context);
        init(context);
    }
    public HorizontalChartBar2(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        init(context);
    }
    public HorizontalChartBar2(Context context,AttributeSet attrs,int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        startX = 0;
        startY = 0;
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(0xff3e5d96);
        mBarPaint.setStyle(Paint.Style.FILL);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(0xffcdcdcd);
        mLinePaint.setStrokeWidth(2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Each bar gets barWidth plus 40 px; e.g. barWidth 40 and 3 bars give 10 + 3 * 80 = 250
        // px.
        setMeasuredDimension(wSize, startY + 10 + totalBarNum * (barWidth + 40));

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        stopX = measuredWidth - barWidth - startX;
        // Reserves the bottom 40 px for the scale labels drawn under the baseline.
        stopY = measuredHeight - 40;
        deltaX = stopX / Math.max(verticalLineNum, 1);
        // With height 250, stopY is 210; for barWidth 40 and 3 bars, deltaY = (210 - 120) / 3 =
        // 30, so bars span 30–70, 100–140 and 170–210, the last ending on the baseline.
        deltaY = (stopY - barWidth * totalBarNum) / Math.max(totalBarNum, 1);
        // Value per grid step by integer division, e.g. max 100 over 4 lines gives 25; 10 over 3
        // gives labels 3, 6, 9.
        numPerUnit = max / Math.max(verticalLineNum, 1);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maxNameWidth = 0;
        for (int i = 0; i < totalBarNum; i++) {
            int currentMaxTextWidth = (int) mTextPaint.measureText(respName.get(i));
            if (currentMaxTextWidth > maxNameWidth) {
                maxNameWidth = currentMaxTextWidth;
            }
        }

        // Draws verticalLineNum + 1 grid lines from the name column to about stopX; the step
        // deltaX - maxNameWidth / n spreads the name column's width across the steps. Example:
        // stopX 600, 4 lines and maxNameWidth 80 give a step of 150 - 20 = 130, so lines fall at
        // 80, 210, 340, 470 and 600.
        for (int i = 0; i <= verticalLineNum; i++) {
            canvas.drawLine(maxNameWidth + i * (deltaX - maxNameWidth / Math.max(verticalLineNum, 1)), startY, maxNameWidth + i * (deltaX - maxNameWidth / Math.max(verticalLineNum, 1)), stopY, mLinePaint);
            if (i>0){
                // Skipped at i = 0, so this unguarded division by verticalLineNum runs only when
                // it is at least 1. Labels read like 25 or 50 plus the unit, are shifted left by
                // three fifths of barWidth and sit below the baseline.
                canvas.drawText(numPerUnit * i + unit, i * (deltaX-maxNameWidth/verticalLineNum)+maxNameWidth - 3 * barWidth / 5, stopY + (barWidth - barWidth / 5), mTextPaint);
            }
        }
        canvas.drawLine(maxNameWidth, stopY, stopX, stopY, mLinePaint);

        for (int i = 0; i < totalBarNum; i++) {
            postInvalidateDelayed(10);

            int respNameWidth = (int) mTextPaint.measureText(respName.get(i));

            canvas.drawText(respName.get(i), maxNameWidth - respNameWidth, startY + deltaY + (deltaY + barWidth) * i +  3*barWidth/ 4, mTextPaint);
            // Bar runs from the name column toward stopX at value / max of that width, using float
            // division, and is exactly barWidth tall.
            canvas.drawRect(maxNameWidth, startY + deltaY + (deltaY + barWidth) * i, maxNameWidth + respTarget.get(i) / max * (stopX - maxNameWidth), startY + deltaY + (deltaY + barWidth) * i + barWidth, mBarPaint);
            // Prints the Float through String.valueOf, so 50 shows as 50.0.
            canvas.drawText(""+String.valueOf(respTarget.get(i)), respTarget.get(i) / max * (stopX - maxNameWidth) + maxNameWidth, startY + deltaY + (deltaY + barWidth) * i + 3 * barWidth / 4, mTextPaint);

        }
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is three fifths of barWidth in integer math; onDraw needs this paint, so this
        // setter must run first.
        mTextPaint.setTextSize(3*this.barWidth/ 5);
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setColor(0xffababab);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setTotalBarNum(int totalBarNum) {
        this.totalBarNum = totalBarNum;
        currentBarProgress = new Float[totalBarNum];
        for (int i = 0; i < totalBarNum; i++) {
            currentBarProgress[i] = 0f;
        }
    }

    public void setRespectTargetNum(ArrayList<Float> respTarget) {

        this.respTarget = respTarget;
    }
    public void setRespectName(ArrayList<String> respName) {

        this.respName = respName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVerticalLineNum(int verticalLineNum) {
        this.verticalLineNum = verticalLineNum;
    }

}
