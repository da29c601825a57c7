/*
 * Shows the resultCode and authCode query parameters from the URI that launched this activity,
 * written together after a fixed label in the callback_text view.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

public class AuthCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_callback);
        TextView txt = (TextView) findViewById(R.id.callback_text);
        // A parameter missing from the URI comes back null and shows as the text null after the
        // concatenation below.
        String resultCode = getIntent().getData().getQueryParameter("resultCode");
        String authCode = getIntent().getData().getQueryParameter("authCode");
        txt.setText("状态代码为：" + resultCode + authCode);
    }
}
