/*
 * Lets the user pick the city whose weather is queried, saves it in SharedPreferences under the
 * CITYNAME key, then opens MyWeatherActivity and closes itself. On creation an AsyncTask downloads
 * the supported-region XML on a worker thread, where JixiXML streams it through JxXmlParaser into
 * cityNameList and shengNameList, and getCityName copies their sizes into the two counters.
 * onPostExecute then fills the GridView with province names or shows a failure text. In the grid,
 * a first tap on a province swaps in its cities and sets isSecend, and a second tap saves the
 * tapped city; the OK button instead checks the typed name against the city list. The lists and
 * counters are written by the background task and read by UI handlers, which treat zero counters
 * as no data.
 */
package com.prilalio.posonline.baidu.weatherforecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

// 增加城市界面
public class AddCityActivity extends Activity implements View.OnClickListener {

	/**
	 * Used both as the preferences file name and as the key of the saved city inside that file.
	 */
	public static final String CITYNAME = "cityname"; // pref文件名
	private SharedPreferences.Editor editor;
	private SharedPreferences spf;

	private ImageView iv_delete_city;// 清除按钮
	private ImageView iv_return; // 返回键
	private ImageView image_return_shengName; // 明确选择了省份后，点击返回返回到省份列表
	private TextView tv_steadof_gridview;// gridview不显示时取决于显示
	private EditText ed_cityname;// 输入框
	private GridView gv_cityname;// 城市与其省份列表
	private Button btn_ok; // 确定按钮
	private TextView tv_choiced_city;

	/**
	 * Filled in place by JxXmlParaser on the worker thread; reads are mostly bounded by the
	 * counters below rather than size(), so entries only count once getCityName has set those
	 * counters.
	 */
	private List<CityName> cityNameList = new ArrayList<CityName>();
	private List<ShengName> shengNameList = new ArrayList<ShengName>();
	private ArrayAdapter<String> adapter;

	private JxXmlParaser weather;

	private String str_url = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx/getSupportDataSet";
	private AysncTaskPageLoader aysncTaskPageLoader; // 后台异步加载任务

	/**
	 * Stays 0 until getCityName copies the parsed sizes, so before that, or after a failed
	 * download, every lookup sees empty lists. cityNameCount is volatile because the worker thread
	 * writes it and UI handlers read it.
	 */
	private int shengNameCount = 0;// 省份计数
	private volatile int cityNameCount = 0; // 城市计数
	/**
	 * False while the grid shows provinces and true once a province was tapped and its cities are
	 * shown; it decides whether the next grid tap drills down or saves.
	 */
	private boolean isSecend = false;// 是否明确选择了省份
	/**
	 * Kept in a field so the dialog's positive-button handler, which runs later, saves the name
	 * that was tapped or typed when the dialog was opened.
	 */
	private String choiceName; // 选择地名(省份,城市)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aysncTaskPageLoader = new AysncTaskPageLoader();
		// Starting the task before setContentView works because onPostExecute is posted to the
		// main thread, so it runs only after onCreate returns and the views have been bound.
		aysncTaskPageLoader.execute((Void) null); // 加载后台任务数据

		setContentView(R.layout.add_city_activity);

		FindViewID(); // 控件id

		SetEvent(); // 控件事件
	}

	/**
	 * 获取控件id
	 */
	private void FindViewID() {
		spf = getSharedPreferences(CITYNAME, MODE_PRIVATE);
		tv_steadof_gridview = (TextView) findViewById(R.id.tv_steadof_gridview);
		ed_cityname = (EditText) findViewById(R.id.city_name);
		iv_delete_city = (ImageView) findViewById(R.id.iv_delete_city);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		gv_cityname = (GridView) findViewById(R.id.gv_cityname);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		image_return_shengName = (ImageView) findViewById(R.id.image_return_shengName);
		tv_choiced_city = (TextView) findViewById(R.id.tv_choiced_city);
		iv_return.setOnClickListener(this);
		iv_delete_city.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		image_return_shengName.setOnClickListener(this);

		// Shows the previously saved city, if any, so the user sees what a new choice would
		// replace.
		if (spf.contains(CITYNAME)) {
			tv_choiced_city.setText(spf.getString(CITYNAME, "无"));
		}
	}

	/**
	 * 设置GridView的item点击事件
	 */
	private void SetEvent() {
		gv_cityname.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView tv_shengORcityName = (TextView) view
						.findViewById(R.id.tv_shengORcityName);
				ed_cityname.setText(tv_shengORcityName.getText().toString());
				// The first tap treats the entry as a province: getCityListName maps its name to
				// an ID, and the grid is refilled with the cities carrying that ID.
				if (!isSecend) {// 还没有明确选择省份，第一次点击
					if (tv_shengORcityName.getText().toString() != null) {
						LoadCityName(tv_shengORcityName.getText().toString());// 读取对应的城市列表
						isSecend = true;
						image_return_shengName.setVisibility(View.VISIBLE); // 改变省份选择图片可见
					}
				} else {// 第二次明确选择：已经选择了省份和城市
					// The editor is obtained before the dialog opens so the positive handler can
					// write through it.
					editor = spf.edit();
					choiceName = tv_shengORcityName.getText().toString();
					// When a city is already saved, the overwrite waits for confirmation.
					// Cancelling leaves the grid on the city list with isSecend still true, so
					// another tap asks again.
					if (spf.contains(CITYNAME)) {

						// 创建AlertDialog对话框
						new AlertDialog.Builder(AddCityActivity.this)
								.setTitle("操作提示")
								.setMessage("您已选择查询的城市，是否更换？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												editor.putString(CITYNAME,
														choiceName);
												// commit() writes synchronously, so the value is
												// stored before MyWeatherActivity is started.
												editor.commit();

												LoadShengName(); // 重新读取省份列表
												isSecend = false;
												tv_choiced_city.setText(spf
														.getString(CITYNAME,
																"无"));
												image_return_shengName
														.setVisibility(View.GONE);

												Intent intent = new Intent(
														AddCityActivity.this,
														MyWeatherActivity.class);
												startActivity(intent);
												AddCityActivity.this.finish();
											}
										}).setNegativeButton("取消", null)
								.create().show();

					} else {
						// No earlier choice exists, so the city is saved at once without a dialog.
						editor.putString(CITYNAME, tv_shengORcityName.getText()
								.toString());
						editor.commit();
						LoadShengName(); // 重新读取省份列表

						isSecend = false;
						Intent intent = new Intent(AddCityActivity.this,
								MyWeatherActivity.class);
						startActivity(intent);

						Toast.makeText(AddCityActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						AddCityActivity.this.finish();
						tv_choiced_city.setText(spf.getString(CITYNAME, "无"));
						image_return_shengName.setVisibility(View.GONE);
					}

				}

			}
		});

	}

	/**
	 * 判断搜索框传入的是否为正确的城市名；城市列表为空时不做判断
	 * 
	 * @param cityname
	 * @return
	 */
	private boolean isZhengQueCityName(String cityname) {
		// The volatile counter is copied once so the loop bound cannot change mid-scan. The flag
		// ends true when the name matches any city and false for an empty or unknown name; with no
		// cities loaded, for example after a failed download, any typed text passes and is saved.
		int cityNameCount = this.cityNameCount;
		boolean isError = false;

		if (cityNameCount > 0) {
			if (!cityname.equals("")) {
				for (int i = 0; i < cityNameCount; i++) {
					// 在城市列表中找到输入的名称
					if (cityNameList.get(i).getCityName().equals(cityname)) {
						isError = true;
					}
				}

			}

		} else {

			isError = true;
		}
		return isError;

	}

	/**
	 * 根据搜索框输入变化判断是否为正确的城市名称，若为正确的把对应的上级省份及再对应的这名称的其他下一级市列表都显示出来
	 * 
	 * @param str_change
	 */
	private void changeText(String str_change) {

		List<String> citylist;
		int cityNameCount = this.cityNameCount;
		boolean isError = false;
		if (cityNameCount > 0) {
			if (!str_change.equals("")) {
				for (int i = 0; i < cityNameCount; i++) {
					// 在城市列表中找到输入的名称
					if (cityNameList.get(i).getCityName().equals(str_change)) {
						// 根据城市ID可确定省份名称
						isError = true;
						for (int j = 0; j < shengNameCount; j++) {
							if (shengNameList
									.get(j)
									.getShengID()
									.equals(cityNameList.get(i).getShengID())) {
								// 找到省份后，下级菜单项加载该省份的城市名称
								citylist = getCityListName(shengNameList.get(j)
										.getShengName());
								adapter = new ArrayAdapter<String>(
										AddCityActivity.this,
										R.layout.gridview_item,
										R.id.tv_shengORcityName, citylist);
								gv_cityname.setAdapter(adapter);

							}

						}
					}
				}
				if (!isError) {
					List<String> citynull = new ArrayList<String>();
					citynull.add("城市名输入错误，请重新输入");
					adapter = new ArrayAdapter<String>(AddCityActivity.this,
							R.layout.gridview_item, R.id.tv_shengORcityName,
							citynull);
					gv_cityname.setAdapter(adapter);

				}

			} else {
				LoadShengName(); // 重新读取省份列表
			}

		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.iv_delete_city:// 清除EDITTEXT内容
			ed_cityname.setText("");
			break;

		case R.id.btn_ok:
			// The input is trimmed before every check and before saving, so surrounding spaces
			// never reach the stored value; blank input only shows the prompt toast.
			if (!"".equals(ed_cityname.getText().toString().trim())) {
				// Only names found in the downloaded city list get through, unless that list is
				// empty (see isZhengQueCityName).
				if (isZhengQueCityName(ed_cityname.getText().toString().trim())) {// 搜索框名称正确判断
					// 是否更换对话框
					editor = spf.edit();
					choiceName = ed_cityname.getText().toString().trim();
					// Same confirm-or-save flow as the grid's second tap, but the saved value
					// comes from the text box.
					if (spf.contains(CITYNAME)) {

						// 创建AlertDialog对话框
						new AlertDialog.Builder(AddCityActivity.this)
								.setTitle("操作提示")
								.setMessage("您已选择查询的城市，是否更换？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												editor.putString(CITYNAME,
														choiceName);
												editor.commit();

												LoadShengName(); // 重新读取省份列表
												isSecend = false;
												tv_choiced_city.setText(spf
														.getString(CITYNAME,
																"无"));
												image_return_shengName
														.setVisibility(View.GONE);

												Intent intent = new Intent(
														AddCityActivity.this,
														MyWeatherActivity.class);
												startActivity(intent);
												AddCityActivity.this.finish();
											}
										}).setNegativeButton("取消", null)
								.create().show();

					} else {
						editor.putString(CITYNAME, ed_cityname.getText()
								.toString().trim());
						editor.commit();
						LoadShengName(); // 重新读取省份列表

						isSecend = false;
						Intent intent = new Intent(AddCityActivity.this,
								MyWeatherActivity.class);
						startActivity(intent);

						Toast.makeText(AddCityActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						AddCityActivity.this.finish();
						tv_choiced_city.setText(spf.getString(CITYNAME, "无"));
						image_return_shengName.setVisibility(View.GONE);
					}

				} else {// 搜索框名称错误
					Toast.makeText(AddCityActivity.this, "暂不支持该城市的天气查询，请重新输入",
							Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(AddCityActivity.this, " 请输入城市名称",
						Toast.LENGTH_SHORT).show();

			}
			break;

		// Goes back from a province's city list to the full province list and restores the
		// first-tap behaviour.
		case R.id.image_return_shengName:
			image_return_shengName.setVisibility(View.GONE);

			LoadShengName();
			isSecend = false;
			break;
		}

	}

	/**
	 * 得到省份列表名称列表
	 * 
	 * @return
	 */
	private List<String> getShengListName() {

		List<String> shenglist = new ArrayList<String>();
		// Bounded by shengNameCount, so it returns an empty list until getCityName has run;
		// onPostExecute uses that emptiness to detect a failed load.
		for (int i = 0; i < shengNameCount; i++) {
			shenglist.add(shengNameList.get(i).getShengName());
		}
		return shenglist;

	}

	/**
	 * 得到所选省份     的 城市 列表
	 * 
	 * @param shengName
	 *            被选省份名称
	 * @return
	 */
	private List<String> getCityListName(String shengName) {
		String shengID = "";

		// There is no break, so if two provinces share a name the last one's ID wins.
		for (int j = 0; j < shengNameList.size(); j++) {
			if (shengNameList.get(j).getShengName().equals(shengName)) {
				shengID = shengNameList.get(j).getShengID();
			}

		}

		// Cities are matched by province ID, not by name, and keep their list order.
		List<String> citylist = new ArrayList<String>();
		for (int i = 0; i < cityNameCount; i++) {
			if (cityNameList.get(i).getShengID().equals(shengID)) {
				citylist.add(cityNameList.get(i).getCityName());
			}
		}
		return citylist;

	}

	/**
	 * 后台异步任务，获取所有中国城市名称及省份名称
	 */
	public void getCityName() {
		URL url;
		try {
			// Runs on the worker thread, and exceptions are only printed. Apart from the
			// SAXException branch, a failure leaves both counters at 0, so onPostExecute reports
			// the failure.
			url = new URL(str_url);

			try {
				JixiXML(url);

				// The counters are set only after the parse returns, so UI reads see no data while
				// parsing is under way.
				cityNameCount = weather.getCityNameSize();
				shengNameCount = weather.getShengNameSize();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				// A parse error part-way through still publishes the records appended before it,
				// so a truncated response yields a partial province and city list rather than
				// none.
				cityNameCount = weather.getCityNameSize();
				shengNameCount = weather.getShengNameSize();
				e.printStackTrace();
				Log.i("----------->", e.toString());

			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析xml文档
	 * 
	 * @param url
	 *            xml文档路径
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	private void JixiXML(URL url) throws ParserConfigurationException,
			SAXException, UnsupportedEncodingException, IOException {
		SAXParserFactory sf = SAXParserFactory.newInstance();
		// 获得解析器
		SAXParser sp = sf.newSAXParser();
		// 获得应用到SAX上的额XMLReader
		XMLReader xr = sp.getXMLReader();

		// A new handler is made per call but appends to the activity's existing lists, which are
		// never cleared, so this is expected to run once per activity instance.
		weather = new JxXmlParaser(cityNameList, shengNameList);

		xr.setContentHandler(weather);

		// The stream is decoded as UTF-8 whatever encoding the XML declares, and the finally block
		// closes it even when parsing throws.
		InputStreamReader isr = new InputStreamReader(url.openStream(), "UTF-8");
		try {
			xr.parse(new InputSource(isr));
		} finally {
			isr.close();
		}
	}

	/**
	 * 加载省份列表
	 */
	private void LoadShengName() {

		// Rebuilding the adapter replaces the grid contents wholesale; resetting isSecend is left
		// to the callers.
		adapter = new ArrayAdapter<String>(AddCityActivity.this,
				R.layout.gridview_item, R.id.tv_shengORcityName,
				getShengListName());
		gv_cityname.setAdapter(adapter);

	}

	/**
	 * 加载省份的城市列表
	 */
	private void LoadCityName(String shengName) {
		adapter = new ArrayAdapter<String>(AddCityActivity.this,
				R.layout.gridview_item, R.id.tv_shengORcityName,
				getCityListName(shengName));
		gv_cityname.setAdapter(adapter);

	}

	/**
	 * 后台异步数据加载任务
	 */
	class AysncTaskPageLoader extends AsyncTask<Void, Integer, Void> {

		protected void onPreExecute() {

			super.onPreExecute();
		}

		protected Void doInBackground(Void... params) {

			getCityName();

			return null;
		}

		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground. An empty province list, from a network
			// or parse failure, hides the grid behind the failure text.
			if (getShengListName().size() > 0) {
				LoadShengName(); // 加载省份列表
				tv_steadof_gridview.setVisibility(View.GONE);
				gv_cityname.setVisibility(View.VISIBLE);

			} else {
				tv_steadof_gridview.setText("加载数据失败");
				gv_cityname.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		protected void onProgressUpdate(Integer... values) {
			LoadShengName();
			super.onProgressUpdate(values);
		}

	}
}
