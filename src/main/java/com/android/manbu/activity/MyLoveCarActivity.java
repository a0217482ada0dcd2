/*
 * Shows one vehicle's OBD readings on three swipeable pages: a dashboard with animated speed and
 * rpm needles, the trip records of a chosen day, and a vehicle file with editable basics and a
 * list of supported data items. Calls to the ObjectList network methods run on short-lived
 * threads. Those threads store their results in fields of the activity, many of them static so
 * they outlive the instance, and then send a numbered message that mHandler acts on by updating
 * views on the main thread. A popup lists the vehicles page by page, and choosing one reloads the
 * data of the page in view. While the dashboard page is selected, a Timer repeats the dashboard
 * fetch every 60 seconds and reports through message 23.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.CarTypeInfo;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.parcelable.ActivityInfoParecable;
import com.android.manbu.parcelable.XsjlInfoParecable;
import com.prilalio.posonline.baidu.service.Network2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener so that one switch on the view id in onClick serves the buttons and
 * rows registered in setEvents. The tab labels, the lists and the model field use their own
 * listeners.
 */
public class MyLoveCarActivity extends Activity implements OnClickListener{
	
	private TextView tv_title;
	private ImageView iv_ocar,btn_sx,iv_return,btn_acdw;
	private ViewPager viewPager;
	private AutoCompleteTextView at_searchobjectname;
	private ImageView iv_searchname;
	/**
	 * Name and id of the vehicle in view. They are static, so a new instance starts with the last
	 * selection, and worker threads read objectId when they start their network calls.
	 */
	public static String objectName = "";
	public static String objectId = "";
	/**
	 * Vertical pivot of both needle rotations, as a fraction of the needle view's height.
	 */
	private float pivotValue = 0.697F;
	private TextView textView1,textView2,textView3;
	private View view,xsjl_view,ybp_view,clda_view;
	private ImageView iv_speed,iv_zhuansu;
	/**
	 * Offset added to every needle target in ShunXuanZhuanSD, so a reading of zero still rotates
	 * the speed needle to this angle.
	 */
	private float toDegrees = 1;
	private float toDegrees1 = 0.0f;
	/**
	 * Angles the two needles were last animated to. Each new RotateAnimation starts from them, so
	 * the needles move on from where they stopped instead of jumping back.
	 */
	float speedAngle = 0;
	float zhuansuAngle = 0;
	private PopupWindow popupWindow;
	private View popupview;
	private MyListView lv_OBDList;
	/**
	 * Adapter of the vehicle popup list. It is static and is replaced on each message 0; message 3
	 * only notifies it after rows are appended.
	 */
	private static BaseAdaterCar baseAdaterCar;
	public static ObjectList mObjectList;
	/**
	 * Rows of the vehicle popup as maps keyed "CarName", "ObjectID", "CarIcon" and so on, kept
	 * index-aligned with objectlist so one position picks both the row and its ObjectData.
	 */
	public static ArrayList<HashMap<String, Object>> mListItem;
	/**
	 * Paging state of the vehicle list: mCurPage is the last page loaded, pageCount and MaxCount
	 * come from ObjectList after a load, and the handler and scroll listener compare them to
	 * decide whether a "more" footer is needed.
	 */
	public static int mCurPage;
	public static int MaxCount;
	public static int pageCount;
	public  static ArrayList<ObjectData> objectlist;
	private GetOBDCarThread getOBDCarThread;
	private XiaFaYBPZl xiaFaYBPZl;
	/**
	 * True until a non-search list load has auto-selected the first vehicle; afterwards a reload
	 * keeps the current selection.
	 */
	public boolean isFirstGo = true;
	Intent intent;
	
	private ProgressBar pb_loading,pb_qcxh;
	private TextView tv_loadprogress,tv_hs,tv_pjsd,tv_lc,tv_bglyh,tv_xcbglyh;
	/**
	 * Totals of the last trip-record load in the server's raw units: oil, mileage and minutes
	 * driven. Message 13 turns them into the summary line.
	 */
	private static float yh = 0, lc = 0;
	private static int hs = 0;
	/**
	 * Vehicle model list, fetched once by GetCheXingDialog and kept across instances because it is
	 * static.
	 */
	private static ArrayList<CarTypeInfo> carTypeList;
	private ListView lv_xcjl;
	private AlertDialog.Builder dialog;
	/**
	 * The refresh task and its Timer; the task is cancelled and replaced whenever the dashboard
	 * page is reselected, and cancelled without replacement on the other pages.
	 */
	private MyTimerTask myTimerTask = null;
	private Timer timer ;
	public View user_moreView;
	public Button bt_user_load;
	private Button btn_left,btn_right,btn_zlxf,btn_refreshlist,
				btn_cx3,btn_xg3,btn_sx3,btn_zlxf2;
	public RelativeLayout user_pg;
	private RelativeLayout rl_cljbxx,rl_zchdsjx,rl_clxsxx,rl_clgzzd,rl_clbxxx;
	private TextView tv_time;
	private Calendar c;
	private int mYear,mMonth,mDay;
	private Dialog mdialog;
	private GetXSJLThread getXSJLThread;
	private TextView tv_dpdy,tv_youhao,tv_zhuansuvalue,tv_suduvalue,tv_gxtime;
	private TextView tv_fdjsw,tv_jqgwd;
	private LinearLayout ll_jbxx,ll_zchdsjx;
	private EditText et_qclc,et_qcxh,et_qcpl;
	private DecimalFormat df;
	private SxOBDCarInfo sxOBDCarInfo;
	GetCheXingDialog getCheXingDialog;
	/**
	 * Text for the next toast. A worker thread sets it just before sending its message, so the
	 * handler shows whatever the most recent writer left here.
	 */
	private String reason="";
	private Toast toast;
	private View toastView;
	private TextView tv_text;
	private float speed=0,zhuansu=0;
	private String[] array;
	private ArrayAdapter<String> arrayAdapter;
	private Date date;
	private SimpleDateFormat sdf;
	private GetAddressInfo getAddressInfo;
	NumberFormat famatter;
	
	/**
	 * Raw dashboard strings copied from ObjectList.obDinfo by the fetch threads; messages 5 and 23
	 * overwrite them with their display form.
	 */
	private String oiluse="",soiluse="",mileage="",jinqiwendu="",dpdy="",travelMileage="",mP05A="";
	
	/**
	 * Upload switch value from the last fetch; "0" makes message 23 offer the settings dialog.
	 */
	private String UpSwitch = "0";
	private UpdateOBDinfo updateOBDinfo;
	private UpdateOBDCarInfo updateOBDCarInfo;
	/**
	 * Cursor layout: offset is the left margin that centres the cursor image in a third of the
	 * screen, bmpW its width, and currIndex the page now selected.
	 */
	private int offset = 0;
	private int currIndex = 0;
	private ImageView imageView;
	private int bmpW;
	SupportActivityData supportActivityData;
	private ListView lv_hdzcinfo;
	/**
	 * Supported data items for the vehicle file page; null means they still have to be fetched
	 * before message 28 can show them.
	 */
	ArrayList<HashMap<String, Object>> hdArrayList = null;
	/**
	 * Receive time of the last dashboard fetch, shown by messages 5 and 23.
	 */
	private String mRevTime;
	private CheckBox cb_openorclose,cb_notishi;
	private EditText et_openorclose;
	/**
	 * Vehicle picked in the popup but not yet confirmed. A successful fetch (message 5 or 23)
	 * copies it into objectName and objectId and clears it; a failure (message 4) only clears it.
	 */
	private String l_objectname = "",l_objectid = "";
	private TextView tv_nodata,mPage;
	private boolean isSSCK =false;
	private XsjlBaseAdapter adapter;
	private String[] jTime;
	private String searchedname = "";
	/**
	 * Set by the search button so the next list load does not auto-select its first vehicle.
	 */
	private boolean isSearch = false;
	/**
	 * ObjectData of the vehicle in view; the map screen receives it through ShowInMap.mObject.
	 */
	public static ObjectData dianjiObjectData;
	
	/**
	 * Speed-needle target angle computed by ShunXuanZhuanSD; ShunXuanZhuanZS rotates the rpm
	 * needle to the same value.
	 */
	private int i;  
	
	/**
	 * Rpm-needle target angle computed by ShunXuanZhuanSD and saved into zhuansuAngle.
	 */
	private int j;
    
    LinearInterpolator lin;  
    Animation operatingAnim;  
    /**
     * Preferences file holding the "isOBDTISHI" flag, which decides whether the upload-switch
     * dialog may appear.
     */
    private SharedPreferences sp;  
    private SharedPreferences.Editor mEditor; 
    Random random;
    /**
     * Dialog whose positive button was last pressed, so message 8 can restore its showing flag.
     */
    private DialogInterface tDialog = null;
    /**
     * Guards against message 23 stacking a second settings dialog while one is open; the dismiss
     * listener clears it.
     */
    private boolean isSetOpenDialogShowing = false;
    
	/**
	 * Builds formatters, loads the view tree and listeners, then picks the vehicle to show: the
	 * one passed in HomeActivity.mObjectData, else the cached list, else a fresh list load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// At most one fraction digit, e.g. 12.34 formats as "12.3" and 5.0 as "5".
		df = new DecimalFormat("#.#");
		setContentView(R.layout.mylovecar_activity);
    	
		sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		random=new Random();
		mObjectList = new ObjectList();
		
		// Private preferences file; only the "isOBDTISHI" flag is read and written in this class.
		sp = getSharedPreferences("OBDCAR", MODE_PRIVATE);
		mEditor=sp.edit();
		
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added: March becomes 3, matching the padded
		// strings built for tv_time and the date picker checks.
		mMonth = c.get(Calendar.MONTH)+1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);  
		lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin); 
		
		// findViewID must run first: setEvents attaches listeners to the views it finds and the
		// toast uses the toastView it inflates.
		findViewID();
		setEvents();
		
		// A single custom toast is reused; callers set tv_text and call show.
		toast = new Toast(this);  
		toast.setView(toastView);  
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The initial needle animations are started from two separate threads.
		ZhuSuThread zhuSuThread=new ZhuSuThread();
		zhuSuThread.start();
		SuDuThread suDuThread=new SuDuThread();
		suDuThread.start();
		
		// A vehicle handed over by HomeActivity wins: it becomes the selection and its dashboard
		// is fetched straight away.
		if(HomeActivity.mObjectData != null){				
			dianjiObjectData = HomeActivity.mObjectData;
			objectName = HomeActivity.mObjectData.mObjectName;
			tv_title.setText(objectName);
			GetOBDCarInfo getOBDCarInfo=new GetOBDCarInfo(dianjiObjectData.mObjectID);
			objectId = dianjiObjectData.mObjectID;
			getOBDCarInfo.start();
		}else if (mListItem != null) {
			// With a cached, non-empty list, message 0 rebuilds the popup from it without a
			// network call; an empty cache is loaded again.
			if(mListItem != null && mListItem.size()>0)
			{
				mHandler.sendEmptyMessage(0);
			}else{
				getOBDCarThread = new GetOBDCarThread();
				getOBDCarThread.start();
			}
		}else {
			getOBDCarThread = new GetOBDCarThread();
			getOBDCarThread.start();
		}
		// The "ShowInMap" extra opens the activity on the second page, the trip records.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getBoolean("ShowInMap")){
				viewPager.setCurrentItem(1);
			}
		}
	}
	
	/**
	 * Clearing the static trip rows makes the next instance fetch them again; cancelling the task
	 * stops its 60-second runs.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mXsjlListItem = null;
		if (myTimerTask != null) {  
	          myTimerTask.cancel();  
	          timer = null;  
	     }  
	}
	
	private void StartPlay(int sourceid)
	  {
		try
	    {
		Thread.sleep(200L);
	    }
		catch (InterruptedException e1)
		{
	      e1.printStackTrace();
		}
	  }
	
	/**
	 * First speed-needle animation: rotates from speedAngle to toDegrees over 1.5 s. Starting at 0
	 * with toDegrees 1 it ends at 1 degree and leaves speedAngle at 1.
	 */
	private void init(){
		
		rotateAnimation = new RotateAnimation(speedAngle,toDegrees,Animation.RELATIVE_TO_SELF, 0.697f,
				
				Animation.RELATIVE_TO_SELF, pivotValue);
	    
       
	    rotateAnimation.setDuration(1500);
	    
	    

	    iv_speed.setAnimation(rotateAnimation);
	    
	    rotateAnimation.startNow();
	    
	    // Fill-after keeps the needle at its end angle once the animation stops instead of
	    // snapping back.
	    rotateAnimation.setFillAfter(true);
	    
	    // Records the end angle so the next rotation starts from it.
	    speedAngle += toDegrees;
	    
	}
	/**
	 * First rpm-needle animation, set up like init but toward toDegrees1; with both angles at 0 it
	 * ends where it started and zhuansuAngle stays 0.
	 */
	private void init1(){
		
		rotateAnimation1 = new RotateAnimation(zhuansuAngle,toDegrees1,Animation.RELATIVE_TO_SELF, 0.697f,
				
				Animation.RELATIVE_TO_SELF, pivotValue);
	    
		
	    rotateAnimation1.setDuration(1500);
	    
		
	    
	    iv_zhuansu.setAnimation(rotateAnimation1);
	    
	    rotateAnimation1.startNow();
	    
	    rotateAnimation1.setFillAfter(true);
	    
	    zhuansuAngle += toDegrees1;
		
	}
    private Animation rotateAnimation;
    private Animation rotateAnimation1;  	
	/**
	 * Inflates the popup, the toast view and the three page views, binds every view field, and
	 * installs the pager adapter and listener. Fields set here are used by setEvents and by the
	 * handler.
	 */
	private void findViewID() {
		popupview = LayoutInflater.from(this).inflate(R.layout.obdcarlist_view, null);
		// Popup fixed at 250 by 300 pixels; being focusable and outside-touchable lets a tap
		// outside close it.
		popupWindow = new PopupWindow(popupview,250,300);
		popupWindow.setAnimationStyle(R.style.popview_anim);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		toastView = LayoutInflater.from(this).inflate(R.layout.toast_view, null);
		
		tv_text = (TextView) toastView.findViewById(R.id.tv_text);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		// Must run before the page listener is built: MyOnPageChangeListener computes its slot
		// width from offset and bmpW when it is constructed.
		InitImageView();
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		at_searchobjectname = (AutoCompleteTextView) popupview.findViewById(R.id.at_searchobjectname);
		iv_searchname = (ImageView) popupview.findViewById(R.id.iv_searchname);
		
		LayoutInflater inflater=getLayoutInflater();
		ybp_view=inflater.inflate(R.layout.lovecar_yibiaopan_view, null);
		xsjl_view=inflater.inflate(R.layout.lovecar_xsjl_view, null);
		clda_view=inflater.inflate(R.layout.lovecar_clda_view, null);
	
		btn_zlxf=(Button) ybp_view.findViewById(R.id.btn_zlxf);
		
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		btn_sx = (ImageView)findViewById(R.id.btn_sx);
		tv_gxtime = (TextView)ybp_view.findViewById(R.id.tv_gxtime);
		tv_hs = (TextView)xsjl_view.findViewById(R.id.tv_hs);
		tv_pjsd = (TextView)xsjl_view.findViewById(R.id.tv_pjsd);
		tv_lc = (TextView)xsjl_view.findViewById(R.id.tv_lc);
		tv_bglyh = (TextView)xsjl_view.findViewById(R.id.tv_bglyh);
		tv_xcbglyh = (TextView)xsjl_view.findViewById(R.id.tv_xcbglyh);
		lv_xcjl = (ListView)xsjl_view.findViewById(R.id.lv_xcjl);
		pb_loading = (ProgressBar)xsjl_view.findViewById(R.id.pb_loading);
		tv_loadprogress = (TextView)xsjl_view.findViewById(R.id.tv_loadprogress);
		tv_time = (TextView)xsjl_view.findViewById(R.id.tv_time);
		btn_left = (Button)xsjl_view.findViewById(R.id.btn_left);
		btn_right = (Button)xsjl_view.findViewById(R.id.btn_right);
		
		// Page order fixes the indexes used everywhere: 0 dashboard, 1 trip records, 2 vehicle
		// file, matching currIndex and the tab listeners.
		views.add(ybp_view);
		views.add(xsjl_view);
		views.add(clda_view);
		
		tv_nodata = (TextView)clda_view.findViewById(R.id.tv_nodata);
		
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		
		viewPager.setCurrentItem(currIndex);
		
		// The listener is built here, after InitImageView, so its field initializers see the
		// computed offset and bmpW.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        
		tv_zhuansuvalue = (TextView)ybp_view.findViewById(R.id.tv_zhuansuvalue);
		tv_suduvalue = (TextView)ybp_view.findViewById(R.id.tv_suduvalue);
		
		ll_jbxx = (LinearLayout)clda_view.findViewById(R.id.ll_jbxx);
		ll_zchdsjx =(LinearLayout)clda_view.findViewById(R.id.ll_zchdsjx);
		rl_cljbxx = (RelativeLayout)clda_view.findViewById(R.id.rl_cljbxx);
		rl_zchdsjx = (RelativeLayout)clda_view.findViewById(R.id.rl_zchdsjx);
		rl_clxsxx = (RelativeLayout)clda_view.findViewById(R.id.rl_clxsxx);
		rl_clgzzd = (RelativeLayout)clda_view.findViewById(R.id.rl_clgzzd);
		rl_clbxxx = (RelativeLayout)clda_view.findViewById(R.id.rl_clbxxx);
		et_qclc = (EditText)clda_view.findViewById(R.id.et_qclc);
		et_qcxh = (EditText)clda_view.findViewById(R.id.et_qcxh);
		et_qcpl = (EditText)clda_view.findViewById(R.id.et_qcpl);
		btn_xg3 = (Button)clda_view.findViewById(R.id.btn_xg3);
		btn_cx3 = (Button)clda_view.findViewById(R.id.btn_cx3);
		btn_sx3 = (Button)clda_view.findViewById(R.id.btn_sx3);
		pb_qcxh = (ProgressBar)clda_view.findViewById(R.id.pb_qcxh);
		
		lv_hdzcinfo = (ListView)clda_view.findViewById(R.id.lv_hdzcinfo);
		btn_zlxf2 = (Button)clda_view.findViewById(R.id.btn_zlxf2);
        
		tv_title.setText("我的爱车");
		
		tv_youhao = (TextView)ybp_view.findViewById(R.id.tv_youhao);
		tv_dpdy = (TextView)ybp_view.findViewById(R.id.tv_dpdy);
		tv_fdjsw = (TextView)ybp_view.findViewById(R.id.tv_fdjsw);
		tv_jqgwd = (TextView)ybp_view.findViewById(R.id.tv_jqgwd);
		
		iv_ocar = (ImageView) findViewById(R.id.iv_ocar);
		btn_acdw = (ImageView) findViewById(R.id.btn_acdw);
		iv_speed = (ImageView)ybp_view.findViewById(R.id.iv_speed);
		iv_zhuansu= (ImageView)ybp_view.findViewById(R.id.iv_zhuansu);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		lv_OBDList = (MyListView) popupview.findViewById(R.id.lv_OBDList);
		mPage = (TextView)popupview.findViewById(R.id.mPage);
		
		user_moreView = getLayoutInflater().inflate(R.layout.obdlist_moredata, null);
		bt_user_load = (Button) user_moreView.findViewById(R.id.bt_user_load);
		user_pg = (RelativeLayout) user_moreView.findViewById(R.id.user_pg);
		
		btn_refreshlist = (Button)popupview.findViewById(R.id.btn_refreshlist);
		
		// Writes today as yyyy-MM-dd with zero padding, e.g. month 3 and day 7 give "-03-07".
		// getNearTime parses this form and btn_right compares against it.
		StringBuilder time=new StringBuilder();
		time.append(mYear);
		if(mMonth<10)
		{
			time.append("-0"+mMonth);
		}else {
			time.append("-"+mMonth);
		}
		if(mDay<10)
		{
			time.append("-0"+mDay);
		}else {
			time.append("-"+mDay);
		}
		tv_time.setText(time.toString());
	}
	
		/**
		 * Removes repeated strings, keeping the first occurrence, and returns them in reverse
		 * order: ["a","b","a","c"] becomes ["c","b","a"].
		 */
		private String[] deleteRepValue(String[] strings) {
			
				ArrayList<String> array = new ArrayList<String>();
				for (int i = 0; i < strings.length; i++) {
					if(!array.contains(strings[i]))
					{
						array.add(strings[i]);
					}
				}
				
				
				String[] list=new String[array.size()];
				
				for (int j = 0; j < array.size(); j++) {
					
					
					// Writes the j-th unique value into slot size-j-1, which reverses the order.
					list[array.size()-j-1]=array.get(j);
					
				}
				
				return list;
		}
	
	 /**
	  * Places the tab cursor image centred in the first third of the screen by shifting its image
	  * matrix by offset.
	  */
	 private void InitImageView() {
		 
		 	imageView = (ImageView) findViewById(R.id.cursor);
		 	
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.lovecarhudong_bg).getWidth();
			
			DisplayMetrics dm = new DisplayMetrics();
			
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			int screenW = dm.widthPixels;
			
			// Left margin inside one third: with a 720 px screen and a 120 px image, (240 - 120) /
			// 2 = 60.
			offset = (screenW / 3 - bmpW) / 2;
			
			Matrix matrix = new Matrix();
			
			matrix.postTranslate(offset, 0);

			imageView.setImageMatrix(matrix);
			
		}
	private List<View> views;
	
	/**
	 * Wires the tab labels to pages 0, 1 and 2, sends button and row clicks to onClick, and adds
	 * the list, popup, model-field and trip-row listeners.
	 */
	private void setEvents() {
		
		textView1.setOnClickListener(new MyOnClickListener(0));
		
		textView2.setOnClickListener(new MyOnClickListener(1));
		
		textView3.setOnClickListener(new MyOnClickListener(2));
		
		iv_return.setOnClickListener(this);
		btn_zlxf.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		iv_searchname.setOnClickListener(this);
		btn_acdw.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		tv_title.setOnClickListener(this);		
		rl_cljbxx.setOnClickListener(this);
		rl_zchdsjx.setOnClickListener(this);
		rl_clxsxx.setOnClickListener(this);
		rl_clgzzd.setOnClickListener(this);
		rl_clbxxx.setOnClickListener(this);
		btn_cx3.setOnClickListener(this);
		btn_sx3.setOnClickListener(this);
		btn_xg3.setOnClickListener(this);
		btn_zlxf2.setOnClickListener(this);
		btn_refreshlist.setOnClickListener(this);		
		
		lv_OBDList.setOnScrollListener(new onScrollListner());
		
        // Picks a vehicle from the popup and reloads what the current page shows.
        lv_OBDList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows are read at arg2-1, so list position 1 selects the first vehicle.
				if(mListItem != null && mListItem.size() > arg2-1)
				{	
					if(objectlist.size() > arg2-1)
					{
						dianjiObjectData = objectlist.get(arg2-1);
						ShowInMap.mObject = dianjiObjectData;
					}
					// The choice is kept as pending (l_objectname/l_objectid) and also written
					// straight into objectName and objectId, so the reload below already uses the
					// new id.
					l_objectname=mListItem.get(arg2-1).get("CarName").toString();
					l_objectid=mListItem.get(arg2-1).get("ObjectID").toString();
					objectName = l_objectname;
					objectId = l_objectid;
					
					if(popupWindow !=null)
					{
						popupWindow.dismiss();
						iv_ocar.setBackgroundResource(R.drawable.ocar_title_arrow_down);
					}
					// Page 0 drops the cached trips and refetches the dashboard; page 1 refetches
					// trips for the shown date; page 2 refetches the dashboard, forgets the
					// supported items and collapses their section so reopening it fetches them for
					// the new vehicle.
					if(currIndex == 0){
						mXsjlListItem = null;
						GetOBDCarInfo getOBDCarInfo=new GetOBDCarInfo(l_objectid);
						getOBDCarInfo.start();
					}else if(currIndex == 1){
						getXSJLThread=new GetXSJLThread(tv_time.getText().toString());
						getXSJLThread.start();
					}else {
						mXsjlListItem = null;
						GetOBDCarInfo getOBDCarInfo=new GetOBDCarInfo(l_objectid);
						getOBDCarInfo.start();
						hdArrayList = null;
						if(ll_zchdsjx.getVisibility() == View.VISIBLE){
							ll_zchdsjx.setVisibility(View.GONE);
						}
					}
				}
			}
		});
        
        // A touch that reaches the popup's content view closes it and resets the title arrow;
        // returning true consumes the touch.
        popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow.isShowing())
				{
					popupWindow.dismiss();
					iv_ocar.setBackgroundResource(R.drawable.ocar_title_arrow_down);
				}
				return true;
			}
		});
        
        // Any key on the list closes the popup; returning false lets the key still be handled as
        // usual.
        lv_OBDList.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(popupWindow != null){
					popupWindow.dismiss();
					iv_ocar.setBackgroundResource(R.drawable.ocar_title_arrow_down);
				}
				return false;
			}
		});
        
        // Opening the model chooser on focus and on click covers both the first tap and taps while
        // the field already has focus.
        et_qcxh.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showCheXingDialog();
				}
			}
		});
        
        et_qcxh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCheXingDialog();
			}
		});
        
        // Opens the map in replay mode for a trip row, with sTime and eTime formed as "date_HH:mm"
        // from the row's times.
        lv_xcjl.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView tv_stime = (TextView) arg1.findViewById(R.id.tv_stime);
				TextView tv_etime = (TextView) arg1.findViewById(R.id.tv_etime);
				ShowInMap.mObject = dianjiObjectData;
				if(dianjiObjectData != null){
					Intent intent=new Intent(MyLoveCarActivity.this,ShowInMap.class);
					intent.putExtra("isHuiFang", true);
					intent.putExtra("ObjectId", objectId);
					int hour = 0;
					// A row without a start time replays from the start of the shown day.
					if(tv_stime.getText().toString().equals("")){
						intent.putExtra("sTime", tv_time.getText().toString()+"_"+"00:00:00");
					}else{
						String dStr = "00:00:00";
						// A start of "8:5" splits into hour 8 and minute 5 and becomes "08:05".
						// With fewer than two parts dStr stays "00:00:00", though the hour is
						// still parsed for the end rule below.
						String []dSstr = tv_stime.getText().toString().split(":");
						if(dSstr.length > 0)
						{
							try {
								hour = Integer.parseInt(dSstr[0]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if(dSstr.length > 1){
							if(hour < 10){
								dStr = "0"+hour;
							}else{
								dStr = hour+"";
							}
							if(Integer.parseInt(dSstr[1]) < 10){
								dStr += ":0"+Integer.parseInt(dSstr[1]);
							}else{
								dStr += ":"+Integer.parseInt(dSstr[1]);
							}
						}
						intent.putExtra("sTime", tv_time.getText().toString()+"_"+dStr);
					}
					// Without a stop time the end is guessed from the start hour: before 20 it is
					// hour+4 (start 9 gives "13:59:59"), 20 to 22 gives hour+1, and later hours
					// give 23:59:59. These end hours are not zero-padded.
					if(tv_etime.getText().toString().equals("")){
						if(hour < 20){
							intent.putExtra("eTime", tv_time.getText().toString()+"_"+(hour+4)+":59:59");
						}else if(hour > 19 && hour < 23){
							intent.putExtra("eTime", tv_time.getText().toString()+"_"+(hour+1)+":59:59");
						}else{
							intent.putExtra("eTime", tv_time.getText().toString()+"_"+23+":59:59");
						}
					}else{
						// A stop time is padded the same way as the start; an unsplittable one
						// stays "00:00:00".
						String dStr = "00:00:00";
						String []dSstr = tv_etime.getText().toString().split(":");
						if(dSstr.length > 1){
							if(Integer.parseInt(dSstr[0]) < 10){
								dStr = "0"+Integer.parseInt(dSstr[0]);
							}else{
								dStr = Integer.parseInt(dSstr[0])+"";
							}
							if(Integer.parseInt(dSstr[1]) < 10){
								dStr += ":0"+Integer.parseInt(dSstr[1]);
							}else{
								dStr += ":"+Integer.parseInt(dSstr[1]);
							}
						}
						intent.putExtra("eTime", tv_time.getText().toString()+"_"+dStr);
					}
					
					startActivity(intent);
				}else{
					Toast.makeText(MyLoveCarActivity.this, "没有选中车辆", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Shows the cached model names in a chooser and writes the picked name into the model field.
	 * Nothing appears until carTypeList has been loaded and is non-empty. UpdateOBDinfo later maps
	 * the name back to a SeriesID.
	 */
	private void showCheXingDialog() {
		dialog = new AlertDialog.Builder(MyLoveCarActivity.this);
		if (carTypeList!=null) {
			if(carTypeList.size()>0)
			{
				final String list[] = new String[carTypeList.size()];
		        
		        for(int i=0;i<carTypeList.size();i++)
		        {
		        	list[i] = carTypeList.get(i).TypeName;
		        }
		        
		        dialog.setTitle("汽车型号");
	        
		        dialog.setItems(list, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_qcxh.setText(list[which]);
					}
				})
		        .setNegativeButton("取消", null).create().show();
			}
		}
	}
	/**
	 * The title arrow icon is hidden while the activity is paused and shown again on resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		iv_ocar.setVisibility(View.GONE);
	}
	
	protected void onResume() {
		super.onResume();
		
		iv_ocar.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Animates both needles from their last angles to new targets. Speed maps one degree per unit
	 * plus toDegrees, so speed 60 gives 61. Rpm 3000 gives 3000/1000*18 + 1 = 55. Speed rotates
	 * over 1 s and rpm over 2 s.
	 */
	private void ShunXuanZhuanSD(float speed,float zspeed){
		// The cast drops the fraction, so 60.9 plus 1 gives 61.
		i=(int) (toDegrees+speed);
		if (i>speedAngle) {
			rotateAnimation = new RotateAnimation(speedAngle,i,Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, pivotValue);
		}else {
			// Moving down, the end is speedAngle minus the drop, which lands on i again; both
			// branches rotate from the old angle to the new target.
			int temp=(int) (speedAngle-i);
			rotateAnimation = new RotateAnimation(speedAngle,speedAngle-temp,Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		}
		// Stored as the start of the next rotation.
		speedAngle=i;
	    rotateAnimation.setDuration(1000);
	    iv_speed.setAnimation(rotateAnimation);
	    rotateAnimation.startNow();
	    rotateAnimation.setFillAfter(true);
	    // 18 degrees of the dial per 1000 rpm
	    j=(int) (zspeed/1000.0f*18.0f+toDegrees);
	    
	    // Same up/down handling as the speed needle, for the rpm target j.
	    if (j>zhuansuAngle) {
	    	rotateAnimation1 = new RotateAnimation(zhuansuAngle,j, Animation.RELATIVE_TO_SELF,0.5f,
		    		Animation.RELATIVE_TO_SELF, pivotValue);
		}else {
			int temp=(int) (zhuansuAngle-j);
			rotateAnimation1 = new RotateAnimation(zhuansuAngle,zhuansuAngle-temp, Animation.RELATIVE_TO_SELF,0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		}
	    
	    zhuansuAngle=j;
	    
	    
	    rotateAnimation1.setDuration(2000);
	    
	    
	    
	    iv_zhuansu.setAnimation(rotateAnimation1);
	    
	    rotateAnimation1.startNow();
	    
	    rotateAnimation1.setFillAfter(true);
	}
	/**
	 * Rotates the rpm needle from zhuansuAngle to the angle in i over 2 s and saves it as the new
	 * start.
	 */
	private void ShunXuanZhuanZS(){
		
	    if (i>zhuansuAngle) {
	    	rotateAnimation1 = new RotateAnimation(zhuansuAngle,i, Animation.RELATIVE_TO_SELF,0.5f,
		    		Animation.RELATIVE_TO_SELF, pivotValue);
		}else {
			int temp=(int) (zhuansuAngle-i);
			rotateAnimation1 = new RotateAnimation(zhuansuAngle,zhuansuAngle-temp, Animation.RELATIVE_TO_SELF,0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		}
	    
	    zhuansuAngle=i;
	    
	    
	    rotateAnimation1.setDuration(2000);
	    
	    
	    
	    iv_zhuansu.setAnimation(rotateAnimation1);
	    
	    rotateAnimation1.startNow();
	    
	    rotateAnimation1.setFillAfter(true);
	}
	
	
	/**
	 * Dispatches clicks on the views registered in setEvents by their id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.iv_return:{
			finish();
		}
			break;
		// Refreshes the popup from the cache or the network, then toggles it below the title, 60
		// px to the left, and flips the arrow icon.
		case R.id.tv_title:{
			if(mListItem != null)
			{
				if(mListItem != null && mListItem.size()>0)
				{
					mHandler.sendEmptyMessage(0);
				}else{
					getOBDCarThread = new GetOBDCarThread();
					getOBDCarThread.start();
				}
			}else {
				getOBDCarThread = new GetOBDCarThread();
				getOBDCarThread.start();
			}
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
				iv_ocar.setBackgroundResource(R.drawable.ocar_title_arrow_down);
			}else {
				popupWindow.showAsDropDown(v,-60,0);
				iv_ocar.setBackgroundResource(R.drawable.ocar_title_arrow_up);
			}
		}
			break;
	    // Refresh button, acting on the page in view.
	    case R.id.btn_sx:{
	    	if(currIndex == 0){
	    		// On the dashboard the refresh task is replaced by a new one that first runs after
	    		// 1 s and then every 60 s; the old task is cancelled so only one repeats.
	    		if (timer == null) {  
			        timer = new Timer();
			        if(myTimerTask != null){
			          myTimerTask.cancel();
			        }
			        myTimerTask = new MyTimerTask();  
			        timer.schedule(myTimerTask, 1000, 60000);  
			    }else{
			    	if(myTimerTask != null){
				          myTimerTask.cancel();
				        }
				    myTimerTask = new MyTimerTask();  
				    timer.schedule(myTimerTask, 1000, 60000); 
			    }
		    	if(dianjiObjectData != null){
		    		GetOBDCarInfo getOBDCarInfo=new GetOBDCarInfo(dianjiObjectData.mObjectID);
		    		objectId = dianjiObjectData.mObjectID;
		    		getOBDCarInfo.start();
		    	}else{
		    		Toast.makeText(MyLoveCarActivity.this, "没有设备信息", Toast.LENGTH_SHORT).show();
		    	}
		    }else if(currIndex == 1){
		    	getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
				getXSJLThread.start();
		    }else{
		    	ll_jbxx.getVisibility();
		    	if(ll_zchdsjx.getVisibility() == View.VISIBLE){
		    		supportActivityData = new SupportActivityData("1");
		    		supportActivityData.start();
		    	}
		    }
	    }	
	    	break;	    
	    case R.id.tv_time:{
	    	showRQDialog();
	    }
	    	break;
        // Steps the shown date back one day and loads its trips.
        case R.id.btn_left:{
        	String lefttime = tv_time.getText().toString();
        	tv_time.setText(getNearTime(lefttime, 1 , 0));
        	getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
        	getXSJLThread.start();
        }
        	break;
        // Steps the date forward one day, but refuses when the shown date is already today.
        case R.id.btn_right:{
        	String righttime = tv_time.getText().toString();
        	String [] time = righttime.split("-");
        	// Today is rebuilt with the same padding as tv_time so the three parts can be compared
        	// as strings; text that does not split into three parts is advanced without the check.
        	if(time.length > 2){
        		String month = "";
        		if(mMonth < 10){
        			month = "0"+mMonth;
        		}else{
        			month += mMonth;
        		}
        		String day = "";
        		if(mDay < 10){
        			day = "0"+mDay;
        		}else{
        			day += mDay;
        		}
        		if(time[0].equals(mYear+"") && time[1].equals(month) && time[2].equals(day)){
        			Toast.makeText(MyLoveCarActivity.this, "您选择的日期不能大于当前日期", Toast.LENGTH_SHORT).show();
        		}else{
        			tv_time.setText(getNearTime(righttime, 1 , 1));
        			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
        			getXSJLThread.start();
        		}
        	}else{
        		tv_time.setText(getNearTime(righttime, 1 , 1));
    			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
    			getXSJLThread.start();
        	}
        }
        	break;
        // Toggles the basic-info section. Opening it closes the supported-items section, so at
        // most one of the two is open.
        case R.id.rl_cljbxx:{
        	if(ll_jbxx.getVisibility() == View.GONE){
        		ll_jbxx.setVisibility(View.VISIBLE);
        		rl_cljbxx.setBackgroundResource(R.drawable.obdcljbxx_bg);
        		if(ll_zchdsjx.getVisibility() == View.VISIBLE){
        			ll_zchdsjx.setVisibility(View.GONE);
        			rl_zchdsjx.setBackgroundResource(R.drawable.kong_bg);
        		}
        	}else{
        		ll_jbxx.setVisibility(View.GONE);
        		rl_cljbxx.setBackgroundResource(R.drawable.kong_bg);
        	}
        }
        	break;
        case R.id.btn_xg3:{
        	updateOBDinfo = new UpdateOBDinfo();
        	updateOBDinfo.start();
        }
        	break;
        // Query command: strFlag 1 makes SxOBDCarInfo report that the command was sent rather than
        // refresh the fields.
        case R.id.btn_cx3:{
        	sxOBDCarInfo = new SxOBDCarInfo(objectId, 0, 1);
        	sxOBDCarInfo.start();
        }
        	break;
        // Refresh command: strFlag 0 makes a successful reply send message 22, which refills the
        // form from ObjectList.obDinfo.
        case R.id.btn_sx3:{
        	sxOBDCarInfo = new SxOBDCarInfo(objectId, 0, 0);
        	sxOBDCarInfo.start();
        }
        	break;
        // Toggles the supported-items section and closes basic info. The items are fetched only
        // the first time; later openings redraw the kept hdArrayList through message 28.
        case R.id.rl_zchdsjx:{
        	if(ll_zchdsjx.getVisibility() == View.GONE){
        		ll_zchdsjx.setVisibility(View.VISIBLE);
        		rl_zchdsjx.setBackgroundResource(R.drawable.obdzchdsjx_bg);
        		if(ll_jbxx.getVisibility() == View.VISIBLE){
        			ll_jbxx.setVisibility(View.GONE);
        			rl_cljbxx.setBackgroundResource(R.drawable.kong_bg);
        		}
        		if(hdArrayList == null){
        			supportActivityData = new SupportActivityData("1");
            		supportActivityData.start();
        		}else{
        			mHandler.sendEmptyMessage(28);
        		}
        	}else{
        		ll_zchdsjx.setVisibility(View.GONE);
        		rl_zchdsjx.setBackgroundResource(R.drawable.kong_bg);
        	}
        }
        	break;
        // Sends command index 20 with strFlag 1, so success shows the "command sent" toast.
        case R.id.btn_zlxf2:{
        	sxOBDCarInfo = new SxOBDCarInfo(objectId, 20, 1);
        	sxOBDCarInfo.start();
        }
        	break;
        // Fault checking needs dashboard data: without ObjectList.obDinfo only a toast appears.
        case R.id.rl_clgzzd:{
        	if(ObjectList.obDinfo != null){
        		intent = new Intent(this, OBDCheckActivity.class);
        		intent.putExtra("ObjectName", objectName);
        		intent.putExtra("ObjectId", objectId);
        		startActivity(intent);
        	}else{
        		tv_text.setText("未指定车辆不能进行故障检测");
            	toast.show();
        	}
        }
        	break;
        case R.id.rl_clxsxx:{
        	Toast.makeText(MyLoveCarActivity.this, "功能尚未实现，敬请期待", Toast.LENGTH_SHORT).show();
        }
        	break;
        case R.id.rl_clbxxx:{
        	Toast.makeText(MyLoveCarActivity.this, "功能尚未实现，敬请期待", Toast.LENGTH_SHORT).show();
        }
        	break;
		case R.id.btn_zlxf:{
	    	xiaFaYBPZl=new XiaFaYBPZl();
			xiaFaYBPZl.start();
	    }
			break;
		// Opens the map with the "dingwei" extra when a vehicle is selected.
		case R.id.btn_acdw:{
			if(dianjiObjectData != null){
				Intent intent =new Intent(this,ShowInMap.class);
				Bundle bundle=new Bundle();
				bundle.putString("dingwei", "dingwei");
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(MyLoveCarActivity.this, "没有设备信息", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		// Searches vehicles by name.
		case R.id.iv_searchname:{
			isSearch = true;
			String input = at_searchobjectname.getText().toString();
			try {
				// The key is URL-encoded as UTF-8; an encoding failure leaves the old key in
				// place.
				mObjectList.mKey = URLEncoder.encode(input, "UTF-8");
				searchedname = input;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Resets filter, record count and paging to page 1 so the search starts from the first
			// page.
			mObjectList.mFilter = 0;
			mObjectList.mRecords = 0;
			ObjectList.mPageCount = 1;
			mCurPage = 1;
			getOBDCarThread = new GetOBDCarThread();
			getOBDCarThread.start();
		}
			break;
		// Reloads the vehicle list from its first page.
		case R.id.btn_refreshlist:{
			getOBDCarThread = new GetOBDCarThread();
			getOBDCarThread.start();
		}
			break;
		}
	}
	/**
	 * Moves a "yyyy-MM-dd" string by day days, back for type 0 and forward otherwise. Calendar
	 * rolls over month and year, so a date ending "-01-01" moved back one day gives the previous
	 * year's "-12-31".
	 */
	private String getNearTime(String time, int day , int type){  
        String pattern = "yyyy-MM-dd";  
        DateFormat fmt = new SimpleDateFormat(pattern);  
        Date d = new Date();
        try {  
            d = fmt.parse(time);  
        } catch (ParseException e) {
            e.printStackTrace();  
        }  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(d);  
        if(type == 0){
        	calendar.add(Calendar.DATE, -day);  
        }else{
        	calendar.add(Calendar.DATE, day);  
        }
        Date d2 = calendar.getTime();  
        SimpleDateFormat sf = new SimpleDateFormat(pattern);  
        String near30 = sf.format(d2);  
        return near30;  
    }
	
	
	/**
	 * Uses the managed dialog with id 0, built in onCreateDialog.
	 */
	private void showRQDialog() {  
	    showDialog(0);  
	} 
	/**
	 * Builds the date picker for id 0, starting at today. As a managed dialog it is built once and
	 * reused. A picked date after mYear/mMonth/mDay is refused with a toast; any other is padded,
	 * shown and loaded.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    mdialog = null;  
	    switch (id) {  
	    case 0:  
	        c = Calendar.getInstance();  
	        mdialog = new DatePickerDialog(MyLoveCarActivity.this, new OnDateSetListener() {  

	            @Override  
	            public void onDateSet(DatePicker view, int year, int monthOfYear,  
	                    int dayOfMonth) {
	            	// monthOfYear is 0-based: 2 becomes "03", 10 becomes "11".
	            	String month = "";
	            	if(monthOfYear+1 > 9){
	            		month = monthOfYear+1+"";
	            	}else{
	            		month = "0"+(monthOfYear+1);
					}
	            	String day = "";
	            	if(dayOfMonth > 9){
	            		day = dayOfMonth+"";
	            	}else{
	            		day = "0"+dayOfMonth;
					}
	            	// Later year, later month of this year, or later day of this month are
	            	// refused; earlier years pass without checking month or day.
	            	if(year > mYear){
	            		Toast.makeText(MyLoveCarActivity.this, "您选择的日期不能大于当前日期", Toast.LENGTH_SHORT).show();
	            	}else if(year == mYear){
	            		if((monthOfYear+1) > mMonth){
	            			Toast.makeText(MyLoveCarActivity.this, "您选择的日期不能大于当前日期", Toast.LENGTH_SHORT).show();
	            		}else if((monthOfYear+1) == mMonth && dayOfMonth > mDay){
	            			Toast.makeText(MyLoveCarActivity.this, "您选择的日期不能大于当前日期", Toast.LENGTH_SHORT).show();
	            		}else{
	            			tv_time.setText(year+"-"+month+"-"+day);
	            			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
	            			getXSJLThread.start();
	            		}
	            	}else{
	            		tv_time.setText(year+"-"+month+"-"+day);
		    			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
		    			getXSJLThread.start();
	            	}
	            }

	        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));  
	        break;  
	    }  
	    return mdialog;  
	} 
	/**
	 * Refetches the selected vehicle's dashboard, or, with nothing selected, selects the first
	 * loaded vehicle and fetches its data.
	 */
	public void updateCarInfo(){
		if(dianjiObjectData != null){
			GetOBDCarInfo getOBDCarInfo=new GetOBDCarInfo(dianjiObjectData.mObjectID);
			objectId = dianjiObjectData.mObjectID;
			getOBDCarInfo.start();
		}else{
			// With no selection and an empty list nothing is fetched.
			if(objectlist != null && objectlist.size()>0){
				dianjiObjectData = objectlist.get(0);
				objectId = dianjiObjectData.mObjectID;
				objectName = dianjiObjectData.mObjectName;
				tv_title.setText(dianjiObjectData.mObjectName);
				GetOBDCarInfo getOBDCarInfo=new GetOBDCarInfo(dianjiObjectData.mObjectID);
				getOBDCarInfo.start();
			}
		}
	}
	/**
	 * Sends a command for one vehicle via ObjectList.XiaFaZlOBDinfo and reports through messages
	 * 20, 21 and 22. It uses the id given at construction, not the one current when it runs.
	 */
	private class SxOBDCarInfo extends Thread{
		String objectId;
		int index,strFlag;
		public SxOBDCarInfo(String objectId,int index,int strFlag) {
			this.objectId = objectId;
			this.index = index;
			this.strFlag = strFlag;
		}
		
		public void run() {
			// A looper is prepared so quitLooperAfterPending below can post to it.
			Looper.prepare();
			mHandler.sendEmptyMessage(20);
			Bundle bundle = ObjectList.XiaFaZlOBDinfo(objectId,index,strFlag);
			// Result "0" shows the server's reason; otherwise strFlag 0 refreshes the form
			// (message 22) and any other flag shows a fixed "sent" text.
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(21);
			}else{
				if(strFlag == 0){
					mHandler.sendEmptyMessage(22);
				}
				else{	
					reason = "查询指令下发成功,请稍后再查询数据";
					mHandler.sendEmptyMessage(21);
				}
			}
			// Queues the quit before loop starts, so loop returns once this thread's pending work
			// is done.
			quitLooperAfterPending();
			Looper.loop();
		}
		
	}
	/**
	 * Loads the trip records of one date for objectId, converts each into a display map and
	 * publishes the list and totals for message 13. Failure sends message 14.
	 */
	private class GetXSJLThread extends Thread{
		String time;
		public GetXSJLThread(String time) {
			this.time = time;
		}
		public void run() {
			// Message 12 hides the list and shows the loading bar.
			mHandler.sendEmptyMessage(12);
			Bundle bundle = ObjectList.getXsjl(objectId, time);
			// A newer load started in the meantime replaces getXSJLThread, so an older thread
			// drops its result here and only the latest request reaches the screen.
			if (this != getXSJLThread) return;
			if(bundle.getString("Result").equals("0")){
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(14);
			}else{
				ArrayList<HashMap<String,Object>> xsjlListItem = new ArrayList<HashMap<String,Object>>();
				float tLc = 0 ;
				float tYh = 0 ;
				int tHs = 0;
				String[] jTime = null;
				ArrayList<XsjlInfoParecable> xsjlList=bundle.getParcelableArrayList("xsjlList");
				if(xsjlList != null){
					String stopEvents = "";
					// For each record the start and stop are cut to "HH:mm", its minutes are added
					// to tHs, and the gap to the next record's stop becomes a stay text shown on
					// the following row.
					for (int i = 0; i < xsjlList.size(); i++) {
						XsjlInfoParecable info=xsjlList.get(i);
						HashMap<String, Object> map=new HashMap<String, Object>();
						String str_stime = "";
						// Times arrive as "date HH:mm:ss"; anything not of that shape leaves the
						// display time empty.
						String [] stime = info.StartTime.split(" ");
						if(stime.length > 1){
							stime = stime[1].split(":");
							if(stime.length > 2){
								str_stime = stime[0]+":"+stime[1];
							}
						}
						// The next record's stop time is split into parts for the stay
						// calculation; the last record has none.
						if(i+1 < xsjlList.size()){
							XsjlInfoParecable info1=xsjlList.get(i+1);
							String [] jeTime = info1.StopTime.split(" ");
							if(jeTime.length > 1){
								jeTime = jeTime[1].split(":");
								if(jeTime.length > 2){
									jTime = jeTime;
								}else{
									jTime = null;
								}
							}else{
								jTime = null;
							}
						}else{
							jTime = null;
						}
						map.put("StartTime",str_stime);
						String str_etime = "";
						String []etime = info.StopTime.split(" ");
						if(etime.length > 1){
							etime = etime[1].split(":");
							if(etime.length > 2){
								str_etime = etime[0]+":"+etime[1];
							}
						}
						// Trip length in minutes; bijiaotime returns "0" for empty times, and a
						// parse error skips only this record's minutes.
						try {
							tHs = tHs + Integer.parseInt(bijiaotime(str_stime, str_etime));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// Stay = this start minus the next stop. Start 10:20 and next stop 09:45
						// give hour 1, minute -25, so the minute is borrowed: 35 minutes. Negative
						// or zero gaps give an empty text.
						if(jTime != null && stime != null){
							String otime = "";
							if(jTime.length > 1 && stime.length > 1){
								try {
									int hour = Integer.parseInt(stime[0]) - Integer.parseInt(jTime[0]);
									int min = Integer.parseInt(stime[1]) - Integer.parseInt(jTime[1]);
									if(min > 0){
										if(hour > 0){
											otime = "停留"+hour+"小时"+min+"分钟";
										}else if(hour == 0){
											otime = "停留"+min+"分钟";
										}else{
											otime = "";
										}
									}else if(min == 0){
										if(hour > 0){
											otime = "停留"+hour+"小时";
										}else{
											otime = "";
										}
									}else{
										if(hour > 1){
											otime = "停留"+(hour-1)+"小时"+(min+60)+"分钟";
										}else if(hour == 1){
											otime = "停留"+(min+60)+"分钟";
										}else{
											otime = "";
										}
									}
								} catch (NumberFormatException e) {
									jTime = null;
									e.printStackTrace();
								}
							}
							// The row receives the stay computed on the previous row, and this
							// row's stay waits in stopEvents for the next row.
							map.put("OneStopTime", stopEvents);
							stopEvents = otime;
							jTime = null;
						}else{
							if(!"".equals(stopEvents)){
								map.put("OneStopTime", stopEvents);
								stopEvents = "";
							}else{
								map.put("OneStopTime", "");
							}
							jTime = null;
						}
						map.put("Enabled",info.Enabled);
						map.put("StopTime",str_etime);
						map.put("StartAddress",info.StartAddress);
						map.put("StopAddress",info.StopAddress);
						map.put("StopLon",info.StopLon);
						map.put("StopLat",info.StopLat);
						map.put("StartLon",info.StartLon);
						map.put("StartLat",info.StartLat);
						// Oil arrives scaled by 1000: 1500 shows as "1.5L"; unparsable or zero oil
						// shows "0L".
						float oil = 0;
						try {
							oil=Float.parseFloat(info.TravelOil)/1000f;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if(oil != 0){
							map.put("TravelOil",df.format(oil)+"L");
						}else{
							map.put("TravelOil","0L");
						}
						// Mileage is divided the same way, e.g. 12345 shows as "12.3KM".
						float mg = 0 ;
						try {
							mg=Float.parseFloat(info.TravelMileage)/1000.0f;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						double d = (double)mg;
						map.put("TravelMileage",df.format(d)+"KM");
						// Totals use the raw values. Per-100 use is oil/mileage*100, so 600 and
						// 10000 give "6L/100Km"; zero or bad mileage gives "0L/100Km".
						try {
							tYh = tYh+Float.parseFloat(info.TravelOil);
							tLc = tLc+Float.parseFloat(info.TravelMileage);
							if(Float.parseFloat(info.TravelMileage) > 0){
								map.put("TravelOilMbg",df.format(Float.parseFloat(info.TravelOil)/Float.parseFloat(info.TravelMileage)*100f)+"L/100Km");
							}else{
								map.put("TravelOilMbg","0L/100Km");
							}
						} catch (NumberFormatException e) {
							map.put("TravelOilMbg","0L/100Km");
							e.printStackTrace();
						}
						xsjlListItem.add(map);
					}
				}
				// List and totals are stored before message 13, which reads them on the main
				// thread.
				mXsjlListItem = xsjlListItem;
				lc = tLc;
				yh = tYh;
				hs = tHs;
				mHandler.sendEmptyMessage(13);
			}
		}
	}
	// Minutes between two "HH:mm" times
	private String bijiaotime(String stime,String etime){
		// Times that do not split into exactly two parts give 0 minutes; non-numeric parts throw
		// NumberFormatException to the caller.
		String [] stimearray = stime.split(":");
		String [] etimearray = etime.split(":");
		int fenzhong = 0;
		if(etimearray.length == 2 && stimearray.length ==2){
			int ehour = Integer.parseInt(etimearray[0]);
			int shour = Integer.parseInt(stimearray[0]);
			int emintor = Integer.parseInt(etimearray[1]);
			int smintor = Integer.parseInt(stimearray[1]);
			// When the end minute is smaller, an hour is borrowed: 08:50 to 10:15 gives 15+60-50 =
			// 25, plus (9-8)*60 = 85 minutes.
			if(emintor >= smintor){
				fenzhong += (emintor - smintor);
				if(ehour > shour){
					fenzhong += (ehour - shour)*60;
				}
			}else{
				fenzhong += (emintor + 60 - smintor);
				if((ehour-1) > shour)
				{
					fenzhong += ((ehour-1) - shour)*60;
				}
			}
		}
		return fenzhong+"";
	}
	/**
	 * Asks to turn the data upload on and set its interval, prefilled from
	 * ObjectList.obDinfo.UpInterval. Either button stores "don't remind" when that box is ticked.
	 * OK keeps the dialog open on invalid input and otherwise sends UpdateThreshold with switch
	 * "1".
	 */
	private void showSetOpenDialog() {
		view = LayoutInflater.from(MyLoveCarActivity.this).inflate(R.layout.mylovecar_openset_dialog_view, null);
		cb_openorclose = (CheckBox) view.findViewById(R.id.cb_openorclose);
		et_openorclose = (EditText) view.findViewById(R.id.et_openorclose);
		et_openorclose.setText(ObjectList.obDinfo.UpInterval);
		cb_notishi = (CheckBox) view.findViewById(R.id.cb_notishi);
		AlertDialog setOpenDialog = new AlertDialog.Builder(MyLoveCarActivity.this)
		.setTitle("操作提示")
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tDialog = dialog;
				// Ticking the box stores false under "isOBDTISHI", which stops message 23 from
				// offering this dialog again.
				if(cb_notishi.isChecked()){
					mEditor.putBoolean("isOBDTISHI", false);
					mEditor.commit();
				}
				// Without the switch ticked or with an empty interval, keepDialog leaves the
				// dialog open and a toast names the problem.
				if(cb_openorclose.isChecked() == false){
					keepDialog(dialog);
					tv_text.setText("请选择打开OBD上传开关");
					toast.show();
				}else{
					if(et_openorclose.getText().toString().equals("")){
						keepDialog(dialog);
						tv_text.setText("上传时间间隔不能为空");
						toast.show();
					}else{
						UpdateThreshold updateThreshold = new UpdateThreshold("1",et_openorclose.getText().toString());
						updateThreshold.start();
					}
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(cb_notishi.isChecked()){
					mEditor.putBoolean("isOBDTISHI", false);
					mEditor.commit();
				}
				// Cancel restores the showing flag so a dialog held open by an earlier OK press
				// can now close.
				distoryDialog(dialog);
			}
		})
		.create();
		// Clears the guard whenever the dialog goes away, so a later message 23 may show it again.
		setOpenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isSetOpenDialogShowing = false;
			}
		});
		isSetOpenDialogShowing = true;
		setOpenDialog.show();
	}
	/**
	 * Sends the edited mileage, model and displacement for objectId with a fixed value 3, and
	 * reports every outcome through message 16.
	 */
	private class UpdateOBDinfo extends Thread{
		public void run() {
			mHandler.sendEmptyMessage(15);
			String str_vehicleType = "";
			// The typed model name is matched exactly against carTypeList to find its SeriesID; no
			// match or no list sends an empty type.
			if(carTypeList != null){
				for(int i = 0 ; i < carTypeList.size() ; i++){
					CarTypeInfo carTypeInfo = carTypeList.get(i);
					if(et_qcxh.getText().toString().equals(carTypeInfo.TypeName)){
						str_vehicleType = carTypeInfo.SeriesID;
						break;
					}
				}
			}
			Bundle bundle = ObjectList.updateOBDInfo(objectId, et_qclc.getText().toString(), str_vehicleType, et_qcpl.getText().toString(),3);
			// A null reply gets a local failure text; the other outcomes use the server reason or
			// a success text.
			if(bundle != null){
				if(bundle.getString("Result").equals("0")){
					reason = bundle.getString("Reason");
					mHandler.sendEmptyMessage(16);
				}else{
					reason = "指令下发成功";
					mHandler.sendEmptyMessage(16);
				}
			}else{
				reason = "修改指令下发失败";
				mHandler.sendEmptyMessage(16);
			}
		}
	}
	/**
	 * Fetches the model list: message 17 shows the small progress bar, 18 reports failure, 19
	 * stores success and fills the model field.
	 */
	private class GetCheXingDialog extends Thread{
		public void run() {
			mHandler.sendEmptyMessage(17);
			Bundle bundle = ObjectList.getCarCheXing();
			if(bundle.getString("Result").equals("0")){
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(18);
			}else{
				carTypeList = bundle.getParcelableArrayList("CarTypeList");
				mHandler.sendEmptyMessage(19);
			}
		}
	}
	/**
	 * Fetches the dashboard through the command call with index 0 and flag 0, copies the same
	 * values as GetOBDCarInfo except the receive time, and sends message 5, or 4 on failure.
	 */
	private class UpdateOBDCarInfo extends Thread{
		public void run() {
			Looper.prepare();
			Bundle bundle = ObjectList.XiaFaZlOBDinfo(objectId,0,0);
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(4);
			}else{
				try {
					speed = Float.parseFloat(ObjectList.obDinfo.Speed);
					zhuansu = Float.parseFloat(ObjectList.obDinfo.P0CAB);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					zhuansu = 0;
					speed = 0;
				}
				oiluse = ObjectList.obDinfo.TravelOil;
				soiluse = ObjectList.obDinfo.CurrentOil;
				mileage = ObjectList.obDinfo.Mileage;
				jinqiwendu = ObjectList.obDinfo.P0FA;
				dpdy = ObjectList.obDinfo.Voltage;
				travelMileage = ObjectList.obDinfo.TravelMileage;
				mP05A = ObjectList.obDinfo.P05A;
				UpSwitch = ObjectList.obDinfo.UpSwitch;
				mHandler.sendEmptyMessage(5);
			}
			quitLooperAfterPending();
			Looper.loop();
		}
	}
	// Keeps the dialog open after a button click by clearing its showing flag
	public  void keepDialog(DialogInterface dialog){  
        try {  
            // mShowing is looked up on the superclass of the dialog's class; if reflection fails
            // the exception is printed and the click closes the dialog as usual.
            Field field = dialog.getClass().getSuperclass()  
                    .getDeclaredField("mShowing");  
            field.setAccessible(true);  
            field.set(dialog, false);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    } 
	// Restores the showing flag so the dialog can be dismissed
	public void distoryDialog(DialogInterface dialog) {
	    // Sets the same flag back to true.
	    try {
	        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        field.setAccessible(true);
	        field.set(dialog, true);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Sets the upload switch and interval for objectId. Failure or a null reply shows a reason
	 * through message 7; success sends message 8, which closes the progress and restores the
	 * settings dialog's flag without a toast.
	 */
	private class UpdateThreshold extends Thread{
		String upSwitch,upInterval;
		public UpdateThreshold(String upSwitch,String upInterval) {
			this.upSwitch = upSwitch;
			this.upInterval = upInterval;
		}
		public void run() {
			mHandler.sendEmptyMessage(6);
			Bundle bundle = ObjectList.updateOBDKG(objectId, upSwitch, upInterval);
			if(bundle != null){
				if(bundle.getString("Result").equals("0")){
					reason = bundle.getString("Reason");
					mHandler.sendEmptyMessage(7);
				}else{
					reason = bundle.getString("Reason");
					mHandler.sendEmptyMessage(8);
				}
			}else{
				reason = "设置失败";
				mHandler.sendEmptyMessage(7);
			}
		}
	}
	/**
	 * Sends the dashboard command for objectId; every outcome reports through message 7, success
	 * adding a note to wait for data.
	 */
	private class XiaFaYBPZl extends Thread{
		public XiaFaYBPZl() {
		}
		public void run() {
			mHandler.sendEmptyMessage(26);
			Bundle bundle = ObjectList.XiaFaZlForYibiao(objectId);
			if(bundle != null){
				if(bundle.getString("Result").equals("0")){
					reason = bundle.getString("Reason");
					mHandler.sendEmptyMessage(7);
				}else{
					reason = bundle.getString("Reason")+",正在获取数据,请稍候...";
					mHandler.sendEmptyMessage(7);
				}
			}else{
				reason = "设置失败";
				mHandler.sendEmptyMessage(7);
			}
		}
	}
	/**
	 * Loads the next page of vehicles on a new thread and appends it to the popup list. The footer
	 * shows a spinner until message 3 restores its button and re-enables loading.
	 */
	public void loadMoreData(){
		user_pg.setVisibility(View.VISIBLE);
		bt_user_load.setVisibility(View.GONE);
		Thread thread = new Thread()
		{
			public void run()
			{
				// Nothing happens once the last page has been loaded.
				if(mCurPage < pageCount)
				{
					mCurPage ++;
					
					boolean isHasData;
					
					// API 14 and above use getObjectList1, older versions getObjectList; both take
					// the page, credentials and "1".
					if(NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						isHasData = mObjectList.getObjectList1(mCurPage, NewMainActivity.getUserAndPwd(), "1");
					}else{
						isHasData = mObjectList.getObjectList(mCurPage, NewMainActivity.getUserAndPwd(), "1");
					}
					if(objectlist == null){
						objectlist = new ArrayList<ObjectData>();
					}
					
					// The page's vehicles are read from ObjectList.obdObjects after the call.
					int listSize = ObjectList.obdObjects.size();
					if(listSize == 0 && isHasData == false)
					{
						mHandler.sendEmptyMessage(2);
					}else if(listSize == 00 && isHasData == true){
						mHandler.sendEmptyMessage(2);
					}else{
						MaxCount = mObjectList.mRecords;
						
						pageCount = ObjectList.mPageCount;

						if(mListItem == null){
							mListItem = new ArrayList<HashMap<String,Object>>();
						}
						
						int itemCount = mListItem.size();
						final ArrayList<HashMap<String,Object>> items = new ArrayList<HashMap<String,Object>>();
						final ArrayList<ObjectData> objects = new ArrayList<ObjectData>();
						
						for(int i = 0 ; i < listSize ; i ++)
						{
							ObjectData curObject = ObjectList.obdObjects.get(i);
													
							HashMap<String, Object> map = new HashMap<String, Object>();
							
							int isAlarm = 0;
							
							try
							{								
								isAlarm = Integer.parseInt(curObject.misAlarm);
							}
							catch(NumberFormatException e)
							{
								e.printStackTrace();
							}							
							
							// An alarm value of 1 forces transport type "3", which selects that
							// icon column.
							if(isAlarm == 1)
							{
								curObject.mTransType = "3";
							}
							
							// The icon table is filled lazily when its first entry is still 0.
							if(NewMainActivity.mCarIcon[0][0] == 0)
							{
								NewMainActivity.initCarArray();
							}
							
							map.put("mMileage", curObject.mMileage);
							
							map.put("ObjectID", curObject.mObjectID);
							
							try 
							{
								int transType = Integer.parseInt(curObject.mTransType);
								int objectType = Integer.parseInt(curObject.mObjectType);
								
								// Types inside the table pick mCarIcon[objectType][transType],
								// e.g. 2 and 1 give [2][1]; larger values or unparsable ones fall
								// back to [4][0].
								if(objectType >= 11 || transType >= 4)
								{
									map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
								}
								else {
									map.put("CarIcon", NewMainActivity.mCarIcon[objectType][transType]);
									}
							
							} catch (NumberFormatException e) {		
								map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
								e.printStackTrace();
							}
							
							// The GPS flag is rewritten in place on the ObjectData: "[GPS]" when
							// it contains "30", else a string resource.
							if (curObject.mGPSFlag.contains("30")){
								curObject.mGPSFlag="[GPS]";
							}else {
								curObject.mGPSFlag=getResources().getString(R.string.jz);
							}
							map.put("CarExt", curObject.mSpeed + "km/h");	
							map.put("CarSpeed", curObject.mSpeed);
							map.put("CarName", curObject.mObjectName);
							map.put("CarBasic", curObject.mObjectName );
							map.put("IsAttention", curObject.mIsAttention);
							
							items.add(map);
							objects.add(curObject);
						}
						// The rows join the shown list on the main thread, before message 3.
						mHandler.post(new Runnable() {
							public void run() {
								mListItem.addAll(items);
								objectlist.addAll(objects);
							}
						});
					}
					
					// Sent after both the empty and the filled case, so the footer button and the
					// load guard are restored either way.
					mHandler.sendEmptyMessage(3);
				}
			}
		};
		thread.start();
	}
	/**
	 * Fetches the supported data items of objectId for the given type and builds rows whose "desc"
	 * is "PID:description". Message 28 shows them, 29 reports failure.
	 */
	private class SupportActivityData extends Thread
	{
		String type;
		public SupportActivityData(String type) {
			this.type = type;
		}
		public void run()
		{
			mHandler.sendEmptyMessage(27);
			Bundle bundle = ObjectList.getHdData(objectId, type);
			if(bundle.getString("Result").equals("0"))
			{
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(29);
			}
			else
			{
				// The list is rebuilt and assigned before message 28, which reads hdArrayList.
				ArrayList<ActivityInfoParecable> infoParecableslist=bundle.getParcelableArrayList("acitivityList");
				hdArrayList = new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < infoParecableslist.size(); i++) 
				{
					ActivityInfoParecable infoParecable=infoParecableslist.get(i);
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("desc", infoParecable.PID+":"+infoParecable.Desc_CN);
					map.put("flag", infoParecable.IsFlag);
					map.put("fieldList", infoParecable.FieldList);
					map.put("pid", infoParecable.PID);
					hdArrayList.add(map);
				}
				mHandler.sendEmptyMessage(28);
			}
		}
	}
	/**
	 * Runs the first rpm animation on its own thread.
	 */
	private class ZhuSuThread extends Thread{
		public void run() {
			init1();
		}
	}
	/**
	 * Runs the first speed animation on its own thread.
	 */
	private class SuDuThread extends Thread{
		public void run() {
			init();
		}
	}
	// Lets the calling thread's looper handle the messages already queued and then stop.
	private static void quitLooperAfterPending() {
		// new Handler() binds to the calling thread's looper, so this must run after
		// Looper.prepare and before Looper.loop.
		new Handler().post(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		});
	}
	/**
	 * Loads dashboard values for one vehicle and sends 5 on success or 4 on failure. The raw
	 * strings are converted for display in the handler. After the work, the thread handles its
	 * queued messages in Looper.loop and then ends.
	 */
	private class GetOBDCarInfo extends Thread{
		String objectId;
		public GetOBDCarInfo(String objectId) {
			this.objectId = objectId;
		}
		public void run() {
			// Prepared so quitLooperAfterPending can post the quit to this thread.
			Looper.prepare();
			mHandler.sendEmptyMessage(1);
			Bundle bundle = ObjectList.updateOBDinfo(objectId);
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(4);
			}else{
				try {
					speed = Float.parseFloat(ObjectList.obDinfo.Speed);
					zhuansu = Float.parseFloat(ObjectList.obDinfo.P0CAB);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					zhuansu = 0;
					speed = 0;
				}
				oiluse = ObjectList.obDinfo.TravelOil;
				soiluse = ObjectList.obDinfo.CurrentOil;
				mileage = ObjectList.obDinfo.Mileage;
				jinqiwendu = ObjectList.obDinfo.P0FA;
				dpdy = ObjectList.obDinfo.Voltage;
				travelMileage = ObjectList.obDinfo.TravelMileage;
				mP05A = ObjectList.obDinfo.P05A;
				UpSwitch = ObjectList.obDinfo.UpSwitch;
				// Only this thread and the timer task set the receive time shown by the handler.
				mRevTime = ObjectList.obDinfo.RcvTime;
				mHandler.sendEmptyMessage(5);
			}
			quitLooperAfterPending();
			Looper.loop();
		}
	}
	
	/**
	 * Turns a trip's coordinates into an address text, writes it into the cached trip row, and
	 * redraws the list through handler. flag 1 fills "StartAddress", any other value
	 * "StopAddress".
	 */
	private class GetAddressInfo extends Thread{
		double lat,lon;
		int position,flag;
		boolean isShowDialog;
		public GetAddressInfo(double lat,double lon,int position,int flag,boolean isShowDialog) {
			this.lat = lat;
			this.lon = lon;
			this.position = position;
			this.flag = flag;
			this.isShowDialog = isShowDialog;
		}
		public void run() {
			// Only with isShowDialog does a progress dialog appear; the adapter starts lookups
			// without it.
			if(isShowDialog)
			{
				handler.sendEmptyMessage(2);
			}
			// Coordinates go in as longitude first, then latitude.
			int [] location=ShowInMap.lonlatToGeoPoint2(lon,lat);
			String url = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1",location[0],location[1]);
			String temp = "";
			temp = Network2.getText(url);
			String pos = "";
			if(!temp.equals(""))
			{
				// The text between "<msg>" and "</msg>" is the address; adding the tag length 5 to
				// indexOf means a missing tag gives 4, which the check below rejects.
				int startPos = temp.indexOf("<msg>") + 5;
				
				int endPos = temp.indexOf("</msg>",startPos);
				
				if(startPos > 4 && endPos > -1){
					pos = temp.substring(startPos, endPos);
				}
			}
			if(!pos.equals(""))
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = 0;
				bundle.putString("POS", pos);
				msg.setData(bundle);
				// The row is written in the current trip list only if it still has that position,
				// so a list replaced meanwhile is left alone.
				ArrayList<HashMap<String, Object>> items = mXsjlListItem;
				if(flag == 1){
					if(items != null && items.size()>position){
						items.get(position).put("StartAddress", pos);
					}
				}else{
					if(items != null && items.size()>position){
						items.get(position).put("StopAddress", pos);
					}
				}
				// Message 0 redraws the trips, so the row now shows the text instead of the
				// placeholder.
				handler.sendMessage(msg);
			}else{
				// An empty reply or missing tags produce a failure toast; the row stays empty and
				// its next getView starts another lookup.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				String str = "加载失败";
				msg.what = 1;
				bundle.putString("POS", str);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Handler of the address lookups: 0 closes the progress and redraws the trip list, 1 shows a
	 * toast with the text in "POS", 2 opens a cancelable progress dialog.
	 */
	private Handler handler = new Handler(){
		ProgressDialog progressDialog;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:{
				String pos = "";
				Bundle bundle1 = msg.getData();
				if(bundle1 != null)
				{
					pos = bundle1.getString("POS");
				}
				Toast.makeText(MyLoveCarActivity.this, pos, Toast.LENGTH_SHORT).show();
			}
				break;
			case 2:
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "",
						"正在解析地址...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			}
		};
	};
	/**
	 * Repeated dashboard fetch run on the Timer's thread; it shows no progress and reports success
	 * through message 23.
	 */
	class MyTimerTask extends TimerTask{
		  @Override
		  public void run() {
			    Bundle bundle = ObjectList.updateOBDinfo(objectId);
				// On failure only reason is set; no message is sent, so the screen keeps the last
				// values.
				if (!bundle.get("Result").equals("0")) {
					try {
						speed = Float.parseFloat(ObjectList.obDinfo.Speed);
						zhuansu = Float.parseFloat(ObjectList.obDinfo.P0CAB);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						zhuansu = 0;
						speed = 0;
					}
					oiluse = ObjectList.obDinfo.TravelOil;
					soiluse = ObjectList.obDinfo.CurrentOil;
					mileage = ObjectList.obDinfo.Mileage;
					mRevTime = ObjectList.obDinfo.RcvTime;
					jinqiwendu = ObjectList.obDinfo.P0FA;
					dpdy = ObjectList.obDinfo.Voltage;
					travelMileage = ObjectList.obDinfo.TravelMileage;
					mP05A = ObjectList.obDinfo.P05A;
					UpSwitch = ObjectList.obDinfo.UpSwitch;
					mHandler.sendEmptyMessage(23);
				}else{
					reason = bundle.getString("Reason");
				}
		  }
	  }
	/**
	 * Loads the first page of vehicles, replaces the popup rows, and on the first non-search load
	 * selects the first vehicle. Message 0 shows the list, message 2 reports an empty result.
	 */
	private class GetOBDCarThread extends Thread{
		public void run() {
			Looper.prepare();
			
			mHandler.sendEmptyMessage(1);
			
			// Paging restarts here, so a reload always begins at page 1.
			mCurPage = 1;
			
			boolean isHasData;
			
			if(NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				isHasData = mObjectList.getObjectList1(mCurPage, NewMainActivity.getUserAndPwd(), "1");
			}else{
				isHasData = mObjectList.getObjectList(mCurPage, NewMainActivity.getUserAndPwd(), "1");
			}
			int mListItemSize = 0;
			if(mListItem != null){
				mListItemSize = mListItem.size();
			}
			// The old maps are emptied in place on the main thread, so an adapter still
			// holding them shows nothing from them.
			final ArrayList<HashMap<String, Object>> oldListItem = mListItem;
			final int oldListItemSize = mListItemSize;
			mHandler.post(new Runnable() {
				public void run() {
					for(int i = 0 ; i < oldListItemSize ; i ++){
						HashMap<String, Object> lsMap=oldListItem.get(i);
						lsMap.clear();
					}
					if(oldListItem != null) {
						oldListItem.clear();
					}
					if(baseAdaterCar != null){
						baseAdaterCar.notifyDataSetChanged();
					}
				}
			});
			if(objectlist == null){
				objectlist = new ArrayList<ObjectData>();
			}
			// objectlist is emptied now and refilled below in step with mListItem.
			objectlist.clear();
			
			int listSize = ObjectList.obdObjects.size();
			
			// A search result never overrides the current selection; outside a search the first
			// vehicle is selected only on the first load.
			if(!isSearch){
				if(isFirstGo){
					if(listSize != 0)
					{
						ShowInMap.mObject = ObjectList.obdObjects.get(0);
						dianjiObjectData = ObjectList.obdObjects.get(0);
						objectName = dianjiObjectData.mObjectName;
						objectId = dianjiObjectData.mObjectID;	
						isFirstGo = false;
					}
				}
				isSearch = false;
			}
			
			// No vehicles on this page leads to message 2 whatever isHasData says.
			if(listSize == 0 && isHasData == false)
			{
				mHandler.sendEmptyMessage(2);
			}else if(listSize == 00 && isHasData == true){
				mHandler.sendEmptyMessage(2);
			}else{
				MaxCount = mObjectList.mRecords;
				
				pageCount = ObjectList.mPageCount;

				// A fresh list is assigned, so adapters built earlier keep the cleared old one
				// until message 0 builds a new adapter.
				mListItem = new ArrayList<HashMap<String,Object>>();
				
				for(int i = 0 ; i < listSize ; i ++)
				{
					ObjectData curObject = ObjectList.obdObjects.get(i);
											
					HashMap<String, Object> map = new HashMap<String, Object>();
					
					int isAlarm = 0;
					
					try
					{								
						isAlarm = Integer.parseInt(curObject.misAlarm);
					}
					catch(NumberFormatException e)
					{
						e.printStackTrace();
					}							
					
					if(isAlarm == 1)
					{
						curObject.mTransType = "3";
					}
					
					if(NewMainActivity.mCarIcon[0][0] == 0)
					{
						NewMainActivity.initCarArray();
					}
					
					map.put("mMileage", curObject.mMileage);
					
					map.put("ObjectID", curObject.mObjectID);
					
					try 
					{
						int transType = Integer.parseInt(curObject.mTransType);
						int objectType = Integer.parseInt(curObject.mObjectType);
						
						if(objectType >= 11 || transType >= 4)
						{
							map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
						}
						else {
							map.put("CarIcon", NewMainActivity.mCarIcon[objectType][transType]);
							}
					
					} catch (NumberFormatException e) {		
						map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
						e.printStackTrace();
					}
					
					if (curObject.mGPSFlag.contains("30")){
						curObject.mGPSFlag="[GPS]";
					}else {
						curObject.mGPSFlag=getResources().getString(R.string.jz);
					}
					map.put("CarExt", curObject.mSpeed + "km/h");	
					map.put("CarSpeed", curObject.mSpeed);
					map.put("CarName", curObject.mObjectName);
					map.put("CarBasic", curObject.mObjectName );
					map.put("IsAttention", curObject.mIsAttention);
					
					mListItem.add(map);
                    objectlist.add(curObject);
				}
				// Message 0 rebuilds the popup adapter from the new rows.
				mHandler.sendEmptyMessage(0);
			}
			// Cleared so the field only refers to a load in progress.
			getOBDCarThread = null;
			quitLooperAfterPending();
			Looper.loop();
		}
	}
	/**
	 * Main-thread dispatcher of the worker threads' messages. Each number stands for one step:
	 * showing a progress dialog, showing a result, or reporting a reason. progressDialog holds the
	 * last dialog shown, so a result message closes whichever progress was opened last.
	 */
	private Handler mHandler = new Handler(){
		private ProgressDialog progressDialog;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the popup list from mListItem, adds or removes the "more" footer by paging
			// state, and shows "loaded/total".
			case 0:{
				lv_OBDList.setVisibility(View.VISIBLE);
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				baseAdaterCar = new BaseAdaterCar(mListItem, MyLoveCarActivity.this);
				
				// With no page count the footer goes away once rows exist; on the last page it is
				// removed; on an earlier page it is added once.
				if(pageCount == 0 ){
					if(mListItem != null && mListItem.size() >0 ){
						lv_OBDList.removeFooterView(user_moreView);
					}
				}else {
					if(mCurPage == pageCount)
					{
						lv_OBDList.removeFooterView(user_moreView);
					}else {
						if(lv_OBDList.getFooterViewsCount() == 0 )
						{
							lv_OBDList.addFooterView(user_moreView);
						}
					}
				}	
				// The adapter is set after the footer change, so the list is drawn with the footer
				// already added or removed.
				lv_OBDList.setAdapter(baseAdaterCar);
				
				if(pageCount != 0 ){
					if(mCurPage != pageCount ){
						int i = mCurPage*PosOnline.mPageSize;
					}else {
						int i = MaxCount;
					}
				}
				if(mListItem != null){
					mPage.setText(String.format("%d/%d条记录", mListItem.size(),MaxCount));
				}else {
					mPage.setText(String.format("%d/%d条记录", 0,MaxCount));
				}
				
				// Resets MyListView's first visible index along with the new adapter.
				MyListView.firstItemIndex = 0;
				
				if(progressDialog != null){
					progressDialog.dismiss();
				}	
				iv_ocar.setVisibility(View.VISIBLE);
			}
				break;
			// Progress for list and dashboard loads; it can be cancelled but not by touching
			// outside.
			case 1:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在获取OBD数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
				break;
			// Empty list result: hides the list, zeroes the paging counts and shows a toast.
			case 2:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				lv_OBDList.setVisibility(View.GONE);
				
				MaxCount=0;
				
				pageCount=0;
				
				mPage.setText("0/0");
				
				tv_text.setText("很抱歉！没有找到相关信息");
				iv_ocar.setVisibility(View.GONE);
				toast.show();
			}
				break;	
			// End of a load-more: restores the footer button, updates the count, redraws, and
			// allows the next load.
			case 3:{
				bt_user_load.setVisibility(View.VISIBLE);
				
				user_pg.setVisibility(View.GONE);
				
				mPage.setText(String.format("%d/%d条记录", mListItem.size(),MaxCount));
				
				baseAdaterCar.notifyDataSetChanged();
				
				isFinishMore = true;
			}
				break;
			// Dashboard failure: drops the pending selection, sends both needles back to the
			// toDegrees offset and fills the readings with placeholder text.
			case 4:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				l_objectname = "";
				l_objectid = "";
				ShunXuanZhuanSD(0, 0);
				tv_dpdy.setText("暂无记录");
				tv_youhao.setText("暂无记录");
				tv_zhuansuvalue.setText("0");
				tv_suduvalue.setText("0");
				tv_fdjsw.setText("暂无记录");
				tv_jqgwd.setText("暂无记录");
				tv_title.setText(objectName);
				ShowInMap.mObject = dianjiObjectData;
				tv_text.setText(reason);
				toast.show();
			}
				break;
			// Dashboard success: moves the needles, confirms a pending selection, turns raw values
			// into display text and starts the refresh timer if none exists.
			case 5:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				// Each branch passes speed and rpm, with zero where the value is zero.
				if(speed != 0f && zhuansu != 0f){
					ShunXuanZhuanSD(speed, zhuansu);
				}else if(speed == 0f && zhuansu != 0f){
					ShunXuanZhuanSD(0, zhuansu);
				}else if(speed != 0f && zhuansu == 0f){
					ShunXuanZhuanSD(speed, 0);
				}else{
					ShunXuanZhuanSD(0, 0);
				}
				if(l_objectname.equals("") == false){
					objectName = l_objectname;
					l_objectname = "";
				}
				if(l_objectid.equals("") == false){
					objectId = l_objectid;
					l_objectid = "";
				}
				tv_gxtime.setText(mRevTime);
				float fDpdy = 0f;
				// Values are divided by 1000 with up to three fraction digits and Chinese
				// grouping: 12345 gives "12.345" and 1234567 gives "1,234.567".
				famatter = NumberFormat.getNumberInstance(Locale.CHINA); 
				famatter.setMaximumFractionDigits(3);
				try {
					fDpdy = Float.parseFloat(dpdy);
					dpdy = famatter.format(fDpdy / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					travelMileage = "0.0";
				}
				try {
					float ftra = Float.parseFloat(travelMileage);
					travelMileage = famatter.format(ftra / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					float foilu=Float.parseFloat(oiluse);
					oiluse = famatter.format(foilu / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					float fMileage=Float.parseFloat(mileage);
					mileage = famatter.format(fMileage / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					float foilu=Float.parseFloat(soiluse);
					soiluse = famatter.format(foilu / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Voltage shows "0V" when its raw value was zero or could not be parsed.
				if(fDpdy != 0){
					tv_dpdy.setText(dpdy+"V");
				}else{
					tv_dpdy.setText("0V");
				}
				tv_youhao.setText(soiluse+"L/h");
				// Rpm is shown in thousands with one fraction digit: 2500 gives "2.5".
				tv_zhuansuvalue.setText(df.format(zhuansu / 1000f)+"");
				tv_suduvalue.setText(speed+"");
				tv_fdjsw.setText(mP05A+"℃");
				tv_jqgwd.setText(mileage+"Km");
				tv_title.setText(objectName);
				ShowInMap.mObject = dianjiObjectData;
				if(ObjectList.obDinfo != null){
					et_qclc.setText(ObjectList.obDinfo.TravelMileage);
					et_qcpl.setText(ObjectList.obDinfo.Emission);
				}
				if(isSSCK){
					tv_text.setText("已更新到最新数据");
					toast.show();
					isSSCK = false;
				}
				// The first successful fetch starts the 60-second refresh; later ones keep the
				// existing timer.
				if(timer == null){
					timer = new Timer();
					if(myTimerTask != null){
						myTimerTask.cancel();
					}
					myTimerTask = new MyTimerTask();
					timer.schedule(myTimerTask, 1000, 60000);
				}
			}
				break;
			case 6:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在设置中...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
				break;
			// Closes the progress and shows reason in the custom toast.
			case 7:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				tv_text.setText(reason);
				toast.show();
			}
				break;
			// Closes the progress and restores the showing flag of the settings dialog last
			// confirmed.
			case 8:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if (tDialog != null) {
					distoryDialog(tDialog);
				}
			}
				break;
			case 11:{
				tv_text.setText(reason);
				toast.show();
			}
				break;
			// Trips loading state: list hidden, spinner and loading text shown.
			case 12:{
				lv_xcjl.setVisibility(View.GONE);
				pb_loading.setVisibility(View.VISIBLE);
				tv_loadprogress.setText("正在获取数据");
			}
				break;
			// Shows the trip summary and list from mXsjlListItem and the totals yh, lc and hs.
			case 13:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if(mXsjlListItem.size() > 0){
					String fenzhong = "";
					// Minutes are shown as hours and padded minutes: 135 gives "2:15H".
					if((hs%60) < 10){
						fenzhong = "0"+(hs%60);
					}else{
						fenzhong += hs%60;
					}
					tv_hs.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"+(hs/60) + ":" +fenzhong + "H</u></font>"));
					tv_lc.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"+df.format(lc/1000f) + "Km</u></font>"));
					if(lc != 0)
					{
						// Per-100 use is yh/lc*100 in raw units: 600 over 10000 gives 6.
						tv_bglyh.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"+df.format((yh/lc)*100) + "L/100Km</u></font>"));
						if(hs != 0){
							// Average speed in km/h from raw mileage and minutes: 45000 over 90
							// minutes gives 45000*60/(90*1000) = 30.
							tv_pjsd.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"+df.format((lc*60)/(hs*1000)) + "Km/h</u></font>"));
						}else{
							tv_pjsd.setText(Html.fromHtml("<font color=\"#ff8518\"><u>0Km/h</u></font>"));
						}
					}
					else{
						tv_bglyh.setText(Html.fromHtml("<font color=\"#ff8518\"><u>0L/100Km</u></font>"));
						tv_pjsd.setText(Html.fromHtml("<font color=\"#ff8518\"><u>0Km/h</u></font>"));
					}
					// The adapter shares mXsjlListItem, so addresses written by GetAddressInfo
					// appear after a redraw.
					adapter = new XsjlBaseAdapter(MyLoveCarActivity.this,mXsjlListItem);
					lv_xcjl.setAdapter(adapter);
					lv_xcjl.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					tv_loadprogress.setText("已加载全部数据");
				}else{
					lv_xcjl.setVisibility(View.GONE);
					pb_loading.setVisibility(View.GONE);
					tv_loadprogress.setText("暂无行驶记录");
				}
				tv_title.setText(objectName);
				
			}
				break;
			// Trip failure: the cached rows are dropped so the next visit to the page fetches them
			// again.
			case 14:{
				mXsjlListItem = null;
				tv_hs.setText("暂无数据");
				tv_pjsd.setText("暂无数据");
				tv_lc.setText("暂无数据");
				tv_bglyh.setText("暂无数据");
				lv_xcjl.setVisibility(View.GONE);
				tv_title.setText(objectName);
				pb_loading.setVisibility(View.GONE);
				tv_loadprogress.setText("暂无行驶记录");
			}
				break;
			// Progress for UpdateOBDinfo; message 16 closes it and toasts the reason.
			case 15:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在提交数据...");
			}
				break;
			case 16:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
			}
				break;
			// 17 to 19 drive the model field: spinner on, failure toast, or fill from the loaded
			// list.
			case 17:{
				pb_qcxh.setVisibility(View.VISIBLE);
			}
				break;
			case 18:{
				Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
				pb_qcxh.setVisibility(View.GONE);
			}
				break;
			// Shows the model whose SeriesID equals ObjectList.obDinfo.VehicleType, or a "no such
			// model" text when none matches.
			case 19:{
				if(carTypeList != null){
					boolean isHasXinghao = false;
					for(int i = 0 ; i < carTypeList.size() ; i++){
						CarTypeInfo carTypeInfo = carTypeList.get(i);
						if(ObjectList.obDinfo != null){
							if(ObjectList.obDinfo.VehicleType
									.equals(carTypeInfo.SeriesID)){
								et_qcxh.setText(carTypeInfo.TypeName);
								isHasXinghao = true;
								break;
							}
						}
					}
					if(isHasXinghao == false){
						et_qcxh.setText("暂无此车型号");
					}
				}
				pb_qcxh.setVisibility(View.GONE);
			}
				break;
			// 20 to 22 serve SxOBDCarInfo: progress, reason toast, or form refresh.
			case 20:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在刷新数据...");
			}
				break;
			case 21:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
			}
				break;
			// Refills model, mileage and displacement from ObjectList.obDinfo after a successful
			// refresh command.
			case 22:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if(ObjectList.obDinfo != null){
					if(carTypeList != null){
						boolean isHasXinghao = false;
						for(int i = 0 ; i < carTypeList.size() ; i++){
							CarTypeInfo carTypeInfo = carTypeList.get(i);
							if(ObjectList.obDinfo != null){
								if(ObjectList.obDinfo.VehicleType
										.equals(carTypeInfo.SeriesID)){
									et_qcxh.setText(carTypeInfo.TypeName);
									isHasXinghao = true;
									break;
								}
							}
						}
						if(isHasXinghao == false){
							et_qcxh.setText("暂无此车型号");
						}
					}
					et_qclc.setText(ObjectList.obDinfo.TravelMileage);
					et_qcpl.setText(ObjectList.obDinfo.Emission);
				}
			}
				break;
			// Periodic refresh result. It repeats message 5 with two fraction digits and leaves the
			// form fields alone; an upload switched off brings up the switch dialog.
			case 23:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if(speed != 0f && zhuansu != 0f){
					ShunXuanZhuanSD(speed, zhuansu);
				}else if(speed == 0f && zhuansu != 0f){
					ShunXuanZhuanSD(0, zhuansu);
				}else if(speed != 0f && zhuansu == 0f){
					ShunXuanZhuanSD(speed, 0);
				}else{
					ShunXuanZhuanSD(0, 0);
				}
				if(l_objectname.equals("") == false){
					objectName = l_objectname;
					l_objectname = "";
				}
				if(l_objectid.equals("") == false){
					objectId = l_objectid;
					l_objectid = "";
				}
				tv_gxtime.setText(mRevTime);
				float fDpdy1 = 0f;
				try {
					 famatter = NumberFormat.getNumberInstance(Locale.CHINA); 
					 famatter.setMaximumFractionDigits(2);
					float fMileage=Float.parseFloat(mileage);
					mileage = famatter.format(fMileage / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					travelMileage = "0.0";
				}
				try {
					float foilu=Float.parseFloat(oiluse);
					oiluse = famatter.format(foilu / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					float ftra = Float.parseFloat(travelMileage);
					travelMileage = famatter.format(ftra / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					fDpdy1 = Float.parseFloat(dpdy);
					dpdy = famatter.format(fDpdy1/ 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					float foilu=Float.parseFloat(soiluse);
					soiluse = famatter.format(foilu / 1000f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(fDpdy1 != 0){
					tv_dpdy.setText(dpdy+"V");
				}else{
					
					tv_dpdy.setText("0V");
				}
				tv_youhao.setText(soiluse+"L/h");
				tv_zhuansuvalue.setText(df.format(zhuansu / 1000f)+"");
				tv_suduvalue.setText(speed+"");
				tv_fdjsw.setText(mP05A+"℃");
				tv_jqgwd.setText(mileage+"Km");
				tv_title.setText(objectName);
				ShowInMap.mObject = dianjiObjectData;
				if(isSSCK){
					Toast.makeText(getApplicationContext(), "已更新到最新数据", Toast.LENGTH_SHORT).show();
					isSSCK = false;
				}
				// An upload switched off offers the settings dialog unless the user turned the
				// reminder off or it is already showing.
				if(UpSwitch.equals("0"))
				{
					if(sp.getBoolean("isOBDTISHI", true) && !isSetOpenDialogShowing){
						showSetOpenDialog();
					}
				}
			}
				break;
			case 24:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在设置中...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
				break;
			case 25:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				l_objectname = "";
				l_objectid = "";
				ShunXuanZhuanSD(0, 0);
				tv_dpdy.setText("暂无记录");
				tv_youhao.setText("暂无记录");
				tv_zhuansuvalue.setText("0");
				tv_suduvalue.setText("0");
				tv_fdjsw.setText("暂无记录");
				tv_jqgwd.setText("暂无记录");
				tv_title.setText(objectName);
				ShowInMap.mObject = dianjiObjectData;
				tv_text.setText(reason);
				toast.show();
			}
				break;
			// Progress for the dashboard command; message 7 closes it.
			case 26:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在查询...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
				break;
			// Progress for the supported-items fetch; 28 or 29 closes it.
			case 27:{
				progressDialog = ProgressDialog.show(MyLoveCarActivity.this, "", "正在查询支持活动数据项...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
				break;
			// Shows the supported items in lv_hdzcinfo with their count, or a "no records" text
			// when none were loaded.
			case 28:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if(hdArrayList != null){
					// Binds only each row's "desc" to tv_desc.
					SimpleAdapter adapter = new SimpleAdapter(MyLoveCarActivity.this, hdArrayList, 
							R.layout.hdarraylist_list_items, new String[]{"desc"}, new int[]{R.id.tv_desc});
					lv_hdzcinfo.setAdapter(adapter);
					// The list height is fixed after the adapter is set, since the measure needs
					// the adapter's rows.
					setListViewHeight(lv_hdzcinfo);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(Html.fromHtml("<font color=\"#ff8518\">【共"+hdArrayList.size()+"项】</font>"));
					lv_hdzcinfo.setVisibility(View.VISIBLE);
				}else{
					tv_nodata.setText("暂无记录");
					tv_nodata.setVisibility(View.VISIBLE);
					lv_hdzcinfo.setVisibility(View.GONE);
				}
			}
				break;
			// Supported-items failure: toast with the reason, list hidden and "no records" shown.
			case 29:{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText("暂无记录");
				lv_hdzcinfo.setVisibility(View.GONE);
			}
				break;
			}
		};
	};
	/**
	 * Fixes the list's height to its rows' measured heights plus spare rows and dividers, so all
	 * rows are laid out at once.
	 */
	private void setListViewHeight(ListView lv) {
		ListAdapter la = lv.getAdapter();
		if (la == null)
			return;
		int h = 0;
		int cnt = la.getCount();
		int itemheight = 0;
		for (int i = 0; i < cnt; i++) {
			View item = la.getView(i, null, lv);
			// A measure spec of 0 is unspecified, so each row reports its natural height.
			item.measure(0, 0);
			h += item.getMeasuredHeight();
			itemheight = item.getMeasuredHeight();
		}
		// Spare room uses the last row's height: one row under 15 rows, two for 15 to 29, three
		// from 30 on.
		if(cnt < 15){
			h += itemheight;
		}else if(cnt > 14 && cnt < 30){
			h += itemheight*2;
		}else if(cnt > 29){
			h += itemheight*3;
		}
		
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// Dividers lie between rows: 10 rows of 40 px with 1 px dividers give 400 + 40 + 9 = 449.
		lp.height = h + (lv.getDividerHeight() * (cnt - 1));
		lv.setLayoutParams(lp);
	}
	/**
	 * Tab label click: switches the pager to the page index given at construction.
	 */
	private class MyOnClickListener implements OnClickListener
	{
	    private int index = 0;
		public MyOnClickListener(int i) 
		{	
			index = i;
		}
		public void onClick(View v)
		{	
			viewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * Slides the tab cursor and sets up each page when it becomes selected: the dashboard restarts
	 * the refresh task, and the other two pages stop it before loading their own data.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener 
	{
		/**
		 * Width of one tab slot: margins on both sides plus the image, e.g. 60*2 + 120 = 240, a
		 * third of a 720 px screen.
		 */
		int one = offset * 2 +bmpW;
		int two = one * 2;
		
		public void onPageScrollStateChanged(int arg0)
		{}
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{}

		@Override
		public void onPageSelected(int arg0) 
		{
			// Moves the cursor from the old slot to the new one, e.g. page 0 to 2 translates from
			// 0 to 480 px.
			Animation animation = new TranslateAnimation(one*currIndex, one*arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// On the dashboard the old refresh task is cancelled and a new one scheduled on the
			// timer, first after 1 s and then every 60 s.
			if(currIndex == 0){
				if (timer == null) {  
			        timer = new Timer();
			        if(myTimerTask != null){
			          myTimerTask.cancel();
			        }
			        myTimerTask = new MyTimerTask();  
			        timer.schedule(myTimerTask, 1000, 60000);  
			    }else{
			    	if(myTimerTask != null){
				          myTimerTask.cancel();
				        }
				    myTimerTask = new MyTimerTask();  
				    timer.schedule(myTimerTask, 1000, 60000); 
			    }
			}else if(currIndex == 1){
				if(myTimerTask != null){
					myTimerTask.cancel();
					myTimerTask = null;
				}
				if(mXsjlListItem != null){
					mHandler.sendEmptyMessage(13);
				}else{
			    	getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
					getXSJLThread.start();
				}
			}else{
				if(myTimerTask != null){
					myTimerTask.cancel();
					myTimerTask = null;
				}
				if(ObjectList.obDinfo != null){
					// mileage holds the display text made by message 5 or 23, not the raw value.
					et_qclc.setText(mileage);
					float d_qclc = 0f;
					try {
						// Displacement arrives scaled by 1000: 1598 shows as "1.6".
						d_qclc = Float.parseFloat(ObjectList.obDinfo.Emission)/1000f;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					et_qcpl.setText(df.format(d_qclc));
				}
				if(ll_zchdsjx.getVisibility() == View.VISIBLE){
					if(hdArrayList == null){
						supportActivityData = new SupportActivityData("1");
			    		supportActivityData.start();
					}else{
						mHandler.sendEmptyMessage(28);
					}
				}
				if(carTypeList != null){
					mHandler.sendEmptyMessage(19);
				}else{
					getCheXingDialog = new GetCheXingDialog();
					getCheXingDialog.start();
				}
			}
		}
	};
	/**
	 * Serves the three prebuilt page views; the view itself is the page key, so nothing is
	 * inflated or rebuilt while paging.
	 */
	public class MyViewPagerAdapter extends PagerAdapter
	{
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) 
		{
			this.mListViews = mListViews;
		}
		public void destroyItem(ViewGroup container, int position, Object object)
		{ 
			container.removeView(mListViews.get(position));
		}
		public Object instantiateItem(ViewGroup container, int position)
		{
			 // The page's own view is added and returned as its key.
			 container.addView(mListViews.get(position), 0);
			 return mListViews.get(position);
		}

		@Override
		public int getCount() 
		{ 
			return  mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{ 
			// Since instantiateItem returns the view, a view belongs to a page only if it is that
			// same object.
			return arg0==arg1;
		}
	}
	/**
	 * Static trip rows of the date shown; null means they must be fetched, and GetAddressInfo
	 * fills addresses into them in place.
	 */
	private static ArrayList<HashMap<String, Object>> mXsjlListItem;
	
	/**
	 * Popup vehicle list rows: an icon from "CarIcon" and the name from "CarBasic", with rows
	 * reused through a view holder.
	 */
	public static class BaseAdaterCar extends BaseAdapter{
       
		
		private Context mcontext;
		private ArrayList<HashMap<String, Object>> arrayMap;
		public int postionitems;
		
		public BaseAdaterCar(ArrayList<HashMap<String, Object>> arrayMap,Context mcontext) {
			this.arrayMap=arrayMap;
			this.mcontext=mcontext;
		}
		
		@Override
		public int getCount() {
		
			return arrayMap.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MubiaoViewHolder mubiaoViewHolder = null;
			// New rows are inflated and given a holder; reused rows take their holder back from
			// the tag.
			if (convertView==null) {
				mubiaoViewHolder=new MubiaoViewHolder();
				convertView=LayoutInflater.from(mcontext).inflate(R.layout.obd_listitemview, null);
				mubiaoViewHolder.caricon = (ImageView) convertView.findViewById(R.id.CarIcon);
				mubiaoViewHolder.carbasic = (TextView) convertView.findViewById(R.id.CarBasic);				
				convertView.setTag(mubiaoViewHolder);
			} else {
				mubiaoViewHolder=(MubiaoViewHolder) convertView.getTag();
			}
			
			// The position is checked against the list, so a row asked for after the list shrank
			// is left as it was.
			if (arrayMap.size()>position) {
				String icon_str = arrayMap.get(position).get("CarIcon").toString();
				if (icon_str!=null) {
					// "CarIcon" holds a drawable resource id, parsed back from its string form.
					mubiaoViewHolder.caricon.setImageResource(Integer.parseInt(icon_str));
				}
				mubiaoViewHolder.carbasic.setText(arrayMap.get(position).get("CarBasic").toString());
			}
			return convertView;
		}
		
		public final class MubiaoViewHolder{
			
			public ImageView caricon;
			public TextView carbasic;
		}
	}
	
	/**
	 * Trip list rows bound from the maps built by GetXSJLThread. A row whose address is still
	 * empty while its coordinates are set starts a background lookup each time it is drawn.
	 */
	private class XsjlBaseAdapter extends BaseAdapter{
		
		private ArrayList<HashMap<String , Object>> mListItem;
		private Context mContext;

		public XsjlBaseAdapter(Context mContext,ArrayList<HashMap<String , Object>> mListItem){
			this.mContext = mContext;
			this.mListItem = mListItem;
		}
		@Override
		public int getCount() {
			return mListItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XsjlViewHolder xsjlViewHolder = null;
			if(convertView == null){
				xsjlViewHolder = new XsjlViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xsjl_list_items, null);
				
				xsjlViewHolder.tv_stime = (TextView)convertView.findViewById(R.id.tv_stime);
				xsjlViewHolder.tv_etime = (TextView)convertView.findViewById(R.id.tv_etime);
				xsjlViewHolder.tv_sadress = (TextView)convertView.findViewById(R.id.tv_sadress);
				xsjlViewHolder.tv_eadress = (TextView)convertView.findViewById(R.id.tv_eadress);
				xsjlViewHolder.tv_xclc = (TextView)convertView.findViewById(R.id.tv_xclc);
				xsjlViewHolder.tv_tldj = (TextView)convertView.findViewById(R.id.tv_tldj);
				xsjlViewHolder.tv_xcyh = (TextView)convertView.findViewById(R.id.tv_xcyh);
				xsjlViewHolder.tv_xcbglyh = (TextView)convertView.findViewById(R.id.tv_xcbglyh);
				xsjlViewHolder.tv_xctitile = (TextView)convertView.findViewById(R.id.tv_xctitile);
				
				convertView.setTag(xsjlViewHolder);
			}else{
				xsjlViewHolder = (XsjlViewHolder)convertView.getTag();
			}
			
			HashMap<String, Object> map = mListItem.get(position);
			xsjlViewHolder.tv_stime.setText(map.get("StartTime").toString());
			xsjlViewHolder.tv_etime.setText(map.get("StopTime").toString());
			// "Enabled" equal to "0" marks the trip as still running; any other value as finished.
			if(map.get("Enabled").toString().equals("0")){
				xsjlViewHolder.tv_xctitile.setText("行程正在进行");
			}else{
				xsjlViewHolder.tv_xctitile.setText("行程结束");
			}
			xsjlViewHolder.tv_xclc.setText(map.get("TravelMileage").toString());
			xsjlViewHolder.tv_tldj.setText(map.get("OneStopTime").toString());
			xsjlViewHolder.tv_xcyh.setText(map.get("TravelOil").toString());
			xsjlViewHolder.tv_xcbglyh.setText(map.get("TravelOilMbg").toString());
			// An empty start address with both coordinates present shows a placeholder and starts
			// a lookup with flag 1 and no progress dialog; coordinates that fail to parse are sent
			// as 0.
			if("".equals(map.get("StartAddress").toString()) && !"".equals(map.get("StartLat").toString()) && 
					!"".equals(map.get("StartLon").toString())){
				xsjlViewHolder.tv_sadress.setText("正在解析地址...");
				double lat = 0 ;
				double lon = 0 ;
				try {
					lat = Double.parseDouble(map.get("StartLat").toString());
					lon = Double.parseDouble(map.get("StartLon").toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The lookup writes the text into this row by position and redraws the list when
				// done.
				getAddressInfo = new GetAddressInfo(lat, lon, position, 1,false);
				getAddressInfo.start();
			}else{
				xsjlViewHolder.tv_sadress.setText(map.get("StartAddress").toString());
			}
			// The stop address uses the same rule with flag 2.
			if("".equals(map.get("StopAddress").toString()) && !"".equals(map.get("StopLat").toString()) && 
					!"".equals(map.get("StopLon").toString())){
				xsjlViewHolder.tv_eadress.setText("正在解析地址...");
				if(map.get("StopAddress").toString().equals("")){
					double lat = 0 ;
					double lon = 0 ;
					try {
						lat = Double.parseDouble(map.get("StopLat").toString());
						lon = Double.parseDouble(map.get("StopLon").toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Flag 2 makes GetAddressInfo fill "StopAddress".
					getAddressInfo = new GetAddressInfo(lat, lon, position, 2,false);
					getAddressInfo.start();
				}
			}else{
				xsjlViewHolder.tv_eadress.setFocusable(false);
				xsjlViewHolder.tv_eadress.setText(map.get("StopAddress").toString());
			}
			return convertView;
		}
		public final class XsjlViewHolder {
			public TextView tv_stime,tv_etime,tv_sadress,tv_eadress,tv_xclc,tv_tldj,
							tv_xcyh,tv_xcbglyh,tv_xctitile;
		}
	}
	/**
	 * True while no load-more is pending; cleared when one is scheduled and set again by message
	 * 3.
	 */
	public boolean isFinishMore = true;
	/**
	 * Tracks the popup list's scroll to load the next page once the last vehicle row comes into
	 * view, and removes the footer when every record is present.
	 */
	public class onScrollListner implements OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			// Keeps MyListView's first visible index in step with scrolling.
			MyListView.firstItemIndex = firstVisibleItem;
			
			// Subtracting 2 from the index one past the last visible row: with 13 first and 9
			// visible it is 20, which equals a 20-row adapter and triggers a load.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			
			// All MaxCount rows plus two further list entries present means there is nothing more
			// to load, so the footer goes.
			if(totalItemCount == MaxCount+2)
			{
				if(bt_user_load.getVisibility() == View.VISIBLE || user_pg.getVisibility() == View.VISIBLE){
					lv_OBDList.removeFooterView(user_moreView);
				}
			}
		}
		private int lastVisibleIndex;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Before the first list has been shown there is nothing to page.
			if(baseAdaterCar == null)
				return;

		    // Loads only when scrolling stops at the end of the rows and the network flag is set.
		    if(scrollState == OnScrollListener.SCROLL_STATE_IDLE&&lastVisibleIndex == baseAdaterCar.getCount()&&NewMainActivity.isNetWorkZhengChang)
		    {	
		    	// More pages remain: the footer switches to its spinner.
		    	if(mCurPage != pageCount)
		    	{	
		    		user_pg.setVisibility(View.VISIBLE);
		    		bt_user_load.setVisibility(View.GONE);
					// The guard lets only one load-more be scheduled until message 3 resets it.
					if(isFinishMore)
					{
						isFinishMore = false;
						// The load starts after a 2 s delay on the main thread; loadMoreData then
						// moves the network work to its own thread.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								loadMoreData();
							}
						}, 2000);
			    	}
				}else{
					// On the last page the footer is removed instead.
					lv_OBDList.removeFooterView(user_moreView);
				}
		    }
		}
	}
}
