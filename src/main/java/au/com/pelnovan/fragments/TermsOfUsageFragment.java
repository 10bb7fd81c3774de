/*
 * Configures the AboutFragment base for the terms of service by returning its InformationText
 * type, the header "TERMS OF SERVICE" and page type 3.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.constants.InformationText;

public class TermsOfUsageFragment extends AboutFragment {

    @Override
    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.TERMS_OF_USAGE;
    }

    @Override
    protected String getHeaderText() {
        return "TERMS OF SERVICE";
    }

    @Override
    protected int getPageType() {
        return 3;
    }
}
