/*
 * Rebuilds IndeterminateSavedState objects from a Parcel by passing the parcel to that class's
 * constructor, and allocates arrays of the requested size.
 */
package app.indeterminate;

import android.os.Parcel;
import android.os.Parcelable;

import com.buildware.widget.indeterm.IndeterminateSavedState;

public final class IndeterminateStateCreator implements Parcelable.Creator<IndeterminateSavedState> {
    @Override
    public IndeterminateSavedState createFromParcel(Parcel in) {
        return new IndeterminateSavedState(in);
    }

    @Override
    public IndeterminateSavedState[] newArray(int size) {
        return new IndeterminateSavedState[size];
    }
}
