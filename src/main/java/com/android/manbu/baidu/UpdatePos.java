/*
 * Fetches one tracked object's latest record from the server page ObjectTracks.aspx and copies the
 * XML reply into a caller-supplied ObjectData. Each of the four public methods builds the same URL
 * from Network.PATH, POS, the login string from NewMainActivity and the object's mObjectID. Each
 * reads the reply with an XmlPullParser, stops on a RequestResult whose first byte is '0', and
 * fills fields from ObjectInfo by position. They differ in how they step between fields (one or
 * two nextTag calls) and in what they return: a boolean, or the object itself with null for
 * failure. Once a stream is obtained, Network.clean() runs in a finally block; network and request
 * errors also raise a toast through NewMainActivity.
 */
package com.android.manbu.baidu;

import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.prilalio.posonline.baidu.service.Network;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Keeps no instance fields. Each call creates its own parser, so calls share only the static
 * Network and NewMainActivity members they touch.
 */
public class UpdatePos {

    /**
     * Page name placed between Network.PATH and the login string. Its trailing '?' makes the login
     * string the start of the query, with ObjectID appended after an '&'.
     */
    private static final String POS = "ObjectTracks.aspx?";

    /**
     * Returns false on a null response stream, a RequestResult whose first byte is '0', or any
     * exception while parsing, and true otherwise. A null object returns false with no request
     * sent. Fields parsed before a failure stay written to the object.
     */
    public boolean updateObjectData(final ObjectData object) {
        // Read before the null check, so NewMainActivity.getUserAndPwd() runs even when object is
        // null and no request follows.
        String mUserAndPwd = NewMainActivity.getUserAndPwd();

        if (null != object) {
            // Example: with PATH P, login string U and mObjectID "42", the URL is P +
            // "ObjectTracks.aspx?" + U + "&ObjectID=42". Each part goes in as given by %s, so U
            // must already be query text.
            String url = String.format("%s%s%s&ObjectID=%s"
                    , Network.PATH, POS, mUserAndPwd, object.mObjectID);

            // A null stream skips parsing and takes the networkerror branch at the end. A non-null
            // one is parsed, and Network.clean() follows it.
            InputStream in = Network.getResponse(url);
            if (null != in) {
                // A fresh parser per call; nothing from one reply carries into the next call.
                XmlPullParser xmlPullParser = Xml.newPullParser();
                try {
                    // The stream is decoded as UTF-8. Right after setInput the event is
                    // START_DOCUMENT, which the switch ignores, so the first loop step moves on to
                    // the root tag.
                    xmlPullParser.setInput(in, "UTF-8");
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        // Only START_TAG events are handled. Text, end tags and tags with other
                        // names fall through to the next() at the loop's foot, so the loop walks
                        // the whole tree one event at a time and finds RequestResult and
                        // ObjectInfo at any depth.
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String content = xmlPullParser.getName();
                                // Names are matched exactly and case-sensitively with equals.
                                if (content.equals("RequestResult")) {
                                    String result = xmlPullParser.nextText();
                                    // nextText() leaves the parser on RequestResult's end tag.
                                    // Only the first byte of the default-charset encoding is
                                    // tested: "0" or "01" stop the parse, while "1", "10" and "-1"
                                    // let it go on. An empty text has no byte 0, so the index
                                    // throws into the catch.
                                    byte b = result.getBytes()[0];
                                    // Any first byte other than '0' lets parsing continue, so a
                                    // later ObjectInfo is still read.
                                    if (b == '0') {
                                        NewMainActivity.showToast(R.string.requesterror);
                                        // Returns before any ObjectInfo after it is read; the
                                        // finally block still calls Network.clean().
                                        return false;
                                    }
                                } else if (content.equals("ObjectInfo")) {
                                    // Uses next(), not nextTag(), so the first field's start tag
                                    // must follow <ObjectInfo> with no whitespace between;
                                    // otherwise the event is TEXT and isEmptyElementTag below
                                    // throws into the catch. An empty <ObjectInfo/> yields END_TAG
                                    // at once, so the body never runs and no field changes.
                                    eventType = xmlPullParser.next();
                                    // Fields are read by position, never by tag name. The 22 slots
                                    // are, in order: mHoldID, mHoldName, mObjectID, mObjectCode,
                                    // mObjectName, one dropped, mSIM, one dropped, mTransType,
                                    // mGPSTime, mRcvTime, mLon, mLat, mSpeed, mDirect, mMileage,
                                    // mGPSFlag, mStatusDes, misAlarm, mDefenseRadius, mDeLon,
                                    // mDeLat. A reordered reply shifts every later value into the
                                    // wrong field.
                                    while (eventType != XmlPullParser.END_TAG) {
                                        // isEmptyElementTag is valid only on a START_TAG and
                                        // throws otherwise. For an empty tag such as <HoldID/>,
                                        // nextText is skipped, the field keeps its earlier value
                                        // and the parser stays on that start tag.
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // After nextText the parser sits on this field's end
                                            // tag.
                                            object.mHoldID = xmlPullParser.nextText();
                                        }

                                        // Two nextTag calls step to the next slot. nextTag throws
                                        // if it meets non-whitespace text, and the following
                                        // isEmptyElementTag throws unless it lands on a START_TAG.
                                        // So the reply's tag layout must match this two-step
                                        // spacing for every slot, or the catch returns false.
                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // mObjectID, which built the request URL, can be
                                            // replaced here by the reply's value, so a later call
                                            // sends whatever this slot held.
                                            object.mObjectID = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectCode = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // Sixth slot: the text is read only to move the parser
                                            // onto its end tag, then dropped.
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSIM = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // Eighth slot, likewise consumed and dropped.
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // Must be set before the speed slot, which tests it.
                                            // If this tag is empty, the value left from an earlier
                                            // update is tested instead.
                                            object.mTransType = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mRcvTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // Longitude and latitude are kept as raw text; no
                                            // number parsing happens here, so whatever format the
                                            // reply uses is stored unchanged.
                                            object.mLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLat = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSpeed = xmlPullParser.nextText();
                                            // Example: mTransType "1" with speed "0" or "0.5"
                                            // becomes "2", since both start with '0'. Speed "12"
                                            // leaves "1", and any other mTransType is left as is.
                                            if (object.mTransType.equals("1")) {//判断速度
                                                if (object.mSpeed.startsWith("0")) {//速度为0 停车状态
                                                    object.mTransType = "2";
                                                }
                                            }
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDirect = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mMileage = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSFlag = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mStatusDes = xmlPullParser.nextText();
                                        }
                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.misAlarm = xmlPullParser.nextText();

                                            // Read after the speed slot, so an alarm value of "1"
                                            // sets mTransType to "2" whatever the speed rule did.
                                            // Any other value, or an empty tag, leaves it.
                                            if (object.misAlarm.equals("1")) {
                                                object.mTransType = "2";
                                            }

                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();

                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDefenseRadius = xmlPullParser.nextText();
                                        }


                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();

                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();

                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLat = xmlPullParser.nextText();
                                        }

                                        // One extra nextTag after the last slot, besides the
                                        // per-field pair, before next() decides whether another
                                        // pass is due.
                                        xmlPullParser.nextTag();

                                        // The inner loop ends only when this next() gives an
                                        // END_TAG. Any other event starts another pass that writes
                                        // the following tags into the same fields, from mHoldID
                                        // on.
                                        eventType = xmlPullParser.next();
                                    }
                                }
                                // After ObjectInfo is read, outer parsing goes on to the document
                                // end. A later RequestResult starting with '0' still returns
                                // false, with the fields already written.
                                break;
                        }

                        // Advances the outer walk; after the inner loop this steps past the end
                        // tag that stopped it.
                        eventType = xmlPullParser.next();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs on every exit once a stream was obtained, including the early return
                    // and the catch; the null-stream branch below never reaches it.
                    Network.clean();
                }
            } else {
                // Reached only when Network.getResponse returned null. It uses the networkerror
                // string, distinct from requesterror above, so the user can tell the two apart.
                NewMainActivity.showToast(R.string.networkerror);
                return false;
            }
        }
        // Also reached for a null object, which updated nothing, and for a reply that held
        // neither a zero RequestResult nor an ObjectInfo.
        return null != object;
    }

    /**
     * Same request and checks as updateObjectData, but advances with a single nextTag() per slot
     * and has no extra step after the last one, so it reads fields that sit back to back inside
     * ObjectInfo. It returns false for a null object, a null stream, a zero RequestResult or any
     * exception, and true otherwise.
     */
    public boolean updateObjectData1(final ObjectData object) {
        String mUserAndPwd = NewMainActivity.getUserAndPwd();
        if (null != object) {
            String url = String.format("%s%s%s&ObjectID=%s"
                    , Network.PATH, POS, mUserAndPwd, object.mObjectID);
            // With a null stream there is no parse and no Network.clean() call.
            InputStream in = Network.getResponse(url);
            if (null != in) {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                try {
                    xmlPullParser.setInput(in, "UTF-8");
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String content = xmlPullParser.getName();
                                if (content.equals("RequestResult")) {
                                    String result = xmlPullParser.nextText();
                                    // An empty RequestResult text gives an empty byte array, so
                                    // [0] throws and the catch returns false.
                                    byte b = result.getBytes()[0];
                                    if (b == '0') {
                                        NewMainActivity.showToast(R.string.requesterror);
                                        return false;
                                    }
                                } else if (content.equals("ObjectInfo")) {
                                    eventType = xmlPullParser.next();
                                    // Same 22 positional slots as updateObjectData; only the
                                    // stepping between them differs.
                                    while (eventType != XmlPullParser.END_TAG) {
                                        // Each slot must begin on a START_TAG, since
                                        // isEmptyElementTag throws on any other event and sends
                                        // control to the catch.
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldID = xmlPullParser.nextText();
                                        }

                                        // One nextTag() moves from this field's end tag, where
                                        // nextText left the parser, to the next field's start tag,
                                        // skipping whitespace between them.
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectID = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectCode = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // The sixth slot's text is consumed only to reach its
                                            // end tag.
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSIM = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mTransType = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mRcvTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLat = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSpeed = xmlPullParser.nextText();
                                            // Reads the mTransType set in slot nine of this pass:
                                            // "1" with a speed text beginning '0' becomes "2".
                                            if (object.mTransType.equals("1")) {//判断速度
                                                if (object.mSpeed.startsWith("0")) {//速度为0 停车状态
                                                    object.mTransType = "2";
                                                }
                                            }
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDirect = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mMileage = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSFlag = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mStatusDes = xmlPullParser.nextText();
                                        }
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.misAlarm = xmlPullParser.nextText();

                                            // Applied last in the pass, so an alarm of "1"
                                            // overrides whatever the speed rule left.
                                            if (object.misAlarm.equals("1")) {
                                                object.mTransType = "2";
                                            }

                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDefenseRadius = xmlPullParser.nextText();
                                        }


                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLat = xmlPullParser.nextText();
                                        }

                                        // After mDeLat's text the parser is on its end tag. This
                                        // next() gives END_TAG when </ObjectInfo> follows at once,
                                        // ending the loop; any other event starts another pass
                                        // over the same fields.
                                        eventType = xmlPullParser.next();
                                    }
                                }
                                break;
                        }

                        eventType = xmlPullParser.next();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Cleanup runs on each exit from the try, as in updateObjectData.
                    Network.clean();
                }
            } else {
                NewMainActivity.showToast(R.string.networkerror);
                return false;
            }
        }
        // A null object gives false without any request; otherwise true once the reply was read to
        // its end.
        return null != object;
    }

    /**
     * Parses like updateObjectData, with two nextTag() calls per slot, but returns the object it
     * was given on success and null for a null stream, a zero RequestResult or any exception. A
     * null object also returns null, the same result as a failure. Fields written before a failure
     * stay in the caller's object even though null is returned.
     */
    public ObjectData updateObjectData3(final ObjectData object) {
        String mUserAndPwd = NewMainActivity.getUserAndPwd();

        if (null != object) {
            String url = String.format("%s%s%s&ObjectID=%s"
                    , Network.PATH, POS, mUserAndPwd, object.mObjectID);
            InputStream in = Network.getResponse(url);
            if (null != in) {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                try {
                    xmlPullParser.setInput(in, "UTF-8");
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String content = xmlPullParser.getName();
                                if (content.equals("RequestResult")) {
                                    String result = xmlPullParser.nextText();
                                    // Only the first byte counts: "0" and "00" return null, while
                                    // "1" or "-1" go on. An empty text throws into the catch.
                                    byte b = result.getBytes()[0];
                                    if (b == '0') {
                                        NewMainActivity.showToast(R.string.requesterror);
                                        // The finally block still calls Network.clean() on this
                                        // early return.
                                        return null;
                                    }
                                } else if (content.equals("ObjectInfo")) {
                                    eventType = xmlPullParser.next();
                                    // Repeats only while the next() at the body's foot gives
                                    // something other than an END_TAG.
                                    while (eventType != XmlPullParser.END_TAG) {
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldID = xmlPullParser.nextText();
                                        }

                                        // Two-step advance, as in updateObjectData, so the same
                                        // reply layout is required.
                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectID = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectCode = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSIM = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            // Tested later in this pass by the speed and alarm
                                            // slots, which may change it to "2".
                                            object.mTransType = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mRcvTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLat = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSpeed = xmlPullParser.nextText();
                                            if (object.mTransType.equals("1")) {//判断速度
                                                if (object.mSpeed.startsWith("0")) {//速度为0 停车状态
                                                    object.mTransType = "2";
                                                }
                                            }
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDirect = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mMileage = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSFlag = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mStatusDes = xmlPullParser.nextText();
                                        }
                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.misAlarm = xmlPullParser.nextText();

                                            if (object.misAlarm.equals("1")) {
                                                object.mTransType = "2";
                                            }

                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();

                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDefenseRadius = xmlPullParser.nextText();
                                        }


                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();

                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();

                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLat = xmlPullParser.nextText();
                                        }

                                        // Extra step after mDeLat, matching updateObjectData.
                                        xmlPullParser.nextTag();

                                        eventType = xmlPullParser.next();
                                    }
                                }
                                break;
                        }

                        eventType = xmlPullParser.next();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returns null rather than the partly filled object.
                    return null;
                } finally {
                    Network.clean();
                }
            } else {
                NewMainActivity.showToast(R.string.networkerror);
                // Shows the networkerror toast, then returns null as for every other failure.
                return null;
            }
        }
        // Returns the caller's own reference, filled in place; null only when object was null.
        return object;
    }


    /**
     * Single-step counterpart of updateObjectData3: it parses like updateObjectData1 and returns
     * like updateObjectData3, giving the filled object on success and null otherwise.
     */
    public ObjectData updateObjectData4(final ObjectData object) {
        String mUserAndPwd = NewMainActivity.getUserAndPwd();


        if (null != object) {
            String url = String.format("%s%s%s&ObjectID=%s"
                    , Network.PATH, POS, mUserAndPwd, object.mObjectID);
            InputStream in = Network.getResponse(url);
            if (null != in) {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                try {
                    xmlPullParser.setInput(in, "UTF-8");
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String content = xmlPullParser.getName();
                                if (content.equals("RequestResult")) {
                                    String result = xmlPullParser.nextText();
                                    // getBytes() uses the platform default charset. For a leading
                                    // ASCII '0' the first byte is the same under UTF-8 or any
                                    // ASCII-based charset.
                                    byte b = result.getBytes()[0];
                                    if (b == '0') {
                                        NewMainActivity.showToast(R.string.requesterror);
                                        // Gives the same null as a network error, so the caller
                                        // sees one outcome for both; only the toast text differs.
                                        return null;
                                    }
                                } else if (content.equals("ObjectInfo")) {
                                    eventType = xmlPullParser.next();
                                    // Positional reading as in updateObjectData1; tag names inside
                                    // ObjectInfo are never checked.
                                    while (eventType != XmlPullParser.END_TAG) {
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldID = xmlPullParser.nextText();
                                        }

                                        // Single nextTag() between slots, unlike
                                        // updateObjectData3.
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mHoldName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectID = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectCode = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mObjectName = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSIM = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mTransType = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mRcvTime = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mLat = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mSpeed = xmlPullParser.nextText();
                                            // Uses this pass's mTransType. For example, "1" with
                                            // speed "0" gives "2", while speed "30" keeps "1".
                                            if (object.mTransType.equals("1")) {//判断速度
                                                if (object.mSpeed.startsWith("0")) {//速度为0 停车状态
                                                    object.mTransType = "2";
                                                }
                                            }
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDirect = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mMileage = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mGPSFlag = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mStatusDes = xmlPullParser.nextText();
                                        }
                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.misAlarm = xmlPullParser.nextText();

                                            // An alarm of "1" overrides every earlier mTransType
                                            // value in this pass.
                                            if (object.misAlarm.equals("1")) {
                                                object.mTransType = "2";
                                            }

                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDefenseRadius = xmlPullParser.nextText();
                                        }


                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLon = xmlPullParser.nextText();
                                        }

                                        xmlPullParser.nextTag();
                                        if (!xmlPullParser.isEmptyElementTag()) {
                                            object.mDeLat = xmlPullParser.nextText();
                                        }

                                        // No extra nextTag() here, unlike updateObjectData3. The
                                        // loop stops if this next() is the closing ObjectInfo tag.
                                        eventType = xmlPullParser.next();
                                    }
                                }
                                break;
                        }

                        // The outer walk continues to END_DOCUMENT, so later tags named
                        // RequestResult or ObjectInfo are handled again.
                        eventType = xmlPullParser.next();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Runs after the early return and the catch as well as on normal completion.
                    Network.clean();
                }
            } else {
                NewMainActivity.showToast(R.string.networkerror);
                return null;
            }
        }
        // The same reference that was passed in, now updated from the reply.
        return object;
    }

}
