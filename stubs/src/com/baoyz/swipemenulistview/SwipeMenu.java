/*
 * Stand-in for SwipeMenu of baoyz's SwipeMenuListView library: the buttons of one row's swipe
 * menu, filled by a SwipeMenuCreator.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
