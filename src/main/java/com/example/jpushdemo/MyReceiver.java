package com.example.jpushdemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.manbu.R;
import com.android.manbu.activity.MyMessageTXActivity;
import com.android.manbu.activity.PosOnlineApp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    
   
    private NotificationManager nm;

    private String extras;

    private String titile;
   
    private String message;
    
    private SimpleDateFormat sdf;

    private static int sLastIndex = 0;

    SharedPreferences spf;
    
   public MyReceiver() {
        Context context=PosOnlineApp.pThis;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        sdf=new SimpleDateFormat("MMddHHmmss");
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "接收UnRegistration Id : " + regId);
        	
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	if(bundle!=null){
        		
        		  titile=bundle.getString("cn.jpush.android.TITLE", "");
        		  message=bundle.getString("cn.jpush.android.MESSAGE");
        	      extras=bundle.getString("cn.jpush.android.EXTRA");
        						
			  spf = context.getSharedPreferences("MessageTiXing", Context.MODE_PRIVATE);
			  if(titile.equals("设备故障提醒")){
				  if(spf.getBoolean("gzTingXing", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else if(titile.equals("OBD报警提醒")){
					  if(spf.getBoolean("obdbjTingXing", true)){
						  openNotificationSelf(extras,titile,message,context);
					  }
			  }else if(titile.equals("车辆报警提醒")){
				  if(spf.getBoolean("bjTingXing", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else if(titile.equals("促销信息广告")){
				  if(spf.getBoolean("ssTingXing", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else if(titile.equals("通知续保")){
				  if(spf.getBoolean("xubao", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else if(titile.equals("通知过保")){
				  if(spf.getBoolean("guobao", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else if(titile.equals("通知年检")){
				  if(spf.getBoolean("nianjian", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else if(titile.equals("其他")){
				  if(spf.getBoolean("qtTingXing", true)){
					  openNotificationSelf(extras,titile,message,context);
				  }
			  }else{
				  titile=context.getString(R.string.app_name);
				  openNotificationSelf(extras,titile,message,context);	  
			  }
        	}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			 // 无需处理
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
    		Log.d(TAG, "用户点击打开了通知");
    		//打开自定义的Activity
    		Intent i = new Intent(context, MyMessageTXActivity.class);
    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(bundle);
    		context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
    	
        } else {
        	Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
    	StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));				
			}
		}
		return sb.toString();
	}
    
   
    private void openNotificationSelf(String extras,String title,String message,Context context){
    	Notification notification = new Notification(R.drawable.icon,"",System.currentTimeMillis());
        Intent notificationIntent = new Intent();
        Bundle bundle=new Bundle();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
        notificationIntent.setClass(context, MyMessageTXActivity.class);
        bundle.putString("cn.jpush.android.MESSAGE", message);
        bundle.putString("cn.jpush.android.TITLE",title);
        notificationIntent.putExtras(bundle);
		int index = 0;
		try {
			index = Integer.parseInt(sdf.format(new Date()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (index <= sLastIndex) {
			index = sLastIndex + 1;
		}
		sLastIndex = index;
        PendingIntent pendingIntent=PendingIntent.getActivity(context, index,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
        notification.flags|=Notification.FLAG_AUTO_CANCEL;
        nm.notify(index, notification);
    }
}
