package app.indeterminate;

import com.sylatec.R;

/**
 * The app's attribute IDs.
 */
public final class AttrIds {
    public static final int state_indeterminate = R.attr.state_indeterminate;
}
