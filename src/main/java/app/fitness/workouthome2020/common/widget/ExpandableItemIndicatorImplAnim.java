/*
 * Fills an indicator with an image view and switches its icon between expanded and collapsed. When
 * asked to animate, it shows and starts a transition drawable toward the new state. onInit must
 * run before setExpandedState, because it sets the image view.
 */
package app.fitness.workouthome2020.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.fitness.workouthome2020.R;

class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {
    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator rootView) {
        // With attachToRoot set to true, the layout is added into rootView and rootView itself is
        // returned, so the lookup searches the whole indicator.
        View v = LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator, rootView, true);
        mImageView = v.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean expanded, boolean animate) {
        if (animate) {
            // Picks the transition whose end matches the target state. The resource must be
            // Animatable, since the drawable is cast and started right after being set.
            int resId = expanded ? R.drawable.ic_expand_more_to_expand_less : R.drawable.ic_expand_less_to_expand_more;
            mImageView.setImageResource(resId);
            ((Animatable) mImageView.getDrawable()).start();
        } else {
            // Without animation, it shows the final icon of each transition directly.
            int resId = expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
            mImageView.setImageResource(resId);
        }
    }
}
