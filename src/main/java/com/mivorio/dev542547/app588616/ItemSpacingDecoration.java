/*
 * Gives every grid cell the same offset on all four sides, so two neighbouring cells end up one
 * full spacing apart.
 */
package com.mivorio.dev542547.app588616;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Keeps the given dp between grid cells: half of it on each side of every cell. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float dp) {
        // At density 2.0, 8 dp is 16 px, so each side gets 8 px; the int cast drops any fraction
        // of the half.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
