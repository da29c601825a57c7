/*
 * A search screen for charging stations near a place name the user types. On search, a background
 * thread geocodes the text with Geocoder and sends message 2. mHandler then calls qryAroundCharge
 * with the first result's coordinates and the AC/DC/flag filters taken from the intent. The
 * server's reply is stored in chargingBean and message 1 fills the list. Tapping a row opens
 * GuideActivity with the whole bean and the row position.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.ChargeAdapter;
import com.norvelin.newenergycompany.bean.ChargingBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * 充电点搜索界面
 */
public class GuideSearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText search_cet;
	private Button search_btn;

	private TextView note_tv,location_tv;
	private ListView company_lv;
	private ChargeAdapter adapter;

	private String keyWord = "";// 搜索关键字
	/**
	 * These defaults are overwritten in onCreate by the MAN, KUAI and FLAG extras, and become null
	 * if an extra is absent.
	 */
	private String man = "1";//交流
	private String kuai = "1";//直流
	private String flag = "10";
	/**
	 * Filled from the ADDRESS extra and copied into the search box when location_tv is tapped.
	 */
	private String address = "";//当前位置
	/**
	 * Written by the geocoding thread and read in mHandler only after message 2.
	 */
	private List<Address> addressList;
	/**
	 * Set by listener_charge; rows exist only after a reply, so the item click always reads the
	 * bean behind the current list.
	 */
	private ChargingBean chargingBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_search);

		search_cet = (EditText) findViewById(R.id.search_cet);
		search_btn = (Button) findViewById(R.id.search_btn);
		note_tv = (TextView) findViewById(R.id.note_tv);
		location_tv = (TextView) findViewById(R.id.location_tv);
		company_lv = (ListView) findViewById(R.id.company_lv);

		search_btn.setOnClickListener(this);
		location_tv.setOnClickListener(this);

		search_cet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box labels the button "取消", which onClick treats as going back instead
				// of searching.
				if (s.length() > 0) {
					search_btn.setText("搜索");
				} else {
					search_btn.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		company_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(GuideSearchActivity.this,GuideActivity.class);
				intent.putExtra("BEAN",chargingBean);
				// The clicked station's name becomes the start-node label in GuideActivity.
				intent.putExtra("BUILD",chargingBean.getInfoList().get(position).getChargeName());//充电站名称
				intent.putExtra("INDEX",position);
				startActivity(intent);

			}
		});

		Intent intent = getIntent();
		address = intent.getStringExtra("ADDRESS");
		man = intent.getStringExtra("MAN");
		kuai = intent.getStringExtra("KUAI");
		flag = intent.getStringExtra("FLAG");

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_btn:// 搜索
				// The button label, set by the text watcher, decides whether the tap leaves the
				// screen or searches.
				if (search_btn.getText().toString().equals("取消")) {
					onBackPressed();
				} else {
					// 关键字为搜索框
					keyWord = search_cet.getText().toString();
					loadingDialog.setMessage("正在搜索  “" + search_cet.getText().toString() + "”");
					loadingDialog.dialogShow();

					// 根据关键字获取地址坐标
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Geocoder gc = new Geocoder(GuideSearchActivity.this, Locale.CHINA);
								// "中国" is stripped before lookup, so "中国北京" is looked up as "北京";
								// at most one result is asked for.
								addressList = gc.getFromLocationName(keyWord.replace("中国", ""), 1);
							} catch (Exception e) {
								addressList = null;
								ToastUtils.showShort("没有搜索到你输入的地址！");
							}
							// Message 2 is sent whether the lookup succeeded or threw, so the
							// loading dialog is always dismissed.
							mHandler.sendEmptyMessage(2);
						}
					});
					thread.start();
				}

				break;
			case R.id.location_tv:
				search_cet.setText(address);
				break;
		}
	}



	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1://充电站查询结果

					// State "0" means the query succeeded; any other state leaves the list as it
					// was.
					if(chargingBean.getState().equals("0")){//查询成功
						adapter = new ChargeAdapter(GuideSearchActivity.this, chargingBean.getInfoList());
						company_lv.setAdapter(adapter);

					}
					break;
				case 2://搜索地址的坐标
					try {
						loadingDialog.dismiss();
						// Only the first match is used, and longitude is passed before latitude to
						// match qryAroundCharge's parameter order.
						if (addressList != null && addressList.size() > 0) {
							double lat = addressList.get(0).getLatitude();
							double lng = addressList.get(0).getLongitude();
							// Results are always requested from page 1.
							qryAroundCharge(lng+"",lat+"",man,kuai,flag,1);
						} else {
							ToastUtils.showShort("没有搜索到你输入的地址！");
						}
					} catch (Exception e) {
						ToastUtils.showShort("没有搜索到你输入的地址！");
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 获取附近的充电站
	 */
	private void qryAroundCharge(String lng,String lat,String man,String kuai,String flag,int page){

		loadingDialog.setMessage("正在搜索充电网点...");
		loadingDialog.dialogShow();

		// The longitude goes in as xnode and the latitude as ynode; the AC and DC filters go in as
		// ac and dc.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=qryAroundCharge" + "&xnode=" + lng + "&ynode=" + lat
				+ "&ac=" + man + "&dc=" + kuai + "&flg=" + flag + "&pageNo=" + page;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ChargingBean> requtst = new GsonRequest<ChargingBean>(
				Method.POST, url, listener_charge);
		// The request is a POST, but all its parameters travel in the query string.
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<ChargingBean> listener_charge = new RequesListener<ChargingBean>() {

		@Override
		public void onResponse(ChargingBean response) {
			// The reply is stored before message 1 is sent, so the handler reads the new bean.
			chargingBean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// What value -1 matches no case in mHandler, so on an error the list keeps its old
			// content and only the dialog closes.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

}
