package app.indeterminate;

import android.widget.Checkable;

/**
 * An interface for a checkable view which supports a third, indeterminate state.
 */
public interface IndeterminateCheckable extends Checkable {}
