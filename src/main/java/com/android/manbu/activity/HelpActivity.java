package com.android.manbu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;

/**
 * 使用帮助
 */
public class HelpActivity extends Activity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_titile;
	private TextView tv_content;

	private static final String HELP_TEXT = "1. 车辆列表：登录后在首页查看名下车辆，可按全部、在线、离线、报警等筛选，下拉列表可刷新。\n\n"
			+ "2. 地图定位：点击车辆进入地图，查看车辆当前位置、速度和地址，可跟踪、下发指令和查询轨迹回放。\n\n"
			+ "3. 我的位置：在地图上点击定位按钮显示自己的位置，可规划到车辆的驾车、步行或公交路线。\n\n"
			+ "4. 我的爱车：查看OBD车况、故障检测、油耗统计和行驶记录。\n\n"
			+ "5. 应用：油耗记录、天气、4S店服务和离线地图下载。\n\n"
			+ "6. 更多：用户管理、分享、意见反馈和版本更新。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_titile.setText("使用帮助");
		tv_content.setText(HELP_TEXT);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}
}
