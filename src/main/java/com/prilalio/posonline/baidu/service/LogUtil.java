/*
 * Appends timestamped lines to one log file, posonline.log, placed in external storage when it is
 * mounted and otherwise under the data directory. writeLog compares the current day of the week
 * with mDay and, when they differ, has resetLog delete and recreate the file before appending, so
 * the file keeps only entries since the last change of day. Each write opens and closes its own
 * appending writer.
 */
package com.prilalio.posonline.baidu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	
	private  Context mContext;
	private  File mSaveFile;
	private  int mDay;
	/**
	 * The day passed in is the starting value compared in writeLog; the context is used only by
	 * resetLog for preferences.
	 */
	public LogUtil(int day,Context context){
		this.mDay=day;
		this.mContext=context;
		 String Logsdcardpaht="";
		 boolean sdcardExist=Environment.getExternalStorageState()   
                 .equals(android.os.Environment.MEDIA_MOUNTED);   
	        if(sdcardExist){ 
	        	Logsdcardpaht=Environment.getExternalStorageDirectory().toString(); 
	        }else{ 
	        	Logsdcardpaht=Environment.getDataDirectory().toString(); 
	        }  
		mSaveFile = new File(Logsdcardpaht + "/" + "posonline.log");
	}
	
	public void writeLog(String saveData) {
		Date nowtime = new Date(System.currentTimeMillis());
        // getDay returns the day of the week from 0 (Sunday) to 6, so with mDay 3, a write on a
        // Thursday (4) resets the file and sets mDay to 4.
        int nowday=nowtime.getDay();
        if (nowday!=mDay) {
        	//说明要分割日志了。之前保存的日志都不需要了。创建新的日志
        	resetLog();
        	mDay=nowday;
		}
		BufferedWriter out = null;
		try {
			// 加上日期
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
			String str = formatter.format(nowtime);
			String data = str + " " + saveData + "\r\n";
			// Opened in append mode, so each call adds one line such as "03-15 08:30:00 text\r\n"
			// to the end of the file.
			out = new BufferedWriter(new FileWriter(mSaveFile, true));
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void resetLog(){
		if (mSaveFile.exists()) {
			//删除文件，创建新文件
			mSaveFile.delete();
			// Stores -1 under "mDay" in the "LogDay" preferences, but only when an old file was
			// present and deleted.
			SharedPreferences sp=mContext.getSharedPreferences("LogDay",Context.MODE_PRIVATE);
			SharedPreferences.Editor dit=sp.edit();
			dit.putInt("mDay", -1);
			dit.commit();
			
		}
		try {
			// Recreates an empty file, and an IOException from createNewFile is only printed.
			if (!mSaveFile.exists()) {
				//创建新文件
				mSaveFile.createNewFile();
				} else {
			if (mSaveFile.canWrite()) {
			} else {
			}
			}
			} catch (IOException e) {
				e.printStackTrace();
			}

	}
}
