// Stand-in for the Baidu map SDK's MapView: a plain ViewGroup with no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain ViewGroup with no map tiles. It keeps a centre
 * and zoom (through its MapController), a list of overlays that it draws in order on a plain
 * background (darker in satellite mode), and child views placed either at a map point or at a
 * screen position. A tap is offered to the overlays from the top one down; a drag moves the
 * centre.
 */
public class MapView extends ViewGroup {
	private static final String KEY_LAT = "mapview_center_lat";
	private static final String KEY_LON = "mapview_center_lon";
	private static final String KEY_ZOOM = "mapview_zoom";
	private static final int PLAIN_COLOR = Color.rgb(235, 232, 225);
	private static final int SATELLITE_COLOR = Color.rgb(70, 90, 60);

	final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(PLAIN_COLOR);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(PLAIN_COLOR);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/** The stand-in shows no zoom buttons; the zoom is set through the controller. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		setBackgroundColor(on ? SATELLITE_COLOR : PLAIN_COLOR);
	}

	/** The stand-in has no traffic data to show. */
	public void setTraffic(boolean on) {
	}

	/** Places the child views again and redraws, after the centre, zoom or overlays changed. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
		refresh();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_LAT, mController.mCenter.getLatitudeE6());
		outState.putInt(KEY_LON, mController.mCenter.getLongitudeE6());
		outState.putInt(KEY_ZOOM, mController.mZoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey(KEY_ZOOM)) {
			mController.mCenter = new GeoPoint(state.getInt(KEY_LAT), state.getInt(KEY_LON));
			mController.setZoom(state.getInt(KEY_ZOOM));
		}
	}

	public void destroy() {
		mOverlays.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Each child is anchored at its map point (or, without one, at the top-left corner), moved by
	 * its x and y offsets and aligned to that anchor by its gravity bits.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point anchor = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.point != null) {
				mProjection.toPixels(lp.point, anchor);
			} else {
				anchor.set(0, 0);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = anchor.x + lp.x;
			int top = anchor.y + lp.y;
			int horizontal = lp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.align & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= w;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				top -= h / 2;
			} else if (vertical == Gravity.BOTTOM) {
				top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
				mDragging = true;
			}
			if (mDragging) {
				Point center = mProjection.toPixels(mController.mCenter, null);
				mController.setCenter(mProjection.fromPixels(
						(int) (center.x - (event.getX() - mLastX)),
						(int) (center.y - (event.getY() - mLastY))));
				mLastX = event.getX();
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging && mController.mClickEnabled) {
				dispatchTap(mProjection.fromPixels((int) event.getX(), (int) event.getY()));
			}
			return true;
		default:
			return true;
		}
	}

	private void dispatchTap(GeoPoint point) {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
				Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}

	/**
	 * Where a child view of the map goes: at a map point (or the top-left corner when the point is
	 * null), moved by x and y pixels, aligned by Gravity bits.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.align = align;
		}
	}
}
