// Small working replacement of noties' Scrollable for this app: tells ScrollableLayout whether
// its scrolling content can still scroll in a direction (negative = up).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    boolean canScrollVertically(int direction);
}
