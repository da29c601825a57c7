/*
 * Loads and shows the company's cars. onCreate sets up the title bar and the list, shows the
 * loading dialog and sends one POST request for the cars of MyApplication.qiyeCode. The response
 * listener stores the returned list in companyBeans and sends message 2 to mHandler, which builds
 * a CompanyAdapter over that list and binds it to company_lv. An error sends -1, which the handler
 * ignores, so a failure only closes the dialog.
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
import android.widget.ListView;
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

public class CompanyActivity extends BaseActivity implements OnClickListener {
    private TextView title_tv;// 顶部标题
    private Button other_btn, back_btn;// 顶部左右自定义按钮
    private ListView company_lv;
    /**
     * Null until the first response arrives; the adapter receives this same list instance, so a
     * click position indexes the list the rows were built from.
     */
    private ArrayList<CarBean> companyBeans;
    private CompanyAdapter adapter;// 适配器
    private CommonBean bean;
    /**
     * Both callbacks dismiss the loading dialog, so it closes whether the request succeeds or
     * fails.
     */
    private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {
        @Override
        public void onResponse(CommonBean<ArrayList<CarBean>> response) {
            companyBeans = response.getInfoList();
            mHandler.sendEmptyMessage(2);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // No case matches -1, so the handler falls to default and the user sees no error
            // message.
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // A null or empty list returns before any adapter is created, so the ListView
                    // stays blank.
                    if (companyBeans == null || companyBeans.size() == 0)
                        return;
                    adapter = new CompanyAdapter(CompanyActivity.this, companyBeans, "0");
                    company_lv.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        company_lv = (ListView) findViewById(R.id.company_lv);
        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        title_tv.setText("企业用车");
        back_btn.setText("");
        company_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a car whose sta is not "0" gets a reaction, a toast saying it is in use;
                // tapping a "0" car does nothing on this screen.
                if (!companyBeans.get(position).getSta().equals("0")) {
                    ToastUtils.showShort("此车正在运营!请选择其它车辆！");
                }

            }
        });
        // The dialog is shown before the request is queued so that either listener callback has an
        // open dialog to dismiss.
        loadingDialog.setMessage("正在加载车辆信息。。。");
        loadingDialog.dialogShow();
        loadCompany();
    }

    private void loadCompany() {
        GsonRequest<CommonBean<ArrayList<CarBean>>> requtst;
        // The parameters travel in the query string even though the request is sent as POST; the
        // company code comes from the static field on MyApplication.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_qiye_list&qiyeCode="
                + MyApplication.qiyeCode;
        Logger.getLogger().i("URL=" + url);
        requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(Method.POST, url, listener_car);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {
        // Only back_btn is handled; other_btn also has this listener but falls through to the
        // empty default.
        switch (v.getId()) {

            case R.id.back_btn:
                onBackPressed();
                break;
            default:

        }

    }

}
