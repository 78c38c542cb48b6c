package com.baoyz.swipemenulistview;

public class SwipeMenu {
    public void addMenuItem(SwipeMenuItem item) {
    }
}
