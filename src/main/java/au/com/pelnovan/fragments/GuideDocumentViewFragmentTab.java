/*
 * Same as DocumentViewFragmentTab, but reports "guide" as its section.
 */
package au.com.pelnovan.fragments;

public class GuideDocumentViewFragmentTab extends DocumentViewFragmentTab{

    @Override
    protected String getSection() { return "guide"; }
}
