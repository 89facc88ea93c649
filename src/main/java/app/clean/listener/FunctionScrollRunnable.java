/*
 * When run, smoothly scrolls the function fragment's recycler view toward the stored position.
 */
package app.clean.listener;

import com.sylatec.fragment.FunctionFragment;

public class FunctionScrollRunnable implements Runnable{
    public final FunctionFragment fragment;
    public final int position;

    public FunctionScrollRunnable(FunctionFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // Targets one less than the stored value; e.g. a stored 3 scrolls to adapter index 2.
        FunctionFragment.getRecyclerView(fragment).smoothScrollToPosition(position - 1);
    }
}
