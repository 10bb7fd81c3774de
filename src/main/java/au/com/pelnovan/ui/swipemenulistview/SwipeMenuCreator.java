package au.com.pelnovan.ui.swipemenulistview;

/**
 * Fills the menu that a row of SwipeMenuListView reveals when swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
