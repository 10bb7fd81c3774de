/*
 * Configures the AboutFragment base for the privacy policy by returning its InformationText type,
 * the header "PRIVACY POLICY" and page type 4.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.constants.InformationText;

public class PrivacyPolicyFragment extends AboutFragment {

    @Override
    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.PRIVACY_POLICY;
    }

    @Override
    protected String getHeaderText() {
        return "PRIVACY POLICY";
    }

    @Override
    protected int getPageType() {
        return 4;
    }
}
