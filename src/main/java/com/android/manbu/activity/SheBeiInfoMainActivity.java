/*
 * Shows a read-only view of the details of the device whose id is held in
 * HomeActivity.mObjectData. A worker thread fetches the data through ObjectList and posts code 0
 * and then 1 to mHandler. The handler shows a progress dialog, then fills the TextViews from the
 * first list entry, using getMbType to turn the type code into a label. The same fetch runs when
 * the screen is created and whenever the refresh image is tapped.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.SheBeiData;

import java.util.ArrayList;
import java.util.List;

public class SheBeiInfoMainActivity extends Activity {
	private ImageView imageView;
	private TextView textView1, textView2, textView3;
	private TextView tv_titile;
	private ViewPager viewPager;
	private List<View> views;
	private View ybp_view, xsjl_view;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private TextView tv_ssyh, tv_sbh, tv_ktsj, tv_fwdq;
	private TextView et_sbmc, et_sbdh, et_lxr, et_lxdh, et_remark,tv_mb_stype;
	private ImageView iv_return, btn_sx;
    public ArrayList<SheBeiData> sarraySheBeiData;
    private SheBeiData sheBeiData;
    private ObjectList sobjectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shebeiinfo_mainactivity);
		findViewId();
		sobjectList = new ObjectList(sheBeiData);
		GetXiangXiInfo getXiangXiInfo = new GetXiangXiInfo(
				HomeActivity.mObjectData.mObjectID);
		getXiangXiInfo.start();
	}

	private void findViewId() {
		tv_ssyh = (TextView) findViewById(R.id.tv_ssyh);
		tv_mb_stype = (TextView) findViewById(R.id.tv_mb_stype);
		tv_sbh = (TextView) findViewById(R.id.tv_sbh);
		tv_ktsj = (TextView) findViewById(R.id.tv_ktsj);
		tv_fwdq = (TextView) findViewById(R.id.tv_fwdq);
		et_sbmc = (TextView) findViewById(R.id.et_sbmc);
		et_sbdh = (TextView) findViewById(R.id.et_sbdh);
		et_lxr = (TextView) findViewById(R.id.et_lxr);
		et_lxdh = (TextView) findViewById(R.id.et_lxdh);
		et_remark = (TextView) findViewById(R.id.et_remark);
		
		iv_return=(ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SheBeiInfoMainActivity.this.finish();
				
			}
		});
		btn_sx=(ImageView) findViewById(R.id.btn_sx);
		btn_sx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetXiangXiInfo getXiangXiInfo = new GetXiangXiInfo(
						HomeActivity.mObjectData.mObjectID);
				getXiangXiInfo.start();
				
			}
		});
		tv_titile=(TextView) findViewById(R.id.tv_title);
		tv_titile.setText("设备详情");
		
	}

	private class GetXiangXiInfo extends Thread {
		/**
		 * Fixed per fetch; a later change to the selected object does not affect a thread already
		 * started.
		 */
		private String objectid = "";

		public GetXiangXiInfo(String objectid) {
			this.objectid = objectid;
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			// 重新加载前清除原来的条目
			if (sarraySheBeiData != null) {
				sarraySheBeiData.clear();
			}
			// Below API level 14 the getSheBeiData call is used, otherwise getSheBeiData1.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				sarraySheBeiData = sobjectList.getSheBeiData(objectid);
			else
				sarraySheBeiData = sobjectList.getSheBeiData1(objectid);
			mHandler.sendEmptyMessage(1);
		}
	}

	public Handler mHandler = new Handler() {
		// Kept across messages so that code 1 can dismiss the dialog code 0 opened.
		ProgressDialog progressDialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(
						SheBeiInfoMainActivity.this, "", "正在获取目标数据...", false,
						true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:// 完成获取
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null or empty result shows a failure toast and leaves the old text in place.
				if (sarraySheBeiData != null && sarraySheBeiData.size() > 0) {
					tv_ssyh.setText(sarraySheBeiData.get(0).belongUser);
					//目标类型
					String mbtype=sarraySheBeiData.get(0).shebeiType;
					// The raw type code is shown as a label rather than as the number string
					// itself.
					tv_mb_stype.setText(getMbType(mbtype));
					tv_sbh.setText(sarraySheBeiData.get(0).shebeiNumber);
					tv_ktsj.setText(sarraySheBeiData.get(0).createTime);
					tv_fwdq.setText(sarraySheBeiData.get(0).overTime);
					et_sbmc.setText(sarraySheBeiData.get(0).shebeiName);
					et_sbdh.setText(sarraySheBeiData.get(0).shebeiPhone);
					et_lxr.setText(sarraySheBeiData.get(0).contactMan);
					et_lxdh.setText(sarraySheBeiData.get(0).contactPhone);
					et_remark.setText(sarraySheBeiData.get(0).remark);
				} else {
					Toast.makeText(SheBeiInfoMainActivity.this, "加载数据失败,请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	/**
	 * Maps a type code string to its label by exact string match. Codes 17 and 20 give the same
	 * label, and any unlisted code or null falls through to the same label as "4", e.g. "2".
	 * Putting the literal first in each equals call keeps a null code from throwing.
	 */
	private String getMbType(String mbtype) {
		//1: 小轿车
		//3: 大货车
		//4: 其他
		//7: 中巴
		//9: 个人
		//15: 气泡
		//16: 个人（中性）
		//17: 摩托车/电动车
		//18: 宠物
		//19: 老人
		//20: 摩托车/电动车
		//21: 小货车
		//22: 泥土车
		//23: 挖掘机
		if("1".equals(mbtype)){
			return "小轿车";
		}else if("3".equals(mbtype)){
			return "大货车";
		}else if("4".equals(mbtype)){
			return "其他";
		}else if("7".equals(mbtype)){
			return "中巴";
		}else if("9".equals(mbtype)){
			return "个人";
		}else if("15".equals(mbtype)){
			return "气泡";
		}else if("16".equals(mbtype)){
			return "个人（中性）";
		}else if("17".equals(mbtype)){
			return "摩托车/电动车";
		}else if("18".equals(mbtype)){
			return "宠物";
		}else if("19".equals(mbtype)){
			return "老人";
		}else if("20".equals(mbtype)){
			return "摩托车/电动车";
		}else if("21".equals(mbtype)){
			return "小货车";
		}else if("22".equals(mbtype)){
			return "泥土车";
		}else if("23".equals(mbtype)){
			return "挖掘机";
		}else{
			return "其他";
		}
	}

}
