/*
 * Lets a manager pick one car and assign it to a user. The user id arrives in the "ID" extra, and
 * the screen reuses the manager layout with the tab group hidden. onCreate loads the car list with
 * type "0". The response is kept whole, and message 1 binds the adapter only when its state is
 * "0". Tapping a row records carid, hides every selection marker and shows the tapped one, then
 * enables use_btn. Pressing use_btn sends the assign request, and message 2 leaves the screen when
 * that reply's state is "1".
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.CompanyAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

public class CompanyManagerChooseCarActivity extends BaseActivity implements OnClickListener {
    private TextView title_tv;// 顶部标题
    private Button other_btn, back_btn, use_btn;// 顶部左右自定义按钮
    private RadioGroup as_rg;
    private ListView company_lv;
    /**
     * Holds the whole response rather than just the list, so case 1 can check its state before
     * binding.
     */
    private CommonBean<ArrayList<CarBean>> carBeans;
    private CompanyAdapter adapterc;// 适配器
    private CommonBean bean;
    /**
     * Empty means no car chosen yet; onClick refuses to assign while it stays empty.
     */
    private String carid = "";
    private String userid = "";

    private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {
        @Override
        public void onResponse(CommonBean<ArrayList<CarBean>> response) {
            carBeans = response;
            mHandler.sendEmptyMessage(1);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };
    private RequesListener<CommonBean> listener_carf = new RequesListener<CommonBean>() {
        @Override
        public void onResponse(CommonBean response) {
            bean = response;
            mHandler.sendEmptyMessage(2);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A list response whose state is anything but "0" leaves the list without an
                    // adapter and shows nothing.
                    if (carBeans != null) {
                        if (carBeans.getState().equals("0")) {
                            adapterc = new CompanyAdapter(CompanyManagerChooseCarActivity.this, carBeans.getInfoList(), "0");
                            company_lv.setAdapter(adapterc);
                        }
                    }
                    break;
                case 2:
                    if (bean != null) {
                        // Here success is state "1", unlike the list reply's "0"; on success the
                        // screen closes, and the server msg is toasted either way.
                        if (bean.getState().equals("1")) {
                            onBackPressed();
                        }
                        ToastUtils.showShort(bean.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manager);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        use_btn = (Button) findViewById(R.id.use_btn);
        company_lv = (ListView) findViewById(R.id.company_lv);
        as_rg = (RadioGroup) findViewById(R.id.as_rg);
        as_rg.setVisibility(View.GONE);
        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        use_btn.setOnClickListener(this);
        title_tv.setText("选择车辆");
        back_btn.setText("");
        use_btn.setText("确定指派车辆");
        use_btn.setVisibility(View.VISIBLE);
        // Kept disabled until a row is tapped, so the empty-carid check in onClick is a second
        // guard.
        use_btn.setEnabled(false);
        userid = getIntent().getStringExtra("ID");
        company_lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getInfoList directly, the same list handed to the adapter
                // in case 1.
                carid = carBeans.getInfoList().get(position).getId();
                ImageView choose_iv = (ImageView) view.findViewById(R.id.choose_iv);
                // Every marker image the adapter has registered in map is hidden before the tapped
                // row's marker is shown, so at most one row appears selected.
                for (ImageView iv : adapterc.map.values()) {
                    iv.setVisibility(View.GONE);
                }
                adapterc.notifyDataSetChanged();
                choose_iv.setVisibility(View.VISIBLE);
                use_btn.setEnabled(true);
            }
        });

        loadCompanyManagerCar("0");
    }

    private void loadCompanyManagerCar(String type) {
        loadingDialog.setMessage("正在加载车辆信息...");
        loadingDialog.dialogShow();
        GsonRequest<CommonBean<ArrayList<CarBean>>> requtst;
        // This is the only load that appends type to the URL; the caller here always passes "0".
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=ev_qiye_list" + "&qiyeCode=" + MyApplication.qiyeCode + "&type=" + type;
        Logger.getLogger().i("URL=" + url);
        requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(Method.POST, url, listener_car);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    /**
     * The parameters shadow the carid and userid fields; onClick passes those fields in.
     */
    private void formulateCar(String carid, String userid) {
        loadingDialog.setMessage("正在指派车辆...");
        loadingDialog.dialogShow();
        GsonRequest<CommonBean> requtst;
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=user_evcar" + "&carId=" + carid + "&userId=" + userid + "&qiyeCode="
                + MyApplication.qiyeCode;
        Logger.getLogger().i("URL=" + url);
        requtst = new GsonRequest<CommonBean>(Method.POST, url, listener_carf);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_btn:
                // A tap on use_btn without a chosen car only shows a toast and sends nothing.
                if (carid.equals("")) {
                    ToastUtils.showShort("请选择车辆！");
                } else {
                    formulateCar(carid, userid);
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            default:

        }

    }

}
