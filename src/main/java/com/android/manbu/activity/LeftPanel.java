package com.android.manbu.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.android.manbu.baidu.BackInterpolator;
import com.android.manbu.baidu.EasingType;

/**
 * 左侧滑出的面板：点关联的按钮展开或收起，展开时从左边滑入
 */
public class LeftPanel extends LinearLayout {
	// 动画时长(毫秒)
	private static final int DURATION = 400;

	private int mWidth;
	private View mContentView;
	private boolean mIsOpened = false;
	private OnPanelStatusChangedListener mListener;

	/**
	 * @param context
	 * @param width 面板宽度
	 * @param height 面板高度
	 */
	public LeftPanel(Context context, int width, int height) {
		super(context);
		mWidth = width;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// 默认收起
		setVisibility(View.GONE);
	}

	/**
	 * 关联按钮，点击时展开或收起面板
	 */
	public void setBindView(View bindView) {
		bindView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIsOpened) {
					close();
				} else {
					open();
				}
			}
		});
	}

	/**
	 * 面板里显示的内容
	 */
	public void setContentView(View contentView) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void setOnPanelStatusChangedListener(
			OnPanelStatusChangedListener listener) {
		mListener = listener;
	}

	private void open() {
		mIsOpened = true;
		setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(-mWidth, 0, 0, 0);
		animation.setDuration(DURATION);
		animation.setInterpolator(new BackInterpolator(EasingType.Type.OUT, 0));
		startAnimation(animation);
		if (mListener != null) {
			mListener.onPanelOpened(this);
		}
	}

	private void close() {
		mIsOpened = false;
		TranslateAnimation animation = new TranslateAnimation(0, -mWidth, 0, 0);
		animation.setDuration(DURATION);
		animation.setInterpolator(new BackInterpolator(EasingType.Type.IN, 0));
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// 动画结束后若仍是收起状态才隐藏
				if (!mIsOpened) {
					setVisibility(View.GONE);
				}
			}
		});
		startAnimation(animation);
		if (mListener != null) {
			mListener.onPanelClosed(this);
		}
	}

	public interface OnPanelStatusChangedListener {
		void onPanelOpened(LeftPanel panel);

		void onPanelClosed(LeftPanel panel);
	}
}
