/*
 * Wraps the app's HTTP endpoints. Each method formats a query URL, usually Network.PATH plus a
 * page name and, for many calls, the credential string from NewMainActivity.getUserAndPwd(). It
 * then fetches a stream and parses the reply. The older object, user and device calls read XML
 * with an XmlPullParser and fill instance lists or the static mObjects and obdObjects. The newer
 * calls read a JSON envelope whose MG array holds a Status entry followed by Info and PageInfo
 * entries, and they return a Bundle keyed by Result and Reason. Several calls also write shared
 * state in other classes, and the constructor used decides which instance lists exist.
 */
package com.android.manbu.baidu;
import android.util.Log;
import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.activity.PosOnline;
import com.android.manbu.activity.ShouYe;
import com.prilalio.posonline.baidu.service.Network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParserException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.android.manbu.activity.PosOnlineApp;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network2;
import java.util.HashMap;
import com.android.manbu.parcelable.ActivityInfoParecable;
import android.app.Activity;
import com.android.manbu.activity.HomeActivity;
import com.android.manbu.parcelable.XsjlInfoParecable;
import com.android.manbu.parcelable.MessageParcelable;
import com.android.manbu.parcelable.YuYueHistoryParcelable;
import java.util.List;
import com.android.manbu.parcelable.GuZhangJianCheParcelable;
import com.android.manbu.parcelable.ZiXunParcelable;
import com.android.manbu.parcelable.CarBaoXianGSParcelable;
import com.android.manbu.parcelable.CarPinPaiParcelable;
import com.android.manbu.parcelable.BJMessageParcelable;

/**
 * Instance methods share the search, filter, order and paging fields with getUrl and keep their
 * results in instance lists. The static methods keep no per-instance state. They report through
 * their returned Bundle and through static fields here and in other classes: obDinfo, mObjects,
 * HomeActivity.mObjectData and PosOnline.
 */
public class ObjectList {

    /**
     * Page name that follows Network.PATH for the online, offline and alarm counts read by
     * getShowCount and getAlarmCount. The trailing question mark lets the credential string follow
     * directly, so that string must begin with its first key=value pair rather than an ampersand.
     */
    private static final String STATUSCOUNT = "StateCount.aspx?";
    /**
     * Page name for the paged object list. getUrl places it after Network.PATH and before the
     * credential string, which in turn comes before the lbsNew, P, PageSize and optional filter
     * parameters.
     */
    private static final String POS = "ObjectList.aspx?";
    /**
     * Shared by every instance because it is static. The no-argument constructor replaces it,
     * getObjectList1 and getObjectList clear and refill it, and getObjectListReturnJson refills it
     * only when Isobd is empty. getMyCarList clears it and then points the field at a new list.
     * Anyone holding a reference across one of these calls may end up with a list that was just
     * emptied.
     */
    public static ArrayList<ObjectData> mObjects;
    /**
     * Static companion to mObjects. The XML list parsers add every object to both lists, while
     * getObjectListReturnJson fills only this one when Isobd is non-empty. Only the no-argument
     * constructor creates it, so the list methods need that constructor to have run at least once
     * in the process.
     */
    public static ArrayList<ObjectData> obdObjects;
    /**
     * Search key for the object list. While it is non-null, getUrl sends it as Key and leaves out
     * the State filter whatever mFilter holds.
     */
    public String mKey;
    /**
     * Ordering field for the object list. Null drops both Order and Sort from every getUrl
     * variant, and any other value is written with %s.
     */
    public String mOderState;
    /**
     * Sort direction sent alongside Order. The no-argument constructor sets it to 2, and the other
     * constructors leave the int default of 0. getUrl's %s writes that default as Sort=0.
     */
    private int sort;
    /**
     * Total page count from the last XML object-list parse. It is static, so every instance sees
     * whatever the latest parse wrote, and a failed parse may leave the previous value in place.
     */
    public static int mPageCount;
    /**
     * Record count from the same PageInfo element that sets mPageCount. It is parsed with
     * Integer.parseInt, so a non-numeric value aborts the parse before mPageCount is read.
     */
    public int mRecords;
    /**
     * countRecord, countPage and currentPage hold the PageInfo strings of the last user-list
     * parse. They are fields rather than locals, so they survive between calls: a reply without
     * PageInfo copies the previous call's values onto every new UserData.
     */
    private String countRecord;
    private String countPage;
    private String currentPage;
    /**
     * State filter used by getUrl. A value of 0 means no State parameter. Any other value is sent
     * as State with %d, but only while mKey is null, because the key branch takes precedence.
     */
    public int mFilter;
    /**
     * Status line built by getShowCount from resource strings and counts. checkUserName and
     * registerUser also reset it to an empty string when their replies start, which wipes a line
     * getShowCount built earlier on the same instance.
     */
    public String mShowCount;
    /**
     * Title from the UserInfo element, copied onto each UserData of the same user list. Like the
     * page fields, it keeps its value into later calls when a reply has no UserInfo.
     */
    private String userTitle;
    /**
     * Result list of the device-detail parsers. Only the SheBeiData constructor creates it, and
     * nothing here clears it, so repeated calls on one instance append to the same list and return
     * it.
     */
    private ArrayList<SheBeiData> arraySheBeiData;
    /**
     * Record being filled by the device-detail parsers. The object passed to the constructor is
     * replaced as soon as a parse reaches its first start tag.
     */
    private SheBeiData sheBeiData;
    /**
     * Result list for the user-list and user-info parsers, created only by the UserData
     * constructor. Each of those methods clears it first and returns this same list, so the list a
     * caller received from the previous call is emptied by the next one.
     */
    private ArrayList<UserData> arrayUserData;

    /**
     * Alarm count as an int, set by getShowCount and getAlarmCount through Integer.parseInt. It
     * keeps its previous value when the reply's Alarm element is empty or absent.
     */
    public  int alarmCount=0;

    /**
     * Scratch UserData used by getUserData1, getUserData3 and the user-info parsers. They assign a
     * fresh object to it per record before adding it, so list entries are distinct even though the
     * field is shared.
     */
    private UserData userInfo;

    /**
     * Online count as an int, set only by getShowCount. An empty Online element writes 0 here and
     * "0" to ShouYe.onlineCount.
     */
    public int  onlineCount=0;

    /**
     * Static outcome of registerUser, which returns nothing: callers read this after the call. The
     * value is 1 only when a success code was seen and a UserID element ended the parse. Every
     * other path leaves it at 0.
     */
    public static int  registervalue=0;

    /**
     * Static OBD snapshot that XiaFaZlOBDinfo and updateOBDinfo create when first needed and then
     * overwrite field by field from a reply. A JSONException part-way through a reply leaves the
     * earlier fields updated and the later ones holding values from the previous reply.
     */
    public static OBDinfo obDinfo;
    /**
     * Charset name used for every parser input, for inputStreamTOString and for encodeParam's
     * URLEncoder call.
     */
    private static String code = "UTF-8";
    /** The 4S iservice address; the system property manbu.iservice points it elsewhere. */
    static final String ISERVICE = System.getProperty("manbu.iservice", "http://192.168.1.130:81/iservice/");

    /**
     * Copies the whole stream into memory through a 1024-byte buffer, then decodes all the bytes
     * at once with the given charset, so a multi-byte character split across two reads still
     * decodes correctly. It reads until read returns -1, never returns null and does not close the
     * stream. An I/O error or an unknown charset name escapes as an exception, which the JSON
     * callers report as a conversion failure.
     */
    public static String inputStreamTOString(InputStream in, String encoding) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;

        // A read may return fewer bytes than requested, so only count bytes are written each time.
        // For a 2500-byte body the loop writes 1024, 1024 and then 452 bytes, and the fourth read
        // returns -1.
        while ((count = in.read(data, 0, 1024)) != -1) {
            outStream.write(data, 0, count);
        }

        data = null;

        return new String(outStream.toByteArray(), encoding);
    }

    public ObjectList() {
        mObjects = new ArrayList<ObjectData>();
        obdObjects = new ArrayList<ObjectData>();
        mFilter = 0;
        mKey = null;
        mOderState = null;
        sort = 2;
    }

    public ObjectList(UserData userinfo) {
        this.userInfo = userinfo;
        arrayUserData = new ArrayList<UserData>();
    }

    public ObjectList(SheBeiData sheBeiData) {
        this.sheBeiData = sheBeiData;
        mFilter = 0;
        mKey = null;
        mOderState = null;
        arraySheBeiData = new ArrayList<SheBeiData>();

    }

    /**
     * Fetches the status-count page with the given credential string and walks the XML once. It
     * appends each count to mShowCount and mirrors the online and alarm counts into ShouYe and
     * this object. It returns true after reaching the document end. It returns false when
     * RequestResult begins with 0, when there is no stream, or when parsing throws, for example
     * when a non-numeric Online value fails Integer.parseInt.
     */
    public boolean getShowCount(String mUserAndPwd) {
        boolean bReturn = false;
        // The URL is Network.PATH, then StateCount.aspx?, then the credential string with no
        // separator between them. With credentials UserName=a&Pwd=b, the query part is
        // StateCount.aspx?UserName=a&Pwd=b.
        String url = String.format("%s%s%s", Network.PATH, STATUSCOUNT, mUserAndPwd);
        InputStream is = Network.getResponse(url);
        if (is != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(is, code);
                int eventType = parser.getEventType();
                String alarmCount;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // START_DOCUMENT is always the first event, so the status line is
                            // rebuilt from empty on each call rather than appended to the last
                            // one.
                            mShowCount = "";
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equals("RequestResult")) {
                                // Only the first byte of the result text is checked: text starting
                                // with the character 0 counts as failure and anything else as
                                // success. Empty text makes b[0] throw, and the catch turns that
                                // into a false return.
                                byte[] b = parser.nextText().getBytes();
                                if (b[0] == '0') {
                                    // The early return still passes through the finally block, so
                                    // Network.clean runs on this path as well.
                                    return false;
                                }
                            } else if (name.equals("Online")) {
                                // An empty Online element has no text for nextText to return, so
                                // it is handled as a count of 0 instead of being read.
                                if (!parser.isEmptyElementTag()) {
                                    String online = parser.nextText();
                                    // The line is built from three resource strings, shown here as
                                    // A, B and C. An Online value of 5 appends A5 and a comma and
                                    // space. Offline appends the same shape, and Alarm appends no
                                    // trailing separator, so one call yields A5, B3, C2.
                                    mShowCount += PosOnline.getStringById(R.string.zx) + online
                                            + ", ";
                                    // ShouYe receives the raw text before the int parse runs. A
                                    // non-numeric value therefore still reaches ShouYe before the
                                    // NumberFormatException ends the walk.
                                    ShouYe.onlineCount = online;
                                    this.onlineCount=Integer.parseInt(online);
                                } else {
                                    mShowCount += PosOnline.getStringById(R.string.zx)+ "0" + ", ";
                                    ShouYe.onlineCount = "0";
                                    this.onlineCount=0;
                                }

                            } else if (name.equals("Offline")) {
                                if (!parser.isEmptyElementTag()) {
                                    mShowCount += PosOnline.getStringById(R.string.lx) + parser.nextText()+ ", ";
                                } else
                                    mShowCount += PosOnline.getStringById(R.string.lx) + "0" + ", ";
                            } else if (name.equals("Alarm")) {
                                if (!parser.isEmptyElementTag()) {
                                    // The local string of the same name holds the text. Only the
                                    // assignment through this reaches the int field, and ShouYe
                                    // gets the text.
                                    alarmCount = parser.nextText();
                                    mShowCount += PosOnline.getStringById(R.string.bj) + alarmCount;
                                    ShouYe.alarmCount = alarmCount;
                                    this.alarmCount = Integer.parseInt(alarmCount);
                                } else
                                    mShowCount += PosOnline.getStringById(R.string.bj) + "0";
                            }
                            break;
                    }

                    // nextText leaves the parser on the element's END_TAG, so this next() moves
                    // past it, and each element's start tag is visited once.
                    eventType = parser.next();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Network.clean();
            }
        }
        return bReturn;
    }

    /**
     * Requests the same status page as getShowCount, but with the logged-in credentials from
     * NewMainActivity. It returns the Alarm value, storing it in alarmCount and storing the Online
     * text in ShouYe.onlineCount along the way. It returns 0 with no stream or on any exception
     * during parsing. Otherwise it returns alarmCount, which keeps its earlier value when the
     * reply has no non-empty Alarm element.
     */
    public int getAlarmCount() {
        int bReturn = 0;
        String mUserAndPwd = NewMainActivity.getUserAndPwd();
        String url = String.format("%s%s%s", Network.PATH, STATUSCOUNT, mUserAndPwd);
        InputStream is = Network.getResponse(url);
        if (is != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(is, code);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            mShowCount = "";
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equals("RequestResult")) {
                                byte[] b = parser.nextText().getBytes();
                                if (b[0] == 0) {
                                    return 0;
                                }
                            } else if (name.equals("Online")) {
                                if (!parser.isEmptyElementTag()) {
                                    ShouYe.onlineCount = parser.nextText();//在线
                                }

                            } else if (name.equals("Alarm")) {
                                if (!parser.isEmptyElementTag()) {
                                    // Integer.parseInt of "12" stores 12. A non-numeric value
                                    // throws, and the catch below makes the method return 0,
                                    // although ShouYe.onlineCount may already have been updated.
                                    alarmCount=Integer.parseInt(parser.nextText());//报警
                                }
                            }
                            break;
                    }

                    eventType = parser.next();
                }
                return alarmCount;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Network.clean();
            }
        }
        return bReturn;
    }

    /**
     * Fetches one page of objects as XML and rebuilds both static lists from it. Each record under
     * ObjectInfo is read field by field in a fixed order of 23 fields, or 24 when
     * NewMainActivity.isDaZPingTai is set, with one nextTag between consecutive fields. The parse
     * therefore depends on the reply keeping exactly that order. The method returns true when the
     * whole document was walked, even if RequestResult reported failure, and false with no stream
     * or on any exception.
     */
    public boolean getObjectList1(int curPage, String mUserAndPwd ,String Isobd) {

        boolean bReturn = false;
        // Both lists are cleared before the request, so a network failure leaves them empty rather
        // than still showing the previous page.
        mObjects.clear();
        obdObjects.clear();
        String url = getUrl(curPage, mUserAndPwd,Isobd);

        // the logged form leaves out the user credentials
        Log.d("url", getUrl(curPage, "", Isobd));
        InputStream is = Network.getResponse(url);
        if (is == null) {

            // A missing stream counts as a network error. A toast is shown and the method returns
            // false without reaching the parser or the finally block.
            NewMainActivity.showToast(R.string.networkerror);
        } else {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(is, code);

                int eventType = parser.getEventType();
                ObjectData objectData;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equals("RequestResult")) {
                                byte[] b = parser.nextText().getBytes();
                                // A failure code only raises a toast. Parsing continues, and the
                                // method can still return true with whatever records follow.
                                if (b[0] == '0') {
                                    NewMainActivity.showToast(R.string.requesterror);
                                }
                            } else if (name.equals("PageInfo")) {
                                // PageInfo children are read by position: the first is the record
                                // count and the second the page count, each parsed with
                                // Integer.parseInt. A non-numeric value aborts the whole parse
                                // into the catch.
                                parser.nextTag();
                                mRecords = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                                mPageCount = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                            } else if (name.equals("ObjectInfo")) {
                                // The inner loop reads one record per pass and stops when
                                // parser.next() reports an END_TAG. The fields of each record must
                                // follow one another exactly as the steps below expect.
                                eventType = parser.next();
                                while (eventType != XmlPullParser.END_TAG) {

                                    // A fresh ObjectData per record. Any field whose element is
                                    // empty keeps whatever value ObjectData gives it by default.
                                    objectData = new ObjectData();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mHoldID = parser.nextText(); // 0
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mHoldName = parser.nextText(); // 1
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mObjectID = parser.nextText(); // 2
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mObjectCode = parser.nextText(); // 3
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mObjectName = parser.nextText(); // 4
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mObjectType = parser.nextText(); // 5
                                        // Server type codes are folded into app codes: 1 becomes
                                        // 0, 3 or 21 become 1, 7 becomes 2, 9 or 19 become 3, 15
                                        // becomes 8, 16 becomes 9, 17 or 20 become 7, 18 becomes
                                        // 6, 23 becomes 5 and 22 becomes 10. Any other value, such
                                        // as 5, becomes 4. The same table appears in
                                        // getObjectListReturnJson, getObjectList and
                                        // getMySheBeiListByObjectID, so a change must be repeated
                                        // in all four.
                                        if (objectData.mObjectType.equals("1")) {
                                            objectData.mObjectType = "0";
                                        } else if (objectData.mObjectType.equals("3")
                                                || objectData.mObjectType.equals("21")) {
                                            objectData.mObjectType = "1";
                                        } else if (objectData.mObjectType.equals("7")) {
                                            objectData.mObjectType = "2";
                                        } else if (objectData.mObjectType.equals("9")
                                                || objectData.mObjectType.equals("19")) {
                                            objectData.mObjectType = "3";
                                        } else if (objectData.mObjectType.equals("15")) {
                                            objectData.mObjectType = "8";
                                        } else if (objectData.mObjectType.equals("16")) {
                                            objectData.mObjectType = "9";
                                        } else if (objectData.mObjectType.equals("17")
                                                || objectData.mObjectType.equals("20")) {
                                            objectData.mObjectType = "7";
                                        } else if (objectData.mObjectType.equals("18")) {
                                            objectData.mObjectType = "6";
                                        }else if (objectData.mObjectType.equals("23")) {
                                            objectData.mObjectType = "5";
                                        }else if (objectData.mObjectType.equals("22")) {
                                            objectData.mObjectType = "10";
                                        } else {
                                            objectData.mObjectType = "4";
                                        }
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mSIM = parser.nextText(); // 6
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        // The eighth field is consumed without being stored so
                                        // that the following fields stay aligned with the reply.
                                        parser.nextText(); // 7, skipped
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mTransType = parser.nextText(); // 8
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mGPSTime = parser.nextText(); // 9
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mRcvTime = parser.nextText(); // 10
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mLon = parser.nextText(); // 11
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mLat = parser.nextText(); // 12
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        // Speed text such as 0, 0.0 or 05 matches the prefix test
                                        // below, while 10 does not, because only the first
                                        // character is examined.
                                        objectData.mSpeed = parser.nextText(); // 13
                                        // trans type 1 with a speed starting with "0" becomes 2
                                        if (objectData.mTransType.equals("1") && objectData.mSpeed.startsWith("0")) {
                                            objectData.mTransType = "2";
                                        }

                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mDirect = parser.nextText(); // 14
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mMileage = parser.nextText(); // 15
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mGPSFlag = parser.nextText(); // 16
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mStatusDes = parser.nextText(); // 17
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag())
                                    {
                                        objectData.misAlarm = parser.nextText(); // 18
                                        // An alarm flag of 1 sets the same transport state 2 that
                                        // the zero-speed rule uses, so either condition alone
                                        // produces that state.
                                        if (objectData.misAlarm.equals("1")) {
                                            objectData.mTransType = "2";
                                        }

                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        objectData.mAlarmDesc = parser.nextText(); // 19
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag())
                                    {
                                        objectData.mDefenseRadius = parser.nextText(); // 20
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag())
                                    {
                                        objectData.mDeLon = parser.nextText(); // 21
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag())
                                    {
                                        objectData.mDeLat = parser.nextText(); // 22
                                    }
                                    // The extra field exists only in that platform mode. With the
                                    // flag off the parser must not advance here, or every later
                                    // field would be read one position out of place.
                                    if (NewMainActivity.isDaZPingTai) {
                                        parser.nextTag();
                                        if (!parser.isEmptyElementTag()) { // 关注字段
                                            objectData.mIsAttention = parser.nextText(); // 23
                                        }
                                    }
                                    // The same ObjectData instance goes into both lists, so a
                                    // change made through one list is visible through the other.
                                    mObjects.add(objectData);
                                    obdObjects.add(objectData);

                                    eventType = parser.next();
                                }

                            }
                            break;
                    }
                    eventType = parser.next();
                }
                // Set only after the event loop reaches END_DOCUMENT without an exception.
                bReturn = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Network.clean();
            }
        }
        return bReturn;
    }

    /**
     * Chooses one of twelve query shapes from three switches: whether Isobd is empty, whether
     * mOderState is set, and then mKey or, failing that, mFilter. A non-null mKey wins and mFilter
     * is dropped. Order and Sort appear only with mOderState, and a non-empty Isobd is appended
     * last. For example, curpage 3, page size 20, mKey null, mFilter 2, no order and Isobd "" give
     * the page name, the credentials and &lbsNew=1&P=3&PageSize=20&State=2.
     */
    private String getUrl(int curpage, String mUserAndPwd,String Isobd) {
        String url = null;
        // Only the exact empty string selects the shorter forms. A null Isobd falls into the else
        // branch, where %s writes it as the text null.
        if("".equals(Isobd)){
            if (mOderState == null) {
                if (mKey != null) {
                    // mKey is placed in the URL exactly as stored, with no URL encoding applied
                    // here, so its characters reach the query unchanged.
                    url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s",
                            Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mKey);
                } else {
                    if (mFilter == 0) {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d",
                                Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize);
                    } else {
                        // This branch needs a non-zero mFilter. The value 0 always takes the
                        // branch above, which sends no State parameter.
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d",
                                Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mFilter);
                    }

                }

            }
            else {
                if (mKey != null) {
                    // sort is an int formatted with %s, so a value of 2 appears as Sort=2, and
                    // mOderState appears as Order exactly as stored.
                    url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s", Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mKey,
                            mOderState, sort);
                } else {
                    if (mFilter == 0) {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Order=%s&Sort=%s", Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize,
                                mOderState, sort);
                    } else {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s", Network.PATH, POS, mUserAndPwd, curpage,
                                PosOnline.mPageSize, mFilter, mOderState, sort);
                    }
                }

            }
        }else{
            if (mOderState == null) {
                if (mKey != null) {
                    // Each non-empty-Isobd variant repeats the matching empty-Isobd form with
                    // Isobd=%s appended at the end, so a new parameter must be added to both
                    // halves.
                    url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Isobd=%s",
                            Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mKey,Isobd);
                } else {
                    if (mFilter == 0) {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Isobd=%s",
                                Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize,Isobd);
                    } else {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Isobd=%s",
                                Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mFilter,Isobd);
                    }

                }

            }
            else {
                if (mKey != null) {
                    url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s&Isobd=%s", Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mKey,
                            mOderState, sort,Isobd);
                } else {
                    if (mFilter == 0) {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Order=%s&Sort=%s&Isobd=%s", Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize,
                                mOderState, sort,Isobd);
                    } else {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s&Isobd=%s", Network.PATH, POS, mUserAndPwd, curpage,
                                PosOnline.mPageSize, mFilter, mOderState, sort,Isobd);
                    }
                }

            }
        }

        return url;
    }


	/**
	 * JSON counterpart of the XML list calls, built on the same getUrl. It clears and fills only
	 * mObjects when Isobd is empty, and only obdObjects otherwise. It applies the same type-code
	 * table and transport-state rules. A status Result of 0 shows the server's Reason as a toast
	 * and returns false. A JSON error or any other exception shows a fixed failure toast and
	 * returns false.
	 */
	public boolean getObjectListReturnJson(int curPage,String mUserAndPwd,String Isobd) {
		boolean isok = false;
		if("".equals(Isobd)){
			mObjects.clear();
		}else{
			obdObjects.clear();
		}
		String url = getUrl(curPage, mUserAndPwd, Isobd);
		InputStream in = Network.getResponse(url);
		if (in == null) {
			// With no stream this branch shows the network-error toast and calls Network.clean
			// itself, since the try block and its finally are skipped.
			NewMainActivity.showToast(R.string.networkerror);
			Network.clean();
		}
		else {
			try {
				String json = inputStreamTOString(in, code);
				if(json!=null){
					try{
						// 生成JSONObject对象
						JSONObject all = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
	
						// The reply is an object whose MG array holds the status wrapper at index
						// 0 and the Info wrapper at index 1. opt returns null for a missing index,
						// and the next method call on that null throws NullPointerException, which
						// reaches the outer catch.
						JSONArray jsonArray1 = all.getJSONArray("MG");
						JSONObject MG_0_object = (JSONObject) jsonArray1.opt(0);
						JSONArray Status_jsonArray = MG_0_object
								.getJSONArray("Status");
						JSONObject PageInfo_object = (JSONObject) Status_jsonArray
								.opt(0);
						String Result = PageInfo_object.getString("Result");
	
						// Result 0 means the server refused the request. Its Reason text is shown
						// directly as the toast message.
						if (Result.equals("0")) {
							NewMainActivity.showToast(PageInfo_object
									.getString("Reason"));
							isok = false;
						}
						else {
							JSONObject MG_1_object = (JSONObject) jsonArray1
									.opt(1);
							JSONArray Info_jsonArray = MG_1_object
									.getJSONArray("Info");
							int iSize = Info_jsonArray.length();
							JSONObject Info_object;
							// Each Info entry needs every key read below. A missing key throws
							// JSONException, the entries added so far stay in the list, and the
							// method returns false.
							for (int i = 0; i < iSize; i++) {
								ObjectData obj = new ObjectData();
								Info_object = (JSONObject) Info_jsonArray
										.opt(i);
	
								obj.mObjectID = Info_object
										.getString("ObjectID");
								obj.mObjectName = Info_object
										.getString("ObjectName");
	
								obj.mObjectType = Info_object
										.getString("ObjectType");
								// Same type-code table as the XML parsers: for example 9 becomes
								// 3, and an unlisted code such as 5 becomes 4.
								if (obj.mObjectType.equals("1")) {
									obj.mObjectType = "0";
								}
								else if (obj.mObjectType.equals("3")
										|| obj.mObjectType.equals("21")) {
									obj.mObjectType = "1";
								}
								else if (obj.mObjectType.equals("7")) {
									obj.mObjectType = "2";
								}
								else if (obj.mObjectType.equals("9")
										|| obj.mObjectType.equals("19")) {
									obj.mObjectType = "3";
								}
								else if (obj.mObjectType.equals("15")) {
									obj.mObjectType = "8";
								}
								else if (obj.mObjectType.equals("16")) {
									obj.mObjectType = "9";
								}
								else if (obj.mObjectType.equals("17")
										|| obj.mObjectType.equals("20")) {
									obj.mObjectType = "7";
								}
								else if (obj.mObjectType.equals("18")) {
									obj.mObjectType = "6";
								}
								else if (obj.mObjectType.equals("23")) {
									obj.mObjectType = "5";
								}
								else if (obj.mObjectType.equals("22")) {
									obj.mObjectType = "10";
								}
								else {
									obj.mObjectType = "4";
								}
	
								obj.mTransType = Info_object
										.getString("TransType");
								obj.mGPSTime = Info_object
										.getString("GPSTime");
								obj.mRcvTime = Info_object
										.getString("RcvTime");
								obj.mLon = Info_object
										.getString("Lon");
								obj.mLat = Info_object
										.getString("Lat");
								obj.mSpeed = Info_object
										.getString("Speed");
								// Same rule as the XML path: transport 1 with a speed beginning
								// with 0 becomes 2. The alarm check below can also set 2.
								if (obj.mTransType.equals("1")
										&& obj.mSpeed.startsWith("0"))
									obj.mTransType = "2";
								obj.mDirect = Info_object
										.getString("Direct");
								obj.mGPSFlag = Info_object
										.getString("GPSFlag");
								obj.mStatusDes = Info_object
										.getString("StatusDes");
								obj.misAlarm = Info_object
										.getString("isAlarm");
								if (obj.misAlarm.equals("1")) {
									obj.mTransType = "2";
								}
								obj.mAlarmDesc = Info_object
										.getString("AlarmDesc ");
								// IsAttention is read only in that platform mode, mirroring the
								// optional twenty-fourth XML field.
								if (NewMainActivity.isDaZPingTai) {
									obj.mIsAttention = Info_object
										.getString("IsAttention");
								}
	
								// The list that receives the object follows the same Isobd test
								// that chose which list to clear at the start.
								if("".equals(Isobd)){
									mObjects.add(obj);
								}else{
									obdObjects.add(obj);
								}
								
							}
							isok = true;
						}
					} catch (JSONException e) {
						// 异常处理代码
						e.printStackTrace();
						NewMainActivity.showToast("解析失败");
						isok = false;
					}
				}else{
					NewMainActivity.showToast("解析失败");
					isok = false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				NewMainActivity.showToast("转换失败");
			} finally {
				Network.clean();
			}
		}
		 // 取对象列表
		return isok;
	}

	/**
	 * Second XML variant of the object-list fetch. It advances two tags between fields instead of
	 * one, and it takes an extra tag step inside PageInfo before the page count. It clears both
	 * static lists at the start and adds each parsed object to both. It returns true once the
	 * document was walked without an exception, and false with no stream or on any exception.
	 */
	public boolean getObjectList(int curPage,String mUserAndPwd,String Isobd) {
		boolean isok = false;
		mObjects.clear();
		obdObjects.clear();
		String url = getUrl(curPage, mUserAndPwd, Isobd);
		InputStream in = Network.getResponse(url);
		if (in == null) {
			NewMainActivity.showToast(R.string.networkerror);
		}
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser
						.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						if (tagname.equals("RequestResult")) {
							String str = pullparser.nextText();
							byte[] bRet = str.getBytes();
							// As in getObjectList1, a failure code only raises a toast, and
							// parsing carries on with the rest of the reply.
							if (bRet[0] == '0') {
								NewMainActivity.showToast(R.string.requesterror);
							}	
						}
						else if (tagname.equals("PageInfo")) { // 页数和记录数
							// Takes the record count from the first child, then advances two tags
							// before reading the page count. This expects one extra tag step
							// between those two values compared with getObjectList1.
							pullparser.nextTag();
							mRecords = Integer.parseInt(pullparser
									.nextText());
							pullparser.nextTag();
							pullparser.nextTag();
							mPageCount = Integer.parseInt(pullparser
									.nextText());
							pullparser.nextTag();
						}
						else if (tagname.equals("ObjectInfo")) {
							int event1 = pullparser.next();
							while (event1 != XmlPullParser.END_TAG) {
								ObjectData obj = new ObjectData();
								if (!pullparser.isEmptyElementTag()) 
									obj.mHoldID = pullparser
											.nextText();
								// Two nextTag calls per field: this variant expects one more tag
								// step between consecutive values than getObjectList1, so the two
								// methods fit different reply layouts and cannot be swapped.
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mHoldName = pullparser
											.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mObjectID = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mObjectCode = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mObjectName = pullparser
											.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									obj.mObjectType = pullparser
											.nextText();
									// Same type-code table as getObjectList1, applied only when
									// the type element is non-empty.
									if (obj.mObjectType.equals("1")) {
										obj.mObjectType = "0";
									}
									else if (obj.mObjectType.equals("3") || obj.mObjectType.equals("21")) {
										obj.mObjectType = "1";
									}
									else if (obj.mObjectType.equals("7")) {
										obj.mObjectType = "2";
									}
									else if (obj.mObjectType.equals("9") || obj.mObjectType.equals("19")) {
										obj.mObjectType = "3";
									}
									else if (obj.mObjectType.equals("15")) {
										obj.mObjectType = "8";
									}
									else if (obj.mObjectType.equals("16")) {
										obj.mObjectType = "9";
									}
									else if (obj.mObjectType.equals("17") || obj.mObjectType.equals("20")) {
										obj.mObjectType = "7";
									}
									else if (obj.mObjectType.equals("18")) {
										obj.mObjectType = "6";
									}
									else if (obj.mObjectType.equals("23")) {
										obj.mObjectType = "5";
									}
									else if (obj.mObjectType.equals("22")) {
										obj.mObjectType = "10";
									}
									else {
										obj.mObjectType = "4";
									}
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mSIM = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mTransType = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mGPSTime = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mRcvTime = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mLon = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mLat = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									obj.mSpeed = pullparser.nextText();
									// The zero-speed rule runs only when a speed element is
									// present, and it reads mTransType, which must already have
									// been set by the TransType step.
									if (obj.mTransType.equals("1")
											&& obj.mSpeed.startsWith("0"))
										obj.mTransType = "2";
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mDirect = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mMileage = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mGPSFlag = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mStatusDes = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									obj.misAlarm = pullparser.nextText();
									if (obj.misAlarm.equals("1")) {
										obj.mTransType = "2";
									}
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mAlarmDesc = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mDefenseRadius = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mDeLon = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mDeLat = pullparser.nextText();
								
								// The optional field is read only in that platform mode, again
								// with two tag steps in front of it.
								if (NewMainActivity.isDaZPingTai) {
									pullparser.nextTag();
									pullparser.nextTag();
									if (!pullparser.isEmptyElementTag())
										obj.mIsAttention = pullparser.nextText();
								}
								
								event = pullparser.nextTag(); // "</Records>"
								// Both static lists receive the same object, as in getObjectList1.
								mObjects.add(obj);
								obdObjects.add(obj);
								
								event1 = pullparser.next(); // "<Records>"
							}
						}
					}
				}
				isok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				Network.clean();
			}
		}
		 // 取对象列表
		return isok;
	}
	
	/**
	 * Requests ObjectInfo.aspx with fun=1 for one object and reads each record under ObjectInfo by
	 * position into sheBeiData: twelve fields, from ID to remark. It returns null with no stream,
	 * when RequestResult begins with 0, or on a parser or I/O exception. Otherwise it returns the
	 * instance list, which keeps entries from earlier calls because it is never cleared. It needs
	 * an instance built with the SheBeiData constructor.
	 */
	public ArrayList<SheBeiData> getSheBeiData(String objectID) {
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		// objectID is inserted without encoding after the credential string, so an ID of 42
		// produces ...&fun=1&objectId=42.
		String str = String.format("%s%s%s&fun=1&objectId=%s", Network.PATH, fangfa, userAndPwd,objectID);
		
		InputStream in = Network.getResponse(str);
		if (in == null)
			return null;
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser
						.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						sheBeiData = new SheBeiData();
						if (tagname.equals("RequestResult")) {
							String str1 = pullparser.nextText();
							byte[] bRet = str1.getBytes();
							// A failure code returns null straight away, and the finally block
							// still runs Network.clean.
							if (bRet[0] == '0') {
								NewMainActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (tagname.equals("ObjectInfo")) {
							sheBeiData = new SheBeiData();
							int event1 = pullparser.next();
							while (event1 != XmlPullParser.END_TAG) {
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiID = pullparser.nextText();
								}

								// Two nextTag calls between fields, like getObjectList.
								// getSheBeiData1 is the single-step variant for the other layout.
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiName = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiNumber = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.createTime = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.overTime = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactMan = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.loginPwd = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiType = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.belongUser = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.remark = pullparser.nextText();
								}
								// The record is appended only after all twelve fields were read.
								// An exception part-way means this record is not added and the
								// method returns null.
								arraySheBeiData.add(sheBeiData);
								event = pullparser.nextTag(); // "</Records>"
								event1 = pullparser.next(); // "<Records>"
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					}
				}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return null;
				}
				catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			finally {
				Network.clean();
			}
			}
		return arraySheBeiData;
	}
	/**
	 * Same request, fields and return rules as getSheBeiData. It advances one tag between fields
	 * and moves to the next record with a single next() call, so it matches a reply without the
	 * extra tag step.
	 */
	public ArrayList<SheBeiData> getSheBeiData1(String objectID) {
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String str = String.format("%s%s%s&fun=1&objectId=%s", Network.PATH, fangfa, userAndPwd,objectID);
		InputStream in = Network.getResponse(str);
		if (in == null)
			return null;
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser
						.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						sheBeiData = new SheBeiData();
						if (tagname.equals("RequestResult")) {
							String str1 = pullparser.nextText();
							byte[] bRet = str1.getBytes();
							if (bRet[0] == '0') {
								NewMainActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (tagname.equals("ObjectInfo")) {
							sheBeiData = new SheBeiData();
							int event1 = pullparser.next();
							while (event1 != XmlPullParser.END_TAG) {
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiID = pullparser.nextText();
								}

								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiName = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiNumber = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.createTime = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.overTime = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactMan = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.loginPwd = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiType = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.belongUser = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.remark = pullparser.nextText();
								}
								arraySheBeiData.add(sheBeiData);
								event1 = pullparser.next();
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			}
			catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			finally {
				Network.clean();
			}
		}
		return arraySheBeiData;
	}
	/**
	 * Posts edited device details to UpdateObject.aspx, taking the user name and password from the
	 * credential string. It returns true as soon as RequestResult does not begin with 0. It
	 * returns false with no stream, on a failure code, on an unnamed start tag, and after a parser
	 * or I/O exception. A reply that parses cleanly but has no RequestResult reaches the end of
	 * the loop and returns true.
	 */
	public boolean UpdateSheBeiData(String objectID, String shebeiname,String objectType, String shebeiphone, String contacter,String contactephone, String remark) {
		boolean isok = false;
		String userAndPwd = NewMainActivity.getUserAndPwd(); //取"user"和"pwd"
		// Splits a string such as UserName=a&Pwd=b into a and b: the first part before & gives the
		// user and the second gives the password, each taken as the text between the first and any
		// second equals sign. A string with fewer parts throws ArrayIndexOutOfBoundsException
		// before any request is sent.
		String username = userAndPwd.split("&")[0].split("=")[1];
		String password = userAndPwd.split("&")[1].split("=")[1];
		String servicename = "UpdateObject.aspx";
		String url = String.format("%s%s", Network.PATH, servicename);
		// The values go to Network.getPostResponse as separate arguments, in this order, with no
		// encoding applied here.
		InputStream in = Network.getPostResponse(url, username, password, objectID, shebeiname, objectType, shebeiphone, contacter, contactephone, remark);
		if (in == null) {
			isok = false;
		}
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						if (tagname != null) {
							if (tagname.equals("RequestResult")) {
								String str = pullparser.nextText();
								byte[] bRet = str.getBytes();
								// The first byte decides the result. Both returns pass through the
								// finally block, so Network.clean runs on them too.
								if (bRet[0] == '0') {
									NewMainActivity.showToast(R.string.requesterror);
									return false;
								}
								else {
									return true;
								}
							}
						}
						else {
							return false;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
				}
				isok = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
				isok = false;
			}
			finally {
				Network.clean();
			}
		}
		return isok;
	}
	





	/**
	 * URL-encodes a query value in the file's charset with URLEncoder. A space becomes a plus
	 * sign, and non-ASCII text becomes percent-escaped UTF-8 bytes: é becomes %C3%A9. Null stays
	 * null. If the charset were not supported, the raw value would be returned unencoded.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, code);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// 得到下级列表
	public ArrayList<UserData> getUserData(String HoldID, int P, int PageSize,
			String holdType, String key) {
		// Loads one page of sub-users for HoldID. It encodes key and holdType, picks one of four
		// URL forms depending on which of them is non-empty, and parses the UserList.aspx XML into
		// arrayUserData. The latest PageInfo and UserInfo title are copied onto every entry. It
		// returns null with no stream or on a failure code. After a parser or I/O exception it
		// returns the list with whatever entries were added before the error.
		arrayUserData.clear();
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);

		// There are four cases: key only, holdType only, both with key first, or neither. A null
		// argument stays null after encoding and counts as non-empty here, because "".equals(null)
		// is false, so it reaches the URL as the text null.
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, userAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, userAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, userAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, userAndPwd, HoldID, P, PageSize);
		

		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}

		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						// getBytes()[0] throws on empty text. That exception type is not caught by
						// the clauses below, so it reaches the caller after the finally block has
						// run Network.clean.
						if (parser.nextText().getBytes()[0] == '0') {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						// PageInfo holds four children read in order: record count, page count,
						// one value that is skipped, then the current page. Each read is guarded
						// by isEmptyElementTag, and two tag steps separate consecutive values.
						parser.nextTag();

						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} else if (tagName.equals("UserInfo")) {
						// Only the first child of UserInfo is kept, as userTitle, which is then
						// copied onto each user entry of this reply.
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();

						parser.nextTag();
					} else if (tagName.equals("UserList")) {
						// Each pass builds one UserData from eight positional fields, one of them
						// skipped. The loop ends when next() reports the END_TAG that closes
						// UserList.
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							
							UserData temp = new UserData();

							// 保存页面信息
							temp.uRecords = countRecord;
							// The page fields come from the PageInfo parsed earlier in this reply,
							// or from an earlier call when this reply has none before UserList.
							temp.uUserTitle = userTitle;
							temp.uPageCount = countPage;
							temp.uCurrectt = currentPage;
							
							if (!parser.isEmptyElementTag())
								temp.uName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uParentName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uHoldID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							// The sixth field is consumed without being stored, which keeps
							// uUserType and uCreateTime aligned with their elements.
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserType = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uCreateTime = parser.nextText();

							parser.nextTag();
							// 将构建对象放入数组
							arrayUserData.add(temp);
							sign = parser.next();
						}// while
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Network.clean();
		}
		// Returns the instance list itself, not a copy, so the next call on this instance empties
		// what the caller holds.
		return arrayUserData;
	}

	// 下级设备列表
	public ArrayList<UserData> getUserData1(String HoldID, int P, int PageSize,
			String holdType, String key) {
		// Same URL rules and request as getUserData. Here fields are one nextTag apart, records
		// are built in the userInfo field, and any parser or I/O exception returns null instead of
		// a partial list.
		arrayUserData.clear();
		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, UserAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize);
		
		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == '0') {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						// PageInfo children here are one tag step apart: record count, page count,
						// a skipped value, then the current page.
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					}
					else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();

					} else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							// userInfo is given a fresh object for each record, so every list
							// entry is distinct even though the field is shared across methods.
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								userInfo.uName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uParentName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uHoldID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserType = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uCreateTime = parser.nextText();
							
							// 将构建对象放入数组
							arrayUserData.add(userInfo);
							// After the create-time value, next() moves on to the following record
							// or to the closing UserList tag, which ends the loop.
							sign = parser.next();
						}// while
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arrayUserData;
	}

	public ArrayList<UserData> getUserData2(String HoldID, int P, int PageSize,
			String holdType, String key) {
		// Same URL-building and page handling as getUserData, but against UserList1.aspx. Its
		// records carry one more field, read into uPassword, between uUserName and uParentName:
		// nine positional fields, one of them skipped, two tag steps apart. Like getUserData, it
		// returns a partial list after a parser or I/O exception and null on a failure code.
		arrayUserData.clear();

		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList1.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, UserAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize);
		
		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}

		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			UserData temp = null;
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == '0') {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} 
					else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();
						parser.nextTag();

					} 
					else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							temp = new UserData();
							temp.uRecords = countRecord;
							temp.uUserTitle = userTitle;
							temp.uPageCount = countPage;
							temp.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								temp.uName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								// This extra field is what separates UserList1.aspx records from
								// the UserList.aspx layout read by getUserData.
								temp.uPassword = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uParentName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uHoldID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserType = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uCreateTime = parser.nextText();

							parser.nextTag();
							// 将构建对象放入数组
							arrayUserData.add(temp);
							sign = parser.next();
						}// while
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Network.clean();
		}
		return arrayUserData;
	}
	
	/**
	 * Single-step counterpart of getUserData2. It reads UserList1.aspx with nine fields one
	 * nextTag apart, builds records in the userInfo field, and returns null on any parser or I/O
	 * exception.
	 */
	public ArrayList<UserData> getUserData3(String HoldID, int P, int PageSize,
			String holdType, String key) {
		arrayUserData.clear();

		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList1.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, UserAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize);
		
		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}

		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == '0') {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} 
					else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();

					} 
					else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								userInfo.uName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								userInfo.uPassword = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uParentName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uHoldID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserType = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uCreateTime = parser.nextText();

							// 将构建对象放入数组
							arrayUserData.add(userInfo);
							sign = parser.next();
						}// while
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}
		return arrayUserData;
	}

    // Server queries that parse the XML or JSON replies and build results for user,
    // object and friend data.
	public ArrayList<UserData> getUserInfoData(String holdid){
		// Fetches UserInfo.aspx with fun=1 for holdid and reads each record under UserInfo into a
		// new UserData of eight fields, from user ID to address, two tag steps apart. It returns
		// null only with no stream or when RequestResult begins with 0. After a parser or I/O
		// exception it still returns arrayUserData with the entries read so far.
		ArrayList<UserData> userData = null;
		arrayUserData.clear();
		String fangfa = "UserInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&holdId=%s", Network.PATH , fangfa , NewMainActivity.getUserAndPwd(),holdid);
		InputStream in = Network.getResponse(url);
		if(in != null){
		XmlPullParser xml = Xml.newPullParser();
		try {
			xml.setInput(in, code);
			int type = xml.getEventType();
			String startName = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					startName = xml.getName();
					if (startName.equals("RequestResult")) {
						String temp = xml.nextText();
						if (temp.getBytes()[0]=='0') {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					}else if(startName.equals("UserInfo")){
						// next() moves to the first child event. The inner loop then runs until an
						// END_TAG, which after the last record is the closing UserInfo tag.
						xml.next();
						type = xml.getEventType();
						while (type != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserID = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uName = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserTitle = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserName = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacter = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacterPhone = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uParentName = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uAdress = xml.nextText();
							}
							xml.nextTag();
							arrayUserData.add(userInfo);
							type = xml.next();
						}
					}
					break;
				}
				type = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Network.clean();
		}
		
			// Assigned only inside the stream branch, so a missing stream leaves userData null,
			// while every other path returns the shared instance list.
			userData = arrayUserData;
		}
		return userData;
	}
	
	/**
	 * Single-step variant of getUserInfoData. It has the same request, fields and return rules,
	 * with one nextTag between fields and no extra step after the address.
	 */
	public ArrayList<UserData> getUserInfoData1(String holdid){
		ArrayList<UserData> userData = null;
		arrayUserData.clear();
		String fangfa = "UserInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&holdId=%s", Network.PATH , fangfa , NewMainActivity.getUserAndPwd(),holdid);
		InputStream in = Network.getResponse(url);
		if(in != null){
		XmlPullParser xml = Xml.newPullParser();
		try {
			xml.setInput(in, code);
			int type = xml.getEventType();
			String startName = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					startName = xml.getName();
					if (startName.equals("RequestResult")) {
						String temp = xml.nextText();
						if (temp.getBytes()[0]=='0') {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					}else if(startName.equals("UserInfo")){
						xml.next();
						type = xml.getEventType();
						while (type != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserID = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uName = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserTitle = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserName = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacter = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacterPhone = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uParentName = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uAdress = xml.nextText();
							}
							arrayUserData.add(userInfo);
							type = xml.next();
						}
					}
					break;
				}
				type = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Network.clean();
		}
		
			userData = arrayUserData;
		}
		return userData;
	}
	
	/**
	 * Posts contact details for holdId and userId to UpdateUserInfo.aspx, with the user name and
	 * password split from the credential string. It returns true as soon as RequestResult does not
	 * begin with 0. It returns false on a failure code, on a missing stream after a network-error
	 * toast, on a parser or I/O exception, and when the reply has no RequestResult.
	 */
	public boolean UpdateUserData(String holdId, String userId, String contacter , String contactephone, String adress){
		boolean obInfo = false;
		String mUserAndPwd = NewMainActivity.getUserAndPwd();
		// Same positional split as UpdateSheBeiData. A credential string with fewer than two
		// &-separated key=value parts throws before the request is sent.
		String username = mUserAndPwd.split("&")[0].split("=")[1];
		String password = mUserAndPwd.split("&")[1].split("=")[1];
		String servicename = "UpdateUserInfo.aspx";
		String url = String.format("%s%s", Network.PATH , servicename );
		InputStream in = Network.getPostUserResponse(url, username,password,holdId,userId,contacter,
				contactephone,adress);
		if(in == null){
			NewMainActivity.showToast(R.string.networkerror);
		}else{
		XmlPullParser xml = Xml.newPullParser();
		try {
			xml.setInput(in, code);
			int type = xml.getEventType();
			String startName = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					startName = xml.getName();
					if (startName.equals("RequestResult")) {
						String temp = xml.nextText();
						if (temp.getBytes()[0]=='0') {
							NewMainActivity.showToast(R.string.requesterror);
							return false;
						}else {
							obInfo = true;
							return obInfo;
						}
					}
					break;
				}
				type = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Network.clean();
		}
		}
		return obInfo;
	}
	
	/**
	 * Asks CheckUserName.aspx whether reusername can be used, inserting it into the URL unencoded.
	 * It returns true when RequestResult is anything other than exactly "0". The value "0" shows a
	 * toast and returns false, as do a missing stream, any exception, and a reply without
	 * RequestResult.
	 */
	public boolean checkUserName(String reusername){
		boolean obInfo = false;
		final String fangfa = "from=mobileandroid";
		String url = String.format("%sCheckUserName.aspx?%s&username=%s", Network.PATH ,fangfa , reusername );
		InputStream in = Network.getResponse(url);
		if(in == null){
			PosOnline.showToast(R.string.networkerror);
		}else{
			XmlPullParser xml = Xml.newPullParser();
			try {
				xml.setInput(in, code);
				int type = xml.getEventType();
				String startName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						// Clears mShowCount as a side effect at the start of the reply, which also
						// empties a status line built earlier by getShowCount on this instance.
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						startName = xml.getName();
						if (startName.equals("RequestResult")) {
							String temp = xml.nextText();
							// The comparison is on the whole text here, not only the first byte,
							// so a result of 01 counts as success.
							if (!temp.equals("0")) {
								obInfo = true;
								return obInfo;
							}else{
								PosOnline.showToast("用户名已存在或不合法，请重新输入");
								return obInfo;
							}
						}
						break;
					}
					type = xml.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Network.clean();
			}

		}
		return obInfo;
	}
	
	/**
	 * Registers a user through Register.aspx and reports the outcome through the static
	 * registervalue, since nothing is returned. The arguments map to the query as
	 * username=reusername, contact=relinkman, phone=recontactQQ, pwd=pwd, time=reBirthday and
	 * sign=reId, all unencoded. An ErrMsg text is shown as a toast. A non-empty UserID is stored
	 * in PosOnline.mUserID and ends the method at once.
	 */
	public void  registerUser(String reusername,String pwd,String relinkman,String recontactQQ,String reBirthday,String reId){//0注册失败，1注册成功
		
		final String fangfa = "from=mobileandroid";
		String url = String.format("%sRegister.aspx?%s&username=%s&contact=%s&phone=%s&pwd=%s&time=%s&sign=%s", Network.PATH ,fangfa , reusername,relinkman,recontactQQ,pwd,reBirthday,reId );
		InputStream in = Network.getResponse(url);
		if(in == null){
			PosOnline.showToast(R.string.networkerror);
			registervalue = 0;
		}else{
			XmlPullParser xml = Xml.newPullParser();
			try {
				xml.setInput(in, code);
				int type = xml.getEventType();
				String startName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						startName = xml.getName();
						if (startName.equals("RequestResult")) {
							String temp = xml.nextText();
							// Sets the flag from the result code, but the value only survives if
							// the UserID step below returns before the final line.
							if ("0".equals(temp)) {
								registervalue = 0;
							}else{
								registervalue = 1;
							}
						}else if (startName.equals("ErrMsg")) {
							if (!xml.isEmptyElementTag()) {
								
								PosOnline.showToast(xml.nextText());
							}
						}else if (startName.equals("UserID")) {
							if (!xml.isEmptyElementTag()) {
								PosOnline.mUserID = xml.nextText();
								// Returning here skips the final reset, so this is the only path
								// that keeps registervalue at 1. It requires RequestResult to come
								// before UserID in the reply.
								return;
							}
						}
						break;
					}
					type = xml.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Network.clean();
			}

		}
		registervalue = 0;
	}
	
	/**
	 * Binds a device code and SIM to holdid through ActiveOjectInfo.aspx. It stores the returned
	 * BindID and ObjectID both in PosOnline and in the user SharedPreferences under USERBINDID and
	 * USEROBJECTID. It returns true when it reaches ObjectID. It returns false at LoginInfo, whose
	 * text is shown as a toast, and also on a missing stream, on any exception, or when neither
	 * tag appears.
	 */
	public static boolean bindSheBei(String devicecode,String sim,String holdid){
		boolean obInfo = false;
		// The page name is joined onto Network.PATH before formatting, giving the page name
		// followed by ?&objectName=..., with devicecode, sim and holdid not encoded.
		String url = String.format("%s?&objectName=%s&sim=%s&holdId=%s", Network.PATH+"ActiveOjectInfo.aspx",
				devicecode,sim,holdid);
		InputStream in = Network.getResponse(url);
		if(in == null){
			NewMainActivity.showToast(R.string.networkerror);
		}else{
			XmlPullParser xml = Xml.newPullParser();
			try {
				xml.setInput(in, code);
				int type = xml.getEventType();
				String startName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						startName = xml.getName();
						if (startName.equals("RequestResult")) {
							// The result code is read only to move past it. Success or failure is
							// decided by which later element appears.
							xml.nextText();
						}else if (startName.equals("BindID")) {
							PosOnline.mBindID = xml.nextText();
							// PosOnlineApp.pThis supplies the Context, and the preferences file
							// named user is opened in private mode.
							SharedPreferences mpre = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor mInfo = mpre.edit(); 
							mInfo.putString("USERBINDID", PosOnline.mBindID);
							// commit writes the preferences synchronously on the calling thread.
							// Its boolean result is not checked.
							mInfo.commit();
							// This break leaves the switch, not the while loop, so parsing
							// continues toward ObjectID. BindID must come before ObjectID in the
							// reply for both values to be saved.
							break;
						}else if (startName.equals("ObjectID")) {
							PosOnline.mUserObjectId = xml.nextText();
							SharedPreferences mpre = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor mInfo = mpre.edit(); 
							mInfo.putString("USEROBJECTID", PosOnline.mUserObjectId);
							mInfo.commit();
							obInfo = true;
							// Returning here ends the walk as soon as the object ID is stored, so
							// elements after ObjectID are never read.
							return obInfo;
						}else if (startName.equals("LoginInfo")) {
							NewMainActivity.showToast(xml.nextText());
							return false;
						}
						break;
					}
					type = xml.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Network.clean();
			}

		}
		return obInfo;
	}
	
	
	/**
	 * Builds a Bundle with a description and a city for a position. The description comes from a
	 * reverse-geocoding reply fetched with posGeo's two integers, and the city comes from
	 * Network2.getAddressByLatLngDB using mLatlon converted to degrees. Both keys are always put
	 * into the Bundle, holding empty strings when nothing was found.
	 */
	public static Bundle getAdressByLatLon(int[] posGeo, GeoPoint mLatlon){
		Bundle bundle = new Bundle();
		// GeoPoint stores microdegrees, so dividing by one million turns 39915000 into 39.915.
		double lat = mLatlon.getLatitudeE6() / 1E6;
		double lon = mLatlon.getLongitudeE6() / 1E6;
		// The two integers of posGeo are formatted with %d. mLatlon is used only for the city step
		// below.
		String url = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1", posGeo[0],posGeo[1]);
		String pos = "";
		String temp = Network2.getText(url);
		// An empty reply skips the extraction and leaves the description empty.
		if (!temp.equals("")) {
			int startPos = 0;
			int endPos = 0;
			try {
				// Takes the text between the first <msg> and the next </msg>, with the + 5
				// skipping the five characters of <msg>. For a reply x<msg>abc</msg>, startPos is
				// 6 and endPos is 9, giving abc.
				startPos = temp.indexOf("<msg>") + 5;
				endPos = temp.indexOf("</msg>",startPos);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// If </msg> is missing, endPos is -1, substring throws, and the description falls
				// back to a fixed failure text. If <msg> is missing, startPos is 4, so any text
				// between index 4 and a later </msg> is used.
				pos = temp.substring(startPos, endPos);
			} catch (Exception e) {
				e.printStackTrace();
				pos = "定位失败";
			}
		}
		// Both branches store a string, so description is never absent from the Bundle.
		if (!pos.equals("")) {
			bundle.putString("description", pos);
		}else{
			bundle.putString("description", "");
		}
		String city = Network2.getAddressByLatLngDB(lat, lon);
		if (city != null) {
			bundle.putString("city", city);
		}else{
			bundle.putString("city", "");
		}
		return bundle;
	}
	
	/**
	 * City lookup on its own, as in getAdressByLatLon. A null from getAddressByLatLngDB is stored
	 * as an empty string, so the city key is always present.
	 */
	public static Bundle getCityByLatLon(double lat ,double lon){
		Bundle bundle = new Bundle();
		String city = Network2.getAddressByLatLngDB(lat, lon);
		if (city != null) {
			bundle.putString("city", city);
		}else{
			bundle.putString("city", "");
		}
		return bundle;
	}
	
	/**
	 * Calls Mylocation.aspx in one of three modes chosen by fun. Mode 1 sends bindId, and holdId
	 * as userId, then copies eight fields of the first Info entry. Mode 2 sends bindId as
	 * simorimei and returns friendList built from every Info entry. Mode 3 sends objectId,
	 * FriendId and Str and keeps only the server's Reason. Failures set Result 0 with a fixed
	 * Reason for no stream, an unparsable reply or any other exception.
	 */
	public static Bundle getUserBySimOrImei(String fun,String bindId,String holdId,String objectId,String FriendId,String Str){
		Bundle bundle = new Bundle();
		String url =  null;
		if ("1".equals(fun)) {
			url = String.format("%s2/Mylocation.aspx?fun=%s&bindId=%s&userId=%s", Network.PATH,fun,bindId,holdId);
		}else if ("2".equals(fun)) {
			url = String.format("%s2/Mylocation.aspx?fun=%s&simorimei=%s", Network.PATH,fun,bindId);
		}else if ("3".equals(fun)) {
			url = String.format("%s2/Mylocation.aspx?fun=%s&objectId=%s&FriendId=%s&str=%s", Network.PATH,fun,objectId,FriendId,Str);
		}
		InputStream in = Network.getResponse(url);
		 try {  
			 if (in != null) {
				 String json = inputStreamTOString(in,code); 
				 if (json != null) {
					 try {
						ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
						
						JSONObject jsonObject = (JSONObject)new JSONTokener(json.toString()).nextValue();//最外层的大JSONObject 
						JSONArray jsonArray0 = jsonObject.getJSONArray("MG"); 
						JSONObject jsonChildObject0 = (JSONObject)jsonArray0.opt(0);
						JSONArray jsonStatusArray0 = jsonChildObject0.getJSONArray("Status");
						JSONObject jsonStatusChildObject0 = (JSONObject)jsonStatusArray0.opt(0);
						String Result = jsonStatusChildObject0.getString("Result");
						bundle.putString("Result", Result);
						// A Result of 0 means failure and carries the server's Reason. Any other
						// value is treated as success.
						if (Result.equals("0")) {
							String Reason = jsonStatusChildObject0.getString("Reason");
							bundle.putString("Reason", Reason);
						}else {
							if ("2".equals(fun)) {
								JSONObject jsonChildObject1 = (JSONObject)jsonArray0.opt(1);
								JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info");
								int count = jsonInfoArray0.length();
								// Every Info entry must hold all six keys. A missing one throws
								// JSONException, and the catch replaces Result with 0 and a
								// parse-failure Reason.
								for (int i = 0; i < count; i++) {
									JSONObject jsonObjectI = (JSONObject)jsonInfoArray0.opt(i);
									FriendInfo mfriendInfo = new FriendInfo();
									mfriendInfo.ObjectID = jsonObjectI.getString("ObjectID");
									mfriendInfo.ObjectCode = jsonObjectI.getString("ObjectCode");
									mfriendInfo.ObjectName = jsonObjectI.getString("ObjectName");
									mfriendInfo.SIM = jsonObjectI.getString("SIM");
									mfriendInfo.TransType = jsonObjectI.getString("TransType");
									mfriendInfo.Remark = jsonObjectI.getString("Remark");
									friendList.add(mfriendInfo);
								}
								bundle.putParcelableArrayList("friendList", friendList);
								// Returns from inside the try. The Bundle already holds Result, so
								// the effect is the same as falling through to the end.
								return bundle;
							}else if ("1".equals(fun)) {
								JSONObject jsonChildObject1 = (JSONObject)jsonArray0.opt(1); 
								JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info"); 
								// Only the first Info entry is used in this mode. Further entries
								// are ignored.
								JSONObject jsonInfoChildObject0 = (JSONObject)jsonInfoArray0.opt(0);
								String ObjectID = jsonInfoChildObject0.getString("ObjectID");
								bundle.putString("ObjectID", ObjectID);
								
								String ObjectCode = jsonInfoChildObject0.getString("ObjectCode");
								bundle.putString("ObjectCode", ObjectCode);
								
								String ObjectName = jsonInfoChildObject0.getString("ObjectName");
								bundle.putString("ObjectName", ObjectName);
								
								String SIM = jsonInfoChildObject0.getString("SIM");
								bundle.putString("SIM", SIM);
								
								String TransType = jsonInfoChildObject0.getString("TransType");
								bundle.putString("TransType", TransType);
								
								String Remark = jsonInfoChildObject0.getString("Remark");
								bundle.putString("Remark", Remark);
								
								String FriendNum = jsonInfoChildObject0.getString("FriendNum");
								bundle.putString("FriendNum", FriendNum);
								
								String AttentionNum = jsonInfoChildObject0.getString("AttentionNum");
								bundle.putString("AttentionNum", AttentionNum);
								
							}else if ("3".equals(fun)) {
								String Reason = jsonStatusChildObject0.getString("Reason");
								bundle.putString("Reason", Reason);
							}

						}
					} catch (JSONException e11) {
						e11.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				 }else {
					 bundle.putString("Result", "0");
					 bundle.putString("Reason", "解析失败");
				}
			 }else{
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
	 * Requests Mylocation.aspx with fun 9 for a page of entries tied to objectID. The entries come
	 * back as friendList, each with FriendID, FriendName, Content, CreateTime and State. The
	 * PageInfo strings Records, PCount, PSize and P come from MG index 2. Failures follow
	 * getUserBySimOrImei: Result 0 with the server's Reason or a fixed one.
	 */
	public static Bundle getListByObjectID(String objectID,int p,int mPSize){
		Bundle bundle = new Bundle();
		String url = String.format("%s2/Mylocation.aspx?fun=%s&objectID=%s&p=%d&psize=%d", Network.PATH,"9",objectID,p,mPSize);
		InputStream in = Network.getResponse(url);
		 try {  
			 if (in != null) {
				 String json = inputStreamTOString(in,code); 
				 if (json != null) {
					 try {
						ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
						
						JSONObject jsonObject = (JSONObject)new JSONTokener(json.toString()).nextValue();//最外层的大JSONObject 
						JSONArray jsonArray0 = jsonObject.getJSONArray("MG"); 
						JSONObject jsonChildObject0 = (JSONObject)jsonArray0.opt(0);
						JSONArray jsonStatusArray0 = jsonChildObject0.getJSONArray("Status");
						JSONObject jsonStatusChildObject0 = (JSONObject)jsonStatusArray0.opt(0);
						String Result = jsonStatusChildObject0.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							String Reason = jsonStatusChildObject0.getString("Reason");
							bundle.putString("Reason", Reason);
						}else {
							JSONObject jsonChildObject1 = (JSONObject)jsonArray0.opt(1);
							JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info");
							int count = jsonInfoArray0.length();
							for (int i = 0; i < count; i++) {
								JSONObject jsonObjectI = (JSONObject)jsonInfoArray0.opt(i);
								FriendInfo mfriendInfo = new FriendInfo();
								mfriendInfo.FriendsID = jsonObjectI.getString("FriendID");
								mfriendInfo.FriendName = jsonObjectI.getString("FriendName");
								mfriendInfo.Content = jsonObjectI.getString("Content");
								mfriendInfo.CreateTime = jsonObjectI.getString("CreateTime");
								mfriendInfo.State = jsonObjectI.getString("State");
								friendList.add(mfriendInfo);
							}
							bundle.putParcelableArrayList("friendList", friendList);
							// PageInfo sits at MG index 2, after the status at 0 and the Info list
							// at 1. The four paging values are stored as strings.
							JSONObject jsonChildPage1 = (JSONObject)jsonArray0.opt(2);
							JSONArray jsonPageArray0 = jsonChildPage1.getJSONArray("PageInfo");
							JSONObject jsonPageChildObject0 = (JSONObject)jsonPageArray0.opt(0);
							String Records = jsonPageChildObject0.getString("Records");
							bundle.putString("Records", Records);
							String PCount = jsonPageChildObject0.getString("PCount");
							bundle.putString("PCount", PCount);
							String PSize = jsonPageChildObject0.getString("PSize");
							bundle.putString("PSize", PSize);
							String P = jsonPageChildObject0.getString("P");
							bundle.putString("P", P);
						}
					} catch (JSONException e11) {
						e11.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				 }else {
					 bundle.putString("Result", "0");
					 bundle.putString("Reason", "解析失败");
				}
			 }else{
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
     * Network requests for friends, friend messages and points of interest; each parses
     * the JSON reply into a Bundle.
     */


    public static Bundle getListByObjectID(String objectID){
    	// Unpaged overload using fun 4. It reads the same envelope, but the entries lack State and
    	// no PageInfo is read, so the Bundle carries only Result plus either friendList or Reason.
    	Bundle bundle = new Bundle();
    	InputStream stream = Network
				.getResponse(String
						.format("%s2/Mylocation.aspx?fun=%s&objectID=%s",
								Network.PATH, "4", objectID));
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
				    	// This inverted test reads as: any Result other than 0 builds the list,
				    	// and 0 stores the server's Reason.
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
    * Sends fun 5 with objectID, friendsID and state and returns the server's Result and Reason.
    * Both branches store the same Reason key, so only Result tells the outcomes apart. The three
    * values are placed in the URL unencoded.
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
    * Fetches fun 6 with paging and a distance filter. The MG layout here differs from the other
    * Mylocation calls: FriendList is at index 0, the main Status at 1, Info at 2 and PageInfo at
    * 3. Info entries become friendList, FriendList entries after the first become friendYZlist,
    * and the paging strings are copied. A failed main status gives Result 3, a missing stream
    * Result 2, and parse or other failures Result 0.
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
			    	// The main status is read from MG index 1 here, not index 0 as in the other
			    	// calls.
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
	                    // The reply keys differ from the field names: objectID, LastLon, LastLat
	                    // and LastOnlineTime fill ObjectID, lon, lat and LocationTime.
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
			            
			            // The FriendList block carries its own Status in its first entry. When
			            // that Result is 0, an empty friendYZlist is stored so the key is present
			            // on this path.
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
			         
			        String Records = pageInfo_.getString("Records"); 
				    bundle.putString("Records", Records);
			        String PCount = pageInfo_.getString("PCount"); 
				    bundle.putString("PCount", PCount);
			        String PSize = pageInfo_.getString("PSize"); 
				    bundle.putString("PSize", PSize);
			        String P1 = pageInfo_.getString("P");
				    bundle.putString("P", P1);
				    // Result is written last on this path, after the paging values. A
				    // JSONException anywhere earlier leaves the catch's Result of 0 instead of a
				    // success code.
				    bundle.putString("Result", ret);
			    	}
			    	else
			    	{
			    		// Result 3 marks a failed main list while the FriendList block below is
			    		// still parsed and returned.
			    		bundle.putString("Result", "3");
			    		String reason = resultAr_.getString("Reason");
                        bundle.putString("Reason", reason);
                        
                        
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
			// A missing stream reports Result 2 here, where most other calls use 0 for the same
			// case.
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
    * Sends fun 7 with IsDelete set to flag for the friend pair. The reply's Result and Reason are
    * copied unchanged, and all three values go into the URL unencoded.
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
    * Sends fun 8 to rename a friend entry. newName is placed in the URL unencoded, so characters
    * such as & or spaces reach the query as raw text. The reply's Result and Reason are copied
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
	   // Only spaces are rewritten below. Other reserved characters in the name, address or
	   // description, such as & or #, are sent as they are and change how the query string is
	   // split.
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
			    	// On Result 0 the server's Reason is kept. Otherwise Reason becomes a fixed
			    	// confirmation text, and POIID is read from the same status object that held
			    	// Result.
			    	if(ret.equals("0"))
			    	{
			      
			    	String reason = resultAr_.getString("Reason");
			    	bundle.putString("Reason", reason);
			    	
			    	
			    	}
			    	else
			    	{
			    		String reason = "上报成功";
                       bundle.putString("Reason", reason);		    		
                       // POIID is required on success. If it is missing, the catch overwrites the
                       // success Result with 0.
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
    * Lists POI types via fun 2. This reply names its status array State, not Status. On success
    * each POIType entry becomes a POITypeInfo with TypeID and TypeName under poitypeList. A
    * missing stream gives Result 2.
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
    * Lists the POIs of objectid via fun 3, with the same State envelope as getPOIType. Each
    * POIInfo entry fills seven POITypeInfo fields, and the list goes under poiList. A missing
    * stream gives Result 2.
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




	/**
	 * Deletes one POI via fun 5. The server's Result is copied, and Reason is taken from the reply
	 * on both outcomes.
	 */
	public static Bundle deletePOIByPOIID(String poiID) {

		Bundle bundle = new Bundle();

		String servicename = "POIInfo.aspx?";
		String fun = "5";
		String url = String.format("%s2/" + servicename + "fun=%s&poiId=%s",
				Network.PATH, fun, poiID);
		InputStream inputStream = Network.getResponse(url);
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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
	 * Sends fun 1 of AttentionInfo.aspx with UserID, objectID and an unencoded remark. Only Result
	 * and Reason come back, both copied from the reply.
	 */
	public static Bundle addAttentionSheBei(String UserID, String objectID,
			String remark) {
		Bundle bundle = new Bundle();
		String servicename = "AttentionInfo.aspx?";
		String fun = "1";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&userId=%s&objectId=%s&remark=%s", Network.PATH, fun,
				UserID, objectID, remark);
		InputStream inputStream = Network.getResponse(url);
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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
	 * Reads one page of AttentionInfo.aspx fun 2 for userId into ObjectAttentionData entries under
	 * shebeiList, with paging strings from MG index 2. The object type uses the same code table as
	 * the object-list parsers. The transport state becomes 2 when TransType is 1 and Speed starts
	 * with 0; this variant has no isAlarm rule. A missing stream gives Result 2.
	 */
	public static Bundle getMySheBeiListByObjectID(String userId, int page,
			int size) {
		Bundle bundle = new Bundle();
		String servicename = "AttentionInfo.aspx?";
		String fun = "2";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&userId=%s&p=%d&psize=%d", Network.PATH, fun, userId,
				page, size);
		InputStream inputStream = Network.getResponse(url);
		JSONArray info_ja_count = null;
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						ArrayList<ObjectAttentionData> oList = new ArrayList<ObjectAttentionData>();
						in_xml = in_xml.toString();
						JSONObject mag_jo;
						JSONArray mg_ja;
						mag_jo = ((JSONObject) new JSONTokener(in_xml)
								.nextValue());
						mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject info_jo = (JSONObject) mg_ja.opt(1);
							JSONArray info_ja = info_jo.getJSONArray("Info");
							info_ja_count = info_ja;
							int count = info_ja_count.length();
							for (int i = 0; i < count; i++) {
								JSONObject info_jo_in = (JSONObject) info_ja
										.opt(i);
								ObjectAttentionData oAttentionData = new ObjectAttentionData();
								oAttentionData.mHoldID = info_jo_in
										.getString("HoldID");
								oAttentionData.mHoldName = info_jo_in
										.getString("HoldName");
								oAttentionData.mObjectID = info_jo_in
										.getString("ObjectID");
								oAttentionData.mObjectCode = info_jo_in
										.getString("ObjectCode");
								oAttentionData.mObjectName = info_jo_in
										.getString("ObjectName");

								// getString("ObjectType") is called again for each test, and every
								// call returns the same value, so the chain acts as one lookup
								// followed by the shared code table.
								if (info_jo_in.getString("ObjectType").equals(
										"1"))
									oAttentionData.mObjectType = "0";
								else if (info_jo_in.getString("ObjectType")
										.equals("3")
										|| info_jo_in.getString("ObjectType")
												.equals("21"))
									oAttentionData.mObjectType = "1";
								else if (info_jo_in.getString("ObjectType")
										.equals("7"))
									oAttentionData.mObjectType = "2";
								else if (info_jo_in.getString("ObjectType")
										.equals("9")
										|| info_jo_in.getString("ObjectType")
												.equals("19"))
									oAttentionData.mObjectType = "3";
								else if (info_jo_in.getString("ObjectType")
										.equals("15"))
									oAttentionData.mObjectType = "8";
								else if (info_jo_in.getString("ObjectType")
										.equals("16"))
									oAttentionData.mObjectType = "9";
								else if (info_jo_in.getString("ObjectType")
										.equals("17")
										|| info_jo_in.getString("ObjectType")
												.equals("20"))
									oAttentionData.mObjectType = "7";
								else if (info_jo_in.getString("ObjectType")
										.equals("18"))
									oAttentionData.mObjectType = "6";
								else if (info_jo_in.getString("ObjectType")
										.equals("23"))
									oAttentionData.mObjectType = "5";
								else if (info_jo_in.getString("ObjectType")
										.equals("22"))
									oAttentionData.mObjectType = "10";
								else
									oAttentionData.mObjectType = "4";
								oAttentionData.mSIM = info_jo_in
										.getString("SIM");
								// TransType and Speed are read here before the speed itself is
								// stored below, so both keys must be present for the entry to be
								// added.
								if (info_jo_in.getString("TransType").equals(
										"1")
										&& info_jo_in.getString("Speed")
												.startsWith("0"))
									oAttentionData.mTransType = "2";
								else
									oAttentionData.mTransType = info_jo_in
											.getString("TransType");
								oAttentionData.mGPSTime = info_jo_in
										.getString("GPSTime");
								oAttentionData.mRcvTime = info_jo_in
										.getString("RcvTime");
								oAttentionData.mLon = info_jo_in
										.getString("Lon");
								oAttentionData.mLat = info_jo_in
										.getString("Lat");
								oAttentionData.mSpeed = info_jo_in
										.getString("Speed");
								oAttentionData.mDirect = info_jo_in
										.getString("Direct");
								oAttentionData.mMileage = info_jo_in
										.getString("Mileage");
								oAttentionData.mGPSFlag = info_jo_in
										.getString("GPSFlag");
								oAttentionData.mStatusDes = info_jo_in
										.getString("StatusDes");
								oAttentionData.misAlarm = info_jo_in
										.getString("isAlarm");
								oAttentionData.mDefenseRadius = info_jo_in
										.getString("DefenseRadius");
								oAttentionData.mDeLon = info_jo_in
										.getString("deLon");
								oAttentionData.mDeLat = info_jo_in
										.getString("deLat");
								oList.add(oAttentionData);
							}

							bundle.putParcelableArrayList("shebeiList", oList);

							JSONObject pageinfo = (JSONObject) mg_ja.opt(2);
							JSONArray pageinfo_ja = pageinfo
									.getJSONArray("PageInfo");
							JSONObject pageinfo_jo = (JSONObject) pageinfo_ja
									.opt(0);
							bundle.putString("Records",
									pageinfo_jo.getString("Records"));
							bundle.putString("PCount",
									pageinfo_jo.getString("PCount"));
							bundle.putString("PSize",
									pageinfo_jo.getString("PSize"));
							bundle.putString("P", pageinfo_jo.getString("P"));

						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	 * Sends AttentionInfo.aspx fun 3 for the user and object pair. The server's Result and Reason
	 * are copied unchanged.
	 */
	public static Bundle deleteSheBeiByUserId(String UserID, String objectID) {
		Bundle bundle = new Bundle();
		String servicename = "AttentionInfo.aspx?";
		String fun = "3";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&userId=%s&objectId=%s", Network.PATH, fun, UserID,
				objectID);
		InputStream inputStream = Network.getResponse(url);
		try {
			if (inputStream != null) {

				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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
	 * Posts a message through Network.getPostSendMessage to MessageInfo.aspx and returns the
	 * reply's Result and Reason. The three values are handed over as arguments rather than placed
	 * in the URL.
	 */
	public static Bundle SendMessagePost(String objectId, String friendObjId,
			String message) {
		Bundle bundle = new Bundle();

		String url = String.format("%s2/" + "MessageInfo.aspx", Network.PATH);

		InputStream inputStream = Network.getPostSendMessage(url, objectId,
				friendObjId, message);
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);
				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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
	 * Sends MessageInfo.aspx fun 2 for a pair of object IDs. Each Info entry becomes a MeesageInfo
	 * with RecId, MessageContent, CreateTime and StrFla under mInfoList. No paging is read, and a
	 * missing stream gives Result 2.
	 */
	public static Bundle getMessageListByFOID(String objectId,
			String friendObjId) {
		Bundle bundle = new Bundle();
		String servicename = "MessageInfo.aspx?";
		String fun = "2";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&objectId=%s&friendObjId=%s", Network.PATH, fun,
				objectId, friendObjId);
		InputStream inputStream = Network.getResponse(url);
		JSONArray info_ja_count = null;
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						ArrayList<MeesageInfo> oList = new ArrayList<MeesageInfo>();
						in_xml = in_xml.toString();
						JSONObject mag_jo;
						JSONArray mg_ja;
						mag_jo = ((JSONObject) new JSONTokener(in_xml)
								.nextValue());
						mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject info_jo = (JSONObject) mg_ja.opt(1);
							JSONArray info_ja = info_jo.getJSONArray("Info");
							info_ja_count = info_ja;
							int count = info_ja_count.length();
							for (int i = 0; i < count; i++) {
								JSONObject info_jo_in = (JSONObject) info_ja
										.opt(i);
								MeesageInfo oMeesageInfo = new MeesageInfo();
								oMeesageInfo.RecId = info_jo_in
										.getString("RecId");
								oMeesageInfo.MessageContent = info_jo_in
										.getString("MessageContent");
								oMeesageInfo.CreateTime = info_jo_in
										.getString("CreateTime");
								oMeesageInfo.StrFla = info_jo_in
										.getString("StrFla");
								oList.add(oMeesageInfo);
							}

							bundle.putParcelableArrayList("mInfoList", oList);

						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	 * Sends all OBD settings in one POST through Network.updatePostOBDResponse. The argument order
	 * there puts AlarmControl and SpeedThreshold before ObjectId, unlike this method's parameter
	 * order, so both lists must be kept in step. Only Result and Reason are returned.
	 */
	public static Bundle updateAllOBD(String ObjectId, String AlarmControl,
			String SpeedThreshold, String VoltageThreshold, String UpSwitch,
			String UpInterval, String TravelMileage, String VehicleType,
			String Emission) {
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);

		InputStream inputStream = Network.updatePostOBDResponse(url,
				AlarmControl, SpeedThreshold, ObjectId, VoltageThreshold,
				UpSwitch, UpInterval, TravelMileage, VehicleType, Emission);
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);
				if (in_xml != null) {
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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
	 * Posts the upload switch and interval with fun 1 and the logged-in user ID through
	 * Network.postResponse. The map holds fun as an Integer and the other values as Strings. The
	 * reply's Result and Reason are copied into the Bundle.
	 */
	public static Bundle updateOBDKG(String ObjectId, String UpSwitch,
			String UpInterval) {
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		paramsitems.put("fun", 1);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("UpSwitch", UpSwitch);
		paramsitems.put("UpInterval", UpInterval);
		paramsitems.put("UserID", NewMainActivity.getUserID());

		InputStream inputStream = Network.postResponse(url, paramsitems);
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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
	 * Posts alarm control and the speed and voltage thresholds with fun 1 and the user ID, using
	 * the same map-based form and reply handling as updateOBDKG.
	 */
	public static Bundle updateOBDThreshold(String ObjectId,
			String AlarmControl, String SpeedThreshold,
			String VoltageThreshold) {
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		paramsitems.put("fun", 1);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("AlarmControl", AlarmControl);
		paramsitems.put("SpeedThreshold", SpeedThreshold);
		paramsitems.put("VoltageThreshold", VoltageThreshold);
		paramsitems.put("UserID", NewMainActivity.getUserID());

		InputStream inputStream = Network.postResponse(url, paramsitems);
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {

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

    /*********************************************************
     * 访问网络接口里面相关的方法
     ********************************************************/
	
	/***************************************************************
	 * 提交OBD信息
	 * @param ObjectId
	 * @param TravelMileage
	 * @param VehicleType
	 * @param Emission
	 * @param fun
	 * @return
	 */
	public static Bundle updateOBDInfo(String ObjectId,String TravelMileage,String VehicleType,String Emission,int fun) {

		// 服务地址
		// 构造访问地址
		String servicename = "OBDInfo.aspx";
		// Unlike updateOBDKG, the page name has no trailing question mark, and fun comes from the
		// caller, so this one method serves several kinds of OBD update.
		String url = String.format("%s2/%s", Network.PATH, servicename);
		// 封装参数
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		paramsitems.put("fun", fun);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("TravelMileage", TravelMileage);
		paramsitems.put("VehicleType", VehicleType);
		paramsitems.put("Emission", Emission);
		paramsitems.put("UserID", NewMainActivity.getUserID());

		// 获取返回数据
		InputStream inputStream = Network.postResponse(url, paramsitems);
		String detail = null;
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();

						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);
						
						// Both outcomes copy the server's Reason, so Result is the only field that
						// tells them apart.
						String result = object_2.getString("Result");
						bundle.putString("Result", result);
						if(result.equals("0")){
							bundle.putString("Reason", object_2.getString("Reason"));
						}else{
							bundle.putString("Reason", object_2.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	
	/***************************************************************
	 * 获取 里程统计详情/月统计详情
	 * @param objectId
	 * @param startTime
	 * @param stopTime
	 * @param type
	 * @return
	 */
	public static Bundle getMileageTongJiListByObjectID(String objectId,String startTime,String stopTime,String type) {
		
		// Sends OBDInfo.aspx fun 4 with a time range and type. Type 1 fills Time, Mileage and Oil
		// of each OBDParcelable. Any other type also fills StopTime and OverSpeedCount, so for
		// those types the reply must carry both extra keys, or parsing stops with a parse-failure
		// Reason.
		Bundle bundle = new Bundle();
		//获取返回数据
		String servicename = String.format("OBDInfo.aspx?fun=%s&ObjectId=%s&startTime=%s&stopTime=%s&type=%s", "4",objectId,startTime,stopTime,type);
		String url = String.format("%s2/%s", Network.PATH,servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try{
			if (inputStream != null) {
				//把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if(detail != null){
					try{
						ArrayList<OBDParcelable> mInfoList = new ArrayList<OBDParcelable>();
						JSONTokener jsonParser = new JSONTokener(detail.toString());
						//获取到整个json数据
						JSONObject results = (JSONObject) jsonParser.nextValue();
						
						//解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");  
						//从第一个集合中取第一个数据
						JSONObject object_0 =  (JSONObject) jsonArray_1.opt(0);
						//解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0.getJSONArray("Status");  
						//获取Status中第一项数据
						JSONObject object_2 =  (JSONObject) jsonArray_2.opt(0);
						
						//解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);	
						
						//不为0就是成功
						if(!result.equals("0")){
							//获取第二个集合中Info数据
							JSONObject object_3 = (JSONObject) jsonArray_1.opt(1);
							JSONArray  jsonArray_Info = object_3.getJSONArray("Info");
							//获取数据的条数
							int length = jsonArray_Info.length();
							//填充数据
							for (int i = 0; i < length; i++) {
								JSONObject object = (JSONObject) jsonArray_Info.opt(i);
								OBDParcelable obdParcelable = new OBDParcelable();
								// type must not be null, because equals is called on it for every
								// entry. A null would throw NullPointerException into the outer
								// catch.
								if(type.equals("1")){
									obdParcelable.Time = object.getString("StartTime");
									obdParcelable.Mileage = object.getString("TravelMileage");
									obdParcelable.Oil = object.getString("TravelOil");
									mInfoList.add(obdParcelable);
								}else{
									obdParcelable.Time = object.getString("StartTime");
									obdParcelable.Mileage = object.getString("TravelMileage");
									obdParcelable.Oil = object.getString("TravelOil");
									obdParcelable.StopTime = object.getString("StopTime");
									obdParcelable.OverSpeedCount = object.getString("OverSpeedCount");
									mInfoList.add(obdParcelable);
								}
							}
							bundle.putParcelableArrayList("obdList", mInfoList);
						}else{
							bundle.putString("Reason", object_2.getString("Reason"));
						}
						
					}catch (JSONException e) {				
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				   
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		}catch(Exception e){
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle; 
	}
	
	/******************************************************************************
	 * 下发指令, strFlag为0时解析OBD对象
	 * @param objectId
	 * @param index
	 * @param strFlag  0时解析返回的OBD对象, 否则只返回下发结果
	 * @return
	 ******************************************************************************/
	public static Bundle XiaFaZlOBDinfo(String objectId,int index,int strFlag){
		// Issues OBDInfo.aspx fun 5 with index, strFlag and the user ID. With strFlag 0 and a
		// successful reply, the first Info entry overwrites the static obDinfo, which is created
		// if needed. The Bundle then holds only Result, so callers read the data from obDinfo. Any
		// other strFlag stores a fixed confirmation Reason.
		Bundle bundle = new Bundle();
		//获取返回数据
		String servicename = String.format("OBDInfo.aspx?fun=%s&objectId=%s&index=%d&UserID=%s&strFlag=%d", "5",objectId,index,NewMainActivity.getUserID(),strFlag);
		String url = String.format("%s2/%s", Network.PATH,servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try{
			if (inputStream != null) {
				//把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if(detail != null){
					try{
						ArrayList<OBDinfo> mInfoList = new ArrayList<OBDinfo>();
						JSONTokener jsonParser = new JSONTokener(detail.toString());
						//获取到整个json数据
						JSONObject results = (JSONObject) jsonParser.nextValue();
						
						//解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");  
						//从第一个集合中取第一个数据
						JSONObject object_0 =  (JSONObject) jsonArray_1.opt(0);
						//解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0.getJSONArray("Status");  
						//获取Status中第一项数据
						JSONObject object_2 =  (JSONObject) jsonArray_2.opt(0);
						
						//解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);	
						
						//不为0就是成功
						if(result.equals("0")){
							bundle.putString("Reason", object_2.getString("Reason"));
						}else{
							if(strFlag == 0){
								//获取第二个集合中Info数据
								JSONObject object_3 = (JSONObject) jsonArray_1.opt(1);
								JSONArray  jsonArray_Info = object_3.getJSONArray("Info");
								
								// An empty Info array leaves obDinfo untouched, which means it
								// stays null if no earlier call created it.
								if(jsonArray_Info.length() > 0){
									if(obDinfo == null){
										obDinfo = new OBDinfo();
									}
									JSONObject object = (JSONObject) jsonArray_Info.opt(0);
									obDinfo.SoftVersion = object.getString("SoftVersion");
									obDinfo.HardVersion = object.getString("HardVersion");
									obDinfo.SID = object.getString("SID");
									obDinfo.CommStatus = object.getString("CommStatus");
									obDinfo.CommProtocol = object.getString("CommProtocol");
									obDinfo.RecId = object.getString("RecId");
									obDinfo.AlarmControl = object.getString("AlarmControl");

									// Speed is taken from the P0DA key rather than a key named
									// Speed, and P0CAB, P0FA and P05A are copied under their own
									// names.
									obDinfo.Speed = object.getString("P0DA");
									obDinfo.TravelMileage = object.getString("TravelMileage");
									obDinfo.TravelOil = object.getString("TravelOil");

									obDinfo.Voltage = object.getString("Voltage");
									obDinfo.SpeedThreshold = object.getString("SpeedThreshold");
									obDinfo.VoltageThreshold = object.getString("VoltageThreshold");
									obDinfo.UpSwitch = object.getString("UpSwitch");
									obDinfo.UpInterval = object.getString("UpInterval");
									obDinfo.Mileage = object.getString("Mileage");
									obDinfo.CurrentOil = object.getString("CurrentOil");
									obDinfo.Emission = object.getString("Emission");
									obDinfo.VehicleType = object.getString("VehicleType");
									obDinfo.HandledBD = object.getString("HandledBD");
									obDinfo.NoHandleBD = object.getString("NoHandleBD");
									obDinfo.OverSpeedCount = object.getString("OverSpeedCount");
									
									obDinfo.SupportActivityDI = object.getString("SupportActivityDI");
									obDinfo.SupportFreezeDI = object.getString("SupportFreezeDI");
									obDinfo.SupportVehicleDI = object.getString("SupportVehicleDI");
									obDinfo.P0CAB = object.getString("P0CAB");
									obDinfo.P0FA = object.getString("P0FA");
									obDinfo.P05A = object.getString("P05A");
								}
								
							}else{
								bundle.putString("Reason", "指令下发成功");
							}
							
						}
						
					}catch (JSONException e) {				
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				   
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		}catch(Exception e){
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Posts ObjectId through Network.CanselGZPostOBDResponse to OBDInfo.aspx and returns the
	 * reply's Result and Reason.
	 */
	public static Bundle CanselGZByPost(String ObjectId) {

		// 服务地址
		// 构造访问地址
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);

		
		// 获取返回数据
		InputStream inputStream = Network.CanselGZPostOBDResponse(url, ObjectId);
		String detail = null;
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();
						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						String result = object_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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

	/*******************************************************************
	 * 获取所有车型的接口
	 * 
	 * @return
	 *******************************************************************/
	public static Bundle getCarCheXing() {
		// Sends OBDInfo.aspx fun 6. Each Info entry becomes a CarTypeInfo with TypeID, SeriesID
		// and TypeName, collected under CarTypeList.
		Bundle bundle = new Bundle();
		// 获取返回数据
		String servicename = String.format(
				"OBDInfo.aspx?fun=%s", "6");
		String url = String.format("%s2/%s", Network.PATH, servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						ArrayList<CarTypeInfo> carTypeList = new ArrayList<CarTypeInfo>();
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();

						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						// 解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);

						// 不为0就是成功
						if (!result.equals("0")) {
							// 获取第二个集合中Info数据
							JSONObject object_3 = (JSONObject) jsonArray_1
									.opt(1);
							JSONArray jsonArray_Info = object_3
									.getJSONArray("Info");
							// 获取数据的条数
							int length = jsonArray_Info.length();
							// 填充数据
							for (int i = 0; i < length; i++) {
								CarTypeInfo carTypeInfo = new CarTypeInfo();
								JSONObject object = (JSONObject) jsonArray_Info
										.opt(i);
								carTypeInfo.TypeID = object.getString("TypeID");
								carTypeInfo.SeriesID = object
										.getString("SeriesID");
								carTypeInfo.TypeName = object
										.getString("TypeName");

								carTypeList.add(carTypeInfo);
							}
							bundle.putParcelableArrayList("CarTypeList",
									carTypeList);
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	 * 获取数据流列表
	 * @param ObjectId
	 * @param type
	 * @return
	 */
	public static Bundle getHdData(String ObjectId,String type) {

		// Sends fun 7 for ObjectId and type. Each Info entry becomes an ActivityInfoParecable with
		// six fields under acitivityList, and callers must use that key exactly as spelled.
		Bundle bundle = new Bundle();

		// 获取返回数据
		String servicename = String.format(
				"OBDInfo.aspx?fun=%s&ObjectId=%s&type=%s", "7", ObjectId, type);
		String url = String.format("%s2/%s", Network.PATH, servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						ArrayList<ActivityInfoParecable> acitivityList = new ArrayList<ActivityInfoParecable>();
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();

						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						// 解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);

						// 不为0就是成功
						if (!result.equals("0")) {
							// 获取第二个集合中Info数据
							JSONObject object_3 = (JSONObject) jsonArray_1
									.opt(1);
							JSONArray jsonArray_Info = object_3
									.getJSONArray("Info");
							// 获取数据的条数
							int length = jsonArray_Info.length();
							// 填充数据
							for (int i = 0; i < length; i++) {
								ActivityInfoParecable carTypeInfo = new ActivityInfoParecable();
								JSONObject object = (JSONObject) jsonArray_Info
										.opt(i);
								carTypeInfo.PID = object.getString("PID");
								carTypeInfo.FieldList = object
										.getString("FieldList");
								carTypeInfo.Desc_CN = object
										.getString("Desc_CN");
								carTypeInfo.Desc_EN = object
										.getString("Desc_EN");
								carTypeInfo.Remark = object.getString("Remark");
								carTypeInfo.IsFlag = object.getString("IsFlag");

								acitivityList.add(carTypeInfo);
							}
							bundle.putParcelableArrayList("acitivityList",
									acitivityList);
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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

	/*****************************************************************
	 *  取消或者添加数据流的请求
	 * @param ObjectId
	 * @param pid
	 * @param type
	 * @return
	 *****************************************************************/
	public static Bundle CanselInterstActivity(String ObjectId,String pid,String type) {

		// 服务地址
		// 构造访问地址
		String servicename = String.format("OBDInfo.aspx?fun=%s&pid=%s&ObjectId=%s&type=%s", "8",pid,ObjectId,type);
		// Puts fun 8, pid, ObjectId and type in the query string and also hands ObjectId to
		// CanselGZPostOBDResponse, so the value travels both in the URL and as a separate
		// argument.
		String url = String.format("%s2/%s", Network.PATH, servicename);
		// 获取返回数据
		InputStream inputStream = Network.CanselGZPostOBDResponse(url, ObjectId);
		String detail = null;
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();
						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						String result = object_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}

				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	
	/*************************************************************
	 * 获取数据流页面取数据
	 * @param ObjectId
	 * @param pid
	 * @return
	 *************************************************************/
	public static Bundle getHDDataInfo(String ObjectId,String pid){
		
		// Sends fun 9 with type=0. Each Info entry's Desc_CN, FieldValue and FieldUnit fill
		// pRemark, pValue and pUnit under HDParecable. This method uses getJSONObject and a single
		// catch, so every failure after the stream, JSON errors included, is reported with the
		// conversion-failure Reason.
		Bundle bundle = new Bundle();
		//获取返回数据
		String servicename = String.format("OBDinfo.aspx?fun=%s&ObjectId=%s&pid=%s&type=0", "9",ObjectId,pid);
		String url = String.format("%s2/%s", Network.PATH,servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		if(inputStream != null){
			try {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream,code);
				if(detail != null){
					ArrayList<ActivityInfoParecable> activityInfoParecablesList = new ArrayList<ActivityInfoParecable>();
					JSONTokener jsonParser = new JSONTokener(detail);
					// 获取到整个json数据
					JSONObject results = (JSONObject) jsonParser.nextValue();
					  // 解析获取第一个集合数据
					JSONArray jsonArray_1 = results.getJSONArray("MG");
					
					 // 从第一个集合中取第一个数据
					JSONObject object_1 = jsonArray_1.getJSONObject(0);
					 // 解析这个数据中的Status数据
					JSONArray jsonArray_2 = object_1.getJSONArray("Status");
					// 获取Status中第一项数据
					JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);
					
					// 解析Result结果
					String result = object_2.getString("Result");
					bundle.putString("Result", result);
											
					//不为0就是成功
					if(!result.equals("0")){
						
						JSONObject jsonArray_1_object_2 = jsonArray_1.getJSONObject(1);
						JSONArray  array = jsonArray_1_object_2.getJSONArray("Info");
						
						for(int i=0; i<array.length();i++){
							ActivityInfoParecable activityInfoParecable = new ActivityInfoParecable();
							JSONObject objectarray = (JSONObject) array.opt(i);
							
							activityInfoParecable.pRemark = objectarray.getString("Desc_CN");
							activityInfoParecable.pValue = objectarray.getString("FieldValue");
							activityInfoParecable.pUnit = objectarray.getString("FieldUnit");
							
							activityInfoParecablesList.add(activityInfoParecable);
						}	
						bundle.putParcelableArrayList("HDParecable", activityInfoParecablesList);
						
					}else{
						bundle.putString("Reason", object_2.getString("Reason"));
					}
					
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "转换失败");
				}
			} catch (Exception e) {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "转换失败");
				e.printStackTrace();
			} 
		}else{
			bundle.putString("Result", "0");
			bundle.putString("Reason", "连接失败");
		}
		return bundle;
	}


    /**
     * Sends OBDInfo.aspx fun 11 with the time value as stime. Each Info entry fills twelve
     * XsjlInfoParecable fields under xsjlList. An Enabled value that is null or absent defaults to
     * 1, while the other eleven keys are required.
     */
    public static Bundle getXsjl(String ObjectId,String time) {// 行驶记录
        Bundle bundle = new Bundle();
        InputStream is = Network.getResponse(String.format("%s2/OBDInfo.aspx?fun=%s&ObjectId=%s&stime=%s",
                Network.PATH, 11, ObjectId, time));

        try {
            if (is != null) {
                String xsjlAll = inputStreamTOString(is, code);
                if (xsjlAll != null) {
                    try {
                        ArrayList<XsjlInfoParecable> xsjlList = new ArrayList<XsjlInfoParecable>();
                        JSONObject jsonObj = (JSONObject) new JSONTokener(
                                xsjlAll.toString()).nextValue();
                        JSONArray jsonmg = jsonObj.getJSONArray("MG");
                        JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                        JSONArray jsonstatus = mgObj.getJSONArray("Status");
                        JSONObject status = (JSONObject) jsonstatus.opt(0);
                        String Result = status.getString("Result");
                        bundle.putString("Result", Result);
                        if (!Result.equals("0")) {
                            JSONObject mgObj1 = (JSONObject) jsonmg.opt(1);
                            JSONArray info = mgObj1.getJSONArray("Info");

                            for (int j = 0; j < info.length(); j++) {
                                XsjlInfoParecable xsjlInfo = new XsjlInfoParecable();
                                JSONObject item = (JSONObject) info.opt(j);
                                xsjlInfo.StartTime = item.getString("StartTime");
                                xsjlInfo.StartAddress = item.getString("StartAddress");
                                xsjlInfo.StartLon = item.getString("StartLon");
                                xsjlInfo.StartLat = item.getString("StartLat");
                                xsjlInfo.StopTime = item.getString("StopTime");
                                xsjlInfo.StopLon = item.getString("StopLon");
                                xsjlInfo.StopLat = item.getString("StopLat");
                                xsjlInfo.StopAddress = item.getString("StopAddress");
                                xsjlInfo.TravelMileage = item.getString("TravelMileage");
                                xsjlInfo.TravelOil = item.getString("TravelOil");
                                xsjlInfo.Distance = item.getString("Distance");
                                xsjlInfo.Enabled = item.isNull("Enabled") ? "1" : item.getString("Enabled");
                                xsjlList.add(xsjlInfo);
                            }

                            bundle.putParcelableArrayList("xsjlList", xsjlList);

                        } else
                            bundle.putString("Reason", status.getString("Reason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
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
     * Sends fun 13 with the user ID. Like XiaFaZlOBDinfo with strFlag 0, it copies the first Info
     * entry into the static obDinfo, here adding RcvTime and leaving out OverSpeedCount. The
     * Bundle holds only Result, plus Reason on failure.
     */
    public static Bundle updateOBDinfo(String objectId){
    	  Bundle bundle = new Bundle();
          InputStream is = Network.getResponse(String.format("%s2/OBDInfo.aspx?fun=%s&objectId=%s&UserID=%s",
                  Network.PATH, 13, objectId, NewMainActivity.getUserID()));

          try {
              if (is != null) {
                  String ServerInfo = inputStreamTOString(is, code);
                  if (ServerInfo != null) {
                      try {
                          ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                          JSONObject jsonObj = (JSONObject) new JSONTokener(
                                  ServerInfo.toString()).nextValue();
                          JSONArray jsonmg = jsonObj.getJSONArray("MG");
                          JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                          JSONArray jsonstatus = mgObj.getJSONArray("Status");
                          JSONObject status = (JSONObject) jsonstatus.opt(0);
                          String Result = status.getString("Result");
                          bundle.putString("Result", Result);
                          if (Result.equals("0"))
                              bundle.putString("Reason", status.getString("Reason"));
                          else {
                              JSONObject mgObj1 = (JSONObject) jsonmg.opt(1);
                              JSONArray info = mgObj1.getJSONArray("Info");
                              if (info.length() > 0) {
                              				if (obDinfo == null) {
                              					obDinfo = new OBDinfo();
                              				}
                                  JSONObject item = (JSONObject) info.opt(0);
                                 
                                obDinfo.SoftVersion =item.getString("SoftVersion");
                                obDinfo.HardVersion =item.getString("HardVersion");
                                obDinfo.SID =item.getString("SID");
                                obDinfo.CommStatus =item.getString("CommStatus");
                                obDinfo.CommProtocol =item.getString("CommProtocol");
                                obDinfo.RecId =item.getString("RecId");
                                obDinfo.AlarmControl =item.getString("AlarmControl");
                                obDinfo.Speed =item.getString("P0DA");
                                obDinfo.TravelMileage =item.getString("TravelMileage");
                                obDinfo.TravelOil =item.getString("TravelOil");
                                obDinfo.Voltage =item.getString("Voltage");
                                obDinfo.SpeedThreshold =item.getString("SpeedThreshold");
                                obDinfo.VoltageThreshold =item.getString("VoltageThreshold");
                                obDinfo.UpSwitch =item.getString("UpSwitch");
                                obDinfo.UpInterval =item.getString("UpInterval");
                                obDinfo.Mileage =item.getString("Mileage");
                                obDinfo.CurrentOil =item.getString("CurrentOil");
                                obDinfo.Emission =item.getString("Emission");
                                obDinfo.VehicleType =item.getString("VehicleType");
                                obDinfo.HandledBD =item.getString("HandledBD");
                                obDinfo.NoHandleBD =item.getString("NoHandleBD");
                                obDinfo.SupportActivityDI =item.getString("SupportActivityDI");
                                obDinfo.SupportFreezeDI =item.getString("SupportFreezeDI");
                                obDinfo.SupportVehicleDI =item.getString("SupportVehicleDI");
                                obDinfo.P0CAB =item.getString("P0CAB");
                                obDinfo.P0FA =item.getString("P0FA");
                                obDinfo.P05A =item.getString("P05A");
                                obDinfo.RcvTime =item.getString("RcvTime");
                                
                              }
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                          bundle.putString("Result", "0");
                          bundle.putString("Reason", "解析失败");
                      }
                  }  else {
                      bundle.putString("Result", "0");
                      bundle.putString("Reason", "解析失败");
                  }
              }  else {
                  bundle.putString("Result", "0");
                  bundle.putString("Reason", "连接失败");
              }

          } catch (Exception e) {
              e.printStackTrace();
              bundle.putString("Result", "0");
              bundle.putString("Reason", "转换失败");
          }
			return bundle;
    	
    };
    /**
     * Sends fun 12 with the user ID. A success yields a fixed confirmation Reason, and nothing
     * else is read from the reply.
     */
    public static Bundle XiaFaZlForYibiao(String objectId){
    	  Bundle bundle = new Bundle();
          InputStream is = Network.getResponse(String.format("%s2/OBDInfo.aspx?fun=%s&objectId=%s&UserID=%s",
                  Network.PATH, 12, objectId, NewMainActivity.getUserID()));

          try {
              if (is != null) {
                  String ServerInfo = inputStreamTOString(is, code);
                  if (ServerInfo != null) {
                      try {
                          ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                          JSONObject jsonObj = (JSONObject) new JSONTokener(
                                  ServerInfo.toString()).nextValue();
                          JSONArray jsonmg = jsonObj.getJSONArray("MG");
                          JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                          JSONArray jsonstatus = mgObj.getJSONArray("Status");
                          JSONObject status = (JSONObject) jsonstatus.opt(0);
                          String Result = status.getString("Result");
                          bundle.putString("Result", Result);
                          if (Result.equals("0"))
                              bundle.putString("Reason", status.getString("Reason"));
                          else {
                        	  bundle.putString("Reason", "指令下发成功");
                              }
                          
                      } catch (JSONException e) {
                          e.printStackTrace();
                          bundle.putString("Result", "0");
                          bundle.putString("Reason", "解析失败");
                      }
                  }  else {
                      bundle.putString("Result", "0");
                      bundle.putString("Reason", "解析失败");
                  }
              }  else {
                  bundle.putString("Result", "0");
                  bundle.putString("Reason", "连接失败");
              }

          } catch (Exception e) {
              e.printStackTrace();
              bundle.putString("Result", "0");
              bundle.putString("Reason", "转换失败");
          }
			return bundle;
    };

        /**
         * Loads one vehicle from NewOBDInfo.aspx fun 2, leaving out objectId from the query when
         * it is empty. On success with a non-empty Info, it replaces HomeActivity.mObjectData with
         * an ObjectData built from the first entry. It also saves a combined contact string under
         * yijianbohao in the user preferences. The Bundle holds only Result, plus Reason on
         * failure.
         */
        public static Bundle getMyCarInfo(String objectId){
            SharedPreferences spUserInfo = PosOnlineApp.pThis.getSharedPreferences("user", Activity.MODE_PRIVATE);
            SharedPreferences.Editor speCar = spUserInfo.edit();
            Bundle bundle = new Bundle();
            if(!objectId.equals("")){
                objectId = "&objectId="+objectId;
            }
            // For objectId 42 this yields NewOBDInfo.aspx?fun=2&objectId=42&credentials. For an
            // empty objectId, the fun value is followed directly by &credentials.
            String method = "NewOBDInfo.aspx?fun="+ 2 +objectId+"&"+NewMainActivity.getUserAndPwd();
            String url = String.format("%s2/%s", Network.PATH, method);
            // the logged form leaves out the user credentials
            Log.d("url", String.format("%s2/NewOBDInfo.aspx?fun=%s%s", Network.PATH, 2, objectId));
            InputStream is = Network.getResponse(url);
            try {
                if (is != null) {
                    String ServerInfo = inputStreamTOString(is, code);
                    if (ServerInfo != null) {
                        try {
                            ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                            JSONObject jsonObj = (JSONObject) new JSONTokener(
                                    ServerInfo.toString()).nextValue();
                            JSONArray jsonmg = jsonObj.getJSONArray("MG");
                            JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                            JSONArray jsonstatus = mgObj.getJSONArray("Status");
                            JSONObject status = (JSONObject) jsonstatus.opt(0);
                            String Result = status.getString("Result");
                            bundle.putString("Result", Result);
                            if (Result.equals("0"))
                                bundle.putString("Reason", status.getString("Reason"));
                            else {
                                JSONObject mgObj1 = (JSONObject) jsonmg.opt(1);
                                JSONArray info = mgObj1.getJSONArray("Info");
                                String yjbhao="";
                                if (info.length() > 0) {
                                    // The object is replaced before any field is read, so a
                                    // JSONException part-way leaves a partly filled object in
                                    // HomeActivity. ObjectId through VehicleStyle are required,
                                    // while the MsgType and later keys fall back to empty strings
                                    // when null or absent.
                                    HomeActivity.mObjectData = new ObjectData();
                                    JSONObject item = (JSONObject) info.opt(0);
                                    HomeActivity.mObjectData.mObjectID = item.get("ObjectId").toString();
                                    HomeActivity.mObjectData.mObjectName = item.get("ObjectName")
                                            .toString();
                                    HomeActivity.mObjectData.mLon = item.get("Lon").toString();
                                    HomeActivity.mObjectData.mLat = item.get("Lat").toString();
                                    HomeActivity.mObjectData.mObjectType = item.get("VehicleType")
                                            .toString();
                                    HomeActivity.mObjectData.mAccidentNum = item.get("AccidentNum").toString();
                                    HomeActivity.mObjectData.mVehicleIndex = item.get("VehicleIndex").toString();

                                    HomeActivity.mObjectData.mBrandImg = item.get("CarLogo").toString();
                                    HomeActivity.mObjectData.mVehicleStyle = item.get("VehicleStyle").toString();
                                    HomeActivity.mObjectData.MsgTypeTotal = item.isNull("MsgTypeTotal") ? "" : item
                                            .get("MsgTypeTotal").toString();
                                    HomeActivity.mObjectData.MsgType0 = item.isNull("MsgType0") ? "" : item
                                            .get("MsgType0").toString();
                                    HomeActivity.mObjectData.MsgType1 = item.isNull("MsgType1") ? "" : item
                                            .get("MsgType1").toString();
                                    HomeActivity.mObjectData.MsgType2 = item.isNull("MsgType2") ? "" : item
                                            .get("MsgType2").toString();
                                    HomeActivity.mObjectData.MsgType3 = item.isNull("MsgType3") ? "" : item
                                            .get("MsgType3").toString();
                                    HomeActivity.mObjectData.MsgType4 = item.isNull("MsgType4") ? "" : item
                                            .get("MsgType4").toString();
                                    HomeActivity.mObjectData.MsgType5 = item.isNull("MsgType5") ? "" : item
                                            .get("MsgType5").toString();
                                    HomeActivity.mObjectData.MsgType6 = item.isNull("MsgType6") ? "" : item
                                            .get("MsgType6").toString();
                                    HomeActivity.mObjectData.MsgType7 = item.isNull("MsgType7") ? "" : item
                                            .get("MsgType7").toString();
                                    HomeActivity.mObjectData.ReserveMsgCount = item.isNull("ReserveMsgCount") ? "" : item
                                            .get("ReserveMsgCount").toString();
                                    HomeActivity.mObjectData.IsExamine = item.isNull("IsExamine") ? "" : item
                                            .get("IsExamine").toString();
                                    HomeActivity.mObjectData.IsOBD = item.isNull("IsOBD") ? "" : item
                                            .get("IsOBD").toString();
                                    HomeActivity.mObjectData.Status = item.isNull("Status") ? "" : item
                                            .get("Status").toString();
                                    HomeActivity.mObjectData.SumMileage = item.isNull("SumMileage") ? "" : item
                                            .get("SumMileage").toString();
                                    HomeActivity.mObjectData.StopTime = item.isNull("StopTime") ? "" : item
                                            .get("StopTime").toString();
                                    // Builds label:value pairs joined by &. With all five keys
                                    // null the result is
                                    // QinQing:&BaoXian:&Tel4S:&JiuYuan:&DaiJia:&. The QinQing
                                    // label takes its value from the ZuLin key.
                                    yjbhao += ("QinQing:"+(item.isNull("ZuLin") ? "": item.get("ZuLin").toString())+"&");
                                    yjbhao += ("BaoXian:"+(item.isNull("BaoXian") ? "" : item.get("BaoXian").toString())+"&");
                                    yjbhao += (  "Tel4S:"+(item.isNull("Tel4S") ? "" : item.get("Tel4S").toString())+"&");
                                    yjbhao += (  "JiuYuan:"+(item.isNull("JiuYuan") ? "" : item.get("JiuYuan").toString())+"&");
                                    yjbhao += (  "DaiJia:"+(item.isNull("DaiJia") ? "" : item.get("DaiJia").toString())+"&");
                                    // The string is committed only on this success path, so an
                                    // empty Info array leaves the previously stored value in
                                    // place.
                                    speCar.putString("yijianbohao",yjbhao);
                                       speCar.commit();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            bundle.putString("Result", "0");
                            bundle.putString("Reason", "解析失败");
                        }
                    }  else {
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                }  else {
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
      * Replaces the static mObjects with a fresh list and fills it with one page of vehicles from
      * NewOBDInfo.aspx fun 1, each with ObjectID, ObjectName and BrandImg. Records and pCount go
      * into the Bundle as ints parsed from the PageInfo strings, where the other list calls store
      * strings. A missing stream gives Result 2.
      */
     public static Bundle getMyCarList(int p, int ps) {//我的车
         // Clearing before replacing empties the old list for anyone still holding it. The field
         // then points to a new list, and obdObjects is not touched.
         mObjects.clear();
         mObjects = new ArrayList<ObjectData>();

        Bundle bundle = new Bundle();
        InputStream is = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&%s&p=%d&PageSize=%d",
                Network.PATH, 1, NewMainActivity.getUserAndPwd(), p, ps));
        try {

            if (is != null) {
                String myCar = inputStreamTOString(is, code);
                if (myCar != null) {
                    try {
                        ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                        JSONObject jsonObj = (JSONObject) new JSONTokener(
                                myCar.toString()).nextValue();
                        JSONArray jsonmg = jsonObj.getJSONArray("MG");
                        JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                        JSONArray jsonstatus = mgObj.getJSONArray("Status");
                        JSONObject status = (JSONObject) jsonstatus.opt(0);
                        String Result = status.getString("Result");
                        bundle.putString("Result", Result);
                        if (!Result.equals("0")) {
                            // Info sits at MG index 2 and PageInfo at index 3 in this reply. Index
                            // 1 is not read.
                            JSONObject mgObj1 = (JSONObject) jsonmg.opt(2);
                            JSONArray info = mgObj1.getJSONArray("Info");
                            for (int j = 0; j < info.length(); j++) {
                                ObjectData mObjectData = new ObjectData();
                                JSONObject item = (JSONObject) info.opt(j);
                                mObjectData.mObjectID = item.get("ObjectID").toString();
                                mObjectData.mObjectName = item.get("ObjectName")
                                        .toString();
                                mObjectData.mBrandImg = item.get("BrandImg").toString();
                                mObjects.add(mObjectData);
                            }
                            
                         
                            JSONObject mgObj2 = (JSONObject) jsonmg.opt(3);
                            JSONArray PageInfo = mgObj2.getJSONArray("PageInfo");
                            JSONObject pageinfo = (JSONObject) PageInfo.opt(0);
                            // A non-numeric Records value makes Integer.parseInt throw
                            // NumberFormatException. That is not a JSONException, so it ends in
                            // the outer catch with the conversion-failure Reason.
                            int mRecords = Integer.parseInt(pageinfo
                                    .getString("Records"));
                            int pCount = Integer.parseInt(pageinfo
                                    .getString("PCount"));

                            bundle.putInt("Records", mRecords);
                            bundle.putInt("pCount", pCount);
                        } else
                            bundle.putString("Reason", status.getString("Reason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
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
	 * 获取车的体检报告，写入 HomeActivity.mObjectData
	 * 返回bundle : Result , Reason : msg
	 * */
	public static Bundle getMyCarTiJianInfo(String objectid){
		// Sends fun 4 with the same optional objectId rule as getMyCarInfo. Unlike that method, it
		// keeps an existing HomeActivity.mObjectData and updates only its four trip fields from
		// the first Info entry. It creates the object only when none exists yet.
		Bundle bundle = new Bundle();
		String carid = "";
		if(!objectid.equals("")){
			carid = "&objectId="+objectid;
		}
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s%s&%s",Network.PATH,4,carid,NewMainActivity.getUserAndPwd()));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								if(infoarray.length()>0){
									if(HomeActivity.mObjectData==null){
										HomeActivity.mObjectData = new ObjectData();
									}
									// The loop ends after its first pass, so only entry 0 is used.
									// The reply keys are TrvalMileage and TrvalTime as written,
									// and mTravelOil takes AvgOil.
									for(int i = 0;i<infoarray.length();i++){
										JSONObject child=(JSONObject)infoarray.opt(i);
										HomeActivity.mObjectData.mTravelMileage = child.get("TrvalMileage").toString();
										HomeActivity.mObjectData.mTravelOil = child.get("AvgOil").toString();
										HomeActivity.mObjectData.mTravelTime = child.get("TrvalTime").toString();
										HomeActivity.mObjectData.mAvgSpeed = child.get("AvgSpeed").toString();
										break;
									}
									
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							bundle.putString("Result", "0");
							bundle.putString("Reason", "解析失败");
						}
		            }else{
		           	    bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 体检获取检测报告返回bundle 
	 * Result , Reason : msg
	 * BDCount
	 * */
	public static Bundle startCheckForCar(String carid){
		// Sends fun 3 for carid. On success, BDCount from the first Info entry is added, and an
		// empty Info leaves that key absent. A missing stream gives Result 2.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&objectId=%s&%s",Network.PATH,3,carid,NewMainActivity.getUserAndPwd()));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								if(infoarray.length()>0){
									for(int i = 0;i<infoarray.length();i++){
										JSONObject child=(JSONObject)infoarray.opt(i);
										bundle.putString("BDCount", child.get("BDCount").toString());
										break;
									}	
								}
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 获取统计信息 返回bundle 
	 * Result , Reason , TrvalMileage , TotalOil , AvgOil , TrvalTime , AvgSpeed , TotalMileage
	 * */
	public static Bundle GetTongJiinfo(String objectid,String stime,String etime){
		// Sends OBDTrvalInfo.aspx fun 1 for an stime to etime range. The first Info entry's six
		// totals and averages are copied as strings under their reply key names. A missing stream
		// gives Result 2.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s2/OBDTrvalInfo.aspx?fun=%s&objectId=%s&%s&stime=%s&etime=%s"
				,Network.PATH,1,objectid,NewMainActivity.getUserAndPwd(),stime,etime));

		
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								if(infoarray.length()>0){
									for(int i = 0;i<infoarray.length();i++){
										JSONObject checkcount=(JSONObject)infoarray.opt(i);
										bundle.putString("TrvalMileage", checkcount.get("TrvalMileage").toString());
										bundle.putString("TotalOil", checkcount.get("TotalOil").toString());
										bundle.putString("AvgOil", checkcount.get("AvgOil").toString());
										bundle.putString("TrvalTime", checkcount.get("TrvalTime").toString());
										bundle.putString("AvgSpeed", checkcount.get("AvgSpeed").toString());
										bundle.putString("TotalMileage", checkcount.get("TotalMileage").toString());
										break;
									}	
								}
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 获取图片数据
	 * bundle "Result" , "Reason" : reasoninfo , "imagelist" : arraylist<AdvertisementImageData>
	 * */
	public static Bundle GetImageUrl(String userID,String pictype){
		// Sends NewOBDInfo.aspx fun 5, with the userID argument sent as objectid. Success returns
		// imagelist, a list of AdvertisementImageData with six fields per entry. A server failure
		// code of 0 is rewritten to Result 2 with the server's Reason, so here 0 marks only local
		// failures.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&objectid=%s&%s&pictype=%s",Network.PATH,5,userID,NewMainActivity.getUserAndPwd(),pictype));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(!result.equals("0"))
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								ArrayList<AdvertisementImageData> adlist = new ArrayList<AdvertisementImageData>();
								for(int i = 0;i<infoarray.length();i++){
									JSONObject child=(JSONObject)infoarray.opt(i);
									AdvertisementImageData data = new AdvertisementImageData();
									data.AdID = child.get("AdID").toString();
									data.AdTitle = child.get("AdTitle").toString();
									data.AdImg = child.get("AdImg").toString();
									data.StartTime = child.get("StartTime").toString();
									data.EndTime = child.get("EndTime").toString();
									data.Content = child.get("Content").toString();
									adlist.add(data);
								}
								bundle.putParcelableArrayList("imagelist", adlist);
							}else {
								bundle.putString("Result", "2");
								bundle.putString("Reason", st1.getString("Reason"));
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 获取消息列表
	 * bundle "Result" , "Reason" : reasoninfo , "messagelist" : arraylist<MessageParcelable> , 分页信息
	 * */
	public static Bundle GetMessageList(String objectid,String msgType,int p){
		// Sends fun 6 with msgType and page p. The Info entries become messagelist, each
		// MessageParcelable holding title, content and time. PageInfo at MG index 2 supplies the
		// four paging strings.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&objectId=%s&%s&msgType=%s&p=%d",Network.PATH,6,objectid,NewMainActivity.getUserAndPwd(),msgType,p));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(!result.equals("0"))
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								ArrayList<MessageParcelable> adlist = new ArrayList<MessageParcelable>();
								for(int i = 0;i<infoarray.length();i++){
									JSONObject child=(JSONObject)infoarray.opt(i);
									MessageParcelable data = new MessageParcelable();
									data.titile = child.get("Title").toString();
									data.msgContent = child.get("MsgContent").toString();
									data.msgTime = child.get("MsgTime").toString();
									adlist.add(data);
								}
								bundle.putParcelableArrayList("messagelist", adlist);
								JSONObject parent3=(JSONObject)m.opt(2);
								JSONArray PageInfo=parent3.getJSONArray("PageInfo");
								JSONObject pageinnfo=(JSONObject)PageInfo.opt(0);
								bundle.putString("Records", pageinnfo.getString("Records"));
								bundle.putString("PCount", pageinnfo.getString("PCount"));
								bundle.putString("PSize", pageinnfo.getString("PSize"));
								bundle.putString("P", pageinnfo.getString("P"));
							} else {
								bundle.putString("Reason", st1.getString("Reason"));
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 开始预约
	 * bundle "Result" , "Reason" : reasoninfo
	 * */
	public static Bundle startYuYue(String objectid,String store,String reserveType,String reserveTime){
		// Sends 4SService/ServiceReserve.aspx fun 1 with store, reservation type and time, plus
		// the logged-in user ID. Success stores a fixed confirmation Reason, and failure stores
		// the server's Reason. All values are placed in the URL unencoded.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s4SService/ServiceReserve.aspx?fun=%s&objectId=%s&store=%s&reserveType=%s&reserveTime=%s&userId=%s"
				,Network.PATH,1,objectid,store,reserveType,reserveTime,NewMainActivity.getUserID()));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}  else {
								bundle.putString("Reason", "预约成功");
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 获取预约记录信息
	 * bundle "Result" , "Reason" : reasoninfo , "yuyuelist" : arraylist<YuYueHistoryParcelable> , 分页信息
	 * */
	public static Bundle getYuYueHistory(String objectid,String holdId,int p,int psize){
		// Sends ServiceReserve fun 2 with paging. Each Info entry fills six YuYueHistoryParcelable
		// fields under yuyuelist. A server Result of 0 gets a fixed no-records Reason rather than
		// the server's text.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s4SService/ServiceReserve.aspx?fun=%s&objectId=%s&holdId=%s&p=%d&psize=%d",Network.PATH,2,objectid,holdId,p,psize));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(!result.equals("0"))
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								ArrayList<YuYueHistoryParcelable> yuyuelist = new ArrayList<YuYueHistoryParcelable>();
								for(int i = 0;i<infoarray.length();i++){
									JSONObject child=(JSONObject)infoarray.opt(i);
									YuYueHistoryParcelable data = new YuYueHistoryParcelable();
									data.RecID = child.get("RecID").toString();
									data.ReserveNo = child.get("ReserveNo").toString();
									data.ObjectName = child.get("ObjectName").toString();
									data.ReservePlace = child.get("ReservePlace").toString();
									data.ReserveType = child.get("ReserveType").toString();
									data.ReserveTime = child.get("ReserveTime").toString();
									yuyuelist.add(data);
								}
								 bundle.putParcelableArrayList("yuyuelist", yuyuelist);
								 JSONObject parent3=(JSONObject)m.opt(2);
								 JSONArray PageInfo=parent3.getJSONArray("PageInfo");
								 JSONObject pageinnfo=(JSONObject)PageInfo.opt(0);
								 bundle.putString("Records", pageinnfo.getString("Records"));
								 bundle.putString("PCount", pageinnfo.getString("PCount"));
								 bundle.putString("PSize", pageinnfo.getString("PSize"));
								 bundle.putString("P", pageinnfo.getString("P"));
							} else {
								bundle.putString("Reason", "暂无记录");		
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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
	 * 获取某一条预约信息
	 * parama:id: 预约记录id
	 * bundle "Result" , "Reason" : info ..
	 * */
	public static Bundle GetYuYueInfo(String id){
		// Sends fun 3 for one record ID. The seven fields of the first Info entry are copied as
		// strings, and an empty Info leaves only Result.
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s4SService/ServiceReserve.aspx?fun=%s&id=%s",Network.PATH,3,id));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								if(infoarray.length()>0){
									for(int i = 0;i<infoarray.length();i++){
										JSONObject checkcount=(JSONObject)infoarray.opt(i);
										bundle.putString("ReserveNo", checkcount.get("ReserveNo").toString());
										bundle.putString("VehicleNum", checkcount.get("VehicleNum").toString());
										bundle.putString("ReserveService", checkcount.get("ReserveService").toString());
										bundle.putString("ReservePlace", checkcount.get("ReservePlace").toString());
										bundle.putString("ReserveStatus", checkcount.get("ReserveStatus").toString());
										bundle.putString("ReserveTime", checkcount.get("ReserveTime").toString());
										bundle.putString("SubmitUser", checkcount.get("SubmitUser").toString());
										break;
									}	
								}
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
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


	// 4S店的预约受理历史记录
	public static Bundle getYuYueShouLiHistory(String objectid, String holdId,
			int p, int psize) {
		// Sends fun 4 with holder and object IDs and paging. Each Info entry fills a
		// YuYueHistoryParcelable, with the reply's VehicleNum stored in ObjectName and the
		// acceptance user and time added. Paging and the fixed no-records Reason work as in
		// getYuYueHistory.
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ServiceReserve.aspx?fun=4&holdId=%s&objectId=%s&p=%d&psize=%d",
				Network.PATH, holdId, objectid, p, psize));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							ArrayList<YuYueHistoryParcelable> yuyuelist = new ArrayList<YuYueHistoryParcelable>();
							for (int i = 0; i < array_3.length(); i++) {
								JSONObject jb = (JSONObject) array_3.opt(i);
								YuYueHistoryParcelable data = new YuYueHistoryParcelable();
								data.RecID = jb.get("RecID").toString();
								data.ReserveNo = jb.get("ReserveNo").toString();
								data.ObjectName = jb.get("VehicleNum")
										.toString();
								data.ReserveService = jb.get("ReserveService")
										.toString();
								data.AcceptedUser = jb.get("AcceptedUser")
										.toString();
								data.AcceptedTime = jb.get("AcceptedTime")
										.toString();
								yuyuelist.add(data);
							}
							bundle.putParcelableArrayList("yuyueshoulilist",
									yuyuelist);
							// 分页信息
							JSONObject json_5 = (JSONObject) array_1.opt(2);
							JSONArray array_5 = json_5.getJSONArray("PageInfo");
							JSONObject json_6 = (JSONObject) array_5.opt(0);
							bundle.putString("Records", json_6
									.getString("Records"));
							bundle.putString("PCount", json_6
									.getString("PCount"));
							bundle.putString("PSize", json_6.getString("PSize"));
							bundle.putString("P", json_6.getString("P"));
						} else {// 无任何数据
							bundle.putString("Reason", "暂无记录");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	// 4S店获取预约受理信息
	public static Bundle GetYuYueShouLiInfo(String id) {
		// Sends fun 5 for one record. The first Info entry fills eight Bundle keys, the last of
		// them derived from rstatus.
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ServiceReserve.aspx?fun=5&id=%s", Network.PATH, id));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						} else {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							if(array_3.length()>0){
								JSONObject jb = (JSONObject) array_3.opt(0);
								bundle.putString("ReserveNo", jb.get("ReserveNo").toString());
								bundle.putString("VehicleNum", jb.get("VehicleNum").toString());
								bundle.putString("ReserveService", jb.get("ReserveService").toString());
								bundle.putString("ReserveTime", jb.get("ReserveTime").toString());
								bundle.putString("AcceptedUser", jb.get("AcceptedUser").toString());
								bundle.putString("AcceptedTime", jb.get("AcceptedTime").toString());
								bundle.putString("AcceptedContent", jb.get("AcceptedContent").toString());
								// 未返回状态时默认为 "3"
								String aacceptedState = jb.isNull("rstatus")?"3":jb.get("rstatus").toString();
								bundle.putString("AcceptedState", aacceptedState);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	// 资讯列表
	public static Bundle GetZiXunList(String objectid, String newsType, String city, int p) {
		// Sends NewOBDInfo.aspx fun 7 with newsType, city and page, with city inserted unencoded.
		// An empty reply is reported as having no records. A missing stream reports a no-data
		// Reason instead of the connection-failure text used elsewhere.
		Bundle bundle = new Bundle();

		InputStream inputStream = Network.getResponse(String.format(
				"%s2/NewOBDInfo.aspx?fun=%s&objectId=%s&%s&newsType=%s&city=%s&p=%d",
				Network.PATH, "7", objectid, NewMainActivity.getUserAndPwd(),newsType, city, p));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				// The empty-string check matters because JSONTokener.nextValue throws on empty
				// input, which would otherwise be reported as a parse failure.
				if (detail != null && !detail.equals("")) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							ArrayList<ZiXunParcelable> zxlist = new ArrayList<ZiXunParcelable>();
							for (int i = 0; i < array_3.length(); i++) {
								JSONObject jb = (JSONObject) array_3.opt(i);
								ZiXunParcelable data = new ZiXunParcelable();
								data.mRecid = jb.get("RecID").toString();
								data.mTitle = jb.get("Title").toString();
								data.mNewscontent = jb.get("NewsContent")
										.toString();
								data.mNewstime = jb.get("NewsTime").toString();
								data.mImg = jb.get("Img").toString();
								zxlist.add(data);
							}
							bundle.putParcelableArrayList("zixunlist", zxlist);
							// 分页信息
							JSONObject json_5 = (JSONObject) array_1.opt(2);
							JSONArray array_5 = json_5.getJSONArray("PageInfo");
							JSONObject json_6 = (JSONObject) array_5.opt(0);
							bundle.putString("Records", json_6
									.getString("Records"));
							bundle.putString("PCount", json_6
									.getString("PCount"));
							bundle.putString("PSize", json_6.getString("PSize"));
							bundle.putString("P", json_6.getString("P"));
						} else {// 无任何数据
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "暂无记录");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "未获取到数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	// 4S店的一键体检
	public static Bundle GetYiJianTiJianList(String objectid) {
		// Sends ExamineService.aspx fun 3 with flag 2. On success, up to four sections are read
		// from MG indices 1 to 4: fault, pid, other and drivingBehavior. Each goes into its own
		// list of GuZhangJianCheParcelable. Every failure, including a missing stream, reports the
		// same no-records Reason.
		Bundle bundle = new Bundle();

		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ExamineService.aspx?fun=%s&objectId=%s&%s&flag=%s",
				Network.PATH, "3", objectid, NewMainActivity.getUserAndPwd(), "2"));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null && !detail.equals("")) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						} else {
							// gz
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							// opt returns null past the end of MG, so a reply holding only the
							// status entry yields a Bundle with Result and no lists.
							if (json_3 != null) {
								JSONArray array_3 = json_3
										.getJSONArray("fault");
								ArrayList<GuZhangJianCheParcelable> gzlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_3.length(); i++) {
									JSONObject jb = (JSONObject) array_3
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									gzlist.add(data);
								}
								bundle.putParcelableArrayList("gzlist", gzlist);
							}
							// pid
							JSONObject json_4 = (JSONObject) array_1.opt(2);
							if (json_4 != null) {
								JSONArray array_4 = json_4.getJSONArray("pid");
								ArrayList<GuZhangJianCheParcelable> pidlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_4.length(); i++) {
									JSONObject jb = (JSONObject) array_4
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									pidlist.add(data);
								}
								bundle.putParcelableArrayList("pidlist", pidlist);
							}
							// qita
							JSONObject json_5 = (JSONObject) array_1.opt(3);
							if (json_5 != null) {
								JSONArray array_5 = json_5
										.getJSONArray("other");
								ArrayList<GuZhangJianCheParcelable> otherlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_5.length(); i++) {
									JSONObject jb = (JSONObject) array_5
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									otherlist.add(data);
								}
								bundle.putParcelableArrayList("otherlist",
										otherlist);
							}
							// 驾驶行为分析
							JSONObject json_6 = (JSONObject) array_1.opt(4);
							if (json_6 != null) {
								JSONArray array_6 = json_6
										.getJSONArray("drivingBehavior");
								ArrayList<GuZhangJianCheParcelable> drivingBehaviorlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_6.length(); i++) {
									JSONObject jb = (JSONObject) array_6
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									drivingBehaviorlist.add(data);
								}
								bundle.putParcelableArrayList(
										"drivingBehaviorlist",
										drivingBehaviorlist);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "暂无记录");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "暂无记录");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "暂无记录");
		}

		return bundle;
	}

	// 按时间段获取油耗记录
	public static Bundle getOilByObjectID(String objectId, String startTime,
			String stopTime) {
		// Sends OBDInfo.aspx fun 24 over a time range. Each Info entry fills five OBDParcelable
		// fields, and the list goes under obdList.
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s2/OBDInfo.aspx?fun=%s&ObjectId=%s&startTime=%s&stopTime=%s",
				Network.PATH, "24", objectId, startTime, stopTime));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						ArrayList<OBDParcelable> mInfoList = new ArrayList<OBDParcelable>();
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							int count = array_3.length();
							for (int i = 0; i < count; i++) {
								JSONObject json_4 = (JSONObject) array_3.opt(i);
								OBDParcelable info = new OBDParcelable();
								info.Time = json_4.getString("StartTime");
								info.Mileage = json_4.getString("TravelMileage");
								info.Oil = json_4.getString("TravelOil");
								// KM100Oil and OilMoney are optional and become empty strings when
								// null or absent. StartTime, TravelMileage and TravelOil are
								// required.
								info.KM100Oil = json_4.isNull("KM100Oil")?"":json_4.getString("KM100Oil");
								info.OilMoney = json_4.isNull("OilMoney")?"":json_4.getString("OilMoney");
								mInfoList.add(info);
							}
							bundle.putParcelableArrayList("obdList", mInfoList);
						} else {// 无任何数据
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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

	// 获取保养记录
	public static Bundle GetBaoYangJilu(String objectId) {
		// Sends ServiceRec.aspx fun 1 with flag 2. The first Info entry fills ten Bundle keys:
		// MaintainItems and MaintainDate become empty strings when null or absent, and the other
		// eight are required.
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ServiceRec.aspx?fun=%s&objectId=%s&flag=2&%s",
				Network.PATH, "1", objectId, NewMainActivity.getUserAndPwd()));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						ArrayList<OBDParcelable> mInfoList = new ArrayList<OBDParcelable>();
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						} else {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							if (array_3.length() > 0) {
								JSONObject jb = (JSONObject) array_3.opt(0);
								bundle.putString("RecID", jb.get("RecID")
										.toString());
								bundle.putString("VehicleNum", jb.get(
										"VehicleNum").toString());
								bundle.putString("Mileage", jb
										.get("Mileage").toString());
								bundle.putString("RemainderDays", jb.get(
										"RemainderDays").toString());
								bundle.putString("RemainderMileage", jb.get(
										"RemainderMileage").toString());
								bundle.putString("LastMileage", jb.get(
										"LastMileage").toString());
								bundle.putString("LastDate", jb
										.get("LastDate").toString());
								bundle.putString("LastMaintainItems", jb.get(
										"LastMaintainItems").toString());
								bundle.putString(
										"MaintainItems",
										jb.isNull("MaintainItems") ? ""
												: jb.get("MaintainItems")
														.toString());
								bundle.putString(
										"MaintainDate",
										jb.isNull("MaintainDate") ? ""
												: jb.get("MaintainDate")
														.toString());
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
	 * 功    能：获取保险记录
	 */
	public static Bundle GetBaoXianJiLu(String objectId)
	{
		// Sends ServiceRec.aspx fun 2 with flag 2. The first Info entry fills eleven Bundle keys,
		// all required, so one missing key turns the whole result into a parse failure.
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
			            	// mg keeps the MG array because jsonArray and jsonObj are reused for
			            	// the Status step and would otherwise lose it before Info is read.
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
		// Sends ServiceRec.aspx fun 3. The first Info entry fills five keys, ending with
		// InspectDate, and an empty Info leaves only Result.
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
		// Uses ISERVICE instead of Network.PATH, and the fixed userpwd pair instead of the
		// logged-in credentials. ObjectInfoEdit.aspx fun 4 returns entries with Name and RecID,
		// which are collected under carpinpai.
		Bundle bundle = new Bundle();
		String ul=ISERVICE;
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
		// Sends fun 5 for brandID on the same ISERVICE base. Each entry also carries BrandID, and
		// the list goes under carxinghao.
		Bundle bundle = new Bundle();
		String ul=ISERVICE;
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
		// Sends fun 6 on the ISERVICE base. Entries with Name and RecID go under carbaoxian as
		// CarBaoXianGSParcelable.
		Bundle bundle = new Bundle();
		String ul=ISERVICE;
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
                                        CarBaoXianGSParcelable car = new CarBaoXianGSParcelable();  
                                        car.mName=checkcount.get("Name").toString();
                                        car.mRecID=checkcount.get("RecID").toString();
                                        carPinPaiList.add(car);  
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
		// Sends fun 1 with type=1 on the ISERVICE base. The first Info entry fills eleven keys,
		// with its BrandID stored under the lower-case key brandID.
		Bundle bundle = new Bundle();
		String ul=ISERVICE;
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
		// Posts through Network.postResponse to the type=2 form of the same page. The URL is
		// ISERVICE, then 2/, then the page path with its query, and the map repeats fun, ObjectId
		// and the user ID.
		String ul=ISERVICE;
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
							 // The Reason on both outcomes comes from the status object's Info key
							 // rather than a Reason key.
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
		// Sends NewInfo.aspx fun 1 for one message. The first Info entry fills six keys, and an
		// empty Info leaves only Result.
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
	


	//获取最新信息分页
	public static Bundle GetNewMessageList(String objectid,String msgType,int p,int psize){
		// Sends NewInfo.aspx fun 2 with the holder ID from NewMainActivity.getUserHoldId, msgType
		// and paging. Each entry adds RecID and status to the fields GetMessageList reads, and
		// PageInfo comes from MG index 2.
		Bundle bundle = new Bundle();
		InputStream inputStream =Network
				.getResponse(String.format(
						"%s4SService/NewInfo.aspx?fun=%s&objectId=%s&holdId=%s&msgType=%s&p=%d&psize=%d",Network.PATH,"2",objectid,NewMainActivity.getUserHoldId(),msgType,p,psize));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object
						.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason",
							object.getString("Reason"));
				}else{
					object = (JSONObject) jArray
							.opt(1);
					jArrayZT = object
							.getJSONArray("Info");			
					JSONObject objectChild = null;
					ArrayList<MessageParcelable> adlist = new ArrayList<MessageParcelable>(); 
					for(int i = 0;i<jArrayZT.length();i++){
						objectChild = (JSONObject) jArrayZT
								.opt(i);
						MessageParcelable data = new MessageParcelable();
						data.titile = objectChild.get("Title").toString();
						data.msgContent = objectChild.get("MsgContent").toString();
						data.msgTime = objectChild.get("MsgTime").toString();
						data.RecID = objectChild.get("RecID").toString();
						data.status = objectChild.get("status").toString();
						adlist.add(data);
					}
					bundle.putParcelableArrayList("messagelist", adlist);
					object = (JSONObject) jArray
							.opt(2);
					jArrayZT = object
							.getJSONArray("PageInfo");	
					objectChild = (JSONObject) jArrayZT
							.opt(0);
					bundle.putString("Records", objectChild.getString("Records"));
					bundle.putString("PCount",objectChild.getString("PCount"));
					bundle.putString("PSize",objectChild.getString("PSize"));
					bundle.putString("P", objectChild.getString("P"));
				}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}

			}else{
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

	
	//获取资讯信息
	public static Bundle GetZiXunInfo(String recID){
		// Sends NewInfo.aspx fun 3 for one item. The first Info entry fills five keys, including
		// ViewCount.
		Bundle bundle = new Bundle();
		
		InputStream inputStream =Network
				.getResponse(String.format(
						"%s4SService/NewInfo.aspx?fun=%s&id=%s",Network.PATH,"3",recID));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object
						.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason",
							object.getString("Reason"));
				}else{
					object = (JSONObject) jArray
							.opt(1);
					jArrayZT = object
							.getJSONArray("Info");		
					if(jArrayZT.length()>0){
						JSONObject tempobj = (JSONObject) jArrayZT.opt(0);
						bundle.putString("Title", tempobj.get("Title").toString());
						bundle.putString("Content", tempobj.get("Content").toString());
						bundle.putString("SubmitTime", tempobj.get("SubmitTime").toString());
						bundle.putString("UserName", tempobj.get("UserName").toString());
						bundle.putString("ViewCount",tempobj.get("ViewCount").toString());
					}
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}

			}else{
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
	
	//获取报警信息（不分页，页信息固定）
	public static Bundle GetBJMessageList(String objectid){
		// Sends NewInfo.aspx fun 4. All entries come in one reply, so the paging is made up
		// locally: Records is the entry count, and the rest is fixed at page 1 of 1 with size 30.
		// For 7 entries, Records is "7".
		Bundle bundle = new Bundle();
		InputStream inputStream =Network
				.getResponse(String.format(
						"%s4SService/NewInfo.aspx?fun=%s&objectId=%s&holdId=%s",Network.PATH,"4",objectid,NewMainActivity.getUserHoldId()));
		try {
			if(inputStream!=null){
			String result = inputStreamTOString(inputStream,
					code);
			if(result!=null){
				try {
			JSONObject jObject = (JSONObject) new JSONTokener(result
					.toString()).nextValue();
			JSONArray jArray = jObject.getJSONArray("MG");
			JSONObject object = (JSONObject) jArray
					.opt(0);
			JSONArray jArrayZT = object
					.getJSONArray("Status");
			object = (JSONObject) jArrayZT
					.opt(0);
			String Result = object
					.getString("Result");
			bundle.putString("Result", Result);
			// A server Result of 0 is reported with a fixed no-alarm Reason instead of the
			// server's text.
			if(Result.equals("0")){
				bundle.putString("Reason","无报警信息");
			}else{
				object = (JSONObject) jArray
						.opt(1);
				jArrayZT = object
						.getJSONArray("Info");			
				JSONObject objectChild = null;
				ArrayList<BJMessageParcelable> adlist = new ArrayList<BJMessageParcelable>(); 
				for(int i = 0;i<jArrayZT.length();i++){
					objectChild = (JSONObject) jArrayZT
							.opt(i);
					BJMessageParcelable data = new BJMessageParcelable();
					data.AlarmID = objectChild.get("AlarmID").toString();
					data.AlarmType = objectChild.get("AlarmType").toString();
					data.AlarmDesc = objectChild.get("AlarmDesc").toString();
					data.AlarmTime = objectChild.get("AlarmTime").toString();
					data.ObjectName = objectChild.get("ObjectName").toString();
					adlist.add(data);
				}
				bundle.putParcelableArrayList("messagelist", adlist);
				bundle.putString("Records", jArrayZT.length()+"");
				bundle.putString("PCount","1");
				bundle.putString("PSize","30");
				bundle.putString("P", "1");
			}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "解析失败");
			}

		}else{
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
	
	//获取故障信息
	public static Bundle GetGZMessageList(String objectid,int p,int psize){
		// Sends NewInfo.aspx fun 5 with paging. Each entry fills six BJMessageParcelable fields,
		// and the paging strings come from MG index 2. A Result of 0 gets a fixed no-fault Reason.
		Bundle bundle = new Bundle();
		InputStream inputStream =Network
				.getResponse(String.format("%s4SService/NewInfo.aspx?fun=%s&objectId=%s&holdId=%s&p=%d&psize=%d",Network.PATH,"5",objectid,NewMainActivity.getUserHoldId(),p,psize));
		try {
			if(inputStream!=null){
			String result = inputStreamTOString(inputStream,
					code);
			if(result!=null){
				try {
			JSONObject jObject = (JSONObject) new JSONTokener(result
					.toString()).nextValue();
			JSONArray jArray = jObject.getJSONArray("MG");
			JSONObject object = (JSONObject) jArray
					.opt(0);
			JSONArray jArrayZT = object.getJSONArray("Status");
			object = (JSONObject) jArrayZT
					.opt(0);
			String Result = object
					.getString("Result");
			bundle.putString("Result", Result);
			if(Result.equals("0")){
				bundle.putString("Reason","无故障信息");
			}else{
				object = (JSONObject) jArray
						.opt(1);
				jArrayZT = object.getJSONArray("Info");			
				JSONObject objectChild = null;
				ArrayList<BJMessageParcelable> adlist = new ArrayList<BJMessageParcelable>(); 
				for(int i = 0;i<jArrayZT.length();i++){
					objectChild = (JSONObject) jArrayZT
							.opt(i);
					BJMessageParcelable data = new BJMessageParcelable();
					data.RecID = objectChild.get("RecID").toString();
					data.ObjectID = objectChild.get("ObjectID").toString();
					data.ObjectName = objectChild.get("ObjectName").toString();
					data.BDCount = objectChild.get("BDCount").toString();
					data.BDCode = objectChild.get("BDCode").toString();
					data.UpdateTime = objectChild.get("UpdateTime").toString();
					adlist.add(data);
				}
				bundle.putParcelableArrayList("messagelist", adlist);
				object = (JSONObject) jArray
						.opt(2);
				jArrayZT = object
						.getJSONArray("PageInfo");	
				objectChild = (JSONObject) jArrayZT
						.opt(0);
				bundle.putString("Records", objectChild.getString("Records"));
				bundle.putString("PCount",objectChild.getString("PCount"));
				bundle.putString("PSize",objectChild.getString("PSize"));
				bundle.putString("P", objectChild.getString("P"));
			}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "解析失败");
			}

		}else{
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
	
	//获取车辆状态
	public static Bundle GetCarStatus(String objectid){
		// Sends OneKeyExamine.aspx fun 5. TransType and ACC are copied from the first Info entry,
		// and every Reason set here is a fixed text specific to this call.
		Bundle bundle = new Bundle();
		
		InputStream inputStream =Network.getResponse(String.format("%s4sservice/OneKeyExamine.aspx?fun=5&objectid=%s",Network.PATH,objectid));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason","获取车辆状态失败");
				}else{
					object = (JSONObject) jArray
							.opt(1);
					jArrayZT = object
							.getJSONArray("Info");		
					if(jArrayZT.length()>0){
						JSONObject tempobj = (JSONObject) jArrayZT.opt(0);
						bundle.putString("TransType", tempobj.get("TransType").toString());
						bundle.putString("ACC", tempobj.get("ACC").toString());
					}
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "获取车辆状态解析失败");
					}
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "获取车辆状态解析失败");
				}

			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "获取车辆状态连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "获取车辆状态转换失败");
		}
		
		return bundle;
	}
	
	//获取体检分数
	public static Bundle GetTijianGrade(String objectid,String serial){
		// Sends OneKeyExamine.aspx fun 7 with serial. ReportValue is read directly from the object
		// at MG index 1 rather than from an Info array, and the fixed Reasons are the same texts
		// GetCarStatus uses.
		Bundle bundle = new Bundle();
		
		InputStream inputStream =Network.getResponse(String.format("%s4sservice/OneKeyExamine.aspx?fun=7&objectid=%s&serial=%s",Network.PATH,objectid,serial));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason","获取车辆状态失败");
				}else{
					object = (JSONObject) jArray
							.opt(1);
					String reportvale = object.getString("ReportValue");
					bundle.putString("ReportValue",reportvale);
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "获取车辆状态解析失败");
					}
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "获取车辆状态解析失败");
				}

			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "获取车辆状态连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "获取车辆状态转换失败");
		}
		
		return bundle;
	}

	/**
	 * 设置联系电话
	 * @param userId   用户ID
	 * @param objectId 对象ID
	 * @param cType    电话类型
	 * @param cNumber  电话号码
	 * @return
	 */
	public static Bundle newSetPhone(String userId,String objectId,String cType,String cNumber) {
		// Sends putContactTel.aspx with user, object, type and number in the query, unencoded, and
		// returns the server's Result and Reason.
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/putContactTel.aspx?uid=%s&objId=%s&cType=%s&cNumber=%s",
				Network.PATH, userId, objectId,cType, cNumber));
		try {
			if (inputStream != null) {
				String result = inputStreamTOString(inputStream, code);
				if (result != null) {
					try {
					JSONObject jObject = (JSONObject) new JSONTokener(result.toString()).nextValue();
					JSONArray jArray = jObject.getJSONArray("MG");
					// 第一项为状态
					jObject = (JSONObject) jArray.opt(0);
					JSONArray jsonArray = jObject.getJSONArray("Status");
					JSONObject object = (JSONObject) jsonArray.opt(0);
					String Result = object.getString("Result");
					bundle.putString("Result", Result);
					if(Result.equals("0")){
						bundle.putString("Reason", object.getString("Reason"));
					}else{
						bundle.putString("Reason", object.getString("Reason"));
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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

	
}
