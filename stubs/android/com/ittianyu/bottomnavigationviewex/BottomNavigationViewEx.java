package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

/**
 * Stand-in for the com.ittianyu:bottomnavigationviewex library, which no registry serves: the
 * calls MainActivity makes on its bottom bar, mapped onto design 28's own BottomNavigationView
 * settings.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean shiftingMode = true;
    private boolean textVisible = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A no-op: design 28 has no setting for the item selection animation, which always runs.
     */
    public void enableAnimation(boolean enable) {
    }

    /** Shifting mode shows the label of the selected item only. */
    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        applyLabelMode();
    }

    /** Whether the selected item's icon and label slide sideways. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Hides every label when false, whatever the shifting mode. */
    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        applyLabelMode();
    }

    private void applyLabelMode() {
        if (!textVisible) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        } else if (shiftingMode) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED);
        } else {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    /** Selects the item at this index as a tap does, so the selection listener runs. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /** The item view at this index, or null when there is none. */
    public BottomNavigationItemView getBottomNavigationItemView(int index) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        return (BottomNavigationItemView) menuView.getChildAt(index);
    }
}
