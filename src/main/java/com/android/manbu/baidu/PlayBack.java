/*
 * Fetches a vehicle's track history for a time range from the PlayBack endpoint and parses the XML
 * reply into PlayBackData points. Both methods build the query from the stored user credentials
 * plus object ID, start and end times and the Zero flag, open the stream through Network, and walk
 * it with a pull parser. A RequestResult starting with '0' shows an error toast and returns null,
 * and each point inside Tracks is read field by field in a fixed order, not by tag name.
 * Network.clean runs after every parse attempt, including early returns inside the try.
 */
package com.android.manbu.baidu;

import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.prilalio.posonline.baidu.service.Network;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PlayBack {

	private static final String POS = "PlayBack.aspx?";

	public ArrayList<PlayBackData> getPlayBack(String ObjectID, String STime,
			String ETime, int Zero) {
		String UserAndPwd = NewMainActivity.getUserAndPwd();
		// The query is Network.PATH, then "PlayBack.aspx?", then the credential string, then the
		// ObjectID, Stime, Etime and Zero parameters, with Zero formatted as a decimal integer.
		String URLPOS = String.format("%s%s%s&ObjectID=%s&Stime=%s&Etime=%s&Zero=%d",
				Network.PATH, POS, UserAndPwd, ObjectID, STime,
				ETime, Zero);
		// A null stream means the request failed: a network error toast is shown and null is
		// returned before any parsing.
		InputStream stream = Network.getLongResponse(URLPOS);
		ArrayList<PlayBackData> result = null;
		// 网络请求失败
		if (stream == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return result;
		} else {
			result = new ArrayList<PlayBackData>();

			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(stream, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						// 读取相应的数据
						if (tagName.equals("RequestResult")) {
							// Only the first byte of the text is checked: "1" passes, while "0" or
							// any text starting with '0' rejects the request. Empty text has no
							// first byte and throws, which the catch below turns into null.
							boolean result_ = parser.nextText().getBytes()[0] != '0';
							if (!result_) {
								NewMainActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (tagName.equals("Tracks")) {

							// Moves to the first field of the first point; the inner loop then
							// runs until next() lands on an END_TAG, normally the close of Tracks.
							eventType = parser.next();
							// 标签结束退出解析
							while (eventType != XmlPullParser.END_TAG) {

								PlayBackData playback = new PlayBackData();
								if (!parser.isEmptyElementTag()) {
									playback.GPSTime = parser.nextText();
								}
								// After nextText the cursor sits on the field's end tag, while a
								// skipped empty element leaves it on its start tag; each nextTag
								// moves to the next start or end tag, and this method takes two
								// such steps between fields.
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									        playback.RevTime = parser.nextText();
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Lon = parser.nextText();
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Lat = parser.nextText();
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Speed = parser.nextText();

								}
								parser.nextTag();
								parser.nextTag();
								// Direct is read without the empty check, so an empty element
								// yields "" and the cursor lands on its end tag.
								playback.Direct = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Status = parser.nextText();

								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.GPSFlag = parser.nextText();
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									// The ninth and tenth fields are read only to move past them;
									// their text is discarded.
									parser.nextText();
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									parser.nextText();
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Mileage = parser.nextText();
								}
								parser.nextTag();
								result.add(playback);
								eventType = parser.next();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or read exception discards the points collected so far, so callers get
				// null, never a partial list.
				result = null;
			} finally {
				Network.clean();
			}
		}
		return result;
	}
	
	/**
	 * Same request and reply handling as getPlayBack, except that one nextTag separates fields and
	 * no extra nextTag follows Mileage before the next point.
	 */
	public ArrayList<PlayBackData> getPlayBack1(String ObjectID, String STime,
			String ETime, int Zero) {
		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String URLPOS = String.format("%s%s%s&ObjectID=%s&Stime=%s&Etime=%s&Zero=%d",
				Network.PATH, POS, UserAndPwd, ObjectID, STime,
				ETime, Zero);
		InputStream stream = Network.getLongResponse(URLPOS);
		ArrayList<PlayBackData> result = null;
		// 网络请求失败
		if (stream == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return result;
		} else {
			result = new ArrayList<PlayBackData>();

			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(stream, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						// 读取相应的数据
						if (tagName.equals("RequestResult")) {
							boolean result_ = parser.nextText().getBytes()[0] != '0';
							if (!result_) {
								NewMainActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (tagName.equals("Tracks")) {

							eventType = parser.next();
							// 标签结束退出解析
							while (eventType != XmlPullParser.END_TAG) {

								PlayBackData playback = new PlayBackData();
								if (!parser.isEmptyElementTag()) {
									playback.GPSTime = parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									        playback.RevTime = parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Lon = parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Lat = parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Speed = parser.nextText();

								}
								parser.nextTag();
								playback.Direct = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Status = parser.nextText();

								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.GPSFlag = parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									parser.nextText();
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag()) {
									playback.Mileage = parser.nextText();
								}
								result.add(playback);
								eventType = parser.next();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				Network.clean();
			}
		}
		return result;
	}
}
