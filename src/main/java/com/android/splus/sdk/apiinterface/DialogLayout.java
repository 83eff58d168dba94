/*
 * Full-screen RelativeLayout for the splash logo. It paints an optional background colour and
 * shows the bitmap, scaled to the screen width, in an ImageView.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 闪屏 logo 的布局，图片按屏幕宽度缩放
 */
public class DialogLayout extends RelativeLayout{

	private ImageView dialogImg = null;
	public DialogLayout(Activity a,Bitmap bitmap, String backcolor) {
		super(a);

		// backcolor must not be null. A value without a leading "#" leaves the default background.
		if(!"".equals(backcolor)){
			if(backcolor.startsWith("#")){
				setBackgroundColor(Color.parseColor(backcolor)); // 设置背景
			}
		}
		
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		
		dialogImg = new ImageView(a);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		dialogImg.setLayoutParams(params);
		dialogImg.setScaleType(ImageView.ScaleType.FIT_XY);
		Display display = a.getWindowManager().getDefaultDisplay();
		float windowWidth = display.getWidth();
		// The height is scaled by the width ratio too. For example, a 540×960 bitmap on a
		// 1080-wide screen uses scale 2.0 and becomes 1080×1920.
		float scale = windowWidth / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	
		dialogImg.setImageBitmap(newbitmap);
		// These MATCH_PARENT params replace the centred WRAP_CONTENT params set on dialogImg
		// above, so with FIT_XY the image is stretched to fill the layout.
		addView(dialogImg, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
