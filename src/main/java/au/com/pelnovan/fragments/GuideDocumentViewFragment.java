/*
 * A separate DocumentViewFragment type, so updateTabBar highlights the guide tab.
 */
package au.com.pelnovan.fragments;

public class GuideDocumentViewFragment extends DocumentViewFragment {
}
