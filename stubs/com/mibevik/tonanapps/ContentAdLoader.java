/*
 * Stand-in for the ad service's content ad loader, which is not rebuilt here. It loads no ad and
 * leaves the ad layout empty.
 */
package com.mibevik.tonanapps;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ContentAdLoader
{
    public static void load(Activity activity, LinearLayout adLayout)
    {
        if (adLayout != null)
            adLayout.removeAllViews();
    }
}
