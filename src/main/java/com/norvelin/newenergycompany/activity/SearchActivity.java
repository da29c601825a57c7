/*
 * Shows a pickup-location screen. The location passed in, or a fixed fallback, is offered as a
 * radio choice, and nearby rental points fetched from the server fill a list through
 * AddressAdapter. The Volley listener stores the parsed list and posts message 2 to mHandler,
 * which builds the adapter. The shared field tag carries the selection: checking the radio fills
 * it, unchecking clears it, and the set button returns it (or the adapter's pick) to the caller as
 * the TAG extra.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.AddressAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.RentalBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.view.ClearEditText;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	public RadioButton mylocation_rb;
	/**
	 * Filled by listener_rental and read by mHandler; null until the first successful response.
	 */
	private ArrayList<RentalBean> rentalBeans;
	/**
	 * Stays null until a non-empty rental list arrives, so the code below checks it before every
	 * use.
	 */
	private AddressAdapter adapter;
	private ArrayList<CarBean> beans;
	private ListView address_lv;
	private ClearEditText address_cet;
	private TextView name_tv,address_tv;
	private String lng;
	private String lat;
	private String address;
	private String build;
	/**
	 * Sent as the type parameter of the rental query.
	 */
	private String type="rental";
	/**
	 * Current selection returned on confirm; empty means the own-location radio is not chosen.
	 */
	private String tag="";
	private Button set_btn,back_btn,other_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		address_lv=(ListView) findViewById(R.id.address_lv);
		address_cet=(ClearEditText) findViewById(R.id.address_cet);
		name_tv=(TextView) findViewById(R.id.name_tv);
		address_tv=(TextView) findViewById(R.id.address_tv);
		mylocation_rb=(RadioButton) findViewById(R.id.mylocation_rb);
		set_btn=(Button) findViewById(R.id.set_btn);
		back_btn=(Button) findViewById(R.id.back_btn);
		other_btn=(Button) findViewById(R.id.other_btn);
		set_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		// All three callbacks are empty, so typing in address_cet triggers nothing here.
		address_cet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Intent intent=getIntent();
		lng=intent.getStringExtra("LNG");
		lat=intent.getStringExtra("LAT");
		address=intent.getStringExtra("ADDRESS");
		build=intent.getStringExtra("BUILD");
		// When the caller gave no building (null, empty or the literal "null"), all four values
		// are replaced together by a fixed fallback, so the labels, tag and query below stay
		// consistent with each other.
		if(build==null||build.equals("")||build.equals("null")){
			address="示例路1号";
			build="金山区";
			lng="121.019219";
			lat="30.899872";
		}
		name_tv.setText("我在 "+build+" 上车");
		address_tv.setText(address);
		// tag format: build@address@lng@lat
		tag=build+"@"+address+"@"+lng+"@"+lat;
		mylocation_rb.setTag(tag);
		// The query is centered on lng/lat, which may be the fallback coordinates.
		loadRental(lng,lat,type);
		mylocation_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking calls setRadioFalse on the adapter, if a list has loaded, and rebuilds
				// tag from the four fields; unchecking empties tag so set_btn falls back to the
				// adapter's choice.
				if(isChecked){
					if(adapter!=null){
						adapter.setRadioFalse();
					}
					tag=build+"@"+address+"@"+lng+"@"+lat;
				}
				else{
					tag="";
				}

			}
		});
	}
	/**
	 * Sends xnode as longitude and ynode as latitude, plus type and a fixed 50000 radius, as query
	 * parameters of a POST; GsonRequest parses the reply into a RentalBean list for
	 * listener_rental.
	 */
	private void loadRental(String xnode,String ynode,String type){
		String str=Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_location&xnode="+xnode+"&ynode="+ynode+"&type="+type+"&radius=50000";
		Logger.getLogger().i("URL="+str);
		GsonRequest<ArrayList<RentalBean>> requtst=new GsonRequest<ArrayList<RentalBean>>(Request.Method.POST,str,listener_rental);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	private RequesListener<ArrayList<RentalBean>> listener_rental=new RequesListener<ArrayList<RentalBean>>() {
		
		@Override
		public void onResponse(ArrayList<RentalBean> response) {
			// Only stores the list here; building the adapter is left to mHandler through message
			// 2.
			rentalBeans=response;
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Posts -1, which mHandler's switch has no case for, so a failed load leaves the list
			// as it was.
			mHandler.sendEmptyMessage(-1);
		}
	};
	
	private void getAddress(String addr) {
		String str = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" 
				+ "cjApply=ev_user_addr&addr=" + gbEncoding(addr) 
				+ "&userId=" + MyApplication.user_id + "&opr=dict";
		Logger.getLogger().i("URL=" + str);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
				Request.Method.POST, str, listener_address);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	private RequesListener<ArrayList<CarBean>> listener_address = new RequesListener<ArrayList<CarBean>>() {

		@Override
		public void onResponse(ArrayList<CarBean> response) {
			beans=response;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};
	/**
	 * Created in a field initializer, so it handles messages on the thread that built the
	 * activity; only message 2 does any work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 2:
				// A null or empty reply leaves any earlier adapter, or none, in place.
				if(rentalBeans!=null&&rentalBeans.size()!=0){
					adapter=new AddressAdapter(SearchActivity.this, rentalBeans);
					address_lv.setAdapter(adapter);
				}
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
			
		case R.id.set_btn:
			// With the radio unchecked, the choice comes from adapter.getPayName(); if no list has
			// loaded, tag stays empty and an empty TAG is returned.
			if(tag.equals("")&&adapter!=null){
				tag=adapter.getPayName();
			}
			Intent result=new Intent();
			result.putExtra("TAG", tag);
			setResult(RESULT_OK,result);
			finish();
			// Uses right_out for both the enter and exit animation after finishing.
			overridePendingTransition(R.anim.right_out, R.anim.right_out);
			break;
		default:
			break;
		}
	
	}
}
