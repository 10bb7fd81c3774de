/*
 * Reuses the AboutFragment screen for the disclaimer by supplying the disclaimer header string,
 * the DISCLAIMER info text type and page type 2.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.R;
import au.com.pelnovan.constants.InformationText;

public class DisclaimerFragment extends AboutFragment {

    @Override
    protected String getHeaderText() {
        return baseActivity.resources.getString(R.string.disclaimer);
    }

    @Override
    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.DISCLAIMER;
    }

    @Override
    protected int getPageType() {
        return 2;
    }
}
