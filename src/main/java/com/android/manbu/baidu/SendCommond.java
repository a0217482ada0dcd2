package com.android.manbu.baidu;

import android.content.Context;
import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.prilalio.posonline.baidu.service.Network;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SendCommond {

	private Context _context;

	public SendCommond(Context context) {
		_context = context;
	}

	private static final String POS = "Directive.aspx?";

	/**
	 * Sends the command on a worker thread, as Android requires of network calls; the toast for
	 * the reply is posted to the main thread.
	 */
	public void SendCommondToDevice(final String objectID, final int cmdType,
			final String info) {
		new Thread() {
			@Override
			public void run() {
				send(objectID, cmdType, info);
			}
		}.start();
	}

	/**
	 * Returns true only when a RequestResult tag is found and its first byte is not '0'. A network
	 * failure, a missing tag or any exception returns false.
	 */
	private boolean send(String objectID, int cmdType, String info) {
		boolean ok = false;
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String strURL = null;
		// A null info leaves the Info parameter out of the URL.
		if (info != null) {
			strURL = String.format("%s%s%s&ObjectID=%s&CmdType=%d&Info=%s",
					Network.PATH, POS, userAndPwd, objectID, cmdType, info);
		} else {
			strURL = String.format("%s%s%s&ObjectID=%s&CmdType=%d",
					Network.PATH, POS, userAndPwd, objectID, cmdType);
		}

		InputStream is = Network.getResponse(strURL);

		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return false;
		}

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");

			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				String name = null;
				switch (type) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("RequestResult")) {
						// An empty RequestResult throws here and ends in the catch, which returns
						// false.
						byte[] result = parser.nextText().getBytes();
						if (result[0] == '0') {
							NewMainActivity.showToast(R.string.requesterror);
							return false;
						}
						NewMainActivity.showToast(R.string.commondok);
						return true;
					}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			NewMainActivity.showToast(R.string.requesterror);
		} finally {
			// Runs on every path once a stream exists, including the returns from inside the loop.
			Network.clean();
		}
		return ok;
	}
}
