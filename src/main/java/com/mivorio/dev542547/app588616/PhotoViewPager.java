/*
 * A ViewPager whose only addition is the pageState field, which code in the same package may set
 * and read.
 */
package com.mivorio.dev542547.app588616;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewer's pager; pageState holds a page's saved state until another page is selected. */
public class PhotoViewPager extends ViewPager {

    /**
     * Package-private and never touched by the pager itself.
     */
    Parcelable pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
