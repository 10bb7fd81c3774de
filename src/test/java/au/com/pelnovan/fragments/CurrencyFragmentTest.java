/*
 * Checks the currency tab of HomeActivity against the stub server's rates: choosing a base in the
 * picker or in the grid, converting typed amounts, and adding or removing currencies through the
 * add screen. Each test opens the tab by selecting the fifth bottom-panel item and keeps the
 * window's decor view, so both fragment and activity views can be found. Extra currencies are
 * marked selected straight in the database. The grid holds one cell per selected currency,
 * followed by the add cell, so two children mean only AUD is shown.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.LocalPreferenceManager;

/** The currency tab against the stub server's rates (AUD 1, USD 0.66, JPY 98.5). */
@RunWith(RobolectricTestRunner.class)
public class CurrencyFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private View root;

    @Before
    public void noTutorial() {
        // Each test starts with the currency tutorial invalidated; the coach-mark test turns it
        // back on through its preference.
        SessionManager.invalidateCurrencyTutorial();
    }

    private HomeActivity currencyTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomPanel.selectItemAtIndexPath(4);
        // Idling lets the tab switch finish before the views are looked up.
        ShadowLooper.idleMainLooper();
        root = home.getWindow().getDecorView();
        return home;
    }

    private RecyclerView grid() {
        return root.findViewById(R.id.currency_recycler);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Code and whole part only; the fraction sits in a separate view that amounts() adds.
     */
    private String cell(int position) {
        View v = grid().getChildAt(position);
        return text(v, R.id.currency_code) + " " + text(v, R.id.currency_text);
    }

    @Test
    public void amountConvertsAtServerRatesFromTheChosenBase() throws Exception {
        currencyTab();
        await(() -> text(root, R.id.from_country_currency_code).equals("AUD"));
        assertEquals("Australian Dollar", text(root, R.id.from_country_currency_name));
        DBWrapper.changeCurrencySelectionStatus("USD", true);
        DBWrapper.changeCurrencySelectionStatus("JPY", true);
        ((TextView) root.findViewById(R.id.currency_edit)).setText("100");

        root.findViewById(R.id.currency_anchor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.dialog_recycler);
        await(() -> rows.getChildCount() == 3);
        // The current base, AUD, is the first picker row and the only one marked.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.selection_indicator_image).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.selection_indicator_image).getVisibility());
        rows.getChildAt(1).performClick();
        // Four children: three currencies and the add cell.
        await(() -> grid().getChildCount() == 4 && cell(1).equals("USD 100"));
        assertEquals("USD", text(root, R.id.from_country_currency_code));
        // With USD as base and 100 typed, AUD is 100 / 0.66 = 151.5 and JPY is 100 / 0.66 * 98.5 =
        // 14924.2; the cells show the whole parts, 151 and 14924.
        assertEquals("AUD 151 USD 100 JPY 14924", cell(0) + " " + cell(1) + " " + cell(2));

        // Tapping a grid cell also makes it the base, and the new base is saved as the last one
        // used.
        grid().getChildAt(0).performClick();
        await(() -> cell(0).equals("AUD 100"));
        assertEquals("AUD", text(root, R.id.from_country_currency_code));
        // From AUD the rates apply directly: 100 * 0.66 = 66 and 100 * 98.5 = 9850.
        assertEquals("AUD 100 USD 66 JPY 9850", cell(0) + " " + cell(1) + " " + cell(2));
        assertEquals("AUD", SessionManager.getLastBaseCurrencyCode());
    }

    @Test
    public void aLoneDecimalPointConvertsAsZero() throws Exception {
        currencyTab();
        await(() -> text(root, R.id.from_country_currency_code).equals("AUD"));
        ((TextView) root.findViewById(R.id.currency_edit)).setText(".");
        // A lone point converts as 0 rather than failing; the grid shows AUD and the add cell.
        await(() -> grid().getChildCount() == 2);
        assertEquals("AUD 0", cell(0));
    }

    /** The first three cells as code, whole part and fraction. */
    private String amounts() {
        String all = "";
        for (int i = 0; i < 3; i++)
            all += cell(i) + text(grid().getChildAt(i), R.id.currency_decimal) + " ";
        return all.trim();
    }

    @Test
    public void amountsShowTwoRoundedDecimalsWithoutExponent() throws Exception {
        currencyTab();
        await(() -> text(root, R.id.from_country_currency_code).equals("AUD"));
        DBWrapper.changeCurrencySelectionStatus("USD", true);
        DBWrapper.changeCurrencySelectionStatus("JPY", true);
        // Tapping AUD makes it the base before any amount is typed.
        grid().getChildAt(0).performClick();
        await(() -> grid().getChildCount() == 4);
        TextView amount = root.findViewById(R.id.currency_edit);
        amount.setText("1234.56");
        await(() -> amounts().startsWith("AUD 1234.56 "));
        // 1234.56 * 0.66 = 814.8096 rounds to 814.81, and 1234.56 * 98.5 = 121604.16.
        assertEquals("AUD 1234.56 USD 814.81 JPY 121604.16", amounts());
        amount.setText("200000");
        await(() -> amounts().startsWith("AUD 200000.00 "));
        // Double.toString would print 19700000 as 1.97E7, so the plain 19700000.00 shows that the
        // formatting avoids exponent form.
        assertEquals("AUD 200000.00 USD 132000.00 JPY 19700000.00", amounts());
    }

    /** Opens the add screen from the grid's add cell and taps the EUR row found by a search. */
    private void toggleEuro() throws Exception {
        // Advancing the main looper by a second lets posted work finish before the last cell is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid().getChildAt(grid().getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = root.findViewById(R.id.recycler_view);
        ((TextView) root.findViewById(R.id.checkin_search)).setText("eur");
        await(() -> list.getChildCount() == 1);
        // The indicator text before the tap; the wait ends once it changes, showing that the tap
        // toggled the selection.
        String before = text(list.getChildAt(0), R.id.selection_indicator);
        list.getChildAt(0).performClick();
        await(() -> !text(list.getChildAt(0), R.id.selection_indicator).equals(before));
    }

    @Test
    public void addingAndRemovingACurrencyChangesTheGrid() throws Exception {
        boolean[] fetched = {false};
        // Fetching the currency list first stores EUR, so the search can find it.
        CurrencyFragment.getDataFromAPI(RuntimeEnvironment.getApplication(), () -> fetched[0] = true);
        await(() -> fetched[0]);
        HomeActivity home = currencyTab();
        await(() -> grid().getChildCount() == 2);

        toggleEuro();
        root.findViewById(R.id.save_selection).performClick();
        await(() -> grid().getChildCount() == 3);
        assertEquals("EUR", text(grid().getChildAt(1), R.id.currency_code));

        toggleEuro();
        // Leaving by the toolbar without saving drops the toggle, so EUR stays.
        home.findViewById(R.id.toolbar_nav).performClick();
        await(() -> grid().getChildCount() == 3);
        assertEquals("EUR", text(grid().getChildAt(1), R.id.currency_code));

        // EUR is selected again when the screen reopens, so this toggle removes it, and saving
        // leaves AUD alone.
        toggleEuro();
        root.findViewById(R.id.save_selection).performClick();
        await(() -> grid().getChildCount() == 2);
        assertEquals(1, DBWrapper.getSelectedCurrencyItems().size());
    }

    @Test
    public void tappingACoachMarkOpensTheNextStepOnce() {
        // Turns the currency tutorial on for this test.
        LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("tutorialcurrency", false);
        currencyTab();
        // A draw pass shows the first coach mark.
        root.getViewTreeObserver().dispatchOnDraw();
        ShadowDialog.getLatestDialog().findViewById(R.id.element).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one coach-mark dialog may be showing after the tap, so the next step did not
        // open twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.element) != null).count());
    }
}
