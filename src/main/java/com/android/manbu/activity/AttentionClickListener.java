/*
 * Handles a tap on one adapter row. If the row's IsAttention value is "0", it asks for
 * confirmation and then starts the adapter's add-attention thread. Otherwise it asks and starts
 * the cancel-attention thread. Both threads get the row's ObjectID and this listener's stored
 * position.
 */
package com.android.manbu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class AttentionClickListener implements View.OnClickListener {
	final ShouYe.BaseAdaterCar adapter;
	private final int position;
	/**
	 * Stores the row index that every later lookup in arrayMap uses.
	 */
	AttentionClickListener(ShouYe.BaseAdaterCar adapter,int position) {
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		// A position at or past the list size makes the tap do nothing, e.g. position 3 in a 3-row
		// list.
		if (adapter.arrayMap.size() > position) {
			if (adapter.arrayMap.get(position).get("IsAttention").equals("0")) {
				new AlertDialog.Builder(adapter.mcontext).setTitle("操作提示")
						.setMessage("是否将该设备加入我关注的目标")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//添加关注线程
								ShouYe.BaseAdaterCar.AddAttentionThread addAttentionThread=adapter.new AddAttentionThread(adapter.arrayMap.get(position).get("ObjectID").toString(),position);
								addAttentionThread.start();
							}
						}).setNegativeButton("取消", null).create().show();
			} else {
				// 取消关注
				new AlertDialog.Builder(adapter.mcontext).setTitle("操作提示")
						.setMessage("是否取消关注该设备")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//取消关注线程
								ShouYe.BaseAdaterCar.CancelAttentionThread cAttentionThread=adapter.new CancelAttentionThread(adapter.arrayMap.get(position).get("ObjectID").toString(),position);
								cAttentionThread.start();
							}
						}).setNegativeButton("取消", null).create().show();
			}
		}
	}
}
