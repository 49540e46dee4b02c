/*
 * A horizontal scroll view used in table screens whose rows scroll together. The static
 * activityNum, set before the views are created, tells each instance which host activity it lives
 * in. Values 3 to 6 cast the Context to one of four activities, and values 0 to 2 link to none.
 * When touched, the view marks itself as the host's mTouchView. From then on, its scroll changes
 * go to the host's onScrollChanged, while other views fall back to normal scroll handling.
 */
package com.lormetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.lormetor.activity.FourNewCategoriesInfoActivity;
import com.lormetor.activity.FourNewCategoriesRatingstatisActivity;
import com.lormetor.activity.FourNewCategoriesToDayBarActivity;
import com.lormetor.activity.FourNewPointsKouFenActivity;

/**
 * 四项评比表格滑动联动
 */
public class CHTableScrollView extends HorizontalScrollView {
	/**
	 * This field is static and shared by every instance, so it must match the screen being
	 * inflated. For values 3 to 6, a Context of another activity type throws ClassCastException in
	 * the constructor.
	 */
	public static int activityNum;// 所在页面编号
	FourNewCategoriesInfoActivity activity4;// 四项评比三级页面
	FourNewCategoriesRatingstatisActivity activity5;// 四项评比三级页面
	FourNewCategoriesToDayBarActivity activity6;// 四项评比三级页面
	FourNewPointsKouFenActivity activity7;// 四项评比三级页面

	public CHTableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors run the same mapping, so instances created from XML, with or
		// without a style, get the same host.
		if (activityNum == 0) {		
		} else if (activityNum == 1) {		
		} else if (activityNum == 2) {		
		} else if (activityNum == 3) {		
			activity4 = (FourNewCategoriesInfoActivity) context;//三级
		} else if (activityNum == 4) {		
			activity5 = (FourNewCategoriesRatingstatisActivity) context;//三级
		} else if (activityNum == 5) {		
			activity6 = (FourNewCategoriesToDayBarActivity) context;//三级
		} else if (activityNum == 6) {		
			activity7 = (FourNewPointsKouFenActivity) context;//三级
		}
	}

	public CHTableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (activityNum == 0) {		
		} else if (activityNum == 1) {		
		} else if (activityNum == 2) {		
		} else if (activityNum == 3) {		
			activity4 = (FourNewCategoriesInfoActivity) context;//三级
		} else if (activityNum == 4) {		
			activity5 = (FourNewCategoriesRatingstatisActivity) context;//三级
		} else if (activityNum == 5) {		
			activity6 = (FourNewCategoriesToDayBarActivity) context;//三级
		} else if (activityNum == 6) {		
			activity7 = (FourNewPointsKouFenActivity) context;//三级
		}
	}

	public CHTableScrollView(Context context) {
		super(context);
		if (activityNum == 0) {		
		} else if (activityNum == 1) {		
		} else if (activityNum == 2) {		
		} else if (activityNum == 3) {		
			activity4 = (FourNewCategoriesInfoActivity) context;//三级
		} else if (activityNum == 4) {		
			activity5 = (FourNewCategoriesRatingstatisActivity) context;//三级
		} else if (activityNum == 5) {		
			activity6 = (FourNewCategoriesToDayBarActivity) context;//三级
		} else if (activityNum == 6) {		
			activity7 = (FourNewPointsKouFenActivity) context;//三级
		}
	}
	
	
	@Override  
    public boolean onTouchEvent(MotionEvent ev) {  
		// Recording the view under the finger lets onScrollChanged forward the scrolls of that
		// view only.
		if (activityNum == 0) {		
		} else if (activityNum == 1) {		
		} else if (activityNum == 2) {		
		} else if (activityNum == 3) {		
			activity4.mTouchView = this;
		} else if (activityNum == 4) {		
			activity5.mTouchView = this;
		} else if (activityNum == 5) {		
			activity6.mTouchView = this;
		} else if (activityNum == 6) {		
			activity7.mTouchView = this;
		}
		
        return super.onTouchEvent(ev);  
    } 
	
	@Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
		// For values 0 to 2, scroll changes are neither forwarded to a host nor passed to the base
		// class.
		if (activityNum == 0) {		
		} else if (activityNum == 1) {		
		} else if (activityNum == 2) {		
		} else if (activityNum == 3) {
			 // Only the touched view forwards its offsets. For example, a drag from l=0 to l=120
			 // calls the host with (120, t, 0, oldt), while every other view runs the base
			 // handling instead.
			 if (activity4.mTouchView == this) {  
				 activity4.onScrollChanged(l, t, oldl, oldt);  
             } else {  
                 super.onScrollChanged(l, t, oldl, oldt);  
             } 
		} else if (activityNum == 4) {
			 if (activity5.mTouchView == this) {  
				 activity5.onScrollChanged(l, t, oldl, oldt);  
             } else {  
                 super.onScrollChanged(l, t, oldl, oldt);  
             } 
		} else if (activityNum == 5) {
			 if (activity6.mTouchView == this) {  
				 activity6.onScrollChanged(l, t, oldl, oldt);  
             } else {  
                 super.onScrollChanged(l, t, oldl, oldt);  
             } 
		} else if (activityNum == 6) {
			 if (activity7.mTouchView == this) {  
				 activity7.onScrollChanged(l, t, oldl, oldt);  
             } else {  
                 super.onScrollChanged(l, t, oldl, oldt);  
             } 
		}
    }  
}
