/*
 * Lets the user pick a place category, or type a search term, to look for near a location whose
 * name arrives in the starting intent's titile extra. The chosen text goes back as the POINAME
 * extra with result code 1 and is also kept in the static poiname_str, after which the activity
 * finishes. LoadData builds the category list from two parallel arrays, and a SimpleAdapter shows
 * it.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiChcoiesActivity extends Activity {

	/**
	 * poiname and poiimage must keep the same length and order: row i shows entry i of each array,
	 * and a clicked position indexes poiname directly.
	 */
	private String poiname[] = { "KTV", "网吧", "餐馆", "酒店", "公交车", "加油站",
			"银行", "电影院", "超市", "景点", "医院" };

	private int poiimage[] = { R.drawable.icon_class_ktv,
			R.drawable.icon_class_internet, R.drawable.icon_class_dinner,
			R.drawable.icon_class_hotel, R.drawable.icon_class_bus_station,
			R.drawable.icon_class_petrolstation, R.drawable.icon_class_bank,
			R.drawable.icon_class_cinema, R.drawable.icon_class_supermarket,
			R.drawable.icon_class_bank, R.drawable.icon_class_hospital };

	private ArrayList<HashMap<String, Object>> array;
	private SimpleAdapter adapter;
	private ListView poi_list;
	public static String poiname_str="";
	private EditText et_neirong;
	private Button btn_search_poi;
	private TextView tab5_rl_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poichcoies_activity);
		poi_list = (ListView) findViewById(R.id.poi_list);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		btn_search_poi = (Button) findViewById(R.id.btn_search_poi);
		tab5_rl_tv = (TextView) findViewById(R.id.tab5_rl_tv);
		
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is dereferenced without a check, so the starting intent must carry extras.
		tab5_rl_tv.setText("在"+bundle.getString("titile")+"附近找:");
		array = new ArrayList<HashMap<String, Object>>();
		LoadData();
		// The adapter maps each row's name key to the text view and its image key, a drawable
		// resource id, to the icon.
		adapter = new SimpleAdapter(this, array, R.layout.poi_item, new String[]{ "name", "image"}, new int[]{R.id.tv_poi_text,R.id.iv_poi_item});
		poi_list.setAdapter(adapter);

		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("POINAME", poiname[arg2]);
				poiname_str=poiname[arg2];
				// The class set here does not start anything; setResult only hands the intent back
				// to the activity that started this one for a result.
				intent.setClass(PoiChcoiesActivity.this, ShowInMap.class);
				PoiChcoiesActivity.this.setResult(1, intent);
				PoiChcoiesActivity.this.finish();
			}
		});
		btn_search_poi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input shows a toast and keeps the screen open;
				// otherwise the text is returned untrimmed.
				if(et_neirong.getText().toString().trim() == null || "".equals(et_neirong.getText().toString().trim())){
					Toast.makeText(PoiChcoiesActivity.this, "请输入查找内容", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();	
					poiname_str=et_neirong.getText().toString();
					intent.putExtra("POINAME", et_neirong.getText().toString());	
					intent.setClass(PoiChcoiesActivity.this, ShowInMap.class);
					PoiChcoiesActivity.this.setResult(1, intent);
					PoiChcoiesActivity.this.finish(); 
				}
			}
		});

	}

	private void LoadData() {
		HashMap<String, Object> map;
		for (int i = 0; i < poiname.length; i++) {
			map = new HashMap<String, Object>();
			map.put("name", poiname[i]);
			map.put("image", poiimage[i]);
			array.add(map);
		}
	}
}
