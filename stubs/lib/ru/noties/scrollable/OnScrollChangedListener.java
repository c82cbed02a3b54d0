// Small working replacement of noties' Scrollable for this app: told each time the
// ScrollableLayout's scroll position changes (y between 0 and maxY).
package ru.noties.scrollable;

public interface OnScrollChangedListener {

    void onScrollChanged(int y, int oldY, int maxY);
}
