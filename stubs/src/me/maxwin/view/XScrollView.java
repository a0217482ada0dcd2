// Stand-in for XListView's XScrollView: a small working pull-to-refresh ScrollView (header pulled down past its height refreshes, reaching the end loads more).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.manbu.R;

public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;

    private LinearLayout mContentLayout;
    private View mHeaderView;
    private ImageView mHeaderArrow;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;

    private IXScrollViewListener mListener;
    private int mHeaderThreshold;
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mEnablePullLoad;

    public XScrollView(Context context) {
        super(context);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.xscrollview_layout, this, false);
        addView(layout);
        mContentLayout = (LinearLayout) layout.findViewById(R.id.sc_layout);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        ((LinearLayout) layout.findViewById(R.id.sc_head)).addView(mHeaderView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderArrow.setImageResource(android.R.drawable.arrow_down_float);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        View footer = inflater.inflate(R.layout.xlistview_footer, null);
        ((LinearLayout) layout.findViewById(R.id.sc_foot)).addView(footer,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setContentView(View content) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            mLoading = false;
        }
        showFooterLoading(false);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            showFooterLoading(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = y;
            mLastY = y;
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = y - mLastY;
            mLastY = y;
            if (!mPulling && getScrollY() == 0) {
                float moved = getHeaderHeight() > 0 ? Math.abs(y - mDownY) : y - mDownY;
                if (moved > mTouchSlop) {
                    // From here on the gesture pulls the header; the content's own touch is cancelled.
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mPulling) {
                setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                releaseHeader();
                return true;
            }
            if (mDownY - y > mTouchSlop && !canScrollVertically(1)) {
                startLoadMore();
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (t > oldt && child != null && t + getHeight() >= child.getHeight()) {
            startLoadMore();
        }
    }

    private void releaseHeader() {
        if (mRefreshing) {
            setHeaderHeight(mHeaderThreshold);
        } else if (getHeaderHeight() > mHeaderThreshold) {
            mRefreshing = true;
            setHeaderHeight(mHeaderThreshold);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            setHeaderHeight(0);
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        showFooterLoading(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
        if (mRefreshing) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText("正在加载...");
        } else {
            boolean ready = height > mHeaderThreshold;
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setRotation(ready ? 180 : 0);
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderHint.setText(ready ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void showFooterLoading(boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }
}
