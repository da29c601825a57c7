/*
 * Shows an intro pager of four full-screen images, with a start button that appears only on the
 * last page. onCreate builds the page views on a background thread, which then sends message 1 to
 * mHandler; mHandler installs the adapter and page listener on the main thread. onPageSelected
 * shows or hides the button. When the screen was opened with FROM "ABOUT", the button just goes
 * back; otherwise it opens LoginActivity and closes this screen.
 */
package com.norvelin.newenergycompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.MyViewPagerAdapter;
import com.norvelin.newenergycompany.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页界面
 */

public class GuidePageActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp;

    private Button begin_btn;

    private List<View> views;

    /**
     * Null when the FROM extra is absent, so the click handler checks for null before comparing.
     */
    private String from = "";//"ABOUT":关于界面进入

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so that the layout is laid out
        // fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_page);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);

        begin_btn = (Button) findViewById(R.id.begin_btn);
        vp = (ViewPager) findViewById(R.id.viewpager);

        from = getIntent().getStringExtra("FROM");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // views is filled on this thread and read by mHandler only after message 1, which
                // is sent once all four pages are added.
                views = new ArrayList<View>();
                LayoutInflater inflater = getLayoutInflater();
                // Page i gets bg_guide(i+1); the count of 4 is what makes setCurDot treat position
                // 3 as the last page.
                for (int i = 0; i < 4; i++) {
                    View view = inflater.inflate(R.layout.adapter_guide_view, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.bg_guide1);
                    } else if (i == 1) {
                        imageView.setImageResource(R.drawable.bg_guide2);
                    } else if (i == 2) {
                        imageView.setImageResource(R.drawable.bg_guide3);
                    } else if (i == 3) {
                        imageView.setImageResource(R.drawable.bg_guide4);
                    }
                    views.add(view);
                }

                // Hands the finished list to the main thread, where the pager is allowed to be
                // touched.
                mHandler.sendEmptyMessage(1);

            }
        });

        thread.start();

        begin_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (from != null && from.equals("ABOUT")) {//关于界面
                    onBackPressed();
                } else {//其他
                    Intent intent = new Intent(GuidePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

    }

    /**
     * Made on the main thread when the activity is built, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is set only here, so the pager stays empty until the background
                    // thread finishes.
                    vp.setAdapter(new MyViewPagerAdapter(views));
                    vp.setOnPageChangeListener(GuidePageActivity.this);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 初始化底部小点
     */
    private void initDots() {
    }

    /**
     * 最后一页时显示开始按钮
     */
    private void setCurDot(int positon) {
        // Position 3 is the last of the four pages; any other position hides the button.
        if (positon == 3) {
            begin_btn.setVisibility(View.VISIBLE);
        } else {
            begin_btn.setVisibility(View.GONE);
        }

    }

    /**
     * 设置当前view
     */
    private void setCurView(int position) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Posts the visibility change to run after the current page-change callback returns, not
        // inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setCurDot(position);
            }
        });

    }
}
