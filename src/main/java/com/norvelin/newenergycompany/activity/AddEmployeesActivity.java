/*
 * Screen for adding an employee by name and phone number, with the device's contacts listed
 * underneath. onCreate wires the views and starts a background thread that reads every contact row
 * with a phone number into infos, then sends message 2 so the list adapter is set on the main
 * thread. The add button validates both fields and calls addUser, which posts the request through
 * the inherited queue. listener_adduser stores the reply and sends message 1, whose handler clears
 * the form on state "0" and shows the server's message.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.AddEmployeeAdapter;
import com.norvelin.newenergycompany.bean.AddEmployeeBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.ClearEditText;

import java.io.InputStream;
import java.util.ArrayList;

public class AddEmployeesActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;
    private Button other_btn;
    private Button back_btn;
    private Button add_btn;

    private ClearEditText name_cet;
    private ClearEditText mobile_cet;

    private AddEmployeeBean bean;

    private ListView contacts_lv;

    /**
     * 请求数据接口监听
     */
    private RequesListener<AddEmployeeBean> listener_adduser = new RequesListener<AddEmployeeBean>() {
        @Override
        public void onResponse(AddEmployeeBean response) {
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
    //系统联系人
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    /**
     * 联系人显示名称
     **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    /**
     * 电话号码
     **/
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * 头像ID
     **/
    private static final int PHONES_PHOTO_ID_INDEX = 2;

    /**
     * 联系人的ID
     **/
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * Created while the activity is constructed on the main thread, so its messages run there even
     * when sent from the contact thread or from request callbacks. Message 1 reads bean, so it may
     * only be sent after the response has been stored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // State "0" counts as success here: the form is emptied so the next employee
                    // can be entered, while the toast shows the server's text in every case.
                    if (bean.getState().equals("0")) {
                        name_cet.setText("");
                        mobile_cet.setText("");
                    }
                    ToastUtils.showShort(bean.getMsg());
                    break;
                case 2:
                    contacts_lv.setAdapter(new AddEmployeeAdapter(AddEmployeesActivity.this, infos));
                    break;
            }
        }
    };

    /**
     * Filled only by the contact thread and handed to the adapter when message 2 arrives, after
     * the loop has ended.
     */
    private ArrayList<AddEmployeeBean.Info> infos = new ArrayList<AddEmployeeBean.Info>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_employees);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        add_btn = (Button) findViewById(R.id.add_btn);

        name_cet = (ClearEditText) findViewById(R.id.name_cet);
        mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);

        contacts_lv = (ListView) findViewById(R.id.contacts_lv);

        back_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);

        title_tv.setText(R.string.add_employees);
        back_btn.setText("");

        // Contact reading and bitmap decoding happen off the main thread. Message 2 is sent only
        // after getPhoneContacts returns, so the adapter receives the complete list.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                getPhoneContacts();
                mHandler.sendEmptyMessage(2);
            }
        });
        thread.start();
    }

    /**
     * 添加员工
     * @param name
     * @param phone
     */
    public void addUser(String name, String phone) {

        loadingDialog.setMessage("正在添加...");
        loadingDialog.dialogShow();

        // The name goes through Tool.gbEncoding before it is placed in the query string, while the
        // phone and the stored user id are appended as typed.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" +
                "mqApply=add_qiyeUser&" +
                "userId=" + MyApplication.user_id + "&" +
                "name=" + Tool.gbEncoding(name) + "&" +
                "phone=" + phone;

        Logger.getLogger().i("URL=" + url);
        GsonRequest<AddEmployeeBean> requtst = new GsonRequest<AddEmployeeBean>(Request.Method.POST, url, listener_adduser);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                // Only an exactly empty field is rejected; whitespace-only input such as " "
                // passes and is sent unchanged.
                if (name_cet.getText().toString().equals("")) {
                    ToastUtils.showShort("请填写真实姓名");
                    return;
                }

                if (mobile_cet.getText().toString().equals("")) {
                    ToastUtils.showShort("请填写登录账号(手机号)");
                    return;
                }

                addUser(name_cet.getText().toString(), mobile_cet.getText().toString());
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
                }

                AddEmployeeBean addEmployeeBean = new AddEmployeeBean();
                // Info is an inner class, so a new AddEmployeeBean is created only to construct
                // it. Only the name and the number are copied into it.
                AddEmployeeBean.Info info = addEmployeeBean.new Info();
                info.setUserName(contactName);
                info.setUserPhone(phoneNumber);
                infos.add(info);
            }

            // The cursor is closed after the last row. A null cursor skips the loop and leaves
            // infos empty, so message 2 then shows an empty list.
            phoneCursor.close();
        }
    }
}
