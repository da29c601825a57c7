/*
 * Shows a pickup confirmation for the order passed in the intent under "BEAN": it displays the
 * pickup point name and address and shows a QR image encoding the user, order and car ids. The QR
 * image is built on a background thread, written to a file, then decoded back and shown on the UI
 * thread. The left button dials the pickup point, and the right one posts a cancel request through
 * the inherited Volley queue. Each response listener stores its result in a field and posts a
 * message code to mHandler, which reacts on the main thread.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.QRCodeUtil;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class PickupQrActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qr_iv;
    private TextView dot_tv;
    private TextView address_tv;
    private TextView title_tv;

    private Button other_btn;
    private Button back_btn;

    private CarBean carBean;
    private CommonBean orderBean;
    private CommonBean bean;
    private ArrayList<CarBean> carBeans;

    /**
     * Copied from the order bean once in onCreate so the cancel button can send it without
     * re-reading the bean.
     */
    private String orderId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_qr);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        qr_iv = (ImageView) findViewById(R.id.qr_iv);
        dot_tv = (TextView) findViewById(R.id.dot_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        title_tv.setText("确认取车");
        back_btn.setText("工作人员");
        other_btn.setText("取消订单");
        other_btn.setBackgroundResource(R.drawable.white_btn_select);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without that the phone icon would have zero size.
        Drawable statut = getResources().getDrawable(R.drawable.icon_tel);
        statut.setBounds(0, 0, statut.getMinimumWidth(), statut.getMinimumHeight());
        back_btn.setCompoundDrawables(statut, null, null, null);
        
        // The bean must be in the intent, because it is dereferenced right away for the id, name
        // and address.
        orderBean = (CommonBean) getIntent().getSerializableExtra("BEAN");
        orderId = orderBean.getOrderId();
        
        dot_tv.setText(orderBean.getPoiName());
        address_tv.setText(orderBean.getPoiAddr());
        // The millisecond timestamp gives each opening of the screen its own file, e.g.
        // qr_1700000000000.jpg under the app's files directory.
        final String filePath = getFileRoot(PickupQrActivity.this) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        // Produces a flat JSON object such as {"userId":"u1","orderId":"o9","carId":"c3"}, which
        // becomes the QR payload.
        final String json = "{\"userId\":\"" + orderBean.getUserId() + "\",\"orderId\":\"" + orderBean.getOrderId()
                + "\",\"carId\":\"" + orderBean.getCarId() + "\"}";
        // Encoding and writing the image run off the main thread, and only decoding it and setting
        // the view go back through runOnUiThread, since views may only be touched on the UI
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //二维码图片大小
                int width = 800;
                int height = 800;
                // The logo bitmap is handed to the QR utility along with the 800x800 size and the
                // target path.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.icon_logo);
                boolean success = QRCodeUtil.createQRImage(json, width, height,
                        bitmap, filePath);
                // If creation fails, nothing is posted and the image view keeps its layout
                // default.
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap getimg = BitmapFactory.decodeFile(filePath);
                            qr_iv.setImageBitmap(getimg);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.back_btn:
            call(orderBean.getPoiTel());
            break;
        case R.id.other_btn:
            cancelOrder(orderId);
            break;
        default:
            break;
        }
    }
    
    /**
     * Stores the result before posting message 1 so the handler reads the new value. The loading
     * dialog is dismissed on both success and error.
     */
    private RequesListener<CommonBean> listener_cancel = new RequesListener<CommonBean>() {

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
    
    /**
     * Stores the car list and posts message 1. Errors post -1, which the handler ignores through
     * its default branch.
     */
    private RequesListener<ArrayList<CarBean>> listener_car = new RequesListener<ArrayList<CarBean>>() {

        @Override
        public void onResponse(ArrayList<CarBean> result) {
            carBeans = result;
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
        }
    };
    
    /**
     * Shows the loading dialog, then sends a POST whose parameters are all in the query string,
     * e.g. ...OAapp.woa?cjApply=ev_order_cancel&orderId=o9&userId=u1.
     */
    public void cancelOrder(String orderId) {
        loadingDialog.setMessage("正在取消订单。。。");
        loadingDialog.dialogShow();
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
                + "?"
                + "cjApply=ev_order_cancel"
                + "&orderId="
                + orderId
                + "&userId="
                + MyApplication.user_id;
        Logger.getLogger().i("URL=" + url);
        GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
                Method.POST, url, listener_cancel);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }
    
    /**
     * Builds a query of the form ?cjApply=ev_qiye_car&carId=c3 and sends it with listener_car as
     * the callback.
     */
    private void loadCompanyManagerCar(String carId) {
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
                + "?"
                + "cjApply=ev_qiye_car&"
                + "carId=" + carId;
        Logger.getLogger().i("URL=" + url);
        GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
                Method.POST, url, listener_car);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }
    
    
    /**
     * Created on the UI thread, so it handles messages on the main looper. For code 1, a server
     * state of "1" closes the screen, and the server message is toasted either way. For code 2,
     * the first car of a non-empty list is taken.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                if (bean != null && bean.getState().equals("1")) {
                    onBackPressed();
                }
                ToastUtils.showShort(bean.getMsg());
                break;
            case 2:
                if (carBeans != null && carBeans.size() != 0) {
                    carBean = carBeans.get(0);
                    setInterface(carBeans.get(0));
                }
                break;

            default:
                break;
            }
        }
    };
    
    private void setInterface(CarBean bean) {
     
    }
    
    /**
     * Prefers the app-specific external files directory when storage is mounted and that directory
     * is available, and otherwise falls back to internal app storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
