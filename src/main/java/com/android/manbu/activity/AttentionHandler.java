/*
 * Reacts to attention message codes on its Looper's thread. Codes 16 and 18 open a progress dialog
 * that an outside touch cannot close. Codes 17, 19, 20 and 21 close it and report ShouYe.result.
 * For 19 and 21 it also writes "0" or "1" into the IsAttention entry of ShouYe.mListItem at the
 * adapter's postionitems and refreshes ShouYe.baseAdaterCar, so the row's flag flips.
 */
package com.android.manbu.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AttentionHandler extends Handler {
	/**
	 * Shared between the start and finish codes; a finish code dismisses whichever dialog the last
	 * start code stored.
	 */
	ProgressDialog progressDialog;
	final ShouYe.BaseAdaterCar adapter;

	AttentionHandler(ShouYe.BaseAdaterCar adapter) {
		this.adapter=adapter;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 16) {// 提交数据
			progressDialog = ProgressDialog.show(adapter.mcontext, "", "正在提交数据...", false,
					true);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (msg.what == 17) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			NewMainActivity.showToast(ShouYe.result);
		} else if (msg.what == 18) {// 取消关注提交数据
			progressDialog = ProgressDialog.show(adapter.mcontext, "", "正在取消关注...", false,
					true);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (msg.what == 19) {// 取消关注完成
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Skips the update if postionitems is no longer inside the list; the toast and the
			// refresh also need baseAdaterCar to be set.
			if (ShouYe.mListItem.size() > adapter.postionitems) {
				ShouYe.mListItem.get(adapter.postionitems).put("IsAttention", "0");
				if (ShouYe.baseAdaterCar != null) {
					Toast.makeText(adapter.mcontext, ShouYe.result,
							Toast.LENGTH_SHORT).show();
					ShouYe.baseAdaterCar.notifyDataSetChanged();
				}
			}
		} else if (msg.what == 20) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(adapter.mcontext, ShouYe.result, Toast.LENGTH_SHORT)
					.show();
		}else if (msg.what == 21) {// 添加关注成功
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (ShouYe.mListItem.size() > adapter.postionitems) {
				ShouYe.mListItem.get(adapter.postionitems).put("IsAttention", "1");
				if (ShouYe.baseAdaterCar != null) {
					Toast.makeText(adapter.mcontext, ShouYe.result,
							Toast.LENGTH_SHORT).show();
					ShouYe.baseAdaterCar.notifyDataSetChanged();
				}
			}
		}
		
	}
}
