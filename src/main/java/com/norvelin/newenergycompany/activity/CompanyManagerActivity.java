/*
 * Manager screen with two tabs in as_rg: the company's cars, shown in companyc_lv, and pending car
 * applications, shown in company_lv. Each tab change shows the loading dialog and sends one POST
 * request. The car response posts message 1 and the application response posts message 2, and in
 * each case mHandler builds the adapter for that data and swaps which of the two lists is visible.
 * cancel asks for confirmation, sends a refuse request and records the row in INDEX; message 3
 * removes that row when the server reports state "1". choose opens the car-picking screen, and
 * use_btn, visible only on the car tab, opens LocusActivity.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.CompanyAdapter;
import com.norvelin.newenergycompany.adapter.CompanyManagerApplyAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.CompanyMansgerApplyBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyManagerActivity extends BaseActivity implements OnClickListener {
    private TextView title_tv;// 顶部标题
    private Button other_btn, back_btn, use_btn;// 顶部左右自定义按钮
    private RadioGroup as_rg;
    private ListView company_lv, companyc_lv;
    /**
     * Application rows for company_lv; case 3 removes entries from this same instance, which the
     * adapter also holds.
     */
    private ArrayList<CompanyMansgerApplyBean> companyBeans;
    private ArrayList<CarBean> carBeans;
    private CompanyManagerApplyAdapter adapter;// 适配器
    private CompanyAdapter adapterc;// 适配器
    private CommonBean bean;
    /**
     * Row position from the last confirmed refusal, read by case 3 to decide which application row
     * to drop.
     */
    private int INDEX = 0;
    private RequesListener<CommonBean<ArrayList<CompanyMansgerApplyBean>>> listener_apply = new RequesListener<CommonBean<ArrayList<CompanyMansgerApplyBean>>>() {
        @Override
        public void onResponse(CommonBean<ArrayList<CompanyMansgerApplyBean>> response) {
            companyBeans = response.getInfoList();
            mHandler.sendEmptyMessage(2);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };
    private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {
        @Override
        public void onResponse(CommonBean<ArrayList<CarBean>> response) {
            carBeans = response.getInfoList();
            mHandler.sendEmptyMessage(1);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };

    /**
     * Unlike the two list listeners, this one dismisses no loading dialog, because refurseCar
     * never shows one; on success the confirmation dialog is closed in case 3 instead.
     */
    private RequesListener<CommonBean> listener_carr = new RequesListener<CommonBean>() {
        @Override
        public void onResponse(CommonBean response) {
            bean = response;
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no cars only company_lv is hidden, and companyc_lv keeps its old
                    // visibility. For example, coming from the application tab (where case 2 set
                    // companyc_lv to GONE) to a company with no cars leaves both lists hidden.
                    if (carBeans == null || carBeans.size() == 0) {
                        company_lv.setVisibility(View.GONE);
                        return;
                    }
                    adapterc = new CompanyAdapter(CompanyManagerActivity.this, carBeans, "0");
                    companyc_lv.setAdapter(adapterc);
                    companyc_lv.setVisibility(View.VISIBLE);
                    company_lv.setVisibility(View.GONE);
                    break;
                case 2:
                    // Mirror of case 1: an empty result hides only companyc_lv, so company_lv
                    // keeps its old visibility.
                    if (companyBeans == null || companyBeans.size() == 0) {
                        companyc_lv.setVisibility(View.GONE);
                        return;
                    }
                    adapter = new CompanyManagerApplyAdapter(CompanyManagerActivity.this, companyBeans);
                    company_lv.setAdapter(adapter);
                    companyc_lv.setVisibility(View.GONE);
                    company_lv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (bean != null) {
                        // State "1" means the refusal went through. The row at INDEX is removed
                        // from the list the adapter holds, notifyDataSetChanged redraws without
                        // it, and the confirmation dialog closes. The server's msg is toasted on
                        // success or failure.
                        if (bean.getState().equals("1")) {
                            companyBeans.remove(INDEX);
                            adapter.notifyDataSetChanged();
                            dialogMessage.dismiss();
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
        companyc_lv = (ListView) findViewById(R.id.companyc_lv);
        as_rg = (RadioGroup) findViewById(R.id.as_rg);
        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        use_btn.setOnClickListener(this);
        use_btn.setText("全部位置");
        title_tv.setText("企业用车");
        back_btn.setText("");
        // Only the car list has a row click handler; it opens the details screen with the tapped
        // car's id and the "manager" flag.
        companyc_lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyManagerActivity.this, CompanyManagerDetailsActivity.class);
                intent.putExtra("CARID", carBeans.get(position).getId());
                intent.putExtra("FLAG", "manager");
                startActivity(intent);
                // left_in is passed as both the enter and the exit animation.
                overridePendingTransition(R.anim.left_in, R.anim.left_in);
            }
        });
        as_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than apply_rb loads the car list.
                if (checkedId == R.id.apply_rb) {
                    loadingDialog.setMessage("正在加载申请信息。。。");
                    loadingDialog.dialogShow();
                    loadCompanyManagerApply();
                    use_btn.setVisibility(View.GONE);
                } else {
                    loadingDialog.setMessage("正在加载车辆信息。。。");
                    loadingDialog.dialogShow();
                    loadCompanyManagerCar("0");
                    use_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        // The first load is started directly instead of through the radio listener, so it shows
        // the car tab's content and use_btn no matter which button starts checked.
        loadingDialog.setMessage("正在加载车辆信息。。。");
        loadingDialog.dialogShow();
        loadCompanyManagerCar("0");
        use_btn.setVisibility(View.VISIBLE);
    }

    private void loadCompanyManagerApply() {
        GsonRequest<CommonBean<ArrayList<CompanyMansgerApplyBean>>> requtst;
        // sta=10 is a fixed filter sent with every application query.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=evcar_apply_show&qiyeCode="
                + MyApplication.qiyeCode + "&sta=10";
        Logger.getLogger().i("URL=" + url);
        requtst = new GsonRequest<CommonBean<ArrayList<CompanyMansgerApplyBean>>>(Method.POST, url, listener_apply);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    private void loadCompanyManagerCar(String type) {
        GsonRequest<CommonBean<ArrayList<CarBean>>> requtst;
        // Same endpoint and parameters as the car list in CompanyActivity; type is not added to
        // this URL.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_qiye_list&qiyeCode="
                + MyApplication.qiyeCode;
        Logger.getLogger().i("URL=" + url);
        requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(Method.POST, url, listener_car);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    private void refurseCar(String refuseInfoId, String userid) {
        GsonRequest<CommonBean> requtst;
        // The refusal request carries the refuseInfoId passed in, the user id, the company code
        // and a fixed type=refuse.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=user_evcar_refuse" + "&refuseInfoId=" + refuseInfoId + "&userId=" + userid
                + "&qiyeCode=" + MyApplication.qiyeCode + "&type=refuse";
        Logger.getLogger().i("URL=" + url);
        requtst = new GsonRequest<CommonBean>(Method.POST, url, listener_carr);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_btn:
                starActivity(LocusActivity.class);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            default:

        }

    }

    /**
     * index should be the row's position in companyBeans, because case 3 removes that position
     * once the refusal succeeds.
     */
    public void cancel(final int index, String id, final String userid) {
        showDialogMessage(this, "确定拒绝申请吗！", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The refuse id sent is always the literal "23", and the id argument of cancel is
                // not used. INDEX is set after queueing, yet before the reply is handled, because
                // the response is delivered later through mHandler.
                refurseCar("23", userid); // 拒绝借车
                INDEX = index;
            }
        });
    }

    /**
     * The id is handed to starActivity under the key "ID", which CompanyManagerChooseCarActivity
     * reads as the user id.
     */
    public void choose(String id) {
        starActivity(CompanyManagerChooseCarActivity.class, "ID", id);

    }

}
