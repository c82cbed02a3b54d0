/*
 * Abstract base tying lazy loading to the vertical scroll and fling-over interfaces that each home
 * page implements.
 */
package com.lm.app.li.home;

import com.lm.app.li.contrast.LazyLoadFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

abstract class HomePagerFragment extends LazyLoadFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {

}
