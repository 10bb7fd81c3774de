/*
 * Bottom-anchored wheel picker listing the companies from a JSON array, each labelled by the
 * user's role there, with a non-selectable prompt at the top; picking a real entry reports its
 * wheel position and closes the dialog.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.loopview.LoopView;
import au.com.pelnovan.ui.loopview.OnItemSelectedListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class CompanySelectionDialog extends DialogHelper {

    private ArrayList<String> companyNameList = new ArrayList<>();
    private CompanySelectionListener listener;

    public CompanySelectionDialog(Context con, JSONArray companyList, CompanySelectionListener listener) {
        super(con, Gravity.BOTTOM, true, R.layout.company_selection_dialog, true, false);
        this.listener = listener;
        try {
            // The prompt occupies index 0, so every company sits one place after its position in
            // companyList.
            companyNameList.add("Select Company");
            for (int i = 0; i < companyList.length(); i++) {
                String cName = companyList.getJSONObject(i).getString("companyname");
                String role = companyList.getJSONObject(i).getString("role");
                // Only a role of consultant, in any letter case, gets the consultant label; every
                // other role is shown as a personal view.
                if (role.equalsIgnoreCase("consultant")) {
                    cName = String.format("Consultant View (%s)", cName);
                } else {
                    cName = String.format("Personal View (%s)", cName);
                }
                companyNameList.add(cName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void formatDialog() {
        LoopView loopView = (LoopView) dialog.findViewById(R.id.company_loopview);
        loopView.setItems(companyNameList);
        loopView.setNotLoop();
        loopView.setInitPosition(0);
        loopView.setTextSize(16);
        loopView.setLineSpacingMultiplier(2);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Choosing the prompt leaves the dialog open; with two companies, picking the
                // second passes index 2, which maps back to companyList element 1.
                if (index != 0) {
                    listener.companySelected(index);
                    dialog.dismiss();
                }
            }
        });
    }

    public interface CompanySelectionListener {
        void companySelected(int index);
    }
}
