/*
 * Shows one text view whose text can be set before or after the view exists. A String set early is
 * kept in defaultTextMessage and applied when initView runs. The int overload writes a string
 * resource straight to the view.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class BlankFragment extends Fragment {


    private View view;
    private RobotoTextView defaultText;
    /**
     * Empty by default, so the view shows no text unless a String was set first.
     */
    private String defaultTextMessage = "";

    public BlankFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.blank_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        defaultText = view.findViewById(R.id.default_text);
        defaultText.setText(defaultTextMessage);
    }

    /**
     * Only stores the text, which appears when initView runs. A call made after the view is built
     * does not update what is shown.
     */
    public void setTextToDefault(String defaultTextMessage) {
        this.defaultTextMessage = defaultTextMessage;
    }
    /**
     * Requires the view to have been created, since defaultText is only assigned in initView.
     */
    public void setTextToDefault(int defaultTextMessage) {
        defaultText.setText(defaultTextMessage);
    }

}
