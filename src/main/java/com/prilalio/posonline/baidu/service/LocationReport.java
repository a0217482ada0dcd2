package com.prilalio.posonline.baidu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.android.manbu.activity.NewMainActivity;
import com.baidu.location.BDLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationReport {
	/** The platform's position socket; the system properties manbu.report.ip and .port point it elsewhere. */
	public static String ip = System.getProperty("manbu.report.ip", "203.0.113.9");
	public static int port = Integer.getInteger("manbu.report.port", 2332);
	private String mIMEI;
	private int mSuccessUpCount;
	private int mFailUpCount;
	
	private Socket mSocket;
	private InputStream mSocketReader;
	private OutputStream mSocketWriter;
	
	private LogUtil logUtil;
	private Context mContext;
	
	private SharedPreferences sp;
	private boolean mSocketjoin = false;	// socket初始化状态
	private int rawlevel = 1;

	private boolean upData = false;
	private class UpLocationThread extends Thread {
		  String upLocation;
		  public UpLocationThread(String upLocationData) {
			upLocation=upLocationData;
		  }
		    @Override
		    public void run() {
		    	upData=true;		    	
			    String[] arrayUpLocation=upLocation.split("\\|\\|");
			    int length = arrayUpLocation.length;			    
			    for (int i = 0; i < length; i++) {
			    	try {
			    		sleep(2000);
			    	if(mSocketWriter!=null){
						mSocketWriter.write(arrayUpLocation[i].getBytes());
			    	}else{
			    		socketJoin();
			    	}
                   } catch (Exception e) {
					e.printStackTrace();
                   }
				}
			    upData=false;
			    SharedPreferences.Editor editor = sp.edit();
				editor.putString("UPLOCATION_DATA","");
			    editor.commit();		    	
		    }
		}

	public LocationReport(Context mContext, LogUtil logUtil) {
		this.mContext = mContext;
	    this.logUtil = logUtil;
	}

	public void socketJoin() {
		try {
			mSocket = new Socket(ip, port);
			mSocket.setKeepAlive(true);
			mSocket.setTcpNoDelay(true);
			mSocket.setSoTimeout(10000);
			mSocketReader = mSocket.getInputStream();
			mSocketWriter = mSocket.getOutputStream();
			logUtil.writeLog("socket连接成功");
			mSocketjoin = true;
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			logUtil.writeLog("socket连接失败");
			mSocketjoin = false;
		} catch (IOException e1) {
			e1.printStackTrace();
			logUtil.writeLog("socket连接失败");
			mSocketjoin = false;
		}
	}

	public void destroy() {
		if (mSocketReader != null)
			try {
				mSocketReader.close();
				mSocketReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (mSocketWriter != null)
			try {
				mSocketWriter.close();
				mSocketWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (mSocket != null)
			try {
				mSocket.close();
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 按协议格式拼装位置数据并通过socket上报，失败时缓存待补报
	 */
	public void uploadPos(BDLocation loc) {
			if (mIMEI == null) {
				TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				mIMEI = telephonyManager.getDeviceId();
			}
			String time = null;
			SimpleDateFormat format;
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(loc.getTime());
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = format.format(date);
			} catch (ParseException e1) {
				time = loc.getTime();
				e1.printStackTrace();
			}

			byte f;	
			
			double longitude = loc.getLongitude();
			double latitude = loc.getLatitude();
			if (loc.getLocType() == BDLocation.TypeGpsLocation)
				f = 6;
			else
				f = 0x00f;
			sp=mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
			if (longitude + latitude < 1) {
				return;
			}
			
			int du = (int) longitude;
			float fen = (float) (longitude - du) * 60;
			int fenI = (int) fen;
			String strLongitude = String.format("%03d%02d%04d", du, fenI, (int) ((fen - fenI) * 10000));
			du = (int) latitude;
			fen = (float) (latitude - du) * 60;
			fenI = (int) fen;
				
			String strLatitude = String.format("%02d%02d%04d", du, fenI,(int) ((fen - fenI) * 10000));
			String SpeedStr = String.format("%02d", Math.round(loc.getSpeed() * 3.6f / 3.704f));
			int derect = Math.round(loc.getDirection()) / 10;
			if (derect < 0) {
				derect = 0;
			}
			String direction = String.format("%02d", derect);
			
			StringBuffer bfSend = new StringBuffer();
			bfSend.append("*MG200" + NewMainActivity.getUserBindId() + ",BA&A");
			bfSend.append(time.subSequence(11, 13));
			bfSend.append(time.subSequence(14, 16));
			if (time.length() > 18)
				bfSend.append(time.subSequence(17, 19));
			bfSend.append(strLatitude);
			bfSend.append(strLongitude);
			bfSend.append((char)f);
			bfSend.append(SpeedStr);
			bfSend.append(direction);
			bfSend.append(time.subSequence(8, 10));
			bfSend.append(time.subSequence(5, 7));
			bfSend.append(time.subSequence(2, 4));
			bfSend.append("&M");
			if (rawlevel > 0 && rawlevel < 100) {
				if (rawlevel > 0 && rawlevel <= 9) {
					bfSend.append("0" + String.valueOf(rawlevel) + "0");
				} else {
					bfSend.append(String.valueOf(rawlevel) + "0");
				}
			} else {
				if (rawlevel <= 0) {
					bfSend.append("001");
				} else {
					bfSend.append("999");
				}
			}
			bfSend.append('#');
			
			String uplocationType;
			switch (loc.getLocType()) {
			case BDLocation.TypeGpsLocation:
				uplocationType = "GPS";
				break;
			case BDLocation.TypeServerError:
				uplocationType = "服务端定位失败";
				break;
			case BDLocation.TypeNetWorkException:
				uplocationType = "网络异常，没有成功向服务器发起请求";
				break;
			case BDLocation.TypeCriteriaException:
				uplocationType = "扫描整合定位依据失败";
				break;
			case BDLocation.TypeNetWorkLocation:
				uplocationType = "基站";
				break;
			case BDLocation.TypeCacheLocation:
				uplocationType = "定位缓存的结果";
				break;			
			default:
				uplocationType = "服务端定位失败";
				break;
			}
			logUtil.writeLog("定位方式:"+uplocationType + ",定位时间 :" + time + ", 经度:" + longitude + ", 纬度:" + latitude);
	        logUtil.writeLog("上报的协议内容为:"+bfSend.toString());
			StringBuffer dateData=bfSend;
			String upLocationData = sp.getString("UPLOCATION_DATA", "");
				if (mSocketWriter!=null) {
					try {
						mSocketWriter.write(dateData.toString().getBytes());
						logUtil.writeLog("socket上报位置成功");
						if(!upLocationData.equals("")&&!upData){
							UpLocationThread upLocationThread = new UpLocationThread(upLocationData);
							upLocationThread.start();
						}
						mSuccessUpCount++;
					} catch (Exception e) {
						e.printStackTrace();
						logUtil.writeLog("socket上报位置失败，重新连接");
						mFailUpCount++;
						destroy();
						socketJoin();
						try {
							mSocketWriter.write(dateData.toString().getBytes());
							logUtil.writeLog("socket补报位置成功");
						} catch (Exception e1) {
							if(!upData){
							if(!upLocationData.equals("")&&upLocationData.split("\\|\\|").length>100){
								int LocationStart=upLocationData.indexOf("||") + 2;								
								upLocationData=upLocationData.substring(LocationStart);								
							}
							upLocationData=upLocationData+bfSend.toString()+"||";
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("UPLOCATION_DATA",upLocationData);
						    editor.commit();
							}
						}
					}
				} else {
					socketJoin();
					try {
						mSocketWriter.write(dateData.toString().getBytes());
						logUtil.writeLog("socket补报位置成功");
						if(!upLocationData.equals("")&&!upData){
							new UpLocationThread(upLocationData).start();
						}
					} catch (Exception e) {
						if(!upData){
						if(!upLocationData.equals("")&&upLocationData.split("\\|\\|").length>100){
							int LocationStart=upLocationData.indexOf("||") + 2;								
							upLocationData=upLocationData.substring(LocationStart);								
						}
						upLocationData=upLocationData+bfSend.toString()+"||";
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("UPLOCATION_DATA",upLocationData);
					    editor.commit();
						}
					}
				}				
	}
		
}
