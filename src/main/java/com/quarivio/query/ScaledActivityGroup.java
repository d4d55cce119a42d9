/*
 * Scales inflated layouts from a 320 by 457 design grid to the window's visible area.
 * setContentView computes scaleX and scaleY once from the visible display frame. inflateScaled
 * then walks the view tree through computeLayout, which replaces each view's layout params with
 * scaled sizes and margins and scales padding, text size and list dividers. Widths, heights,
 * horizontal margins and padding use scaleX, and vertical margins use scaleY; only ViewPager
 * heights use scaleY. inflateScaled depends on factors that stay 0 until the first setContentView.
 */
package com.quarivio.query;

import android.app.ActivityGroup;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用于可伸缩式布局的Activity
 *
 */
public class ScaledActivityGroup extends ActivityGroup {
	/**
	 * A value of 0 means the factor has not been computed yet. setContentView uses that to compute
	 * the factors only once.
	 */
	private float scaleX = 0;
	private float scaleY = 0;
	
	private void scaleRelativeLayout(View v) {
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) v.getLayoutParams();
		// Builds new params and keeps MATCH_PARENT and WRAP_CONTENT as they are. For example, a
		// width of 100 with scaleX 2 becomes 200.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				params.width == RelativeLayout.LayoutParams.MATCH_PARENT || params.width ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.width: (int)(params.width * scaleX), 
				params.height == RelativeLayout.LayoutParams.MATCH_PARENT || params.height ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.height: (int)(params.height * scaleX)
		);
		
		// The rules array is indexed by rule verb, so copying each entry keeps anchors such as
		// alignment and relative placement.
		for(int i = 0; i < params.getRules().length;i++) {
			lp.addRule(i, params.getRules()[i]);
	    }
		lp.setMargins((int)(params.leftMargin * scaleX), (int)(params.topMargin * scaleY), (int)(params.rightMargin * scaleX), (int)(params.bottomMargin * scaleY));
		v.setLayoutParams(lp);
	}
	
	private void scaleViewGroup(ViewGroup v) {
		// All four paddings use scaleX, including top and bottom.
		v.setPadding((int)(v.getPaddingLeft() * scaleX), (int)(v.getPaddingTop() * scaleX), (int)(v.getPaddingRight() * scaleX), (int)(v.getPaddingBottom() * scaleX));
		if(v instanceof ListView) {
			((ListView) v).setDividerHeight((int)(((ListView) v).getDividerHeight() * scaleX));
		}
		// Recurses into every child, so the whole subtree is scaled.
		for(int i = 0;i < v.getChildCount();i++) {
			computeLayout(v.getChildAt(i));
		}
	}
	
	private void scaleTextView(TextView v) {
		// getTextSize returns pixels, so the new size is set in pixels to avoid applying density
		// twice.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getTextSize() * scaleX);
		v.setPadding((int)(v.getPaddingLeft() * scaleX), (int)(v.getPaddingTop() * scaleX), (int)(v.getPaddingRight() * scaleX), (int)(v.getPaddingBottom() * scaleX));
	}
	
	private void scaleLinearLayout(View v) {
		android.widget.LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				params.width == RelativeLayout.LayoutParams.MATCH_PARENT || params.width ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.width: (int)(params.width * scaleX), 
				params.height == RelativeLayout.LayoutParams.MATCH_PARENT || params.height ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.height: (int)(params.height * scaleX)
		);
		lp.gravity = params.gravity;
		lp.setMargins((int)(params.leftMargin * scaleX), (int)(params.topMargin * scaleY), (int)(params.rightMargin * scaleX), (int)(params.bottomMargin * scaleY));
		v.setLayoutParams(lp);
	}
	
	private void scaleFrameLayout(View v) {
		android.widget.FrameLayout.LayoutParams params=(android.widget.FrameLayout.LayoutParams) v.getLayoutParams();
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				params.width == RelativeLayout.LayoutParams.MATCH_PARENT || params.width ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.width: (int)(params.width * scaleX), 
				params.height == RelativeLayout.LayoutParams.MATCH_PARENT || params.height ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.height: (int)(params.height * scaleX)
		);
		lp.gravity = params.gravity;
		lp.setMargins((int)(params.leftMargin * scaleX), (int)(params.topMargin * scaleY), (int)(params.rightMargin * scaleX), (int)(params.bottomMargin * scaleY));
		v.setLayoutParams(lp);
	}
	
	/**
	 * Only gravity, width and height are carried over. Here height uses scaleY, unlike the other layout
	 * types.
	 */
	private void scaleViewPagerLayout(View v) {
		ViewPager.LayoutParams params=(ViewPager.LayoutParams)v.getLayoutParams();
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.gravity = params.gravity;
		lp.width = params.width == RelativeLayout.LayoutParams.MATCH_PARENT || params.width ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.width: (int)(params.width * scaleX);
		lp.height = params.height == RelativeLayout.LayoutParams.MATCH_PARENT || params.height ==  RelativeLayout.LayoutParams.WRAP_CONTENT ? params.height: (int)(params.height * scaleY);
		v.setLayoutParams(lp);
	}
	
	/**
	 * 获取X轴缩放比例
	 * @return float
	 */
	public float getScaleX() {
		return scaleX;
	}
	
	/**
	 * 对布局进行伸缩
	 * @param layoutResID
	 * @return view
	 */
	public View inflateScaled(int layoutResID) {
		View v = LayoutInflater.from(this).inflate(layoutResID, null);
		
		// A root inflated with a null parent has no layout params, so computeLayout scales only
		// its padding and its children.
		computeLayout(v);
		
		return v;
	}
	
	/**
	 * 空实现，供子类覆盖
	 */
	public void onScaleReady() {}
	
	/**
	 * 伸缩主方法
	 * @param v View
	 */
	public void computeLayout(View v) {
		if(v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			scaleRelativeLayout(v);
		}
		else if(v.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
			scaleLinearLayout(v);
		}
		else if(v.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
			scaleFrameLayout(v);
		}
		else if(v.getLayoutParams() instanceof ViewPager.LayoutParams){
			scaleViewPagerLayout(v);
		}
		
		// Views that are neither a ViewGroup nor a TextView get only their padding scaled.
		if(v instanceof ViewGroup) {
			scaleViewGroup((ViewGroup) v);
		}
		else if(v instanceof TextView) {
			scaleTextView((TextView) v);
		}
		else {
			v.setPadding((int)(v.getPaddingLeft() * scaleX), (int)(v.getPaddingTop() * scaleX), (int)(v.getPaddingRight() * scaleX), (int)(v.getPaddingBottom() * scaleX));
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		if(scaleX == 0 || scaleY == 0) {
			Rect visibleScreen = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleScreen);
			float width = visibleScreen.width();
			float height = visibleScreen.height();
			
			// For example, a visible frame of 640 by 914 gives scaleX 2 and scaleY 2.
			scaleX = width / 320;
			scaleY = height / 457;
		}
		
		final View view = inflateScaled(layoutResID);
		
		// Hands the already scaled tree to the activity.
		super.setContentView(view);
	}
}
