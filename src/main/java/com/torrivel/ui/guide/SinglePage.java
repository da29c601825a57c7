/*
 * Public-field holder for a page's fragment, its list of SingleElement items (which starts empty)
 * and a background drawable.
 */
package com.torrivel.ui.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SinglePage {

    public Fragment mCustomFragment;
    public List<SingleElement> mElementsList = new ArrayList<SingleElement>();
    public Drawable mBackground;
}
