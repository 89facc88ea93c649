/*
 * Single-method callback for reacting to a row click by its position.
 */
package app.core;

public interface ItemClickListener {
    /**
     * Receives the position of the clicked row.
     */
    void onItemClick(int position);
}
