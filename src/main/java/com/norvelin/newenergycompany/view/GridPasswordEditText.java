/*
 * A six-slot password entry view that inflates a layout with one EditText and six ImageButtons,
 * hides the EditText's cursor, and watches its text so the first n buttons are visible when the
 * text holds n characters. The EditText takes the actual input, and the buttons only mirror its
 * length. getPassword reads the typed text back, and clear empties it and hides every button. The
 * layout must supply each id looked up in the constructor, or the matching field stays null.
 */
package com.norvelin.newenergycompany.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norvelin.newenergycompany.R;

/**
 * 功 能：自定义六位密码输入控件
 */

public class GridPasswordEditText extends FrameLayout {
    /**
     * Indicator buttons in left-to-right order: button k is shown when the text length is at least
     * k, for lengths from zero to six.
     */
    public ImageButton one_iv;
    public ImageButton two_iv;
    public ImageButton three_iv;
    public ImageButton four_iv;
    public ImageButton five_iv;
    public ImageButton six_iv;
    public EditText et;

    /**
     * The two-argument form is the constructor the framework calls when this view is declared in
     * an XML layout.
     */
    public GridPasswordEditText(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this as the root attaches the layout's children to this FrameLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_password, this);
        et = (EditText) findViewById(R.id.et);
        one_iv = (ImageButton) findViewById(R.id.one_ib);
        two_iv = (ImageButton) findViewById(R.id.two_ib);
        three_iv = (ImageButton) findViewById(R.id.three_ib);
        four_iv = (ImageButton) findViewById(R.id.four_ib);
        five_iv = (ImageButton) findViewById(R.id.five_ib);
        six_iv = (ImageButton) findViewById(R.id.six_ib);

        // With the cursor hidden, the buttons are the only visible sign of how many characters
        // have been typed.
        et.setCursorVisible(false);    // 将光标隐藏

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each branch sets all six buttons, so the result depends only on the current
                // length. For example, length 3 shows buttons one to three and hides four to six.
                // Lengths above six match no branch and leave the buttons as the previous call set
                // them.
                if (s.length() == 0) {
                    one_iv.setVisibility(View.INVISIBLE);
                    two_iv.setVisibility(View.INVISIBLE);
                    three_iv.setVisibility(View.INVISIBLE);
                    four_iv.setVisibility(View.INVISIBLE);
                    five_iv.setVisibility(View.INVISIBLE);
                    six_iv.setVisibility(View.INVISIBLE);
                } else if (s.length() == 1) {
                    one_iv.setVisibility(View.VISIBLE);
                    two_iv.setVisibility(View.INVISIBLE);
                    three_iv.setVisibility(View.INVISIBLE);
                    four_iv.setVisibility(View.INVISIBLE);
                    five_iv.setVisibility(View.INVISIBLE);
                    six_iv.setVisibility(View.INVISIBLE);
                } else if (s.length() == 2) {
                    one_iv.setVisibility(View.VISIBLE);
                    two_iv.setVisibility(View.VISIBLE);
                    three_iv.setVisibility(View.INVISIBLE);
                    four_iv.setVisibility(View.INVISIBLE);
                    five_iv.setVisibility(View.INVISIBLE);
                    six_iv.setVisibility(View.INVISIBLE);
                } else if (s.length() == 3) {
                    one_iv.setVisibility(View.VISIBLE);
                    two_iv.setVisibility(View.VISIBLE);
                    three_iv.setVisibility(View.VISIBLE);
                    four_iv.setVisibility(View.INVISIBLE);
                    five_iv.setVisibility(View.INVISIBLE);
                    six_iv.setVisibility(View.INVISIBLE);
                } else if (s.length() == 4) {
                    one_iv.setVisibility(View.VISIBLE);
                    two_iv.setVisibility(View.VISIBLE);
                    three_iv.setVisibility(View.VISIBLE);
                    four_iv.setVisibility(View.VISIBLE);
                    five_iv.setVisibility(View.INVISIBLE);
                    six_iv.setVisibility(View.INVISIBLE);
                } else if (s.length() == 5) {
                    one_iv.setVisibility(View.VISIBLE);
                    two_iv.setVisibility(View.VISIBLE);
                    three_iv.setVisibility(View.VISIBLE);
                    four_iv.setVisibility(View.VISIBLE);
                    five_iv.setVisibility(View.VISIBLE);
                    six_iv.setVisibility(View.INVISIBLE);
                } else if (s.length() == 6) {
                    one_iv.setVisibility(View.VISIBLE);
                    two_iv.setVisibility(View.VISIBLE);
                    three_iv.setVisibility(View.VISIBLE);
                    four_iv.setVisibility(View.VISIBLE);
                    five_iv.setVisibility(View.VISIBLE);
                    six_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the EditText's full text as typed; this class does not cut it to six characters.
     */
    public String getPassword(){
        return et.getText().toString();
    }

    public void clear(){
        // setText also runs the watcher's length-zero branch, and the explicit hiding below gives
        // the same result directly.
        et.setText("");
        one_iv.setVisibility(View.INVISIBLE);
        two_iv.setVisibility(View.INVISIBLE);
        three_iv.setVisibility(View.INVISIBLE);
        four_iv.setVisibility(View.INVISIBLE);
        five_iv.setVisibility(View.INVISIBLE);
        six_iv.setVisibility(View.INVISIBLE);
    }
}
