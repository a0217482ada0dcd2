package com.prilalio.posonline.baidu.service;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetWeatherByCity {
    // 命名空间
    private static final String NAMESPACE = "http://WebXml.com.cn/";
    // 调用的方法名称
    private static final String METHOD_NAME = "getWeatherbyCityName";
    // EndPoint
    private static String URL = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx";
    // SOAP Action
    private static String SOAP_ACTION = "http://WebXml.com.cn/getWeatherbyCityName";
    private String weatherToday;

    /**
     * 使用HttpTransportSE
     * 
     */
	public static Bundle getWeather(String cityNname) {
		Bundle bundle = null;
		try {
			// 指定WebService的命名空间和调用的方法名
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

			// 设置需调用WebService接口需要传入的参数
			rpc.addProperty("theCityName", cityNname);

			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = rpc;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;

			// 使用call方法调用WebService方法
			ht.call(SOAP_ACTION, envelope);
			// 解析返回的SoapObject
			SoapObject detail = (SoapObject) envelope.getResponse();
			bundle = parseWeather(detail);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}

	private static Bundle parseWeather(SoapObject detail) throws UnsupportedEncodingException {
		String[] production;
		Bundle bundle = new Bundle();
		try {
			bundle.putString("tianqi", detail.getProperty(6).toString().split(" ")[1]);
			production = detail.getProperty(11).toString().split("。");
			if (production.length > 5) {
				for (int i = 0; i < production.length; i++) {
					String washCar = production[i].split("，")[0];
					if (washCar.startsWith("洗车指数", 1)) {
						bundle.putString("wash", washCar.substring(1, washCar.length()));
						break;
					} else {
						if (i == production.length - 1) {
							bundle.putString("wash", "暂发记录");
						}
					}
				}
			} else {
				bundle.putString("wash", "系统维护中");
			}
		} catch (Exception e) {
			bundle.putString("tianqi", "系统维护中");
			bundle.putString("wash", "系统维护");
			bundle = null;
			e.printStackTrace();
		}
		return bundle;
	}
}
