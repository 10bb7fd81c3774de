/*
 * Hooks letting a fragment react when it is resumed or paused.
 */
package au.com.pelnovan.interfaces;

public interface MyFragmentLifeCycle {
    void onResumeFragment();

    void onPauseFragment();
}
