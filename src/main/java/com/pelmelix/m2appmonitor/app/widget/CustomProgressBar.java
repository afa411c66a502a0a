/*
 * ProgressBar that draws a centred text label over the bar after the normal drawing. The text,
 * colour and size are kept in fields. Each setter is synchronized with onDraw, stores its value
 * and calls postInvalidate, so it can be called off the UI thread and the redraw still happens
 * there.
 */
package com.pelmelix.m2appmonitor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelmelix.m2appmonitor.R;

public class CustomProgressBar extends ProgressBar {
    /**
     * Never null, because setText maps null to "", so getTextBounds and drawText always get a
     * string.
     */
    private String text = "";
    /**
     * Opaque black in ARGB.
     */
    private int textColor = 0xFF000000;
    /**
     * Read from a dimension resource when the instance is created; the value is in pixels.
     */
    private float textSize = getResources().getDimension(R.dimen.font_size_progress_bar);
    
    public CustomProgressBar(Context context) {
        super(context);
    }
    
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // A new Paint is built on every draw, so setter changes apply on the next frame.
        Paint p = new Paint();
        p.setAntiAlias(true);
        //設定文字顏色
        p.setColor(textColor);
        // 設定文字大小
        p.setTextSize(textSize);
        
        Rect rect = new Rect();
        // 取得文字的寬
        p.getTextBounds(text, 0, text.length(), rect);
        // Centres the text bounds horizontally: with a width of 200 and a bounds centerX of 40, x
        // = 60, so the text is centred on 100.
        int x = getWidth() / 2 - rect.centerX();
        // y is the baseline, and the bounds' centerY is negative because glyphs rise above it;
        // with a height of 50 and a centerY of -12, y = 37 and the glyphs centre on 25.
        int y = getHeight() / 2 - rect.centerY();
        // 繪製文字
        canvas.drawText(text, x, y, p);
    }

    public String getText() {
        return text;
    }

    public synchronized void setText(String text) {
        if (text != null)
            this.text = text;
        else
            this.text = "";
        postInvalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public synchronized void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public synchronized void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }
}
