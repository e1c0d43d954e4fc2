/*
 * A freehand drawing view. Each touch gesture builds a Path, and when the finger lifts the path is
 * stored with a copy of the current paint, so later color changes leave finished strokes as drawn.
 * onDraw repaints the stored strokes in insertion order, then the stroke in progress.
 */
package com.alvelor.scanquest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BrushView extends View implements Serializable {
	private Paint       brush = new Paint();
	private Path        path = new Path();
	/**
	 * A LinkedHashMap keeps strokes in drawing order, so later strokes paint over earlier ones.
	 */
	Map <Path,Paint> pathMap = new LinkedHashMap<Path,Paint>();
	private int currentColor;  

	public BrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		brush.setAntiAlias(true);
		currentColor = Color.BLACK;
		brush.setColor(currentColor);
		brush.setStyle(Paint.Style.STROKE);
		brush.setStrokeJoin(Paint.Join.ROUND);
		brush.setStrokeWidth(15f);
	}
	
	/**
	 * This constructor leaves the brush with Paint's default settings rather than the round
	 * 15-pixel stroke set above.
	 */
	public BrushView(Context context) {
		super(context);
	}

	public void resetDrawing() {
		path.reset();
		pathMap.clear();		
		postInvalidate();
	}
	
	/**
	 * The new color applies to the stroke in progress and to later ones; stored strokes keep their
	 * own copied paint.
	 */
	public void changeColor(int newColor) {
		currentColor = newColor;
		brush.setColor(currentColor);  
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean drawComplete = false;
		float pointX = event.getX();
		float pointY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path = new Path();
			path.reset();
			path.moveTo(pointX, pointY);
            // Returning true on down is what lets the view receive the move and up events of the
            // same gesture.
            return true;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(pointX, pointY);
			break;
		case MotionEvent.ACTION_UP:
			// keep a copy of the current paint with the finished stroke
			Paint p = new Paint();
			p.set(brush);
			pathMap.put(path, p);
			break;
		
		default:
			return drawComplete;
		}

		postInvalidate();
		return false;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		for(Map.Entry <Path,Paint> p : pathMap.entrySet()) {
			canvas.drawPath(p.getKey(), p.getValue());
		}
	    // Draws the live path with the current brush. After a lift it is the last stored path, so
	    // that stroke is drawn twice.
	    canvas.drawPath(path, brush);
	}
}
