/*
 * Provides a ksoap2 HTTP transport whose SOAP connections open with a stored timeout. The timeout
 * is 20000 ms unless the two-argument constructor supplies one, and getServiceConnection passes it
 * to each new connection.
 */
package com.prilalio.posonline.baidu.service;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

public class TimeoutHttpTransportSE extends HttpTransportSE {

	private int mTimeout = 20000;
	
	public TimeoutHttpTransportSE(String url) {
		super(url);
	}

	public TimeoutHttpTransportSE(String url, int timeout) {
		super(url, timeout);
		mTimeout = timeout;
	}

	@Override
	protected ServiceConnection getServiceConnection() throws IOException {
		ServiceConnectionSE serviceConnection = new ServiceConnectionSE(url, mTimeout);
		return serviceConnection;
	}
}
