package app.core;

public interface SelectionListener {
    /**
     * Receives the new selected total, not the change.
     */
    void onCountChanged(int selectedCount);
}
