/*
 * Collects a problem type and a text description from the user and submits them as feedback.
 * onCreate loads the problem types at once, and handler case 1 fills the spinner with their names
 * behind a prompt at position 0. The selection sets problemID, the text box enables the submit
 * button, and onClick sends both through problemShare. Its response reaches handler case 2, which
 * toasts the server message and closes the screen when the state is "0". The other button opens
 * the phone dialer with a fixed number.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

import java.util.ArrayList;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;
    private Button back_btn, other_btn, sure_btn;
    private Spinner spinner;// 选择问题类型
    /**
     * Problem types from the server; spinner position p maps to index p-1 because the prompt takes
     * position 0.
     */
    private ArrayList<CarBean> carBeans;// 问题类型
    /**
     * Stays "" while the prompt is selected, and onClick refuses to submit in that state.
     */
    private String problemID = "";//问题id

    private EditText connect_et;
    private CommonBean cbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        sure_btn = (Button) findViewById(R.id.sure_btn);
        connect_et = (EditText) findViewById(R.id.connect_et);
        spinner = (Spinner) findViewById(R.id.spinner);
        back_btn.setOnClickListener(this);
        other_btn.setOnClickListener(this);
        sure_btn.setOnClickListener(this);
        title_tv.setText(R.string.feedback);
        other_btn.setBackgroundResource(R.drawable.btn_select);
        back_btn.setText("");

        connect_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Enabled for any non-empty text, including text of only spaces, which
                // problemShare trims before sending.
                if (s.length() > 0) {
                    sure_btn.setEnabled(true);
                } else {
                    sure_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // 选择了具体的某一项
                if (pos != 0) {
                    problemID = carBeans.get(pos - 1).getId();
                } else {
                    problemID = "";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Types load right away; until they arrive the spinner has no adapter and problemID stays
        // "".
        feedback();
    }

    /**
     * 初始化问题类型
     */
    private void feedback() {
        loadingDialog.setMessage("正在加载数据...");
        loadingDialog.dialogShow();
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dict&type=user_feedback";

        Logger.getLogger().i("URL=" + url);
        GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
                Request.Method.POST, url, listener_feedback);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }


    private RequesListener<ArrayList<CarBean>> listener_feedback = new RequesListener<ArrayList<CarBean>>() {

        @Override
        public void onResponse(ArrayList<CarBean> result) {
            carBeans = result;
            mHandler.sendEmptyMessage(1);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // what -1 matches no case in mHandler, so a failed load just closes the dialog and
            // leaves the spinner empty.
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };

    /**
     * 提交问题
     */
    private void problemShare(String content, String id) {
        loadingDialog.setMessage("正在提交...");
        loadingDialog.dialogShow();
        // The trimmed text passes through Tool.gbEncoding before joining the query; the user id
        // comes from MyApplication and problemId is the chosen type.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=infoFeedBack&userId=" + MyApplication.user_id + "&desc=" + Tool.gbEncoding(content.trim()) + "&problemId=" + id + "&type=userFeedBack";

        Logger.getLogger().i("URL=" + url);
        GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
                Request.Method.POST, url, listener_problemShare);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // Only the type is checked here; an empty description is already blocked by the
                // button's enabled state.
                if (problemID.equals("")) {
                    ToastUtils.showShort("选择问题类型");
                } else {
                    problemShare(connect_et.getText().toString(), problemID);
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.other_btn:
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + "10000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    private RequesListener<CommonBean> listener_problemShare = new RequesListener<CommonBean>() {

        @Override
        public void onResponse(CommonBean result) {
            cbean = result;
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
                    // A null or empty type list leaves the spinner without an adapter.
                    if (null != carBeans && carBeans.size() != 0) {
                        ArrayList<String> data = new ArrayList<String>();
                        for (int i = 0; i < carBeans.size(); i++) {
                            data.add(carBeans.get(i).getName());
                        }
                        // The prompt is inserted at index 0 after the names are added, shifting
                        // every type down by one; onItemSelected's pos - 1 relies on this offset.
                        data.add(0, "选择问题类型");
                        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(FeedbackActivity.this, R.layout.view_textview, data);
                        spinner.setAdapter(arr_adapter);
                        // Shows the prompt first, and position 0 maps to an empty problemID.
                        spinner.setSelection(0, true);
                    }
                    break;
                case 2:
                    // Here a state of "0" closes the screen; the message is toasted whatever the
                    // state.
                    if (cbean.getState().equals("0")) {
                        onBackPressed();
                    }
                    ToastUtils.showShort(cbean.getMsg());
                    break;
            }
        }
    };

}
