/*
 * Stand-in for the ad SDK's banner view, which is not rebuilt here: it stays hidden until
 * loadBanner, then shows a plain box with the word "Ad". Only the members the app calls.
 */
package com.inmobi.monetization;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class IMBanner extends TextView {

	public IMBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void loadBanner() {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
		setTextColor(Color.BLACK);
		setVisibility(View.VISIBLE);
	}
}
