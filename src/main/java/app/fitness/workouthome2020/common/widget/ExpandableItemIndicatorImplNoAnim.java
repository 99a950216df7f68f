/*
 * Fills an indicator with an image view and sets a still icon for the expanded or collapsed state.
 * onInit must be called first, since it assigns the image view.
 */
package app.fitness.workouthome2020.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.fitness.workouthome2020.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {
    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator rootView) {
        View v = LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator, rootView, true);
        mImageView = v.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean expanded, boolean animate) {
        // The animate flag is ignored here, so every state change just swaps the still icon.
        int resId = expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
        mImageView.setImageResource(resId);
    }
}
