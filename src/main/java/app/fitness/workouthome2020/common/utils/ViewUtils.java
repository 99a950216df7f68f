/*
 * Reports whether a point falls inside a view's rectangle from getLeft, getTop, getRight and
 * getBottom, after shifting that rectangle by the view's current translation.
 */
package app.fitness.workouthome2020.common.utils;

import android.view.View;

public class ViewUtils {
    public static boolean hitTest(View v, int x, int y) {
        final float tx = v.getTranslationX();
        final float ty = v.getTranslationY();
        // The translation is rounded by adding 0.5 and truncating to int, so a tx of 2.6 shifts
        // the edges by 3. The edges count as inside.
        final int left = v.getLeft() + (int) (tx + 0.5f);
        final int right = v.getRight() + (int) (tx + 0.5f);
        final int top = v.getTop() + (int) (ty + 0.5f);
        final int bottom = v.getBottom() + (int) (ty + 0.5f);

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
