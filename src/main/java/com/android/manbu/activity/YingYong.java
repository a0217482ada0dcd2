/*
 * Hosts the app's tools menu and drives offline map downloads from it. A three-column grid of ten
 * entries opens one screen per entry, but only while the network flag reports normal. Offline Map
 * returns a city name through onActivityResult, which looks the city up, starts its download and
 * posts a custom progress notification. The map library then reports progress through
 * onGetOfflineMapState, which feeds a Handler that redraws the notification and saves the city id
 * to preferences. The offline map object, progress, city name and notification parts are static,
 * so the callbacks, the handler and other classes all share them.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.manbu.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.prilalio.posonline.baidu.service.Network2;
import com.prilalio.posonline.baidu.weatherforecast.MyWeatherActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YingYong extends Activity implements MKOfflineMapListener {

	private GridView tab4_gv_menu;
	private Intent intent;
	/**
	 * Labels pair by index with the icons in tab4_gv_menu_itemSource and with the cases in the
	 * item click switch, so all three must change together.
	 */
	String[] tab4_gv_menu_itemName = { "违章查询","用户管理","设备管理" ,"天气查询", "油耗计算", "汽配维修", "离线地图", "车险比价","扫码","报表统计"};
	int[] tab4_gv_menu_itemSource = { R.drawable.yingying_wzcx_icon,
			R.drawable.icon_usermaganer, R.drawable.icon_shebeimaganer,
			R.drawable.icon_weathercheck, R.drawable.icon_oiltongji, R.drawable.icon_qipeiweixiu,R.drawable.icon_lxdt,R.drawable.icon_baoxian ,R.drawable.icon_ewm_found,R.drawable.icon_bdtj};
	private ImageView btn_return;
	public static final String CARNUM="CARNUM";
	/**
	 * Static and public, so other classes can reach the instance; it is created in onCreate and
	 * destroyed and nulled in onDestroy.
	 */
	public static MKOfflineMap mOffline = null;
	private String cityNameResult;
	public static String cityName;
	/**
	 * Percentage from 0 to 100 taken from the latest update ratio; sendMessage only posts a
	 * progress update while this is below 100.
	 */
	public static int progress;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {        

        super.onCreate(savedInstanceState);   
        PosOnlineApp app = (PosOnlineApp)this.getApplication();
        // The map manager lives on the application object and is built only once, so reopening
        // this screen reuses it.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(this);
            app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
        }
        setContentView(R.layout.yingyong);
        // The "CITYID" preferences hold the id of the city whose download was last reported, under
        // the key "ID".
        sp =getSharedPreferences("CITYID", Context.MODE_PRIVATE);
		editor = sp.edit();
		intent = new Intent();
		tab4_gv_menu = (GridView) findViewById(R.id.tab4_gv_menu);

		btn_return = (ImageView) findViewById(R.id.btn_return);
		// Hidden because this screen shows no way back, though the finish handler is still
		// attached.
		btn_return.setVisibility(View.GONE);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadTab4Menu();
		mOffline=new MKOfflineMap();
		// Registering this activity as listener is what routes download progress into
		// onGetOfflineMapState.
		mOffline.init(app.mBMapMan, this);

    }

	@Override
	protected void onDestroy() {
		if (mOffline != null) {
			mOffline.destroy();
			mOffline = null;
		}
		super.onDestroy();
	}
    /**
	 * 加载选项卡4布局
	 */
	private void loadTab4Menu() {
		// 生成主菜单的适配器
		tab4_gv_menu.setNumColumns(3);
		tab4_gv_menu.setGravity(Gravity.CENTER);
		tab4_gv_menu.setVerticalSpacing(5);
		tab4_gv_menu.setHorizontalSpacing(5);
		tab4_gv_menu.setAdapter(getMenuAdapter(tab4_gv_menu_itemName,
				tab4_gv_menu_itemSource));

		// 添加菜单项监听事件
		tab4_gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every entry is blocked while the network flag is false, showing a toast instead
				// of opening its screen.
				if(NewMainActivity.isNetWorkZhengChang){
				switch (position) {
				case 0:
					intent.setClass(YingYong.this, MyWZWebViewActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(YingYong.this, UserManagerActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(YingYong.this, SheBeiListActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(YingYong.this, MyWeatherActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(YingYong.this,
							OilConsumptionActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent.setClass(YingYong.this, MyWebView3.class);
					startActivity(intent);
					break;
				case 6:
					intent.setClass(YingYong.this, OfflineMapActivity.class);
					// Only this entry waits for a result, using request code 1, which
					// onActivityResult checks.
					startActivityForResult(intent, 1);
					break;
				case 7:
					intent.setClass(YingYong.this, CheXianBiJiaActivity.class);
					startActivity(intent);
					break;
				case 8:
					 intent.setClass(YingYong.this, CaptureActivity.class);
					 startActivity(intent);
					break;
				case 9:
					intent.setClass(YingYong.this, BaoBiaoActivity.class);
					startActivity(intent);
					break;
				// Reached only if the grid holds more items than the ten cases handle.
				default:
					Toast.makeText(YingYong.this, getString(R.string.wktqx),
							Toast.LENGTH_SHORT).show();
					break;
				}
				}else{
					NewMainActivity.showToast(getString(R.string.wlwlljqjcwlltx));
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result code 1 means the city picker returned a "CityName" extra.
			if(resultCode==1){
				cityNameResult=data.getExtras().get("CityName").toString();
				//收索要下载的城市
				ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityNameResult);
				// A download starts only when the search matches exactly one city; zero or several
				// matches both show the not-found toast.
				if (records!=null&&records.size()==1) {
					//首先判断网络状态
					int isNetWork=Network2.getAPNType(YingYong.this);
					if(isNetWork==1){
					    // A false return from start is treated as the city being downloaded
					    // already.
					    if (mOffline.start(records.get(0).cityID)) {
					    	showNotificationDownLoad(records.get(0).cityName);
					    	progress=0;
					    	sendMessage(0);
						// After a successful start the offline map object is destroyed and rebuilt
						// with this activity as listener again, so later calls go to the new
						// instance.
						mOffline.destroy();
						mOffline=new MKOfflineMap();
						mOffline.init(((PosOnlineApp) getApplication()).mBMapMan, this);
					     NewMainActivity.showToast("正在下载中...");
					    } else {
					    	NewMainActivity.showToast("该城市已经下载");
					    }
					}else{
						if (mOffline.start(records.get(0).cityID)) {
							showNotificationDownLoad(records.get(0).cityName);
					    	progress=0;
					    	sendMessage(0);
					    		NewMainActivity.showToast("正在下载中...");
					    		mOffline.destroy();
					    		mOffline=new MKOfflineMap();
					    		mOffline.init(((PosOnlineApp) getApplication()).mBMapMan, this);
						    } else {
						    	NewMainActivity.showToast("该城市已经下载");
						    }
						// Only this branch adds the data-charge warning, shown whether or not the
						// download started.
						NewMainActivity.showToast("您使用的不是WIFI网络，下载离线地图将产生的流量费用（具体资费情况请咨询当地运营商）。");
					}
				 
				} else {
					NewMainActivity.showToast("未能找到该城市");
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Fixed notification id, so every progress and completion update replaces the same
	 * notification instead of adding new ones.
	 */
	public static int OFFICELINEMAP = 2013;
	 // 生成菜单的适配器
		private SimpleAdapter getMenuAdapter(String[] menuNameArray,
				int[] imageResourceArray) {
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// Loops over the name array, so the image array must be at least as long or indexing
			// it throws.
			for (int i = 0; i < menuNameArray.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", imageResourceArray[i]);
				map.put("itemText", menuNameArray[i]);
				data.add(map);
			}
			SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
					R.layout.item_menu, new String[] { "itemImage", "itemText" },
					new int[] { R.id.item_image, R.id.item_text });
			return simperAdapter;
		}
		
		 @Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
				case 0: {
					Log.d("OfflineDemo", String.format("cityid:%d update", state));
						// For type 0 the state argument is a city id, used to fetch that city's
						// progress record.
						MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				        cityName=update.cityName;
				        progress=update.ratio;
				        if(progress==100){
			         		// A non-null manager means showNotificationDownLoad has run, so a
			         		// notification exists to update.
			         		if(manager!=null){
			            		handler.sendEmptyMessage(1);
			            	}
			         		if(mOffline!=null){
			         			 // At 100 percent the city's task is paused through the library.
			         			 mOffline.pause(update.cityID);
			         	   }
			         		NewMainActivity.showToast("该城市已下载完成");
			         	}else if(manager!=null){
				        	sendMessage(0);
				        }
				    if(cityNameResult!=null){
				        	// When the reporting city differs from the one just chosen, the resume
				        	// toast appears once; the flag is cleared again when the chosen city
				        	// reports.
				        	if(!cityNameResult.equals(cityName)){
				        		if(isToask==false){
				        			//未下载成功，继续上一次下载。
				        			Toast.makeText(this, cityName+"未下载完成，正在继续上一次下载。", Toast.LENGTH_LONG).show();
				        	       isToask=true;
				        		}
				        	}else{
				        		isToask=false;
				        	}
				        	if (sp==null) {
				        		sp =getSharedPreferences("CITYID", Context.MODE_PRIVATE);
				    		}
				        	if(editor==null){
				        		editor = sp.edit();
				        	}
							// Runs on every type 0 callback while a city has been chosen, saving
							// the id of whichever city reported last.
							editor.putString("ID",update.cityID+"");
							editor.commit();
				        	}
				}
					break;
				case 4:
					// 版本更新提示
					Log.d("OfflineDemo", String.format("new offlinemap ver"));
					break;
				case 6:
					// 有新离线地图安装
					Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));

					break;
				}
			}
			/**
			 * Static, so the one-shot resume toast stays suppressed across instances of this
			 * activity until the chosen city reports.
			 */
			private static boolean isToask=false;
			  private static RemoteViews contentView;
			    private static Notification notification ;
			    private static NotificationManager manager;
		public void sendMessage(int what){
			// Integer division: progress 0 to 99 gives 0 and posts, while 100 gives 1 and nothing
			// is sent, because completion goes through message 1.
			if((progress/100)!=1.0){
				Message msg0 = handler.obtainMessage();
				msg0.what = what;
				msg0.arg1 = progress;
				handler.sendMessage(msg0);
			}
			

		}
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				    case 0: {
				    	// Prefers the view attached to the live notification and falls back to the
				    	// static one, so updates change the layout that is actually displayed.
				    	RemoteViews contentView=YingYong.contentView;
		                String name;
		                if(notification != null && notification.contentView != null) 
		                    contentView=notification.contentView;
		                name="正在下载:"+YingYong.cityName; 
		                contentView.setTextViewText(R.id.fileName,name); // Title
		                contentView.setTextViewText(R.id.rate,msg.arg1+"%");     // Progress
		                  
		                // Maximum 100 with the current percentage, drawn as a determinate bar.
		                contentView.setProgressBar(R.id.progress, 100, msg.arg1,false); // Progress bar
				    	if (manager!=null){
					    manager.notify(OFFICELINEMAP, notification);
				    	} 	    	
						break;
				    } case 1: {
						//下载完成
				    	 RemoteViews contentViewok=YingYong.contentView;
		                String nameComplete;
		                int progressComplete;
		                if(notification != null && notification.contentView != null) 
		                	contentViewok=notification.contentView;
		                nameComplete=cityName+"下载完成"; 
		                progressComplete=100;
		                contentViewok.setTextViewText(R.id.fileName,nameComplete); // Title
		                contentViewok.setTextViewText(R.id.rate,progressComplete+"%");     // Progress
		                // Completion always draws a full bar at 100 of 100, whatever the last
		                // stored progress was.
		                contentViewok.setProgressBar(R.id.progress,progressComplete, progressComplete,false); // Progress bar
				    	if (manager!=null){
				    		manager.notify(OFFICELINEMAP, notification);
				    	}  	 	
						 break;
				    }
			    }
			}
		};

		/**
		 * Must run before any progress message, because the handler needs the static notification
		 * and manager it sets up.
		 */
		public void showNotificationDownLoad(String name) {
		        //获取通知管理器
		        manager = (NotificationManager)
		                getSystemService(Context.NOTIFICATION_SERVICE);
		        //设置点击通知时的响应事件
		        Intent intent = new Intent(YingYong.this, NewMainActivity.class);
		        int FLAG=0;
		        // Request code 1 with no flags; tapping the notification opens NewMainActivity.
		        PendingIntent pendingIntent = PendingIntent.getActivity(YingYong.this,
		                1,
		                intent,
		                FLAG );
		        //构建通知
		        notification = new Notification();
		        notification.when = System.currentTimeMillis();
		        //实例化自定义通知布局
		        contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		        contentView.setTextViewText(R.id.fileName, "正在下载:"+name);
		        notification.icon = R.drawable.icon;
		        //设置自定义通知布局
		        notification.contentView = contentView;
			    //设置点击通知时的响应事件
	            notification.contentIntent = pendingIntent;
		        //向系统发送通知
		        manager.notify(OFFICELINEMAP, notification);
		    }

}
