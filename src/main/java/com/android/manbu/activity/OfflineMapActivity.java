package com.android.manbu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.manbu.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 离线地图: the city whose offline map is to be downloaded, tapped in the list of cities offered
 * or typed, goes back to YingYong (result 1, extra "CityName"), which runs the download; the
 * "下载管理" page lists the cities downloaded with their progress.
 */
public class OfflineMapActivity extends Activity implements View.OnClickListener,
		MKOfflineMapListener {
	private MKOfflineMap mOffline;
	private ArrayList<MKOLSearchRecord> cities;
	private EditText city;
	private View citylist_layout, localmap_layout;
	private ListView allcitylist, localmaplist;
	private ImageView iv_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PosOnlineApp app = (PosOnlineApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		setContentView(R.layout.activity_offline);
		mOffline = new MKOfflineMap();
		mOffline.init(app.mBMapMan, this);
		city = (EditText) findViewById(R.id.city);
		citylist_layout = findViewById(R.id.citylist_layout);
		localmap_layout = findViewById(R.id.localmap_layout);
		allcitylist = (ListView) findViewById(R.id.allcitylist);
		localmaplist = (ListView) findViewById(R.id.localmaplist);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.clButton).setOnClickListener(this);
		findViewById(R.id.localButton).setOnClickListener(this);

		// 城市列表
		cities = mOffline.getOfflineCityList();
		ArrayList<String> names = new ArrayList<String>();
		for (MKOLSearchRecord record : cities) {
			names.add(record.cityName);
		}
		allcitylist.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		allcitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(cities.get(position).cityName);
			}
		});
		updateLocalList();
	}

	/** 返回所选城市，由YingYong下载 */
	private void choose(String cityName) {
		Intent data = new Intent();
		data.putExtra("CityName", cityName);
		setResult(1, data);
		finish();
	}

	/** 已下载城市及进度 */
	private void updateLocalList() {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		ArrayList<MKOLUpdateElement> elements = mOffline.getAllUpdateInfo();
		if (elements != null) {
			for (MKOLUpdateElement element : elements) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", element.cityName);
				map.put("ratio", element.ratio + "%");
				rows.add(map);
			}
		}
		localmaplist.setAdapter(new SimpleAdapter(this, rows, R.layout.offline_localmap_list,
				new String[] { "title", "ratio" }, new int[] { R.id.title, R.id.ratio }));
	}

	@Override
	protected void onDestroy() {
		if (mOffline != null) {
			mOffline.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// 0: 下载进度更新
		if (type == 0) {
			updateLocalList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.start:
			choose(city.getText().toString().trim());
			break;
		case R.id.clButton:
			citylist_layout.setVisibility(View.VISIBLE);
			localmap_layout.setVisibility(View.GONE);
			break;
		case R.id.localButton:
			updateLocalList();
			citylist_layout.setVisibility(View.GONE);
			localmap_layout.setVisibility(View.VISIBLE);
			break;
		}
	}
}
