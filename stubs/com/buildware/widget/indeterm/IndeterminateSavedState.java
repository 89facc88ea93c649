// Stand-in for IndeterminateSavedState of the indeterminate-checkbox library
// (com.buildware.widget.indeterm), which no registry serves.
package com.buildware.widget.indeterm;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.indeterminate.IndeterminateStateCreator;

/**
 * The saved state of IndeterminateCheckBox: the view's own state plus the indeterminate flag.
 */
public class IndeterminateSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<IndeterminateSavedState> CREATOR = new IndeterminateStateCreator();

    public boolean indeterminate;

    public IndeterminateSavedState(Parcelable superState) {
        super(superState);
    }

    public IndeterminateSavedState(Parcel in) {
        super(in);
        indeterminate = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(indeterminate ? 1 : 0);
    }
}
