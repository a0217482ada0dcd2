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

/**
 * Fetches and parses the device status counts and the device list. The two lists are static, so
 * every instance shares them, and parsing writes counts into ShouYe's static fields as well.
 */
public class ObjectList {

    private static final String STATUSCOUNT = "StateCount.aspx?";
    private static final String POS = "ObjectList.aspx?";
    /**
     * Assigned anew by the no-argument constructor, so each new ObjectList() replaces the shared
     * list seen by other instances.
     */
    public static ArrayList<ObjectData> mObjects;
    public static ArrayList<ObjectData> obdObjects;
    public String mKey;
    public String mOderState;
    private int sort;
    public static int mPageCount;
    public int mRecords;
    private String countRecord;
    private String countPage;
    private String currentPage;
    public int mFilter;
    public String mShowCount;
    private String userTitle;
    private ArrayList<SheBeiData> arraySheBeiData;
    private SheBeiData sheBeiData;
    private ArrayList<UserData> arrayUserData;

    public  int alarmCount=0;

    private UserData userInfo;

    public int  onlineCount=0;

    public static int  registervalue=0;

    public static OBDinfo obDinfo;
    private static String code = "UTF-8";

    /**
     * The whole stream is collected before decoding, so a multi-byte character split across two
     * 1024-byte reads still decodes correctly. The stream is read to its end but not closed here.
     */
    public static String inputStreamTOString(InputStream in, String encoding) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;

        while ((count = in.read(data, 0, 1024)) != -1) {
            outStream.write(data, 0, count);
        }

        data = null;

        return new String(outStream.toByteArray(), encoding);
    }

    /**
     * This is the only constructor that creates the static lists and sets sort to 2. The other
     * constructors leave sort at 0 and rely on lists created by an earlier instance.
     */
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
     * Builds mShowCount as "<zx>n, <lx>n, <bj>n", in the order the tags arrive. Returns true only
     * if the whole document parses.
     */
    public boolean getShowCount(String mUserAndPwd) {
        boolean bReturn = false;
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
                            // Cleared at document start, so a failed parse can still leave a
                            // partly built string.
                            mShowCount = "";
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equals("RequestResult")) {
                                byte[] b = parser.nextText().getBytes();
                                // An empty RequestResult makes b[0] throw. The catch turns that
                                // into a false return.
                                if (b[0] == 0) {
                                    return false;
                                }
                            } else if (name.equals("Online")) {
                                if (!parser.isEmptyElementTag()) {
                                    String online = parser.nextText();
                                    mShowCount += PosOnline.getStringById(R.string.zx) + online
                                            + ", ";
                                    ShouYe.onlineCount = online;
                                    // A non-numeric Online value throws here, which ends parsing
                                    // with a false return.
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
                                    alarmCount = parser.nextText();
                                    mShowCount += PosOnline.getStringById(R.string.bj) + alarmCount;
                                    ShouYe.alarmCount = alarmCount;
                                } else
                                    mShowCount += PosOnline.getStringById(R.string.bj) + "0";
                            }
                            break;
                    }

                    eventType = parser.next();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early return false above.
                Network.clean();
            }
        }
        return bReturn;
    }

    /**
     * Returns the alarmCount field. If Alarm is empty or missing, the value from an earlier call
     * is kept. Returns 0 when there is no response or parsing throws.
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

    public boolean getObjectList1(int curPage, String mUserAndPwd ,String Isobd) {

        boolean bReturn = false;
        // The lists are cleared before the request, so a network failure leaves them empty rather
        // than stale. This line is outside the try, so the static lists must already exist.
        mObjects.clear();
        obdObjects.clear();
        String url = getUrl(curPage, mUserAndPwd,Isobd);

        Log.d("url",url);
        InputStream is = Network.getResponse(url);
        if (is == null) {

            // Only a toast is shown; the method still returns false.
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
                                if (b[0] == 0) {
                                    // Only a toast is shown here. Parsing carries on and can still
                                    // return true.
                                    NewMainActivity.showToast(R.string.requesterror);
                                }
                            } else if (name.equals("PageInfo")) {
                                // PageInfo is read by position: the first child is the record
                                // count and the second is the page count.
                                parser.nextTag();
                                mRecords = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                                mPageCount = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                            } else if (name.equals("ObjectInfo")) {
                                // Every field below is read by position, not by tag name. Adding,
                                // removing or reordering a child element in the response shifts
                                // every later field into the wrong member.
                                eventType = parser.next();
                                // The loop stops on ObjectInfo's END_TAG after the last field has
                                // been read. The first child must follow the ObjectInfo start tag
                                // directly, because the next call is made on whatever event comes
                                // next.
                                while (eventType != XmlPullParser.END_TAG) {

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
                                        // Maps server type codes to local type codes, for example
                                        // "21" becomes "1" and "16" becomes "9". Any other code
                                        // becomes "4". An empty element leaves the type null.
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
                                        // Read only to keep the positions of the following fields
                                        // aligned.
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
                                        // Runs after the speed check, so an alarm forces trans
                                        // type "2" whatever the speed.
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
                                    // This element is only read when isDaZPingTai is set. That
                                    // flag must match whether the server sends field 23, otherwise
                                    // the parser's position is off for every later object.
                                    if (NewMainActivity.isDaZPingTai) {
                                        parser.nextTag();
                                        if (!parser.isEmptyElementTag()) { // 关注字段
                                            objectData.mIsAttention = parser.nextText(); // 23
                                        }
                                    }
                                    // The same ObjectData instance goes into both lists, so a
                                    // change made through one list shows in the other.
                                    mObjects.add(objectData);
                                    obdObjects.add(objectData);

                                    eventType = parser.next();
                                }

                            }
                            break;
                    }
                    eventType = parser.next();
                }
                // Set only when the whole document parses. A RequestResult error still yields
                // true.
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
     * Builds one of twelve query variants. Key takes precedence over State: mFilter is ignored
     * whenever mKey is set. Order and Sort are added only when mOderState is non-null. Isobd is
     * added unless it is exactly "", so null is formatted as "null". Example: with mKey null,
     * mFilter 3, mOderState null, page 2 and Isobd "1", the query ends
     * "&lbsNew=1&P=2&PageSize=<mPageSize>&State=3&Isobd=1".
     */
    private String getUrl(int curpage, String mUserAndPwd,String Isobd) {
        String url = null;
        if("".equals(Isobd)){
            if (mOderState == null) {
                if (mKey != null) {
                    url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s",
                            Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mKey);
                } else {
                    if (mFilter == 0) {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d",
                                Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize);
                    } else {
                        url = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d",
                                Network.PATH, POS, mUserAndPwd, curpage, PosOnline.mPageSize, mFilter);
                    }

                }

            }
            else {
                if (mKey != null) {
                    // sort is an int formatted with %s, so it prints as a plain number, for
                    // example "2".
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
}
