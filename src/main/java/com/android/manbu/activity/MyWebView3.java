package com.android.manbu.activity;

import com.android.manbu.R;

/**
 * 汽配维修: the parts-and-repair page (address R.string.qpwx_url), shown as the violation page is.
 */
public class MyWebView3 extends MyWZWebViewActivity {

	@Override
	protected String getTitleText() {
		return "汽配维修";
	}

	@Override
	protected int getUrlId() {
		return R.string.qpwx_url;
	}
}
