/*
 * Shows the message history with one friend and lets the user send that friend new text messages.
 * onCreate and onNewIntent read the friend's object ID, name and index from the extras, bind the
 * views, and start GetFriendsThread when an ID is present. The two worker threads call ObjectList,
 * store the server's Reason in the shared reason field and rows in the static arrayList, then post
 * numbered codes to handler. The handler runs on the main thread and shows dialogs and toasts, and
 * builds or refreshes the list adapter. The static list, adapter and ListView let
 * notifyBaseAdaterMessage redraw the list from outside this screen.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.MeesageInfo;
import com.android.manbu.baidu.ObjectList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SendMessageForFriendsActivity extends Activity implements View.OnClickListener {

    private ImageView iv_return, ic_menu_refresh;
    private TextView tv_titile;
    private Button btn_send;
    private EditText et_content;
    private String mFriendName = "";
    /**
     * Static so other classes can see whose conversation is open; it is overwritten whenever
     * onCreate or onNewIntent receives a bundle.
     */
    public static String mFriendObjID = ""; // 好友对象ID
    private SharedPreferences sp;
    private int index;
    Bundle bundle;
    private SharedPreferences.Editor editor;
    private String reason;
    public GetFriendsThread getFriendsThread;
    ArrayList<MeesageInfo> messagelist;
    public static BaseAdaterMessage baseAdaterMessage;
    public static ListView lv_messagelit;
    /**
     * Rows shared by handler and adapter; each map holds RecId, MessageContent, CreateTime and
     * StrFla, where StrFla "1" marks a message the user sent. onDestroy sets it to null.
     */
    public static ArrayList<HashMap<String, Object>> arrayList;
    /**
     * Set true in onResume and false in onPause, so it is true while the screen is in the
     * foreground.
     */
    public static boolean isPasue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmessageforfriends_activity);
        // Saved state is used only when the launching intent has no extras; it holds no "index",
        // so getInt then returns 0.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = savedInstanceState;
        }
        if (null != bundle) {
            mFriendObjID = bundle.getString("FriendObjID");
            mFriendName = bundle.getString("FriendName");
            index = bundle.getInt("index");
        }
        // A user object ID of "0" means nobody is logged in: a toast is shown and PosOnline is
        // started, but setup below still runs and this screen is not finished.
        if (NewMainActivity.getUserObjectId().equals("0")) {
            Toast.makeText(SendMessageForFriendsActivity.this, "请先登录再查看消息", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SendMessageForFriendsActivity.this, PosOnline.class);
            startActivity(intent);
        }
        findViewID();
        setEvents();

        // The literal is compared first, so a null ID gives false there instead of throwing;
        // history is loaded only for a non-empty ID.
        if (!"".equals(mFriendObjID) && mFriendObjID != null) {
            getFriendsThread = new GetFriendsThread();
            getFriendsThread.start();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate there is no fallback to saved state; an intent without extras keeps the
        // previous friend's values, and the view lookup and listeners are simply bound again.
        bundle = intent.getExtras();
        if (bundle != null) {
            mFriendObjID = bundle.getString("FriendObjID");
            mFriendName = bundle.getString("FriendName");
            index = bundle.getInt("index");
        }
        if (NewMainActivity.getUserObjectId().equals("0")) {
            Toast.makeText(SendMessageForFriendsActivity.this, "请先登录再查看消息", Toast.LENGTH_SHORT).show();
            Intent intent2 = new Intent(SendMessageForFriendsActivity.this, PosOnline.class);
            startActivity(intent2);
        }
        findViewID();
        setEvents();
        if (!"".equals(mFriendObjID) && mFriendObjID != null) {
            getFriendsThread = new GetFriendsThread();
            getFriendsThread.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the statics cleared, notifyBaseAdaterMessage does nothing after this screen is
        // gone, and the next successful send starts a fresh list.
        arrayList = null;
        baseAdaterMessage = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPasue = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPasue = false;
    }

    /**
     * Lets other code redraw the list after changing the static arrayList; it does nothing while
     * no adapter exists.
     */
    public static void notifyBaseAdaterMessage() {
        if (baseAdaterMessage != null) {
            baseAdaterMessage.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies from the bundle the screen was opened with, not from the current fields, and does
        // not store index.
        if (null != bundle) {
            outState.putString("FriendObjID", bundle.getString("FriendObjID"));
            outState.putString("FriendName", bundle.getString("FriendName"));
        }

    }

    private void findViewID() {
        tv_titile = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        tv_titile.setText(mFriendName);
        ic_menu_refresh = (ImageView) findViewById(R.id.ic_menu_refresh);
        lv_messagelit = (ListView) findViewById(R.id.lv_messagelit);

    }

    private void setEvents() {
        iv_return.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ic_menu_refresh.setOnClickListener(this);
    }

    /**
     * Codes from the worker threads: 0 shows the sending dialog, 1 reports a failed send, 2
     * appends the sent message, 3 shows the loading dialog, 4 reports a failed load, 5 shows the
     * loaded history. Any open dialog is dismissed first, so at most one is visible.
     */
    public Handler handler = new Handler() {
        private ProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 显示发送消息的进度框
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The dialog is cancelable, so the back key can close it, but touches outside it
                // cannot.
                progressDialog = ProgressDialog.show(SendMessageForFriendsActivity.this, "", "正在发送消息...", false, true);
                progressDialog.setCanceledOnTouchOutside(false);

                break;
            // 消息发送失败
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
                break;
            // 消息发送成功
            case 2:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();

                // arrayList is null before any history has loaded or after onDestroy, so the sent
                // message then begins a new list.
                if (arrayList == null) {

                    arrayList = new ArrayList<HashMap<String, Object>>();
                }
                HashMap<String, Object> hashmap = new HashMap<String, Object>();
                try {
                    // The new RecId is made locally: 1 for an empty list, otherwise the last row's
                    // RecId plus one, e.g. 41 gives 42. If the last RecId is not numeric, the
                    // exception is caught and the row is added without a RecId.
                    if (arrayList.size() == 0) {

                        hashmap.put("RecId", 1);
                    } else {

                        hashmap.put("RecId", Integer.parseInt(arrayList.get(arrayList.size() - 1).get("RecId").toString()) + 1);
                    }

                } catch (NumberFormatException e) {    
                    e.printStackTrace();
                }
                // The text is read from the input box after the server call returns and is cleared
                // at the end of this case; the timestamp is local device time.
                hashmap.put("MessageContent", et_content.getText().toString());
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(date);
                hashmap.put("CreateTime", time);
                // Flag "1" makes getView draw this row on the user's own side.
                hashmap.put("StrFla", "1");
                arrayList.add(hashmap);

                // An existing adapter is reused; a new one wraps the same arrayList the row was
                // just added to.
                if (baseAdaterMessage == null) {
                    baseAdaterMessage = new BaseAdaterMessage(arrayList, SendMessageForFriendsActivity.this);

                }
              
                baseAdaterMessage.notifyDataSetChanged();

                // With an adapter already attached, the list scrolls to the new last row;
                // otherwise the adapter is attached.
                if (lv_messagelit.getAdapter() != null) {
                    lv_messagelit.setSelection(lv_messagelit.getAdapter().getCount() - 1);
                } else {
                    lv_messagelit.setAdapter(baseAdaterMessage);
                }
                et_content.setText("");

                break;
            case 3:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(SendMessageForFriendsActivity.this, "", "正在获取消息记录", false, true);
                progressDialog.setCanceledOnTouchOutside(false);
                break;
            case 4:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Loaded history always gets a fresh adapter around the newly built arrayList,
                // replacing any earlier one, and the list then scrolls to the last message.
                baseAdaterMessage = new BaseAdaterMessage(arrayList, SendMessageForFriendsActivity.this);
                lv_messagelit.setAdapter(baseAdaterMessage);
                if (lv_messagelit.getAdapter() != null) {
                    lv_messagelit.setSelection(lv_messagelit.getAdapter().getCount() - 1);
                } else {
                    lv_messagelit.setAdapter(baseAdaterMessage);
                }
                break;

            }
        }

    };

    @Override
    public void onClick(View v) {
        // Return closes the screen, refresh reloads history when a friend ID is known, and send
        // starts the upload for non-empty input.
        switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
        case R.id.ic_menu_refresh:
            if (mFriendObjID != null && !mFriendObjID.equals("")) {
                getFriendsThread = new GetFriendsThread();
                getFriendsThread.start();
            }
            break;
        case R.id.btn_send:
            // Only an exactly empty box is refused; whitespace-only text is still sent.
            if (et_content.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "请输入发送内容", Toast.LENGTH_SHORT).show();
            } else {
                SendMessageThread sendMessageThread = new SendMessageThread();
                sendMessageThread.start();
            }
            break;

        }
    }

    /**
     * Posts 0, sends the current input text from the user to the friend, then posts 1 when Result
     * is "0" and 2 for any other Result, with the server's Reason shown in both cases.
     */
    private class SendMessageThread extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            Bundle bundle = ObjectList.SendMessagePost(NewMainActivity.getUserObjectId(), mFriendObjID, et_content.getText().toString());
            if (bundle.getString("Result").equals("0")) {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(1);
            } else {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(2);
            }

        }

    }

    /**
     * Posts 3, fetches the conversation, and copies each MeesageInfo into a map with the four keys
     * the adapter reads before posting 5. A Result of "0" or a missing list posts 4 with the
     * server's Reason instead.
     */
    private class GetFriendsThread extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            Bundle bundle = ObjectList.getMessageListByFOID(NewMainActivity.getUserObjectId(), mFriendObjID);
            if (bundle.getString("Result").equals("0")) {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(4);
            } else {
                messagelist = bundle.getParcelableArrayList("mInfoList");
                if (messagelist != null) {
                    // The list is fully built on this worker before code 5 is posted, so the
                    // handler always receives complete history.
                    arrayList = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < messagelist.size(); i++) {

                        MeesageInfo info = messagelist.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("RecId", info.RecId);
                        map.put("MessageContent", info.MessageContent);
                        map.put("CreateTime", info.CreateTime);
                        map.put("StrFla", info.StrFla);
                        arrayList.add(map);
                    }
                    handler.sendEmptyMessage(5);
                } else {
                    reason = bundle.getString("Reason");
                    handler.sendEmptyMessage(4);
                }
            }

        }
    }

    /**
     * Adapter over the row maps; an item's ID is its position.
     */
    public class BaseAdaterMessage extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> arrayList;
        private Context mContext;

        public BaseAdaterMessage(ArrayList<HashMap<String, Object>> arrayList, Context mContext) {
            super();
            this.arrayList = arrayList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {

            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {

            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row layout is inflated only when no recycled view is passed, and its subviews are
            // cached in a ViewHolder stored as the view's tag, so reused rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sendmessage_listview_items, null);
                holder.tv_mytime = (TextView) convertView.findViewById(R.id.tv_mytime);
                holder.tv_mycontent = (TextView) convertView.findViewById(R.id.tv_mycontent);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
                holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);

                holder.tv_ftime = (TextView) convertView.findViewById(R.id.tv_ftime);
                holder.tv_fcontent = (TextView) convertView.findViewById(R.id.tv_fcontent);
                holder.tv_fname = (TextView) convertView.findViewById(R.id.tv_fname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // 判断消息类型（发送方OR接收方）

            if (arrayList.get(position).get("StrFla").equals("1")) {
                // 我发送的消息
                holder.tv_name.setText("我");
                holder.tv_name.setTextColor(Color.BLUE);
                holder.tv_mycontent.setText(arrayList.get(position).get("MessageContent").toString());
                holder.tv_mytime.setText(arrayList.get(position).get("CreateTime").toString());

                // The other side's fields are blanked because a recycled row may still show text
                // from the previous row.
                holder.tv_fname.setText("");
                holder.tv_fcontent.setText("");
                holder.tv_ftime.setText("");
                holder.rl_left.setVisibility(View.VISIBLE);
                holder.rl_right.setVisibility(View.GONE);

            } else {
                // 对方发送的消息
                holder.tv_name.setText("");
                holder.tv_mycontent.setText("");
                holder.tv_mytime.setText("");
                // Any StrFla other than "1" lands here, and such rows carry the activity's current
                // friend name.
                holder.tv_fname.setText(mFriendName);
                holder.tv_fname.setTextColor(Color.RED);

                holder.tv_fcontent.setText(arrayList.get(position).get("MessageContent").toString());
                holder.tv_ftime.setText(arrayList.get(position).get("CreateTime").toString());
                holder.rl_left.setVisibility(View.GONE);
                holder.rl_right.setVisibility(View.VISIBLE);

            }

            return convertView;
        }

        public class ViewHolder {
            public TextView tv_mytime, tv_mycontent, tv_name, tv_ftime, tv_fname, tv_fcontent;
            public RelativeLayout rl_left, rl_right;

        }

    }

    /**
     * Posts notification ID 0, so each call replaces the previous one, and tapping it reopens this
     * screen with only an "Alarm" extra. That bundle has no FriendObjID, so the ID becomes null
     * and no history loads. The "user" preferences pick the defaults: sound alone, vibration
     * alone, both as DEFAULT_ALL, or neither.
     */
    public void showAlarm(int count) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(PosOnlineApp.pThis, SendMessageForFriendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Alarm", "alarm");
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        Notification n = new Notification();
        n.when = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        boolean default_sound = sp.getBoolean("default_sound", false);
        boolean default_vibrate = sp.getBoolean("default_vibrate", false);
        if (default_sound) {
            n.defaults = Notification.DEFAULT_SOUND;
        }
        if (default_vibrate) {
            n.defaults = Notification.DEFAULT_VIBRATE;
        }
        if (default_sound && default_vibrate) {
            n.defaults = Notification.DEFAULT_ALL;
        }

        n.icon = R.drawable.alarm;
        n.contentIntent = pendingIntent;
        // Title and text are set directly in the notification's extras, and the same count text is
        // used as the ticker.
        n.extras.putCharSequence(Notification.EXTRA_TITLE, "提示");
        n.extras.putCharSequence(Notification.EXTRA_TEXT, "有" + count + "条报警信息");
        n.tickerText = "有" + count + "条报警信息";
        manager.notify(0, n);
    }
}
