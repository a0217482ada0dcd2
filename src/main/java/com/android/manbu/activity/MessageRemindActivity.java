/*
 * Lists seven message categories, each with an icon, a new-message count badge and a notification
 * switch whose state is kept in the "MessageTiXing" preferences. loadData builds the static alist
 * of row maps from the parallel message and images arrays, with counts from
 * HomeActivity.mObjectData and the saved switch states. MessageBaseAdapter renders those maps.
 * Tapping a row opens a message list for that category. btn_guanyu flips every row between showing
 * an arrow and showing its switch; tapping a switch updates alist and saves the state through
 * XiuGai. The arrays, loadData, the row-click switch and XiuGai all share one row order.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectData;
import com.prilalio.posonline.baidu.service.DrawableMessageIcon;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageRemindActivity extends Activity implements
View.OnClickListener {

	private ImageView iv_return;
	private TextView tv_title;
	private ListView lv_message;
	private Button btn_guanyu;
	private boolean isKaiGuan=false;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	/**
	 * Row titles in display order; images needs one entry per title, since loadData reads
	 * images[i] for every index of this array.
	 */
	private String[] message=new String[]{"设备故障信息","车辆报警记录","4S促销提醒","通知保养","通知年检","通知续保","其他"};
	private int[] images=new int[]{R.drawable.msg_obdgz,R.drawable.msg_clbj,R.drawable.msg_siscx,R.drawable.msg_wxtx,R.drawable.msg_wxtx,R.drawable.msg_wxtx,R.drawable.msg_other};
	MessageBaseAdapter messageBaseAdapter;
	/**
	 * One map per category with keys context, imageid, num, isdakai and isxianshi; the last two
	 * hold the strings "1" or "0".
	 */
	public static  ArrayList<HashMap<String,Object>> alist;
	/**
	 * Badge background decoded once in onCreate and passed with each count to draw that row's
	 * badge.
	 */
	private Bitmap bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageremind_activity);
		spf = getSharedPreferences("MessageTiXing", MODE_PRIVATE);
		editor = spf.edit();
		findViewId();
		setEvents();
		bt=BitmapFactory.decodeResource(getResources(),
				R.drawable.shuzi_bg);
		loadData();
	}
	
	

	private void findViewId(){
		iv_return=(ImageView) findViewById(R.id.iv_return);
		tv_title=(TextView) findViewById(R.id.tv_title);
		lv_message=(ListView) findViewById(R.id.lv_message);
		btn_guanyu=(Button) findViewById(R.id.btn_guanyu);
		tv_title.setText("消息提醒");
	}
	private void setEvents(){
		iv_return.setOnClickListener(this);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The title is read from the tapped row's view and passed on under the "titile"
				// key.
				TextView tv_context=(TextView) arg1.findViewById(R.id.tv_context);
				Intent intent=new Intent();
				// A count that fails to parse stays 0, so the target screen is told there is no
				// new message.
				int num = 0;
				try {
					num = Integer.parseInt(alist.get(
							arg2).get("num").toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(num!=0){
					intent.putExtra("isHasXinXiaoXi", true);
				}else{
					intent.putExtra("isHasXinXiaoXi", false);
				}
				// Position picks the screen and msgtype: rows 0 and 1 open
				// MyBaoJingMessageListActivity with 1 and 2, rows 2 to 5 open
				// MyMessageListActivity with 4 to 7, and row 6 opens it with 0.
				switch (arg2) {
				case 0:
					intent.setClass(MessageRemindActivity.this, MyBaoJingMessageListActivity.class);
					intent.putExtra("msgtype", 1);
					intent.putExtra("titile", tv_context.getText().toString());
					break;
				case 1:
					intent.setClass(MessageRemindActivity.this, MyBaoJingMessageListActivity.class);
					intent.putExtra("msgtype", 2);
					intent.putExtra("titile", tv_context.getText().toString());
					break;
				case 2:
					intent.setClass(MessageRemindActivity.this, MyMessageListActivity.class);
					// arg3 is the row id, which getItemId makes equal to the position.
					intent.putExtra("positon", arg3);
					intent.putExtra("titile", tv_context.getText().toString());
					intent.putExtra("msgtype", 4);
					break;
				case 3:
					intent.setClass(MessageRemindActivity.this, MyMessageListActivity.class);
					intent.putExtra("positon", arg3);
					intent.putExtra("titile", tv_context.getText().toString());
					intent.putExtra("msgtype", 5);
					break;
				case 4:
					intent.setClass(MessageRemindActivity.this, MyMessageListActivity.class);
					intent.putExtra("positon", arg3);
					intent.putExtra("titile", tv_context.getText().toString());
					intent.putExtra("msgtype", 6);
					break;
				case 5:
					intent.setClass(MessageRemindActivity.this, MyMessageListActivity.class);
					intent.putExtra("positon", arg3);
					intent.putExtra("titile", tv_context.getText().toString());
					intent.putExtra("msgtype", 7);
					break;
				case 6:
					intent.setClass(MessageRemindActivity.this, MyMessageListActivity.class);
					intent.putExtra("positon", arg3);
					intent.putExtra("titile", tv_context.getText().toString());
					intent.putExtra("msgtype", 0);
					break;
				}
				startActivity(intent);
			}
		});
		btn_guanyu.setOnClickListener(this);
	}

	private void loadData() {
		// With no car there are no counts, and every row shows none.
		ObjectData car = HomeActivity.mObjectData != null ? HomeActivity.mObjectData : new ObjectData();
		// A fresh list replaces the static one, and the adapter below is bound to this same
		// instance, so later edits to alist appear in the list.
		alist=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<message.length;i++){
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("context", message[i]);
			map.put("imageid", images[i]);
			// A switch with no saved value counts as on.
			boolean isdakai=true;
			switch (i) {
			case 0:
				isdakai=spf.getBoolean("gzTingXing", true);
				map.put("num", car.MsgType1);
				break;
			case 1:
				isdakai=spf.getBoolean("bjTingXing", true);
				map.put("num", car.MsgType3);
				break;
			case 2:
				isdakai=spf.getBoolean("ssTingXing", true);
				map.put("num", car.MsgType4);
				break;
			case 3:
				isdakai=spf.getBoolean("guobao", true);
				map.put("num", car.MsgType5);
				break;
			case 4:
				isdakai=spf.getBoolean("nianjian", true);
				map.put("num", car.MsgType6);
				break;
			case 5:
				isdakai=spf.getBoolean("xubao", true);
				map.put("num", car.MsgType7);
				break;
			case 6:
				isdakai=spf.getBoolean("qtTingXing", true);
				map.put("num", car.MsgType0);
				break;
			}
			map.put("isdakai", isdakai?"1":"0");
			// Rows start in arrow mode; switches stay hidden until btn_guanyu is pressed.
			map.put("isxianshi", "0");
			alist.add(map);
		}
		messageBaseAdapter=new MessageBaseAdapter(alist, MessageRemindActivity.this);
		lv_message.setAdapter(messageBaseAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only redraws from the current row data; counts are not read again, so they keep the
		// values loadData stored.
		if(messageBaseAdapter!=null){
			messageBaseAdapter.notifyDataSetChanged();
		}
	}
	
	public class MessageBaseAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> list;
		private Context context;

		public MessageBaseAdapter(
				ArrayList<HashMap<String, Object>> list,
				Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; row data is read from the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder cached in the view's tag, so findViewById runs
			// only when a row layout is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.messagelistview_items, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.iv_countnum = (ImageView) convertView
						.findViewById(R.id.iv_countnum);
				holder.tv_context = (TextView) convertView
						.findViewById(R.id.tv_context);
				holder.iv_right = (ImageView) convertView
						.findViewById(R.id.iv_right);
				holder.rl_message = convertView
						.findViewById(R.id.rl_message);
				holder.iv_kaiguan = (ImageView)convertView.findViewById(R.id.iv_kaiguan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Even and odd rows get alternating background drawables.
			if (position % 2 == 0) {
				holder.rl_message
						.setBackgroundResource(R.drawable.listview_baise_bg);
			} else {
				holder.rl_message
						.setBackgroundResource(R.drawable.listview_huise_bg);
			}
			
			int num = 0;
			try {
				// A non-numeric count is logged and treated as 0, which hides the badge.
				num = Integer.parseInt(list.get(
						position).get("num").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (num != 0) {
				holder.iv_countnum.setVisibility(View.VISIBLE);
				holder.iv_countnum.setImageBitmap(DrawableMessageIcon
						.generatorContactCountIcon(bt, num));
			} else {
				holder.iv_countnum.setVisibility(View.GONE);
			}
			holder.tv_context.setText(list.get(
					position).get("context").toString());
			holder.iv_icon.setImageResource(Integer.parseInt(list.get(
					position).get("imageid").toString()));
			// isxianshi "0" shows the arrow and hides the switch; any other value shows the
			// switch, drawn from the row's isdakai state.
			if(list.get(position).get("isxianshi").toString().equals("0")){
				holder.iv_right.setVisibility(View.VISIBLE);
				holder.iv_kaiguan.setVisibility(View.GONE);
			}else{
				final ViewHolder holder1=holder;
				holder.iv_right.setVisibility(View.GONE);
				holder.iv_kaiguan.setVisibility(View.VISIBLE);
				if(list.get(position).get("isdakai").toString().equals("0")){
					holder.iv_kaiguan.setImageResource(R.drawable.icon_guan);
				}else{
					holder.iv_kaiguan.setImageResource(R.drawable.icon_kai);
				}
				// The listener is set again on every bind because a recycled view still holds the
				// previous row's listener; it captures this position and holder1, so a click acts
				// on the row now shown.
				holder.iv_kaiguan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads through list and writes through alist; the adapter was built on
						// alist, so both reach the same maps. The state is saved and only this
						// icon is swapped, without a full redraw.
						if(list.get(position).get("isdakai").toString().equals("0")){
							alist.get(position).put("isdakai", "1");
							XiuGai(position,true);
							holder1.iv_kaiguan.setImageResource(R.drawable.icon_kai);
						}else{
							alist.get(position).put("isdakai", "0");
							XiuGai(position, false);
							holder1.iv_kaiguan.setImageResource(R.drawable.icon_guan);
						}
					}
				});
			}
			

			return convertView;
		}

		public class ViewHolder {
			public ImageView iv_icon,iv_kaiguan;
			public ImageView iv_countnum;// 新的信息数
			public TextView tv_context; // 内容
			public ImageView iv_right;// 展示右边箭头
			public View rl_message;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_guanyu:
			// Row 0's current mode decides the direction for every row, so mixed states all end in
			// one mode before the list is redrawn.
			if(alist.get(0).get("isxianshi").equals("0")){
				for(int i=0;i<alist.size();i++){
					alist.get(i).put("isxianshi", "1");
				}
			}else{
				for(int i=0;i<alist.size();i++){
					alist.get(i).put("isxianshi", "0");
				}	
			}
			messageBaseAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Saves one switch state under that row's preference key, the same keys loadData reads; a
	 * position outside 0..6 writes nothing but still commits. commit writes synchronously.
	 */
	public void XiuGai(int pistion,boolean isDakai){
		switch (pistion) {
		case 0:
			editor.putBoolean("gzTingXing", isDakai);
			break;
		case 1:
			editor.putBoolean("bjTingXing", isDakai);
			break;
		case 2:
			editor.putBoolean("ssTingXing", isDakai);
			break;
		case 3:
			editor.putBoolean("guobao", isDakai);
			break;
		case 4:
			editor.putBoolean("nianjian", isDakai);
			break;
		case 5:
			editor.putBoolean("xubao", isDakai);
			break;
		case 6:
			editor.putBoolean("qtTingXing", isDakai);
			break;
		}
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// HomeActivity.getInfo runs as this screen closes, but only while
		// NewMainActivity.isChaKanNewMsg is set.
		if(NewMainActivity.isChaKanNewMsg){
			HomeActivity.getInfo();
		}
	}
}
