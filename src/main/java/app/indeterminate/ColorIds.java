package app.indeterminate;

import com.sylatec.R;

/**
 * The app's colour IDs.
 */
public final class ColorIds {
    public static final int scan_button_tx_color = R.color.scan_button_tx_color;
}
