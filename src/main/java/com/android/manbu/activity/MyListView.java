package com.android.manbu.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：第一行是下拉头(head布局)，拉过下拉头的高度后松手即调用onRefresh
 */
public class MyListView extends ListView {
	// 列表第一个可见行，由使用者的滚动监听写入；为0时才可以下拉
	public static int firstItemIndex;

	// 下拉头的状态
	private static final int DONE = 0;// 收起
	private static final int PULL_TO_REFRESH = 1;// 下拉中，未够高度
	private static final int RELEASE_TO_REFRESH = 2;// 已够高度，松开即刷新
	private static final int REFRESHING = 3;// 刷新中

	// 手指移动距离与下拉头移动距离之比
	private static final int RATIO = 2;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;

	private RotateAnimation upAnimation;
	private RotateAnimation downAnimation;

	private int state = DONE;
	private boolean isTracking = false;
	private int startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, String lastUpdated) {
		super(context);
		init(context);
		if (lastUpdated != null && !lastUpdated.equals("")) {
			lastUpdatedTextView.setText(lastUpdated);
		}
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.head, null);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// 量出下拉头的高度，再用负的上边距把它藏起来
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setLayoutParams(new ListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setHeadTop(-headHeight);
		addHeaderView(headView, null, false);

		upAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setInterpolator(new LinearInterpolator());
		upAnimation.setDuration(200);
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setInterpolator(new LinearInterpolator());
		downAnimation.setDuration(200);
		downAnimation.setFillAfter(true);

		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				isTracking = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 滑到顶部之后才开始记录
			if (!isTracking && firstItemIndex == 0) {
				isTracking = true;
				startY = y;
			}
			if (isTracking && state != REFRESHING) {
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					setSelection(0);
					setHeadTop(pull - headHeight);
					if (pull >= headHeight) {
						changeState(RELEASE_TO_REFRESH);
					} else {
						changeState(PULL_TO_REFRESH);
					}
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				changeState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				changeState(DONE);
			}
			isTracking = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态改变下拉头的显示
	 */
	private void changeState(int newState) {
		int oldState = state;
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉刷新");
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(downAnimation);
			}
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("松开刷新");
			if (oldState != RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(upAnimation);
			}
			break;
		case REFRESHING:
			setHeadTop(0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			setHeadTop(-headHeight);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	private void setHeadTop(int top) {
		headView.setPadding(0, top, 0, 0);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 刷新完成，收起下拉头并记下更新时间
	 */
	public void onRefreshComplete() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		lastUpdatedTextView.setText("最近更新:" + format.format(new Date()));
		changeState(DONE);
	}
}
