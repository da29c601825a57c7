/*
 * Lets the user pick employees of the current company and bind them to the vehicle whose id
 * arrives in the "ID" intent extra. onCreate wires the views and calls LoadEmployee. Its response
 * is stored in memberLists and handed to mHandler (what 3), which tags each bean with a sort
 * letter, sorts the list and attaches a MemberAdapter. Typing in the search box re-filters through
 * filterDataM, and tapping rows toggles them in list. The complete button passes list to bindCar,
 * whose response reaches handler case 1, which toasts the server message and closes the screen on
 * success.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.MemberAdapter;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.UserBean;
import com.norvelin.newenergycompany.bean.UserInfoBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.view.sortlistview.CharacterParser;
import com.norvelin.newenergycompany.view.sortlistview.PinyinMComparator;
import com.norvelin.newenergycompany.view.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加员工页面选择添加员工并绑定
 */
public class EmployeeActivity extends BaseActivity implements View.OnClickListener {


    private TextView title_tv;
    private Button back_btn, complite_btn, other_btn;
    private EditText mClearEditText;
    /**
     * Filled from the "ID" intent extra in onCreate and sent as carId by bindCar; if the extra is
     * absent it becomes null.
     */
    private String carid = "";// 所绑车辆编号
    /**
     * Employees the user has ticked: onItemClick adds and removes entries, and the complete button
     * passes this list to bindCar.
     */
    private ArrayList<UserInfoBean> list = new ArrayList<UserInfoBean>();// 员工列表

    /**
     * Full list from the server, replaced by listener_employee and then tagged and sorted in the
     * handler; filterDataM reads it but never changes it.
     */
    private ArrayList<UserInfoBean> memberLists;
    private CharacterParser characterParser;
    private PinyinMComparator pinyinComparatorm;
    private MemberAdapter adapterm;
    private SideBar sideBarm;
    private TextView dialogm;
    private ListView sortListViewm;
    /**
     * Last bind response, read by handler case 1.
     */
    private CommonBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        title_tv = (TextView) findViewById(R.id.title_tv);
        other_btn = (Button) findViewById(R.id.other_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
        complite_btn = (Button) findViewById(R.id.complite_btn);
        other_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        complite_btn.setOnClickListener(this);
        title_tv.setText("人员绑定");
        back_btn.setText("");

        mClearEditText = (EditText) findViewById(R.id.input_et);

        characterParser = CharacterParser.getInstance();
        pinyinComparatorm = new PinyinMComparator();
        sideBarm = (SideBar) findViewById(R.id.sidrbarm);
        dialogm = (TextView) findViewById(R.id.dialogm);
        sortListViewm = (ListView) findViewById(R.id.country_lvcountrym);
        sideBarm.setTextView(dialogm);

        sideBarm
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {

                        try {
                            // Jumps to the first row whose section matches the touched letter; -1
                            // means no employee has that letter. The catch also covers touches
                            // before adapterm exists, when this call throws.
                            int position = adapterm.getPositionForSection(s
                                    .charAt(0));
                            if (position != -1) {
                                sortListViewm.setSelection(position);
                            }
                        } catch (Exception e) {

                        }

                    }
                });

        sortListViewm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The check mark's visibility doubles as the selection state: when it is shown the
                // bean is in list, so a tap hides it and removes the bean, otherwise it shows the
                // mark and adds the bean.
                ImageView iView = (ImageView) view
                        .findViewById(R.id.choose_iv);
                UserInfoBean bean = (UserInfoBean) adapterm.getItem(position);
                if (iView.isShown()) {
                    iView.setVisibility(View.GONE);
                    list.remove(bean);
                } else {
                    iView.setVisibility(View.VISIBLE);
                    list.add(bean);
                }
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Re-filters on every keystroke, including deletions back to an empty box.
                filterDataM(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        carid = getIntent().getStringExtra("ID");
        LoadEmployee();
    }

    // 对数据转换成正确数据
    private ArrayList<UserInfoBean> filledDataM(
            ArrayList<UserInfoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            UserInfoBean sortModel = list.get(i);
            // Takes the first character of the spelling from getSelling and upper-cases it: a
            // spelling "wang" gives "W", while one starting with a digit or symbol fails the [A-Z]
            // test and gets "#".
            String pinyin = characterParser.getSelling(list.get(i).getName());// 获取汉字的全拼
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
        }
        // The beans are changed in place, and the same list object is returned.
        return list;
    }

    private void filterDataM(String filterStr) {
        List<UserInfoBean> filterDateList = new ArrayList<UserInfoBean>();
        // An empty query restores the whole list; if memberLists is still null, filterDateList
        // becomes null and the sort below throws, which the catch ignores.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = memberLists;
        } else if (memberLists != null) {
            filterDateList.clear();
            for (UserInfoBean sortModel : memberLists) {
                String name = sortModel.getName();
                // A row matches if the typed text occurs anywhere in the name or starts its
                // spelling, so typing "li" keeps a name whose spelling is "lisi". Both tests are
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        try {
            // Sorting with the same comparator as the handler keeps filtered rows in the order the
            // side bar expects.
            Collections.sort(filterDateList, pinyinComparatorm);
            adapterm.updateListView(filterDateList);
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.complite_btn:
                // Sends whatever is ticked at that moment, including an empty list.
                bindCar(carid, list);
                break;
        }
    }

    private RequesListener<ArrayList<UserInfoBean>> listener_employee = new RequesListener<ArrayList<UserInfoBean>>() {

        @Override
        public void onResponse(ArrayList<UserInfoBean> result) {
            // The result is not shown here but handed to the handler as what 3.
            memberLists = result;
            mHandler.sendEmptyMessage(3);
            loadingDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // what -1 matches no case in mHandler, so a failed load only closes the dialog.
            mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
        }
    };

    /**
     * 加载员工
     */
    public void LoadEmployee() {
        loadingDialog.setMessage("正在加载员工。。。");
        loadingDialog.dialogShow();
        // The company code from MyApplication selects whose employees are returned.
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=user_qiye_list&qiyeCode=" + MyApplication.qiyeCode;

        Logger.getLogger().i("URL=" + url);
        GsonRequest<ArrayList<UserInfoBean>> requtst = new GsonRequest<ArrayList<UserInfoBean>>(
                Request.Method.POST, url, listener_employee);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    private RequesListener<CommonBean> listener_car = new RequesListener<CommonBean>() {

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
     * 绑定员工
     */
    public void bindCar(String carid, ArrayList<UserInfoBean> json) {
        // Only the id of each ticked employee is copied into a UserBean.
        ArrayList<UserBean> list = new ArrayList<UserBean>();
        for (int i = 0; i < json.size(); i++) {
            UserBean userBean = new UserBean();
            userBean.setUserId(json.get(i).getId());
            list.add(userBean);
        }
        loadingDialog.setMessage("正在绑定员工。。。");
        loadingDialog.dialogShow();

        Gson gson = new Gson();
        String datas = gson.toJson(list);
        // Builds the payload by hand: carid "c1" gives {"carId":"c1","list":[...]}, with Gson's
        // JSON of the UserBeans as the list. The result is placed as is in the datas query
        // parameter.
        String array = "{\"carId\":\"" + carid + "\",\"list\":" + datas + "}";
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=evcar_user&datas=" + array;
        Logger.getLogger().i("URL=" + url);
        GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
                Request.Method.POST, url, listener_car);
        mRequestQueue.add(requtst);
        mRequestQueue.start();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A state of "1" closes the screen; the server message is toasted whenever a
                    // response arrived.
                    if (bean != null && bean.getState().equals("1")) {
                        onBackPressed();
                    }
                    if (bean != null)
                        ToastUtils.showShort(bean.getMsg());
                    break;
                case 3:
                    // 根据a-z进行排序源数据
                    if (null == memberLists || memberLists.size() == 0) {

                    } else {
                        // Each bean gets its sort letter before the list is sorted and handed to a
                        // new MemberAdapter, which replaces any earlier one.
                        memberLists = filledDataM(
                                memberLists);
                        Collections.sort(memberLists,
                                pinyinComparatorm);
                        adapterm = new MemberAdapter(
                                EmployeeActivity.this, memberLists);
                        sortListViewm.setAdapter(adapterm);

                    }

                    break;
            }
        }
    };

}
