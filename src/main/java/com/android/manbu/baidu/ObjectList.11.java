package com.android.manbu.baidu;
import android.os.Bundle;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.parcelable.CarBaoXianGSParcelable;
import com.android.manbu.parcelable.CarPinPaiParcelable;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObjectList {
	private static String code="UTF-8"; // 定义编码类型
	
	/**
	 * 功    能：获取保险记录
	 */
	public static Bundle GetBaoXianJiLu(String objectId)
	{
		Bundle bundle = new Bundle();
		InputStream inptStream=Network.getResponse(String.format(Network.PATH+"4SService/ServiceRec.aspx?fun=%s&objectId=%s&flag=2&%s",
				"2", objectId,
				NewMainActivity.getUserAndPwd()));
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	ArrayList<String> errList=new ArrayList<String>();
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	JSONArray mg=jsonArray;
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
							 else
							 {
								    jsonObj=(JSONObject) mg.opt(1);
									jsonArray=jsonObj.getJSONArray("Info");
									if(jsonArray.length()>0)
									{
										JSONObject checkcount = (JSONObject) jsonArray.opt(0);
										bundle.putString("RecID", checkcount.get("RecID").toString());
										bundle.putString("VehicleNum", checkcount.get("VehicleNum").toString());
										bundle.putString("Mileage", checkcount.get("Mileage").toString());
										bundle.putString("LastDate",checkcount.get("LastDate").toString());
										bundle.putString("RemainderDays", checkcount.get("RemainderDays").toString());
										bundle.putString("InsureBillCode", checkcount.get("InsureBillCode").toString());
										bundle.putString("InsureCompany", checkcount.get("InsureCompany").toString());
	                                    bundle.putString("ClaimName", checkcount.get("ClaimName").toString());
	                                    bundle.putString("ClaimTel", checkcount.get("ClaimTel").toString());
	                                    bundle.putString("StartTime", checkcount.get("StartTime").toString());
	                                    bundle.putString("StopTime", checkcount.get("StopTime").toString()); 
									}
									
									
								   }
			            }
						catch(JSONException e)
						{
							e.printStackTrace(); 
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						}				 
					  }
			      else{
						bundle.putString("Result","0");
						bundle.putString("Reason", "解析失败");
					  }
				
			   }
			  else
			  {
				   bundle.putString("Result","0");
		           bundle.putString("Reason", "连接失败");
			  }
        }
		catch(Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result","0");
	        bundle.putString("Reason", "转换失败");
		}
		     
          return bundle;
		  
	}
	
	
	/**
	 * 功    能：获取保险年检
	 */
	public static Bundle GetBaoXianNianJian(String objectId)
	{
		Bundle bundle = new Bundle();
		InputStream inptStream=Network.getResponse(String.format(Network.PATH+"4SService/ServiceRec.aspx?fun=%s&objectId=%s&flag=2&%s",
				"3", objectId,
				NewMainActivity.getUserAndPwd()));
		try 
        { 
	           if (inptStream!=null) {
				String str=inputStreamTOString(inptStream, code); 
				  if (str!=null) {
					try
					{	
		            	JSONArray jsonArray=null;
		            	ArrayList<String> errList=new ArrayList<String>();
		            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();//服务器返回所有消息
		            	 jsonArray=jsonObj.getJSONArray("MG");
		            	JSONArray mg=jsonArray;
		            	jsonObj=(JSONObject) jsonArray.opt(0);
		            	jsonArray=jsonObj.getJSONArray("Status");
						jsonObj=(JSONObject) jsonArray.opt(0);
						String result=jsonObj.getString("Result");
		            	bundle.putString("Result", result);
						 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
						 else
						 {
							    jsonObj=(JSONObject) mg.opt(1);
								jsonArray=jsonObj.getJSONArray("Info");
								if(jsonArray.length()>0)
								{
									JSONObject checkcount = (JSONObject) jsonArray.opt(0);
									bundle.putString("RecID", checkcount.get("RecID").toString());
									bundle.putString("VehicleNum", checkcount.get("VehicleNum").toString());
									bundle.putString("RemainderDays", checkcount.get("RemainderDays").toString());
									bundle.putString("LastDate",checkcount.get("LastDate").toString());
									bundle.putString("InspectDate", checkcount.get("InspectDate").toString());
								}
							   }
		            }
					catch(JSONException e)
					{
						e.printStackTrace(); 
						bundle.putString("Result","0");
						bundle.putString("Reason", "解析失败");
					}
				 
				  }
			  else{
					bundle.putString("Result","0");
					bundle.putString("Reason", "解析失败");
				  }
			
		   }
		  else
		  {
			   bundle.putString("Result","0");
	           bundle.putString("Reason", "连接失败");
		  }
        }
		catch(Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result","0");
	        bundle.putString("Reason", "转换失败");
		}
		     
          return bundle;
		  
	}
	
	/**
	 * 功    能：获取车辆品牌
	 */
	public static Bundle GetCheLiangPingPai(String objectId)
	{
		Bundle bundle = new Bundle();
		String ul="http://192.168.1.130:81/iservice/";
		String userpwd="UserName=4Stest&Pwd=PASSWORD_HASH_PLACEHOLDER";
		InputStream inptStream=Network.getResponse(String.format(ul+"4SService/ObjectInfoEdit.aspx?fun=%s&objectId=%s&flag=2&%s",
				"4", objectId,
				userpwd));
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	ArrayList<CarPinPaiParcelable> carPinPaiList = new ArrayList<CarPinPaiParcelable>();
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	JSONArray mg=jsonArray;
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
							 else
							 {
								    jsonObj=(JSONObject) mg.opt(1);
									jsonArray = jsonObj.getJSONArray("Info");
									for(int i=0;i<jsonArray.length();i++){  
                                        JSONObject checkcount = (JSONObject) jsonArray.opt(i);  
                                        CarPinPaiParcelable car = new CarPinPaiParcelable();  
                                        car.mName=checkcount.get("Name").toString();
                                        car.mRecID=checkcount.get("RecID").toString();
                                        carPinPaiList.add(car);  
                                    }  
									bundle.putParcelableArrayList("carpinpai", carPinPaiList); 
									
								   }
			            }
						catch(JSONException e)
						{
							e.printStackTrace(); 
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						}				 
					  }
			      else{
						bundle.putString("Result","0");
						bundle.putString("Reason", "解析失败");
					  }
				
			   }
			  else
			  {
				   bundle.putString("Result","0");
		           bundle.putString("Reason", "连接失败");
			  }
        }
		catch(Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result","0");
	        bundle.putString("Reason", "转换失败");
		}
		     
          return bundle;
		  
	}
	
	/**
	 * 功    能：获取车辆型号
	 */
	public static Bundle GetCheLiangXingHao(String objectId,String brandID)
	{
		Bundle bundle = new Bundle();
		String ul="http://192.168.1.130:81/iservice/";
		String userpwd="UserName=4Stest&Pwd=PASSWORD_HASH_PLACEHOLDER";
		InputStream inptStream=Network.getResponse(String.format(ul+"4SService/ObjectInfoEdit.aspx?fun=%s&objectId=%s&flag=2&%s"+"&&brandID=%s",
				"5", objectId,
				userpwd,brandID));
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	ArrayList<CarPinPaiParcelable> carPinPaiList = new ArrayList<CarPinPaiParcelable>();
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	JSONArray mg=jsonArray;
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
							 else
							 {
								    jsonObj=(JSONObject) mg.opt(1);
									jsonArray = jsonObj.getJSONArray("Info");
									for(int i=0;i<jsonArray.length();i++){  
                                        JSONObject checkcount = (JSONObject) jsonArray.opt(i);  
                                        CarPinPaiParcelable car = new CarPinPaiParcelable();  
                                        car.mName=checkcount.get("Name").toString();
                                        car.mRecID=checkcount.get("RecID").toString();
                                        car.mBrandId = checkcount.get("BrandID").toString();
                                        carPinPaiList.add(car);  
                                    }  
									bundle.putParcelableArrayList("carxinghao", carPinPaiList); 
									
								   }
				            }
							catch(JSONException e)
							{
								e.printStackTrace(); 
								bundle.putString("Result","0");
								bundle.putString("Reason", "解析失败");
							}				 
						  }
				      else{
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						  }
					
				   }
				  else
				  {
					   bundle.putString("Result","0");
			           bundle.putString("Reason", "连接失败");
				  }
	        }
			catch(Exception e)
			{
				e.printStackTrace();
				bundle.putString("Result","0");
		        bundle.putString("Reason", "转换失败");
			}
			     
	          return bundle;
		  
	}
	
	/**
	 * 功    能：获取保险公司
	 */
	public static Bundle GetBaoXianGS(String objectId)
	{
		Bundle bundle = new Bundle();
		String ul="http://192.168.1.130:81/iservice/";
		String userpwd="UserName=4Stest&Pwd=PASSWORD_HASH_PLACEHOLDER";
		InputStream inptStream=Network.getResponse(String.format(ul+"4SService/ObjectInfoEdit.aspx?fun=%s&objectId=%s&flag=2&%s",
				"6", objectId,
				userpwd));
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	ArrayList<CarBaoXianGSParcelable> carPinPaiList = new ArrayList<CarBaoXianGSParcelable>();
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	JSONArray mg=jsonArray;
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
							 else
							 {
								    jsonObj=(JSONObject) mg.opt(1);
									jsonArray = jsonObj.getJSONArray("Info");
									for(int i=0;i<jsonArray.length();i++){  
                                        JSONObject checkcount = (JSONObject) jsonArray.opt(i);  
                                        CarPinPaiParcelable car = new CarPinPaiParcelable();  
                                        car.mName=checkcount.get("Name").toString();
                                        car.mRecID=checkcount.get("RecID").toString();
                                    }  
									bundle.putParcelableArrayList("carbaoxian", carPinPaiList); 
									
								   }
				            }
							catch(JSONException e)
							{
								e.printStackTrace(); 
								bundle.putString("Result","0");
								bundle.putString("Reason", "解析失败");
							}				 
						  }
				      else{
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						  }
					
				   }
				  else
				  {
					   bundle.putString("Result","0");
			           bundle.putString("Reason", "连接失败");
				  }
	        }
			catch(Exception e)
			{
				e.printStackTrace();
				bundle.putString("Result","0");
		        bundle.putString("Reason", "转换失败");
			}
			     
	          return bundle;
		  
	}
	
	/**
	 * 功    能：获取车辆基本信息
	 */
	public static Bundle GetCheLiangJBInfo(String objectId)
	{
		Bundle bundle = new Bundle();
		String ul="http://192.168.1.130:81/iservice/";
		String userpwd="UserName=4Stest&Pwd=PASSWORD_HASH_PLACEHOLDER";
		InputStream inptStream=Network.getResponse(String.format(ul+"4SService/ObjectInfoEdit.aspx?fun=%s&objectId=%s&flag=2&%s"+"&type=1",
				"1", objectId,
				userpwd));
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	JSONArray mg=jsonArray;
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
							 else
							 {
								    jsonObj=(JSONObject) mg.opt(1);
									jsonArray=jsonObj.getJSONArray("Info");
									if(jsonArray.length()>0)
									{
										JSONObject checkcount = (JSONObject) jsonArray.opt(0);
										bundle.putString("ObjectID", checkcount.get("ObjectID").toString());
										bundle.putString("VehicleNum", checkcount.get("VehicleNum").toString());
										bundle.putString("Brand", checkcount.get("Brand").toString());
										bundle.putString("VehicleType",checkcount.get("VehicleType").toString());
										bundle.putString("Emission", checkcount.get("Emission").toString());
										bundle.putString("ShelfCode", checkcount.get("ShelfCode").toString());
										bundle.putString("BuyTime", checkcount.get("BuyTime").toString());
	                                    bundle.putString("Contacter", checkcount.get("Contacter").toString());
	                                    bundle.putString("Tel", checkcount.get("Tel").toString());
	                                    bundle.putString("Mileage", checkcount.get("Mileage").toString());
	                                    bundle.putString("brandID", checkcount.get("BrandID").toString()); 
									}
									
									
								   }
			            }
						catch(JSONException e)
						{
							e.printStackTrace(); 
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						}				 
					  }
			      else{
						bundle.putString("Result","0");
						bundle.putString("Reason", "解析失败");
					  }
				
			   }
			  else
			  {
				   bundle.putString("Result","0");
		           bundle.putString("Reason", "连接失败");
			  }
        }
		catch(Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result","0");
	        bundle.putString("Reason", "转换失败");
		}
		     
          return bundle;
		  
	}
	/**
	 * 功    能：修改车辆基本信息
	 */
	public static Bundle updateCheLiangJBInfo(String ObjectId,String UpSwitch,String UpInterval)
	{
		String ul="http://192.168.1.130:81/iservice/";
		String userpwd="UserName=4Stest&Pwd=PASSWORD_HASH_PLACEHOLDER";
		String servicename =String.format("4SService/ObjectInfoEdit.aspx?fun=%s&objectId=%s&flag=2&%s"+"&type=2",
				"1", ObjectId,userpwd);
		String url =String.format("%s2/%s",ul,servicename);
		HashMap<String,Object> paramsitems=new HashMap<String,Object>();
		paramsitems.put("fun", 1);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("UpSwitch", UpSwitch);
		paramsitems.put("UpInterval", UpInterval);
		paramsitems.put("UserID", NewMainActivity.getUserID());
		InputStream inptStream=Network.postResponse(url, paramsitems);
		Bundle bundle = new Bundle();
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Info"));
							 else
							 {
								 bundle.putString("Reason", jsonObj.getString("Info"));
								   }
			            }
						catch(JSONException e)
						{
							e.printStackTrace(); 
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						}				 
					  }
			      else{
						bundle.putString("Result","0");
						bundle.putString("Reason", "解析失败");
					  }
				
			   }
			  else
			  {
				   bundle.putString("Result","0");
		           bundle.putString("Reason", "连接失败");
			  }
        }
		catch(Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result","0");
	        bundle.putString("Reason", "转换失败");
		}
		     
          return bundle;
	}
	
	
	/**
	 * 功    能：获取消息信息
	 */
	public static Bundle GetXiaoXiInfo(String recID)
	{
		Bundle bundle = new Bundle();
		InputStream inptStream=Network.getResponse(String.format(Network.PATH+"4SService/NewInfo.aspx?fun=%s&id=%s",
				"1", recID));
		try 
        {
			  if (inptStream!=null) {
					String str=inputStreamTOString(inptStream, code);
					  if (str!=null) {
						try
						{	
			            	JSONArray jsonArray=null;
			            	
			            	JSONObject jsonObj = (JSONObject)new JSONTokener(str.toString()).nextValue();
			            	jsonArray=jsonObj.getJSONArray("MG");
			            	JSONArray mg=jsonArray;
			            	jsonObj=(JSONObject) jsonArray.opt(0);
			            	jsonArray=jsonObj.getJSONArray("Status");
							jsonObj=(JSONObject) jsonArray.opt(0);
							String result=jsonObj.getString("Result");
			            	bundle.putString("Result", result);
							 if (result.equals("0")) bundle.putString("Reason", jsonObj.getString("Reason"));
							 else
							 {
								    jsonObj=(JSONObject) mg.opt(1);
									jsonArray=jsonObj.getJSONArray("Info");
									if(jsonArray.length()>0)
									{
										JSONObject checkcount = (JSONObject) jsonArray.opt(0);
										bundle.putString("MsgType", checkcount.get("MsgType").toString());
										bundle.putString("Title", checkcount.get("Title").toString());
										bundle.putString("MsgContent", checkcount.get("MsgContent").toString());
										bundle.putString("Remark",checkcount.get("Remark").toString());
										bundle.putString("Status", checkcount.get("Status").toString());
										bundle.putString("OperTime", checkcount.get("OperTime").toString());
	                                    
									}
									
									
								   }
			            }
						catch(JSONException e)
						{
							e.printStackTrace(); 
							bundle.putString("Result","0");
							bundle.putString("Reason", "解析失败");
						}				 
					  }
			      else{
						bundle.putString("Result","0");
						bundle.putString("Reason", "解析失败");
					  }
				
			   }
			  else
			  {
				   bundle.putString("Result","0");
		           bundle.putString("Reason", "连接失败");
			  }
        }
		catch(Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result","0");
	        bundle.putString("Reason", "转换失败");
		}
		     
          return bundle;
	}
	
	}
