/*
 * Handles a scan-to-rent order for the car id passed under "CARID". Each time the screen resumes
 * it asks the server for that car's details near the user's location and fills the labels with
 * type, pickup point, plate, balance, charge, range, status and pricing. The pay button submits an
 * order, and the coupon row opens a picker whose choice comes back through onActivityResult.
 * Requests go through the inherited Volley queue; each listener stores its result in a field and
 * posts a code to mHandler: 1 for the order, 2 for car info, 6 for the door command. A successful
 * order chains into an "openDoor" command, so the calls run car info, then order, then door.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.google.gson.Gson;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.ControlBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用车订单
 */
public class QrOrderActivity extends BaseActivity implements View.OnClickListener {

    private Button pay_btn;

    private Button back_btn;

    private Button other_btn;
    private TextView title_tv;
    private RelativeLayout coupon_rl;
    private RelativeLayout recharge_rl;

    private TextView coupond_tv;

    private TextView coupon_tv;

    private TextView price_tv;

    private TextView address_tv;
    private TextView dot_tv;
    private TextView carid_tv;
    private TextView name_tv;
    private TextView credit_tv;
    private TextView note_tv;
    private TextView state_tv;
    private TextView dl_tv;
    private TextView notedl_tv;

    /**
     * Empty until a coupon is picked, so an order without a coupon sends an empty point value.
     */
    private String couponID = "";
    private String couponValue = "";

    private String carId = "";
    /**
     * Null until car info arrives; the pay click is ignored until then.
     */
    private CarBean carBean;
    private CommonBean<CarBean> accountInfoBean;
    private CommonBean bean;
    private ControlBean controlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_order);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        coupon_rl = (RelativeLayout) findViewById(R.id.rl1);
        recharge_rl = (RelativeLayout) findViewById(R.id.recharge_rl);
        coupon_tv = (TextView) findViewById(R.id.coupon_tv);
        coupond_tv = (TextView) findViewById(R.id.coupond_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        dot_tv = (TextView) findViewById(R.id.dot_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        carid_tv = (TextView) findViewById(R.id.carid_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        credit_tv = (TextView) findViewById(R.id.credit_tv);
        note_tv = (TextView) findViewById(R.id.note_tv);
        state_tv = (TextView) findViewById(R.id.state_tv);
        dl_tv = (TextView) findViewById(R.id.dl_tv);
        notedl_tv = (TextView) findViewById(R.id.notedl_tv);
        back_btn.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        coupon_rl.setOnClickListener(this);
        recharge_rl.setOnClickListener(this);
        title_tv.setText("用车订单");
        back_btn.setText("");

        carId = getIntent().getStringExtra("CARID");
    }

    /**
     * Reloading on every resume means that returning from the coupon or funding screens shows
     * fresh data, including the balance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        accountInfo(carId);
    }

    /**
     * Builds the datas parameter as a JSON object by string concatenation. curAddr is the Gson
     * form of application.address, URI-encoded so it can sit in the query string, while the other
     * values are inserted as plain quoted strings. qcDate is today as eight digits in yyyyMMdd.
     * service_id and take_the_car are fixed at "2" and "1".
     */
    private void order(final String unit_price, final String fei,
            final String car_id, final String paid, final String point,
            final String poi_id) {
        loadingDialog.setMessage("正在提交订单...");
        loadingDialog.dialogShow();
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
                + "?"
                + "cjApply=ev_car_order"
                + "&datas={"
                + "\"curAddr\":" + Uri.encode(new Gson().toJson(application.address)) + ","
                + "\"xnode\":" + "\"" + application.lng + "\","
                + "\"ynode\":" + "\"" + application.lat + "\","
                + "\"qcDate\":" + "\"" + getCurrTime("yyyyMMdd") + "\","
                + "\"unit_price\":" + "\"" + unit_price + "\","
                + "\"fei\":" + "\"" + fei + "\","
                + "\"car_id\":" + "\"" + car_id + "\","
                + "\"paid\":" + "\"" + paid + "\","
                + "\"point\":" + "\"" + point + "\","
                + "\"user_id\":" + "\"" + MyApplication.user_id + "\","
                + "\"poi_id\":" + "\"" + poi_id + "\","
                + "\"service_id\":" + "\"" + "2" + "\","
                + "\"take_the_car\":" + "\"" + "1" + "\""
                + "}";
        Logger.getLogger().i("URL=" + url);
        GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
                Method.POST, url, listener_order);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    /**
     * Sends the car id, the current longitude and latitude and the user id. The reply is parsed as
     * CommonBean<CarBean> and handled as message 2.
     */
    private void accountInfo(String carid) {
        loadingDialog.setMessage("正在加载车辆信息...");
        loadingDialog.dialogShow();
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
                + "?"
                + "cjApply=SMQC"
                + "&carId=" + carid
                + "&xnode=" + application.lng
                + "&ynode=" + application.lat
                + "&userId=" + MyApplication.user_id;
        Logger.getLogger().i("URL=" + url);
        GsonRequest<CommonBean<CarBean>> requtst = new GsonRequest<CommonBean<CarBean>>(
                Method.POST, url, listener_accountInfo);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    /**
     * checkStr is the MD5 of opr, then the user id, then today's date as yyyy-MM-dd. For example,
     * opr "openDoor" and user "u1" hash the string "openDooru1" followed by the date, so the value
     * changes at local midnight.
     */
    public void appOpr(String opr) {
        loadingDialog.setMessage("正在发送指令...");
        loadingDialog.dialogShow();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
                + "?"
                + "cjApply=eqOpr&"
                + "opr="
                + opr
                + "&userId="
                + MyApplication.user_id
                + "&"
                + "checkStr="
                + MD5.Md5(opr + MyApplication.user_id
                        + dateFormat.format(new Date()));
        Logger.getLogger().i("URL=" + url);
        GsonRequest<ControlBean> requtst = new GsonRequest<ControlBean>(
                Method.POST, url, listener_appOpr);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.back_btn:
            onBackPressed();
            break;
        case R.id.pay_btn:
            if (carBean == null) break;
            // Argument order is unit price, empty fee, car id, empty paid amount, coupon id as
            // point, then the car's pickup point id.
            order(carBean.getT_unit(), "", carId, "", couponID,
                    carBean.getPoiId());
            break;
        case R.id.rl1:
            Intent i = new Intent(QrOrderActivity.this, CouponActivity.class);
            // Request code 1 is the code onActivityResult checks to accept the coupon extras.
            i.putExtra("FLAG", "tcq");
            startActivityForResult(i, 1);
            break;
        case R.id.recharge_rl:
            intent(FundingActivity.class);
            break;
        case R.id.other_btn:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking both the result code and request code keeps other results from overwriting the
        // coupon. On success the returned Intent is assumed non-null.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String coupon = data.getStringExtra("COUPON");
            couponID = data.getStringExtra("COUPONID");
            couponValue = data.getStringExtra("COUPONVALUE");
            coupon_tv.setText(coupon);
            coupond_tv.setText(couponValue + "元");
        }
    }

    /**
     * Posting to the handler instead of acting here matters. Dismiss runs before the handler
     * starts the door command, so the door command's own loading dialog is not closed by this
     * listener.
     */
    private RequesListener<CommonBean> listener_order = new RequesListener<CommonBean>() {

        @Override
        public void onResponse(CommonBean result) {
            bean = result;
            mHandler.sendEmptyMessage(1);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };

    private RequesListener<CommonBean<CarBean>> listener_accountInfo = new RequesListener<CommonBean<CarBean>>() {

        @Override
        public void onResponse(CommonBean<CarBean> result) {
            accountInfoBean = result;
            mHandler.sendEmptyMessage(2);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };

    private RequesListener<ControlBean> listener_appOpr = new RequesListener<ControlBean>() {

        @Override
        public void onResponse(ControlBean result) {
            controlBean = result;
            mHandler.sendEmptyMessage(6);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };

    /**
     * Code -1 falls to the default branch, so network errors only close the loading dialog, which
     * the listener has already done.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                // State "0" means the order went through and triggers the door command. State "-8"
                // opens the personal screen. The server message is toasted in every case.
                if (bean.getState().equals("0")) {
                    appOpr("openDoor");
                } else if (bean.getState().equals("-8")) {
                    intent(PersonalActivity.class);
                }
                ToastUtils.showShort(bean.getMsg());
                break;
            case 2:
                // When data is null, only the server message is shown and carBean keeps its
                // previous value.
                if (accountInfoBean.getData() != null) {
                    carBean = accountInfoBean.getData();
                    name_tv.setText(carBean.getCarType());
                    dot_tv.setText(carBean.getPoiName());
                    address_tv.setText(carBean.getCarAddr());
                    carid_tv.setText(carBean.getPlateNum());
                    credit_tv.setText(carBean.getAccountVal() + "元");
                    dl_tv.setText(carBean.getAvail_charge() + "%");
                    notedl_tv
                            .setText("预估可行驶" + carBean.getTotal_m_cur() + "公里");
                    state_tv.setText(carBean.getCarSta());
                    note_tv.setText("(" + carBean.getStep() + "元起步）");
                    price_tv.setText(carBean.getT_unit()
                            + "元/分+"
                            + carBean.getK_unit()
                            + "元/公里");
                    // The status label is compared with a fixed server text; when it matches,
                    // ordering is disabled.
                    if (carBean.getCarSta().equals("占用")) {
                        pay_btn.setEnabled(false);
                    }
                }
                ToastUtils.showShort(accountInfoBean.getMsg());
                break;
            case 6:
                // This acts only when state is "0". Result flag "01" shows a success toast and
                // closes the screen. Flag "03" shows an unlock-failure toast. Any other flag shows
                // the server message. When the data or its service type is absent, a pending
                // notice is toasted and the screen closes.
                if (controlBean.getState().equals("0")) {
                    if (controlBean != null
                            && controlBean.getData() != null
                            && controlBean.getData().getServiceType() != null) {
                        if (controlBean.getData().getResultFlag().equals("01")) {
                            ToastUtils.showShort("车门已打开！");
                            onBackPressed();
                        } else if (controlBean.getData().getResultFlag()
                                .equals("03")) {
                            ToastUtils.showShort("车门解锁失败！");
                        } else {
                            ToastUtils.showShort(controlBean.getMsg());
                        }
                    } else {
                        ToastUtils.showShort("处理验证中...");
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
            }
        }
    };
}
