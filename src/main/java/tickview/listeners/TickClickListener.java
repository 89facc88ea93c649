/*
 * Click handler for a TickView: when tickView.o reports it clickable, it calls tickView.e() and
 * then reports TickView.d to the OnCheckedChangeListener.
 */
package tickview.listeners;

import android.view.View;

import com.github.chengang.library.TickView;

public class TickClickListener implements View.OnClickListener {
  public final TickView tickView;

  public TickClickListener(TickView tickView) {
    this.tickView = tickView;
  }

  @Override
  public void onClick(View v) {
    if (tickView.o.isClickable()) {
      tickView.e();
      if (tickView.o.getOnCheckedChangeListener() != null) {
        // v is cast to TickView, so this listener must be attached only to TickView instances; d
        // is read after e() has run.
        tickView.o.getOnCheckedChangeListener().onCheckedChanged((TickView) v, TickView.d(tickView));
      }
    }
  }
}
