/*
 * Shows one vehicle's details on three swipeable pages and lets the user unlock each page's fields
 * for editing. Worker threads call ObjectList with HomeActivity.mObjectData.mObjectID and store
 * the result in a shared field (jbInfoBundle, pinpailist, xinhaolist, baoxianlist or reason). Each
 * thread then posts a message code to mHandler, which runs on the main thread, dismisses the
 * progress dialog and copies the stored data into views. Code 0 shows the dialog, 1 toasts the
 * failure reason, and 2 to 5 fill the first page or one of the three dropdowns. cBrandID holds the
 * chosen brand for the model request, and jBrandID holds the brand the current model list was
 * loaded for, so that list is reused only while the two match.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.parcelable.CarBaoXianGSParcelable;
import com.android.manbu.parcelable.CarPinPaiParcelable;

import java.util.ArrayList;
import java.util.List;

public class SheBeiXXInfoActivity extends Activity implements View.OnClickListener
{

	private ViewPager viewPager;// 页卡内容
	private ProgressDialog progressDialog;
	private List<View> views;// Tab页面列表
	private View sjibeninfo_view, sbybxnjinfo_view, syijianhujiao_view;

	private EditText et_cp;
	private TextView tv_sbbh;
	private AutoCompleteTextView  act_qcpp;
	private AutoCompleteTextView  act_qcxh;
	private EditText et_qcpl;
	private EditText et_cjh;
	private EditText et_gmtime;
	private EditText et_lxr;
	private EditText et_lxtel;
	private EditText et_dqlc;

	private EditText et_bylczq;
	private EditText et_bysjzq;
	private EditText et_zjbylc;
	private EditText et_zjbyrq;
	private AutoCompleteTextView act_tbgs;
	private EditText et_byzq;
	private EditText et_bdh;
	private EditText et_bdsx;
	private EditText et_njzq;
	private EditText et_zjnj;

	private EditText et_bxhm;
	private EditText et_qczl;
	private EditText et_ss;
	private EditText et_jjjy;
	private EditText et_dj;

	private TextView textView1, textView2, textView3;
	/**
	 * Left margin in pixels that centres the cursor image within one third of the screen width; it
	 * is set by InitImageView before the page listener reads it.
	 */
	private int offset = 0;
	/**
	 * Index of the selected page, 0 to 2. It decides which page's fields the edit button unlocks
	 * and which edit flag sets the button label.
	 */
	private int currIndex = 0;
	private int bmpW;// 动画图片宽度
	private ImageView imageView;// 动画图片

	private Button btn_editor;
	private Button btn_qichepinpai, btn_qichexinghao;
	private Button btn_toubaogongsi, btn_baoyanzhouqi, btn_njzq;
	private TextView tv_title;

	private ImageView iv_return;

	/**
	 * One edit flag per page, in page order 0, 1, 2. Each is set true when the edit button unlocks
	 * that page, and onPageSelected reads them to label the button.
	 */
	private boolean isJBEditor = false;
	private boolean isBBNEditor = false;
	private boolean isYJHJEditor = false;

	/**
	 * Written by the basic-info thread before it posts message 2, so the handler reads a value
	 * that is already set.
	 */
	private Bundle jbInfoBundle = null;
	/**
	 * cBrandID is the brand picked from the brand dropdown or loaded by setValue; jBrandID is the
	 * brand whose models xinhaolist currently holds.
	 */
	private String cBrandID;
	private String jBrandID;

	/**
	 * Once loaded, the brand and insurance lists stay cached and are shown again without a new
	 * request.
	 */
	private ArrayList<CarPinPaiParcelable> pinpailist,xinhaolist;
	private ArrayList<CarBaoXianGSParcelable> baoxianlist;
	/**
	 * Failure text from the last request that failed; message 1 shows it.
	 */
	private String reason;

	GetCheLiangJBInfo getCheLiangJBInfo;
	GetCheLiangPinPai getCheLiangPinPai;
	GetCheLiangXinHao getCheLiangXinHao;
	GetBaoXianGS getBaoXianGS;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views that the worker threads must not touch.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			// A new dialog is made for every request. Any dialog still showing is dismissed first,
			// so only one is held in progressDialog at a time.
			case 0:
				// A new dialog is created on every request, after any dialog still shown is
				// dismissed. Each later case dismisses only the one held at that moment.
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(SheBeiXXInfoActivity.this);
				progressDialog.setMessage("正在获取数据...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case 1:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				Toast.makeText(SheBeiXXInfoActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;

			case 2:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// Each data case checks its field before use, since the field is only filled when
				// the matching request succeeded.
				if (jbInfoBundle != null)
				{
					setValue(jbInfoBundle);
				}
				break;

			case 3:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				if (pinpailist != null)
				{
					setPinPai(pinpailist);
				}
				break;
			case 4:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				if (xinhaolist != null)
				{
					setXinHao(xinhaolist);
				}
				break;
			case 5:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				if (baoxianlist != null)
				{
					setBaoXian(baoxianlist);
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shebeixxinfo_activity);
		// findViewId must run before setEvents, because setEvents registers listeners on the views
		// it looks up.
		findViewId();
		setEvents();
		// The check comes after the views are built, and the first request starts only when
		// vehicle data exists, because every worker thread reads
		// HomeActivity.mObjectData.mObjectID.
		if (HomeActivity.mObjectData == null)
		{
			Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		getCheLiangJBInfo = new GetCheLiangJBInfo();
		getCheLiangJBInfo.start();
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed so it is not left attached to the window of a destroyed
		// activity.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void findViewId()
	{
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_editor = (Button) findViewById(R.id.btn_editor);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		// InitImageView has to set offset and bmpW before MyOnPageChangeListener is constructed
		// below, because that listener computes its step width from them when it is created.
		InitImageView();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		// The pages are inflated with no parent; the adapter attaches and detaches them as they
		// scroll in and out.
		sjibeninfo_view = LayoutInflater.from(this).inflate(R.layout.sjibeninfo_view, null);
		sbybxnjinfo_view = LayoutInflater.from(this).inflate(R.layout.sbybxnjinfo_view, null);
		syijianhujiao_view = LayoutInflater.from(this).inflate(R.layout.syijianhujiaoinfo_view, null);

		et_cp = (EditText) sjibeninfo_view.findViewById(R.id.et_cp);
		tv_sbbh = (TextView) sjibeninfo_view.findViewById(R.id.tv_sbbh);
		act_qcpp = (AutoCompleteTextView) sjibeninfo_view.findViewById(R.id.sp_qcpp);
		act_qcxh = (AutoCompleteTextView) sjibeninfo_view.findViewById(R.id.sp_qcxh);
		et_qcpl = (EditText) sjibeninfo_view.findViewById(R.id.et_qcpl);
		et_cjh = (EditText) sjibeninfo_view.findViewById(R.id.et_cjh);
		et_gmtime = (EditText) sjibeninfo_view.findViewById(R.id.et_gmtime);
		et_lxr = (EditText) sjibeninfo_view.findViewById(R.id.et_lxr);
		et_lxtel = (EditText) sjibeninfo_view.findViewById(R.id.et_lxtel);
		et_dqlc = (EditText) sjibeninfo_view.findViewById(R.id.et_dqlc);

		btn_qichepinpai = (Button) sjibeninfo_view.findViewById(R.id.btn_qichepinpai);
		btn_qichexinghao = (Button) sjibeninfo_view.findViewById(R.id.btn_qichexinghao);
		// The picker buttons stay hidden until the page is switched into edit mode.
		btn_qichepinpai.setVisibility(View.GONE);
		btn_qichexinghao.setVisibility(View.GONE);

		// All fields start read-only; only the edit button enables them.
		et_cp.setEnabled(false);
		tv_sbbh.setEnabled(false);
		act_qcpp.setEnabled(false);
		act_qcxh.setEnabled(false);
		et_qcpl.setEnabled(false);
		et_cjh.setEnabled(false);
		et_gmtime.setEnabled(false);
		et_lxr.setEnabled(false);
		et_lxtel.setEnabled(false);
		et_dqlc.setEnabled(false);

		et_bylczq = (EditText) sbybxnjinfo_view.findViewById(R.id.et_bylczq);
		et_bysjzq = (EditText) sbybxnjinfo_view.findViewById(R.id.et_bysjzq);
		et_zjbylc = (EditText) sbybxnjinfo_view.findViewById(R.id.et_zjbylc);
		et_zjbyrq = (EditText) sbybxnjinfo_view.findViewById(R.id.et_zjbyrq);
		act_tbgs = (AutoCompleteTextView) sbybxnjinfo_view.findViewById(R.id.act_tbgs);
		et_byzq = (EditText)sbybxnjinfo_view.findViewById(R.id.et_byzq);
		et_bdh = (EditText) sbybxnjinfo_view.findViewById(R.id.et_bdh);
		et_bdsx = (EditText) sbybxnjinfo_view.findViewById(R.id.et_bdsx);
		et_njzq = (EditText) sbybxnjinfo_view.findViewById(R.id.et_njzq);
		et_zjnj = (EditText) sbybxnjinfo_view.findViewById(R.id.et_zjnj);
		
		btn_toubaogongsi = (Button) sbybxnjinfo_view.findViewById(R.id.btn_toubaogongsi);
		btn_baoyanzhouqi = (Button) sbybxnjinfo_view.findViewById(R.id.btn_baoyanzhouqi);
		btn_njzq = (Button) sbybxnjinfo_view.findViewById(R.id.btn_njzq);
		btn_toubaogongsi.setVisibility(View.GONE);
		btn_baoyanzhouqi.setVisibility(View.GONE);
		btn_njzq.setVisibility(View.GONE);

		et_bylczq.setEnabled(false);
		et_bysjzq.setEnabled(false);
		et_zjbylc.setEnabled(false);
		et_zjbyrq.setEnabled(false);
		act_tbgs.setEnabled(false);
		et_byzq.setEnabled(false);
		et_bdh.setEnabled(false);
		et_bdsx.setEnabled(false);
		et_njzq.setEnabled(false);
		et_zjnj.setEnabled(false);

		et_bxhm = (EditText) syijianhujiao_view.findViewById(R.id.et_bxhm);
		et_qczl = (EditText) syijianhujiao_view.findViewById(R.id.et_qczl);
		et_ss = (EditText) syijianhujiao_view.findViewById(R.id.et_ss);
		et_jjjy = (EditText) syijianhujiao_view.findViewById(R.id.et_jjjy);
		et_dj = (EditText) syijianhujiao_view.findViewById(R.id.et_dj);

		et_bxhm.setEnabled(false);
		et_qczl.setEnabled(false);
		et_ss.setEnabled(false);
		et_jjjy.setEnabled(false);
		et_dj.setEnabled(false);

		// The order they are added fixes the page indices 0, 1 and 2. The tab headings, currIndex
		// and the edit branches all rely on this order.
		views.add(sjibeninfo_view);
		views.add(sbybxnjinfo_view);
		views.add(syijianhujiao_view);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(currIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		if (HomeActivity.mObjectData != null)
		{
			tv_title.setText(HomeActivity.mObjectData.mObjectName);
		}

	}
	private void setEvents()
	{
		btn_toubaogongsi.setOnClickListener(this);
		btn_baoyanzhouqi.setOnClickListener(this);
		btn_njzq.setOnClickListener(this);
		act_qcpp.setOnClickListener(this);
		act_qcxh.setOnClickListener(this);
		btn_editor.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		act_qcxh.setOnClickListener(this);
		btn_qichepinpai.setOnClickListener(this);
		btn_qichexinghao.setOnClickListener(this);
		// When a brand is picked, its name is matched back to pinpailist to get the brand ID used
		// by the model request.
		act_qcpp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked name is looked up in pinpailist, because the dropdown may be
				// filtered and its positions then differ from the list's.
				String name = (String) act_qcpp.getAdapter().getItem(arg2);
				for (CarPinPaiParcelable p : pinpailist) {
					if (name.equals(p.mName)) {
						cBrandID = p.mRecID;
						break;
					}
				}
			}
		});
		// Each tab heading jumps to the page with the same index as its place in views.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));

	}

	/**
	 * 动画图片偏移量初始化
	 */
	private void InitImageView()
	{

		imageView = (ImageView) findViewById(R.id.cursor);
		// bmpW is the pixel width of the decoded cursor bitmap.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.lovecarhudong_bg).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, with screenW 1080 and bmpW 200: 1080 / 3 = 360, and (360 - 200) / 2 = 80,
		// so the cursor starts 80 px from the left.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);

	}

	/****
	 * 头标点击监听
	 ********/
	private class MyOnClickListener implements View.OnClickListener
	{
		/**
		 * Page index this heading selects, fixed at construction.
		 */
		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			viewPager.setCurrentItem(index);
		}
	}

	public class MyViewPagerAdapter extends PagerAdapter
	{
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the exact view that instantiateItem added for this position.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view itself is returned as the key, so isViewFromObject can match by
			// identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		/**
		 * The distance between two tab centres, which is one third of the screen width. Continuing
		 * the example: 80 * 2 + 200 = 360.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Slides the cursor from the old page's position to the new one, for example from page
			// 0 to page 2: 0 to 720 px. currIndex is read here before it is updated on the next
			// line.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// The button reads "保存" on a page already in edit mode and "编辑" otherwise.
			if (currIndex == 0)
			{
				if (isJBEditor)
				{
					btn_editor.setText("保存");
				} else
				{
					btn_editor.setText("编辑");
				}
			} else if (currIndex == 1)
			{
				if (isBBNEditor)
				{
					btn_editor.setText("保存");
				} else
				{
					btn_editor.setText("编辑");
				}
			} else
			{
				if (isYJHJEditor)
				{
					btn_editor.setText("保存");
				} else
				{
					btn_editor.setText("编辑");
				}
			}

		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.btn_toubaogongsi:
				// The insurance list is requested only once; after that, message 5 rebuilds the
				// dropdown from the cache.
				if (baoxianlist != null) {
					mHandler.sendEmptyMessage(5);
				} else {
					getBaoXianGS = new GetBaoXianGS();
					getBaoXianGS.start();
				}
				break;
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_editor:
				// The edit button works only on the visible page, chosen by currIndex.
				if (currIndex == 0) {
					if (!isJBEditor) {
						// Each field gets the edit background, is enabled, and the picker buttons
						// appear. This runs only while the page is not yet in edit mode.
						et_cp.setBackgroundResource(R.drawable.edit_car_bg);
						act_qcpp.setBackgroundResource(R.drawable.edit_car_bg);
						act_qcxh.setBackgroundResource(R.drawable.edit_car_bg);
						et_qcpl.setBackgroundResource(R.drawable.edit_car_bg);
						et_cjh.setBackgroundResource(R.drawable.edit_car_bg);
						et_gmtime.setBackgroundResource(R.drawable.edit_car_bg);
						et_lxr.setBackgroundResource(R.drawable.edit_car_bg);
						et_lxtel.setBackgroundResource(R.drawable.edit_car_bg);
						et_dqlc.setBackgroundResource(R.drawable.edit_car_bg);
						et_cp.setEnabled(true);
						tv_sbbh.setEnabled(true);
						act_qcpp.setEnabled(true);
						act_qcxh.setEnabled(true);
						et_qcpl.setEnabled(true);
						et_cjh.setEnabled(true);
						et_gmtime.setEnabled(true);
						et_lxr.setEnabled(true);
						et_lxtel.setEnabled(true);
						et_dqlc.setEnabled(true);
						et_cp.requestFocus();
						et_cp.requestFocusFromTouch();
						btn_qichepinpai.setVisibility(View.VISIBLE);
						btn_qichexinghao.setVisibility(View.VISIBLE);
						btn_editor.setText("保存");
						// This branch runs only when the flag is false, so the flag ends up true
						// and later taps on this page skip the branch.
						isJBEditor = isJBEditor ? false : true;
					}
				} else if (currIndex == 1) {
					if (!isBBNEditor) {
						et_bylczq.setBackgroundResource(R.drawable.edit_car_bg);
						et_bysjzq.setBackgroundResource(R.drawable.edit_car_bg);
						et_zjbylc.setBackgroundResource(R.drawable.edit_car_bg);
						et_zjbyrq.setBackgroundResource(R.drawable.edit_car_bg);
						act_tbgs.setBackgroundResource(R.drawable.edit_car_bg);
						et_byzq.setBackgroundResource(R.drawable.edit_car_bg);
						et_bdh.setBackgroundResource(R.drawable.edit_car_bg);
						et_bdsx.setBackgroundResource(R.drawable.edit_car_bg);
						et_njzq.setBackgroundResource(R.drawable.edit_car_bg);
						et_zjnj.setBackgroundResource(R.drawable.edit_car_bg);
						et_bylczq.setEnabled(true);
						et_bysjzq.setEnabled(true);
						et_zjbylc.setEnabled(true);
						et_zjbyrq.setEnabled(true);
						act_tbgs.setEnabled(true);
						et_byzq.setEnabled(true);
						et_bdh.setEnabled(true);
						et_bdsx.setEnabled(true);
						et_njzq.setEnabled(true);
						et_zjnj.setEnabled(true);
						btn_toubaogongsi.setVisibility(View.VISIBLE);
						btn_baoyanzhouqi.setVisibility(View.VISIBLE);
						btn_njzq.setVisibility(View.VISIBLE);
						btn_editor.setText("保存");
						isBBNEditor = isBBNEditor ? false : true;
					}
				} else {
					if (!isYJHJEditor) {
						et_bxhm.setBackgroundResource(R.drawable.edit_car_bg);
						et_qczl.setBackgroundResource(R.drawable.edit_car_bg);
						et_ss.setBackgroundResource(R.drawable.edit_car_bg);
						et_jjjy.setBackgroundResource(R.drawable.edit_car_bg);
						et_dj.setBackgroundResource(R.drawable.edit_car_bg);
						et_bxhm.setEnabled(true);
						et_qczl.setEnabled(true);
						et_ss.setEnabled(true);
						et_jjjy.setEnabled(true);
						et_dj.setEnabled(true);
						btn_editor.setText("保存");
						isYJHJEditor = isYJHJEditor ? false : true;
					}
				}
				break;
			// Tapping the brand field and tapping the brand button share one path: load the brand
			// list once, then show it again from the cache.
			case R.id.sp_qcpp:
			case R.id.btn_qichepinpai:
				if (pinpailist == null) {
					getCheLiangPinPai = new GetCheLiangPinPai();
					getCheLiangPinPai.start();
				} else
					mHandler.sendEmptyMessage(3);
				break;
			case R.id.sp_qcxh:
				// Every tap on the model field starts a fresh model request using the current
				// cBrandID.
				getCheLiangXinHao = new GetCheLiangXinHao();
				getCheLiangXinHao.start();
				break;
			case R.id.btn_qichexinghao:
				// The model button does nothing until a brand is known. It reuses xinhaolist only
				// when that list was loaded for the same brand. For example, after brand A's
				// models load, jBrandID is A; picking brand B makes cBrandID B, which does not
				// match, so a new request runs.
				if(cBrandID!=null){
					if(cBrandID.equals(jBrandID))
					{
						if(xinhaolist==null)
						{
							getCheLiangXinHao = new GetCheLiangXinHao();
							getCheLiangXinHao.start();	
						}else
							mHandler.sendEmptyMessage(4);	
					}else
					{
						getCheLiangXinHao = new GetCheLiangXinHao();
						getCheLiangXinHao.start();	
					}
				}
				break;	
				default:break;
		}
	}

	private void setPinPai(ArrayList<CarPinPaiParcelable> pinpailist) {
		// Names are copied in list order, so unfiltered adapter positions match pinpailist
		// indices.
		String[] pinpai = new String[pinpailist.size()];
		for (int i = 0; i < pinpailist.size(); i++) {
			pinpai[i] = pinpailist.get(i).mName;
		}
		ArrayAdapter<String> pAdapter = new ArrayAdapter<String>(this, R.layout.carpinpai_items, pinpai);
		act_qcpp.setAdapter(pAdapter);
		// The dropdown opens at once instead of waiting for typed input.
		act_qcpp.showDropDown();
	}
	private void setXinHao(ArrayList<CarPinPaiParcelable> xinhaolist) {
		String[] xinhao = new String[xinhaolist.size()];
		for (int i = 0; i < xinhaolist.size(); i++) {
			xinhao[i] = xinhaolist.get(i).mName;
		}
		ArrayAdapter<String> xAdapter = new ArrayAdapter<String>(this, R.layout.carpinpai_items, xinhao);
		act_qcxh.setAdapter(xAdapter);
		act_qcxh.showDropDown();
		// Records which brand this model list belongs to, for the reuse check in onClick.
		jBrandID = cBrandID;
	}
	private void setBaoXian(ArrayList<CarBaoXianGSParcelable> baoxianlist) {
		// The same pattern as setPinPai, applied to insurer names for the act_tbgs dropdown.
		String[] xinhao = new String[baoxianlist.size()];
		for (int i = 0; i < baoxianlist.size(); i++) {
			xinhao[i] = baoxianlist.get(i).mName;
		}
		ArrayAdapter<String> xAdapter = new ArrayAdapter<String>(this, R.layout.carpinpai_items, xinhao);
		act_tbgs.setAdapter(xAdapter);
		act_tbgs.showDropDown();
	}

	/**
	 * Loads the vehicle's stored details off the main thread, because the ObjectList call can
	 * block.
	 */
	private class GetCheLiangJBInfo extends Thread
	{

		@Override
		public void run()
		{
			// Message 0 is queued first, so the dialog appears before the blocking call.
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.GetCheLiangJBInfo(HomeActivity.mObjectData.mObjectID);

			// A Result of "0" is treated as failure and the Reason text is kept; any other value
			// is treated as success.
			if (bundle.getString("Result").equals("0"))
			{
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else
			{
				// The field is assigned before the message is sent, so the handler sees the new
				// bundle when it runs.
				jbInfoBundle = bundle;
				mHandler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * Loads the brand list for the current vehicle; on success it fills pinpailist and posts 3.
	 */
	private class GetCheLiangPinPai extends Thread
	{

		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.GetCheLiangPingPai(HomeActivity.mObjectData.mObjectID);

			if (bundle.getString("Result").equals("0"))
			{
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else
			{

				pinpailist = bundle.getParcelableArrayList("carpinpai");
				mHandler.sendEmptyMessage(3);
			}
		}

	}
	
	/**
	 * Loads the model list, sending whatever cBrandID holds when the thread runs.
	 */
	private class GetCheLiangXinHao extends Thread
	{
		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.GetCheLiangXingHao(HomeActivity.mObjectData.mObjectID,cBrandID);

			if (bundle.getString("Result").equals("0"))
			{
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else
			{
				xinhaolist = bundle.getParcelableArrayList("carxinghao");
				mHandler.sendEmptyMessage(4);
			}
		}

	}
	
	/**
	 * Loads the insurer list; on success it fills baoxianlist and posts 5.
	 */
	private class GetBaoXianGS extends Thread
	{

		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.GetBaoXianGS(HomeActivity.mObjectData.mObjectID);

			if (bundle.getString("Result").equals("0"))
			{
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else
			{
				baoxianlist = bundle.getParcelableArrayList("carbaoxian");
				mHandler.sendEmptyMessage(5);
			}
		}
	}
		
	/**
	 * Puts the first page back into read-only mode (no edit background, fields disabled) and fills
	 * it from the bundle's keys.
	 */
	private void setValue(Bundle bundle)
	{
		et_cp.setBackgroundDrawable(null);
		act_qcpp.setBackgroundDrawable(null);
		act_qcxh.setBackgroundDrawable(null);
		et_qcpl.setBackgroundDrawable(null);
		et_cjh.setBackgroundDrawable(null);
		et_gmtime.setBackgroundDrawable(null);
		et_lxr.setBackgroundDrawable(null);
		et_lxtel.setBackgroundDrawable(null);
		et_dqlc.setBackgroundDrawable(null);
		et_cp.setEnabled(false);
		tv_sbbh.setEnabled(false);
		act_qcpp.setEnabled(false);
		act_qcxh.setEnabled(false);
		et_qcpl.setEnabled(false);
		et_cjh.setEnabled(false);
		et_gmtime.setEnabled(false);
		et_lxr.setEnabled(false);
		et_lxtel.setEnabled(false);
		et_dqlc.setEnabled(false);
		et_cp.setText(bundle.getString("VehicleNum"));
		tv_sbbh.setText(bundle.getString("ObjectID"));
		act_qcpp.setText(bundle.getString("Brand"));
		act_qcxh.setText(bundle.getString("VehicleType"));
		et_qcpl.setText(bundle.getString("Emission"));
		et_cjh.setText(bundle.getString("ShelfCode"));
		et_gmtime.setText(bundle.getString("BuyTime"));
		et_lxr.setText(bundle.getString("Contacter"));
		et_lxtel.setText(bundle.getString("Tel"));
		et_dqlc.setText(bundle.getString("Mileage"));
		// The stored brand becomes both the current brand and the "loaded" brand, so the model
		// button treats it as the current selection.
		cBrandID=bundle.getString("brandID");
		jBrandID=cBrandID;
	}

}
