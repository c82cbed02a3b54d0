// Small working replacement of noties' Scrollable for this app: the listener for a fling that
// goes past the layout's scroll range (ScrollableLayout here keeps it but has no fling).
package ru.noties.scrollable;

public interface OnFlingOverListener {

    void onFlingOver(int y, long duration);
}
