/*
 * Sets the header text to MAPS each time this bottom fragment resumes.
 */
package au.com.pelnovan.fragments;

public class MapFragment extends BottomFragment{

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
    }

    private void updateToolbar() {
        baseActivity.setHeaderText("MAPS");
    }
}
