/*
 * Hook the host implements to add items to a fresh SwipeMenu before the row's buttons are built.
 */
package com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview;

/** Fills the swipe menu of a row; called once for each row view the list makes. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
