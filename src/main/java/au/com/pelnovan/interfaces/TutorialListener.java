/*
 * Callbacks for dismissing the tutorial or clicking its highlighted object.
 */
package au.com.pelnovan.interfaces;

public interface TutorialListener {
    void onTutorialDismiss();

    void onTutorialObjectClicked();
}
