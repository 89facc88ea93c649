/*
 * Callback that TickClickListener calls with a TickView and a checked state after a click.
 */
package tickview.listeners;

import com.github.chengang.library.TickView;

public interface OnCheckedChangeListener {
  void onCheckedChanged(TickView tickView, boolean checked);
}
