package au.com.pelnovan.ui.loopview;

/**
 * Told the index of the item a LoopView stopped on after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
