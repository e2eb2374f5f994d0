// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): renders a native ad as
// a plain placeholder in the given colours.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {

    public static View render(Context context, NativeAd ad, NativeAdViewAttributes attributes) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(attributes.backgroundColor);
        TextView title = new TextView(context);
        title.setText("Sponsored");
        title.setTextColor(attributes.titleTextColor);
        TextView button = new TextView(context);
        button.setText(ad.getAdCallToAction());
        button.setTextColor(attributes.buttonTextColor);
        button.setBackgroundColor(attributes.buttonColor);
        view.addView(title);
        view.addView(button);
        return view;
    }
}
