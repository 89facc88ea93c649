// Stand-in for IndeterminateCheckBox of the indeterminate-checkbox library
// (com.buildware.widget.indeterm), which no registry serves.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.sylatec.R;

import app.indeterminate.DrawableIds;
import app.indeterminate.IndeterminateCheckable;
import app.indeterminate.IndeterminateUtils;

/**
 * A check box with a third, indeterminate state. setState(null) makes it indeterminate; it is then
 * not checked, and a click checks it.
 */
public class IndeterminateCheckBox extends AppCompatCheckBox implements IndeterminateCheckable {
    private static final int[] INDETERMINATE_STATE_SET = {R.attr.state_indeterminate};

    private boolean indeterminate;

    public IndeterminateCheckBox(Context context) {
        this(context, null);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(IndeterminateUtils.tintDrawable(this, DrawableIds.btn_checkmark));
    }

    @Override
    public void toggle() {
        if (indeterminate) {
            setChecked(true);
        } else {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setIndeterminate(false);
    }

    public void setIndeterminate(boolean indeterminate) {
        if (this.indeterminate != indeterminate) {
            this.indeterminate = indeterminate;
            refreshDrawableState();
        }
    }

    /**
     * null when indeterminate, otherwise isChecked().
     */
    public Boolean getState() {
        return indeterminate ? null : isChecked();
    }

    /**
     * null makes the box indeterminate (and not checked); true and false check and uncheck it.
     */
    public void setState(Boolean state) {
        if (state != null) {
            setChecked(state);
        } else {
            super.setChecked(false);
            setIndeterminate(true);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (indeterminate) {
            mergeDrawableStates(drawableState, INDETERMINATE_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        IndeterminateSavedState ss = new IndeterminateSavedState(super.onSaveInstanceState());
        ss.indeterminate = indeterminate;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        IndeterminateSavedState ss = (IndeterminateSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setIndeterminate(ss.indeterminate);
    }
}
