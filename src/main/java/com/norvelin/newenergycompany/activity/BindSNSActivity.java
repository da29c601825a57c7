/*
 * Screen that binds an account, of the kind named by the PAYMENT intent extra, to the signed-in
 * user. The user enters a name and an account, and the binding button checks both before calling
 * bangInfo. bangInfo shows the inherited loading dialog and posts the request through the
 * inherited queue. listener_bang stores the reply and sends message 1. The handler leaves the
 * screen when the state is "0" and shows the server's message in either case.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.ClearEditText;

/**
 * 绑定账号页面
 */
public class BindSNSActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;
    private Button other_btn;
    private Button back_btn;
    private Button binding_btn;

    private ClearEditText name_cet;
    private ClearEditText account_cet;

    private String payment = "";

    private CommonBean bean;

    /**
     * 请求数据接口监听
     */
    private RequesListener<CommonBean> listener_bang = new RequesListener<CommonBean>() {
        @Override
        public void onResponse(CommonBean response) {
            bean = response;
            mHandler.sendEmptyMessage(1);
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
                    // State "0" is success: onBackPressed leaves the screen first, and the toast
                    // is then shown for success and failure alike.
                    if (bean.getState().equals("0")) {
                        onBackPressed();
                    }
                    ToastUtils.showShort(bean.getMsg());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        binding_btn = (Button) findViewById(R.id.binding_btn);

        name_cet = (ClearEditText) findViewById(R.id.name_cet);
        account_cet = (ClearEditText) findViewById(R.id.account_cet);

        back_btn.setOnClickListener(this);
        binding_btn.setOnClickListener(this);

        title_tv.setText("绑定账号");
        back_btn.setText("");

        // Null if the extra is absent. It is sent unchanged as the type parameter, and Java string
        // concatenation turns a null into the text "null" in the URL.
        payment = getIntent().getStringExtra("PAYMENT");
    }

    /**
     * 绑定信息
     *
     * @param openid
     * @param type
     * @param u_id
     * @param name
     */
    private void bangInfo(String openid, String type, String u_id, String name) {
        loadingDialog.setMessage("正在绑定账号...");
        loadingDialog.dialogShow();
        // Parameters are concatenated into the query string. Only the name goes through
        // Tool.gbEncoding; openid, type and account are appended raw.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" +
                "mqApply=bangInfo&" +
                "userId=" + MyApplication.user_id + "&" +
                "openid=" + openid + "&" +
                "type=" + type + "&" +
                "account=" + u_id + "&" +
                "name=" + Tool.gbEncoding(name);

        Logger.getLogger().i("URL=" + url);
        GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Request.Method.POST, url, listener_bang);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_btn:
                onBackPressed();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.binding_btn:
                if (name_cet.getText().toString().equals("")) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }
                if (account_cet.getText().toString().equals("")) {
                    ToastUtils.showShort("请输入账号");
                    return;
                }
                // openid is always sent empty from this screen. The typed account becomes the
                // account parameter and the PAYMENT extra becomes the type.
                bangInfo("", payment, account_cet.getText().toString(), name_cet.getText().toString());
                break;
        }
    }
}
