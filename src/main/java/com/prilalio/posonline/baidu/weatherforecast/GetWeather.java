/*
 * Calls the remote weather SOAP service through ksoap2 for one city name and turns the reply into
 * four display rows. getWeather builds and sends the request. parseWeather then reads fixed
 * property positions of the response into maps that each hold an "imagename" and a "tem" entry, in
 * the order today, tomorrow, the day after and the car-wash index. getImageByName maps such an
 * image name to a drawable resource ID by reflection, falling back to a_0.
 */
package com.prilalio.posonline.baidu.weatherforecast;

import com.android.manbu.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetWeather {

	private static final String NAMESPACE = "http://WebXml.com.cn/";
	private static String URL = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx";
	private static String SOAP_ACTION = "http://WebXml.com.cn/getWeatherbyCityName";
	private static final String METHOD_NAME = "getWeatherbyCityName";

	public static ArrayList<HashMap<String, Object>> getWeather(String cityName) {
		ArrayList<HashMap<String, Object>> list = null;

		// 创建HttpTransportSE对象，传递WebService服务器地址
		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("theCityName", cityName);// 设置需调用webservice接口需要传入的参数theCityName

			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// bodyOut and setOutputSoapObject both point at the same request object; dotNet makes
			// ksoap2 write the parameters namespace-qualified.
			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URL);
			// With debug on, the transport keeps the raw request and response text.
			ht.debug = true;

			// 使用call方法调用WebService方法
			ht.call(SOAP_ACTION, envelope);
			// 用SoapObject接收返回的消息，并解析
			SoapObject detail = (SoapObject) envelope.getResponse();

			// Any failure, such as a network error, a response that is not a SoapObject, or a
			// reply too short for the indexes parseWeather reads, is caught below and makes the
			// method return null, so callers must check for null.
			list = parseWeather(detail);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/*
	 * 分type类型解析数据
	 */
	private static ArrayList<HashMap<String, Object>> parseWeather(
			SoapObject detail) throws UnsupportedEncodingException {

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		// 日期时间
		String date_today = detail.getProperty(6).toString();
		// 大气温度/风向级数/日出日落时间
		String detail_today = detail.getProperty(5).toString();
		// 分隔三个类型
		String[] str_weatherpic = detail_today.split("/");

		// 前端显示数据封装

		// 天气id大气温度//天气一
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		// The value of property 9 gets an "a_" prefix and is later resolved to a drawable by
		// getImageByName.
		map1.put("imagename", "a_" + detail.getProperty(9).toString());
		// Property 5 must contain at least one "/", and only the first two slash-separated parts
		// are kept, e.g. "a/b/c" gives "a/b".
		map1.put("tem", str_weatherpic[0] + "/" + str_weatherpic[1]);
		list.add(map1);

		// 明日天气预报时间
		String date_tom = detail.getProperty(13).toString();
		// 天气二
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("imagename", "a_" + detail.getProperty(16).toString());
		map2.put("tem", detail.getProperty(12).toString());
		list.add(map2);

		// 后天天气预报时间
		String date_dtom = detail.getProperty(18).toString();
		// 天气三
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("imagename", "a_" + detail.getProperty(21).toString());
		map3.put("tem", detail.getProperty(17).toString());
		list.add(map3);

		// 洗车指数
		String str_city_xichezhishu = "";
		String str_imagename_xichezhishu = "xichezhishu"; // 图片名

		// Property 11 is split into sentences on the Chinese full stop. With five or fewer parts
		// the loop is skipped and the car-wash text stays empty.
		String[] production = detail.getProperty(11).toString().split("。");

		// xml字符串长度大于某一值，避免出错
		if (production.length > 5) {
			for (int i = 0; i < production.length; i++) {
				// Only the text before the first Chinese comma is checked, and the label must
				// start at index 1, after one leading character. For example "[洗车指数]较适宜" matches,
				// and substring(6) yields "较适宜", dropping the label and the characters around it.
				String washCar = production[i].split("，")[0];
				// 是否为最前面几个字符为“洗车指数”
				if (washCar.startsWith("洗车指数", 1)) {
					// xml字符串长度大于一个长度，避免出错
					if (washCar.length() > 6) {
						str_city_xichezhishu = washCar.substring(6,
								washCar.length());
						break;
					} else {
						str_city_xichezhishu = "暂无记录";
						break;
					}

				} else {
					// 找不到将为“暂无记录”
					if (i == production.length - 1) {
						str_city_xichezhishu = "暂无记录";
					}

				}

			}

		}

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("imagename", str_imagename_xichezhishu);
		map4.put("tem", str_city_xichezhishu);
		list.add(map4);

		return list;

	}

	/**
	 * 天气图片资源 ，返回图片的资源id
	 * 
	 * @param imagename
	 * @return 图片资源id，未找到时返回a_0
	 */
	public static int getImageByName(String imagename) {
		String images = "";
		int r_id = 0;
		if (imagename != null) {
			// Drops the last four characters, e.g. "a_1.gif" becomes the field name "a_1".
			images = imagename.substring(0, imagename.length() - 4);
		}

		// The resource ID is read by reflection from the generated R.drawable class; since the
		// field is static, getInt ignores the object passed to it.
		Class drawable = R.drawable.class;
		Field field;
		try {
			field = drawable.getField(images);
			r_id = field.getInt(field.getName());
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// A null name, or one with no matching drawable field, leaves r_id at 0, so a_0 is
		// returned.
		if (r_id == 0) {
			r_id = R.drawable.a_0;
		}

		return r_id;
	}
}
