/*
 * Runs a service menu screen with an auto-cycling three-image banner and buttons that open other
 * activities. A background thread posts the current page index to viewHandler every five seconds,
 * and the handler moves the ViewPager on the main thread. Touching the pager pauses this cycle
 * through the shared volatile isContinue flag, and onDestroy interrupts the thread so its loop
 * ends. currIndex is shared by the thread, the page listener and changeImage, which highlights one
 * of three dot indicators. onResume shows or hides a count badge built from HomeActivity's reserve
 * message count.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.prilalio.posonline.baidu.service.DrawableMessageIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SisServiceActivity extends Activity implements OnClickListener {
	private ImageView iv_return;
	private Intent intent;
	private TextView tv_title;
	private ViewPager vPager;
	private List<View> views;
	ImageView img1;
	ImageView img2;
	ImageView img3;
	private ImageView iv_index_1;
	private ImageView iv_index_2;
	private ImageView iv_index_3;
	private Button btn_sszx;
	private Button btn_fwyy;
	private Button btn_yyjl;
	private Button btn_esc;
	private Button btn_byxx;
	private Button btn_bxjl;
	private Button btn_njjl;
	/**
	 * Static, so the badge view and count are shared by every instance of this activity; onResume
	 * sets both before use.
	 */
	public static ImageView iv_fwnum;
	public static int count=0;
	/**
	 * Written by the touch listener on the main thread and read by the timer thread, so it is
	 * volatile.
	 */
	private volatile boolean isContinue = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sisservice_activity);
		findViewId();
		setEvents();
		intent = new Intent();
		
	}
	
	@Override
	protected void onDestroy() {
		if (timeQie != null) {
			timeQie.interrupt();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// If mObjectData is null or the count text is not a number, count keeps its previous value
		// rather than resetting to 0.
		try {
			if (HomeActivity.mObjectData != null) {
				count=Integer.parseInt(HomeActivity.mObjectData.ReserveMsgCount);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if(count == 0){
			iv_fwnum.setVisibility(View.GONE);
		}else {
			iv_fwnum.setVisibility(View.VISIBLE);
			// The badge image comes from DrawableMessageIcon, given the count and the decoded
			// shuzi_bg bitmap as a base.
			iv_fwnum.setImageBitmap(DrawableMessageIcon.generatorContactCountIcon(BitmapFactory.decodeResource(getResources(), R.drawable.shuzi_bg),count));
		}
	}
	
	private void findViewId(){
		iv_fwnum =(ImageView)findViewById(R.id.iv_fwnum);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		tv_title = (TextView)findViewById(R.id.tv_title);
		vPager = (ViewPager) findViewById(R.id.vPager);
		iv_index_1 = (ImageView)findViewById(R.id.iv_index_1);
		iv_index_2 = (ImageView)findViewById(R.id.iv_index_2);
		iv_index_3 = (ImageView)findViewById(R.id.iv_index_3);
		btn_sszx = (Button)findViewById(R.id.btn_sszx);
		btn_fwyy = (Button)findViewById(R.id.btn_fwyy);
		btn_yyjl = (Button)findViewById(R.id.btn_yyjl);
		btn_esc = (Button)findViewById(R.id.btn_esc);
		btn_byxx = (Button)findViewById(R.id.btn_byxx);
		btn_bxjl = (Button)findViewById(R.id.btn_bxjl);
		btn_njjl = (Button)findViewById(R.id.btn_njjl);
		// The three banner pages are built here. countviewpager takes the list size (3) and is the
		// modulus used by advancePageAndWait.
		tv_title.setText("4S服务");
		views = new ArrayList<View>();
		img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.ad_max1);
		img2 = new ImageView(this);
		img2.setBackgroundResource(R.drawable.ad_max2);
		img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.ad_max3);
		views.add(img1);
		views.add(img2);
		views.add(img3);
		countviewpager=views.size();
		vPager.setAdapter(new MyPagerAdapter(views));
		vPager.setCurrentItem(0);
		// currIndex is still 0 here, so the first dot starts out selected.
		changeImage(currIndex);
	}
	
	private void setEvents(){
		iv_return.setOnClickListener(this);
		btn_sszx.setOnClickListener(this);
		btn_fwyy.setOnClickListener(this);
		btn_yyjl.setOnClickListener(this);
		btn_esc.setOnClickListener(this);
		btn_byxx.setOnClickListener(this);
		btn_njjl.setOnClickListener(this);
		btn_bxjl.setOnClickListener(this);
		// Page changes come back through MyOnPageChangeListener, which keeps currIndex and the
		// dots in step with the visible page.
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//滑动
		vPager.setOnTouchListener(new OnTouchListener()
		{
			// Down and move pause the timer and up resumes it; any other action, such as cancel,
			// also resumes. Returning false lets the pager still handle the swipe.
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					isContinue = false;
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					isContinue = true;
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					isContinue = false;
					break;
				}
				default:
				{
					isContinue = true;
					break;
				}
				}
				return false;
			}
		});
		// The thread is created only once per activity instance; onDestroy interrupts it.
		if (timeQie == null)
		{
			timeQie = new Thread(new Runnable()
			{
				public void run()
				{
					while (!Thread.currentThread().isInterrupted())
					{
						if (isContinue)
						{
							// The index is posted before it is advanced, so the first message
							// shows page 0 and each later one comes five seconds after the one
							// before.
							viewHandler.sendEmptyMessage(currIndex);
							advancePageAndWait();
						}
					}
				}
			});
			timeQie.start();
		}
	}
	
	
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_sszx://实时资讯
			intent.setClass(this, SiSZiXunActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_byxx:
			intent.setClass(this, BaoYangXinXiActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_fwyy:
			intent.setClass(this, YuYueActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_bxjl:
			intent.setClass(this, BaoXianJiLuActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_yyjl:
			intent.setClass(this, YuYueHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_njjl:
			intent.setClass(this, BaoXianNianJianActivity.class);
			startActivity(intent);
			break;
		// This button opens no screen and only shows a short toast.
		case R.id.btn_esc:
			Toast.makeText(this, "功能尚未开通...", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Serves the three banner views as an endless sequence, mapping every pager position onto them
	 * with position % 3.
	 */
	public class MyPagerAdapter extends PagerAdapter
	{

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public int getCount()
		{
			// A huge count lets the user keep swiping in either direction; instantiateItem folds
			// each position back to 0..2.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// When a view is already attached, addView throws; the exception is printed and the
			// same view is still returned.
			try
			{
				((ViewPager) container).addView(mListViews.get(position % 3), 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return mListViews.get(position % 3);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page's key object is the view itself, so identity decides the match.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	}
	
	/**
	 * Selects the dot for index 0, 1 or 2; 3 clears all three, and any other value selects the
	 * first.
	 */
	private void changeImage(int currIndex)
	{
		switch (currIndex)
		{
		case 0:
			iv_index_1.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			break;
		case 1:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			break;
		case 2:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio_selected);
			break;
		case 3:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			break;

		default:
			iv_index_1.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			break;
		}

	}
	
	/**
	 * Folds each selected position to 0..2, stores it in currIndex and refreshes the dots.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener{

		/**
		 * Offsets are computed once, from offset and bmpW as they stand when the listener is
		 * built.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0)
		{
		}
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		public void onPageSelected(int arg0)
		{
			// For example, position 4 becomes 1, so the second dot is selected.
			arg0=arg0%3;
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			changeImage(currIndex);
		}
		
	}
	
	private int bmpW;
	
	private int offset = 0;// 动画图片偏移量
	
	private int currIndex = 0;// 当前页卡编号
	
	private int countviewpager=3;
	
	private Thread timeQie;
	

	/**
	 * Runs on the main thread and treats msg.what as the page index to show; the timer only sends
	 * values 0..2.
	 */
	private final Handler viewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			vPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	private AtomicInteger what = new AtomicInteger(0);
	
	/**
	 * Called only from the timer thread. With three pages, currIndex 2 becomes 3 and then 0, so
	 * the cycle wraps.
	 */
	private void advancePageAndWait()
	{
		currIndex ++;
		currIndex %= countviewpager;
		try
		{
			// An interrupt ends this wait early and is kept so that the loop ends.
			Thread.sleep(5*1000);
		}
		catch (InterruptedException e)
		{
			// Restoring the interrupt status makes the run loop's isInterrupted check end the
			// thread.
			Thread.currentThread().interrupt();
		}
	}
}
