package com.android.manbu.baidu;

import android.os.Bundle;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Network requests for friends, friend messages and points of interest; each parses
 * the JSON reply into a Bundle.
 */
public class ObjectList {

    /**
     * Charset name passed to inputStreamTOString for every reply.
     */
    private static String code = "UTF-8";

    /**
     * Requests fun=4 for objectID. The bundle always has Result, plus either Reason or friendList,
     * whose FriendInfo entries hold ID, name, content and creation time.
     */
    public static Bundle getListByObjectID(String objectID){
    	Bundle bundle = new Bundle();
    	InputStream stream = Network
				.getResponse(String
						.format("%s2/Mylocation.aspx?fun=%s&objectID=%s",
								Network.PATH, "4", objectID));
		try {

			if (stream != null) {
				String s = inputStreamTOString(stream, code);
				// A null string from the reader gets the same parse-failure reason as malformed
				// JSON.
				if (s != null) {

					try {
				    	ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
				    	// The cast assumes the reply's top-level value is a JSON object. Any other
				    	// value throws ClassCastException, which the outer catch reports as "转换失败"
				    	// rather than the parse-failure reason.
				    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
				    	.nextValue();
				    	JSONArray array  = job.getJSONArray("MG");
				    	// opt returns null for an index past the end. A short MG array therefore
				    	// fails on the next line with a NullPointerException and lands in the
				    	// outer catch.
				    	JSONObject result = (JSONObject)array.opt(0);
				    	
				    	JSONArray resultAr  = result.getJSONArray("Status");
				    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
				    	String ret = resultAr_.getString("Result");
				    	// Result is stored before the payload is read. If reading Info then throws
				    	// JSONException, the catch overwrites it with "0".
				    	bundle.putString("Result", ret);
				    	// Result "0" means failure and comes with a Reason. Any other value means
				    	// the Info array is expected at MG[1].
				    	if(ret.equals("0")==false)
				    	{
				    	
				    	
						 result = (JSONObject)array.opt(1);
				    	JSONArray friendAr  = result.getJSONArray("Info");
                        int len = friendAr.length();
				    	for(int i=0;i<len;i++){
				    	 JSONObject item = (JSONObject)friendAr.opt(i);
				    	 FriendInfo info=new FriendInfo();
				    	 info.FriendsID=item.getString("FriendID");
				    	 info.FriendName=item.getString("FriendName");
				    	 info.Content=item.getString("Content");
				    	 info.CreateTime=item.getString("CreateTime");
				    	 list.add(info);
				    	}
				    	// The list is put only after every entry has parsed. A single bad entry
				    	// leaves friendList absent rather than partly filled.
				    	bundle.putParcelableArrayList("friendList", list);
				    	}
				    	else
				    	{
				    		String reason = resultAr_.getString("Reason");
                            bundle.putString("Reason", reason);
				    	}
				    	
				    	
				    }catch (JSONException e) {
				    	e.printStackTrace();
				    	bundle.putString("Result", "0");
				    	bundle.putString("Reason", "解析失败");
				    }

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
    }

   
   
   /**
    * Requests fun=5 with friendId and state. The reply carries only Status, and Result and Reason
    * are copied as the server sent them, whatever the code.
    */
   public static Bundle doMessageListByObjectID(String objectID,String friendsID,String state){
		   Bundle bundle = new Bundle();
		   InputStream stream = Network
				.getResponse(String
						.format("%s2/Mylocation.aspx?fun=%s&objectID=%s&friendId=%s&state=%s",
								Network.PATH, "5", objectID,friendsID,state));
		  
		try {

			if (stream != null) {
				String s = inputStreamTOString(stream, code);
				if (s != null) {

					try {
						
				    	ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
				    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
				    	.nextValue();
				    	JSONArray array  = job.getJSONArray("MG");
				    	JSONObject result = (JSONObject)array.opt(0);
				    	
				    	JSONArray resultAr  = result.getJSONArray("Status");
				    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
				    	String ret = resultAr_.getString("Result");
				    	bundle.putString("Result", ret);
				    	if(ret.equals("0")==false)
				    	{
				      
				    	String reason = resultAr_.getString("Reason");
				    	bundle.putString("Reason", reason);
				    	
				    	
				    	}
				    	else
				    	{
				    		
				    		String reason = resultAr_.getString("Reason");
                            bundle.putString("Reason", reason);
				    	}
				    	
				    	
				    }catch (JSONException e) {
				    	e.printStackTrace();
				    	bundle.putString("Result", "0");
				    	bundle.putString("Reason", "解析失败");
				    }

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
  }
   
   
   /**
    * Requests fun=6, one page of friends within distance. P and pSize are formatted as integers.
    * On success the bundle holds friendList, friendYZlist, the page fields and Result.
    */
   public static Bundle getMyFriendsListByObjectID(String objectID,int P,int pSize,String distance){
	   Bundle bundle = new Bundle();
	   InputStream stream = Network
				.getResponse(String
						.format("%s2/Mylocation.aspx?fun=%s&objectID=%s&P=%d&psize=%d&distance=%s",
								Network.PATH, "6", objectID,P,pSize,distance));
	  
	try {

		if (stream != null) {
			String s = inputStreamTOString(stream, code);
			if (s != null) {

				try {
					
			    	ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
			    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
			    	.nextValue();
			    	JSONArray array  = job.getJSONArray("MG");
			    	// Unlike the other calls, the fun=6 reply puts Status at MG[1], FriendList at
			    	// MG[0], Info at MG[2] and PageInfo at MG[3]. These four indices must change
			    	// together if the layout moves.
			    	JSONObject result = (JSONObject)array.opt(1);
			    	JSONArray resultAr  = result.getJSONArray("Status");
			    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
			    	String ret = resultAr_.getString("Result");
			    	if(ret.equals("0")==false)
			    	{
			    		result = (JSONObject)array.opt(2);
				    	JSONArray friendAr  = result.getJSONArray("Info");
	                    int len = friendAr.length();
					    for(int i=0;i<len;i++){
					    	 FriendInfo info=new FriendInfo();
	                    JSONObject item = (JSONObject)friendAr.opt(i);
	                    info.ObjectID=item.getString("objectID");
	                    info.FriendObjID=item.getString("FriendObjID");
	                    info.FriendName=item.getString("FriendName");
	                    info.TransType=item.getString("TransType");
	                    info.NickName=item.getString("NickName");
	                    info.UpdateTime=item.getString("UpdateTime");
	                    info.Distance=item.getString("Distance");
	                    info.lon=item.getString("LastLon");
	                    info.lat=item.getString("LastLat");
	                    info.LocationTime=item.getString("LastOnlineTime");
	                    list.add(info);
						}
			            bundle.putParcelableArrayList("friendList", list);
			            
			            // FriendList is read after the main list has been put. If it fails to
			            // parse, the catch replaces Result, but friendList stays in the bundle.
			            JSONObject result2 = (JSONObject)array.opt(0);
			            JSONArray friendYZAR  = result2.getJSONArray("FriendList");
                        JSONObject friendYZARresultAr = (JSONObject)friendYZAR.opt(0);
                        JSONArray friendYZARresultA = friendYZARresultAr.getJSONArray("Status");
                        JSONObject friendYZARresultAr_ = (JSONObject)friendYZARresultA.opt(0);
                        String friendYZret = friendYZARresultAr_.getString("Result");
                        // FriendList carries its own status in entry 0. When that status is "0",
                        // an empty friendYZlist is still put, so the key is present whenever
                        // parsing gets this far.
                        if(friendYZret.equals("0")==false)
                        {
	                        list = new ArrayList<FriendInfo>(); 
	                        int friendyzlen = friendYZAR.length();
	                        // entry 0 of FriendList holds the status, friends follow
	                        for(int j=1;j<friendyzlen;j++)
	                        {
	                        	FriendInfo info=new FriendInfo();
	                        	JSONObject item = (JSONObject)friendYZAR.opt(j);
	                        	info.ObjectID=item.getString("objectID");
	   	                        info.FriendObjID=item.getString("FriendObjID");
	   	                        info.FriendName=item.getString("FriendName");
	   	                        info.TransType=item.getString("TransType");
	   	                        info.NickName=item.getString("NickName");
	   	                        info.UpdateTime=item.getString("UpdateTime");
	   	                        info.Distance=item.getString("Distance");
	   	                        info.lon=item.getString("LastLon");
	   	                        info.lat=item.getString("LastLat");
	   	                        info.LocationTime=item.getString("LastOnlineTime");
	                    	
	                        list.add(info);
	                        }
   	                     bundle.putParcelableArrayList("friendYZlist", list);
				    	}
                        else
                        {
                        	list = new ArrayList<FriendInfo>();
                        	bundle.putParcelableArrayList("friendYZlist", list);
                        }
			    	
			        result = (JSONObject)array.opt(3);
			        JSONArray pageInfo = result.getJSONArray("PageInfo");
			        JSONObject pageInfo_ = (JSONObject)pageInfo.opt(0);
			         
			        // Records, PCount, PSize and P are kept as the strings the server sent, so
			        // callers parse them if they need numbers.
			        String Records = pageInfo_.getString("Records"); 
				    bundle.putString("Records", Records);
			        String PCount = pageInfo_.getString("PCount"); 
				    bundle.putString("PCount", PCount);
			        String PSize = pageInfo_.getString("PSize"); 
				    bundle.putString("PSize", PSize);
			        String P1 = pageInfo_.getString("P");
				    bundle.putString("P", P1);
				    // Result is stored only after PageInfo is read. A missing PageInfo key
				    // therefore ends in the JSONException branch with Result "0", even though
				    // friendList was already put.
				    bundle.putString("Result", ret);
			    	}
			    	else
			    	{
			    		// A server-side failure is reported as "3" rather than the server's own
			    		// code. Callers of this method can then tell it apart from a parse failure
			    		// ("0") and from no connection ("2").
			    		bundle.putString("Result", "3");
			    		String reason = resultAr_.getString("Reason");
                        bundle.putString("Reason", reason);
                        
                        
                        // FriendList is parsed here too, so friendYZlist is filled even when the
                        // main status reports failure.
                        JSONObject result2 = (JSONObject)array.opt(0);
			            JSONArray friendYZAR  = result2.getJSONArray("FriendList");
                        JSONObject friendYZARresultAr = (JSONObject)friendYZAR.opt(0);
                        JSONArray friendYZARresultA = friendYZARresultAr.getJSONArray("Status");
                        JSONObject friendYZARresultAr_ = (JSONObject)friendYZARresultA.opt(0);
                        String friendYZret = friendYZARresultAr_.getString("Result");
                        if(friendYZret.equals("0")==false)
                        {
	                        list = new ArrayList<FriendInfo>();
	                        int friendyzlen = friendYZAR.length();
	                        for(int j=1;j<friendyzlen;j++)
	                        {
	                    	    FriendInfo info=new FriendInfo();
	                    	    JSONObject item = (JSONObject)friendYZAR.opt(j);
	                    	    info.ObjectID=item.getString("objectID");
	                            info.FriendObjID=item.getString("FriendObjID");
	                            info.FriendName=item.getString("FriendName");
	                            info.TransType=item.getString("TransType");
	                            info.NickName=item.getString("NickName");
	                            info.UpdateTime=item.getString("UpdateTime");
	                            info.Distance=item.getString("Distance");
	                            info.lon=item.getString("LastLon");
	                            info.lat=item.getString("LastLat");
	                            info.LocationTime=item.getString("LastOnlineTime");
	                    	
	                    	    list.add(info);
	                          }
		                     bundle.putParcelableArrayList("friendYZlist", list);
				    	}
                        else
                        {   
                            list = new ArrayList<FriendInfo>();
                        	bundle.putParcelableArrayList("friendYZlist", list);
                        }  		    		
			    	}
			    }catch (JSONException e) {
			    	e.printStackTrace();
			    	bundle.putString("Result", "0");
			    	bundle.putString("Reason", "解析失败");
			    }

			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "解析失败");
			}
		}
		else {
			// Only this method and the two POI list requests report a null stream as "2". The
			// other requests use "0" for every kind of failure.
			bundle.putString("Result", "2");
			bundle.putString("Reason", "连接失败");
		}
	} catch (Exception e) {
		e.printStackTrace();
		bundle.putString("Result", "0");
		bundle.putString("Reason", "转换失败");
	}
	return bundle;
    }

   
   
   /**
    * Requests fun=7, with flag sent as IsDelete. The server's Result and Reason are returned
    * unchanged.
    */
   public static Bundle deleteFriendsByObjectID(String objectID,String friendsID,String flag){
		   Bundle bundle = new Bundle();
		   InputStream stream = Network
				.getResponse(String
						.format("%s2/Mylocation.aspx?fun=%s&objectID=%s&friendId=%s&IsDelete=%s",
								Network.PATH, "7", objectID,friendsID,flag));
		  
		try {

			if (stream != null) {
				String s = inputStreamTOString(stream, code);
				if (s != null) {

					try {
						
				    	ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
				    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
				    	.nextValue();
				    	JSONArray array  = job.getJSONArray("MG");
				    	JSONObject result = (JSONObject)array.opt(0);
				    	
				    	JSONArray resultAr  = result.getJSONArray("Status");
				    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
				    	String ret = resultAr_.getString("Result");
				    	bundle.putString("Result", ret);
				    	if(ret.equals("0")==false)
				    	{
				      
				    	String reason = resultAr_.getString("Reason");
				    	bundle.putString("Reason", reason);
				    	
				    	
				    	}
				    	else
				    	{
				    		
				    		String reason = resultAr_.getString("Reason");
                            bundle.putString("Reason", reason);
				    	}
				    	
				    	
				    }catch (JSONException e) {
				    	e.printStackTrace();
				    	bundle.putString("Result", "0");
				    	bundle.putString("Reason", "解析失败");
				    }

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
 }


   
   /**
    * Requests fun=8, with newName sent as strName. The server's Result and Reason are returned
    * unchanged.
    */
   public static Bundle UpdageFriendNic(String objectID,String friendsID,String newName){
		   Bundle bundle = new Bundle();
		   InputStream stream = Network
				.getResponse(String
						.format("%s2/Mylocation.aspx?fun=%s&objectID=%s&friendId=%s&strName=%s",
								Network.PATH, "8", objectID,friendsID,newName));
		  
		try {

			if (stream != null) {
				String s = inputStreamTOString(stream, code);
				if (s != null) {

					try {
						
				    	ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
				    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
				    	.nextValue();
				    	JSONArray array  = job.getJSONArray("MG");
				    	JSONObject result = (JSONObject)array.opt(0);
				    	
				    	JSONArray resultAr  = result.getJSONArray("Status");
				    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
				    	String ret = resultAr_.getString("Result");
				    	bundle.putString("Result", ret);
				    	if(ret.equals("0")==false)
				    	{
				      
				    	String reason = resultAr_.getString("Reason");
				    	bundle.putString("Reason", reason);
				    	
				    	
				    	}
				    	else
				    	{
				    		
				    		String reason = resultAr_.getString("Reason");
                            bundle.putString("Reason", reason);
				    	}
				    	
				    	
				    }catch (JSONException e) {
				    	e.printStackTrace();
				    	bundle.putString("Result", "0");
				    	bundle.putString("Reason", "解析失败");
				    }

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
 }
    
   
   // fun=1 reports a POI; spaces in the request are sent as %20
   public static Bundle reportPOIinfo(String poiname,String poitype,String lon,String lat,String address,String objectId,String description){
	   Bundle bundle = new Bundle();
	   String url = String.format("%s2/POIInfo.aspx?fun=%s&name=%s&type=%s&lon=%s&lat=%s&addr=%s&objectId=%s&desc=%s",Network.PATH,"1", poiname,poitype,lon,lat,address,objectId,description);
	   url = url.replaceAll(" ", "%20");
	   InputStream stream = Network.getResponse(url);
	  
	try {

		if (stream != null) {
			String s = inputStreamTOString(stream, code);
			if (s != null) {

				try {
					
			    	ArrayList<POITypeInfo> list = new ArrayList<POITypeInfo>();
			    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
			    	.nextValue();
			    	JSONArray array  = job.getJSONArray("MG");
			    	JSONObject result = (JSONObject)array.opt(0);
			    	
			    	JSONArray resultAr  = result.getJSONArray("Status");
			    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
			    	String ret = resultAr_.getString("Result");
			    	bundle.putString("Result", ret);
			    	// The failure code is tested first here, but "0" still means failure, as in
			    	// the friend requests.
			    	if(ret.equals("0"))
			    	{
			      
			    	String reason = resultAr_.getString("Reason");
			    	bundle.putString("Reason", reason);
			    	
			    	
			    	}
			    	else
			    	{
			    		// On success the Reason is a fixed local text rather than one from the
			    		// server. POIID is read from the same Status object as Result, so a
			    		// missing POIID makes the catch overwrite Result with "0".
			    		String reason = "上报成功";
                       bundle.putString("Reason", reason);		    		
                       String POIID = resultAr_.getString("POIID");
                       bundle.putString("POIID", POIID);    	
			    	}  	
			    }catch (JSONException e) {
			    	e.printStackTrace();
			    	bundle.putString("Result", "0");
			    	bundle.putString("Reason", "解析失败");
			    }

			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "解析失败");
			}
		}
		else {
			bundle.putString("Result", "0");
			bundle.putString("Reason", "连接失败");
		}
	} catch (Exception e) {
		e.printStackTrace();
		bundle.putString("Result", "0");
		bundle.putString("Reason", "转换失败");
	}
	return bundle;
}
   
   
   
   /**
    * Requests fun=2 for the POI type catalogue. On success poitypeList holds TypeID and TypeName
    * pairs taken from MG[1].POIType.
    */
   public static Bundle getPOIType(){
	   Bundle bundle = new Bundle();
	   InputStream stream = Network
				.getResponse(String
						.format("%s2/POIInfo.aspx?fun=%s",
								Network.PATH, "2"));
	   
	try {

		if (stream != null) {
			String s = inputStreamTOString(stream, code);
			if (s != null) {

				try {
					
			    	ArrayList<POITypeInfo> list = new ArrayList<POITypeInfo>();
			    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
			    	.nextValue();
			    	JSONArray array  = job.getJSONArray("MG");
			    	JSONObject result = (JSONObject)array.opt(0);
			    	
			    	// POI replies name the status array "State", not "Status" as the Mylocation
			    	// replies do.
			    	JSONArray resultAr  = result.getJSONArray("State");
			    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
			    	String ret = resultAr_.getString("Result");
			    	bundle.putString("Result", ret);
			    	if(ret.equals("0"))
			    	{
			      
			    	String reason = resultAr_.getString("Reason");
			    	bundle.putString("Reason", reason);
			    	}
			    	else
			    	{  		    		
			            result = (JSONObject)array.opt(1);
					    JSONArray friendAr  = result.getJSONArray("POIType");
		                int len = friendAr.length();
				        for(int i=0;i<len;i++)
				        {	
				            JSONObject item = (JSONObject)friendAr.opt(i);
				      
				            POITypeInfo pTypeInfo = new POITypeInfo();
				            pTypeInfo.TypeID=item.getString("TypeID");
				            pTypeInfo.TypeName=item.getString("TypeName");
                            list.add(pTypeInfo);
			            }
			            bundle.putParcelableArrayList("poitypeList", list);	
			    	}  		
			    }
			    catch (JSONException e) {
			    	e.printStackTrace();
			    	bundle.putString("Result", "0");
			    	bundle.putString("Reason", "解析失败");
			    }

			} 
			else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "解析失败");
			}
		}
		else {
			bundle.putString("Result", "2");
			bundle.putString("Reason", "连接失败");
		}
	} catch (Exception e) {
		e.printStackTrace();
		bundle.putString("Result", "0");
		bundle.putString("Reason", "转换失败");
	}
	return bundle;
   }
   
   
   
   
   /**
    * Requests fun=3 for the POIs stored for objectid. On success poiList is read from
    * MG[1].POIInfo.
    */
   public static Bundle getPOIList(String objectid){
	   Bundle bundle = new Bundle();
	   InputStream stream = Network.getResponse(String.format("%s2/POIInfo.aspx?fun=%s&objectId=%s",Network.PATH,"3", objectid));
	   
	try {

		if (stream != null)
		{
			String s = inputStreamTOString(stream, code);
			if (s != null) {

				try {
					
			    	// POITypeInfo holds both type entries and full POI records. Only the fields
			    	// set below are filled for each entry.
			    	ArrayList<POITypeInfo> list = new ArrayList<POITypeInfo>();
			    	JSONObject job = (JSONObject) new JSONTokener(s.toString())
			    	.nextValue();
			    	JSONArray array  = job.getJSONArray("MG");
			    	JSONObject result = (JSONObject)array.opt(0);
			    	
			    	JSONArray resultAr  = result.getJSONArray("State");
			    	JSONObject resultAr_ = (JSONObject)resultAr.opt(0);
			    	String ret = resultAr_.getString("Result");
			    	bundle.putString("Result", ret);
			    	if(ret.equals("0"))
			    	{
			      
			    	String reason = resultAr_.getString("Reason");
			    	bundle.putString("Reason", reason);
			    	}
			    	else
			    	{
			    		  		    		
			            result = (JSONObject)array.opt(1);
					    JSONArray friendAr  = result.getJSONArray("POIInfo");
		                int len = friendAr.length();
				        
		                for(int i=0;i<len;i++)
				        {	
				            JSONObject item = (JSONObject)friendAr.opt(i);
				            POITypeInfo pTypeInfo = new POITypeInfo();
				            pTypeInfo.POIID=item.getString("POIID");
				            pTypeInfo.POIName=item.getString("POIName");
				            pTypeInfo.POIType=item.getString("POIType");
				            pTypeInfo.Lon=item.getString("Lon");
				            pTypeInfo.Lat=item.getString("Lat");
				            pTypeInfo.Address=item.getString("Address");
				            pTypeInfo.TypeName=item.getString("TypeName");
                            list.add(pTypeInfo);
			            }
			            bundle.putParcelableArrayList("poiList", list);	
			    	}  		
			    }
			    catch (JSONException e) {
			    	e.printStackTrace();
			    	bundle.putString("Result", "0");
			    	bundle.putString("Reason", "解析失败");
			    }

			} 
			else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "解析失败");
			}
		}
		else {
			bundle.putString("Result", "2");
			bundle.putString("Reason", "连接失败");
		}
	} catch (Exception e) {
		e.printStackTrace();
		bundle.putString("Result", "0");
		bundle.putString("Reason", "转换失败");
	}
	return bundle;
   }

}
