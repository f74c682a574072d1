/*
 * Shows a fixed drawable in a square view, rotated about its center by a stored angle.
 * setDirection stores the angle and requests a redraw, and onDraw applies it before the image is
 * painted.
 */
package com.eldevo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldevo.R;
import com.eldevo.util.Logger;

public class Rose extends ImageView {
	
	int size;
	float direction = 0;

    public Rose(Context context) {
        super(context);
        setImageResource(R.drawable.qibload);
    }

    public Rose(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.qibload);
    }

    public Rose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.qibload);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Takes the larger measured side, so a 200x300 result becomes 300x300.
        size = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
        
        setMeasuredDimension(size, size);
    }

    public final void setDirection(float aDirection){
        Logger.info("mDirection: " + aDirection);
        direction = aDirection;
        // Without invalidate the new angle would show only at the next unrelated redraw.
        invalidate();
    }
    
    @Override    
    public void onDraw(Canvas canvas) {
    	
    	// Rotation must come before super.onDraw so the image is painted on the rotated canvas;
    	// the angle is in degrees, clockwise.
    	canvas.rotate(direction, canvas.getWidth()/2, canvas.getHeight()/2);
        super.onDraw(canvas);
    }
}
