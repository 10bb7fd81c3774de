/*
 * Shows one trip's checklist. On start it switches the host HomeActivity's toolbar to this screen,
 * then reads the trip's items from DBWrapper on an io thread and refreshes a RecyclerView whose
 * adapter shares the checkListItems list. The add button writes a new item to the database and
 * reloads the list. Checkbox callbacks arriving through TripCheckListener toggle the item in
 * memory and save its status in the background. The toolbar menu posts the checklist to an email
 * address entered in a dialog, and onStop puts back the drawer, keyboard, panel, navigation and
 * menu settings.
 */
package au.com.pelnovan.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.TripCheckExpandableListAdapter;
import au.com.pelnovan.adapter.TripCheckListRecyclerAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.EmailDialogListener;
import au.com.pelnovan.interfaces.TripCheckListener;
import au.com.pelnovan.listitem.TripCheckListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.dialog.EmailPickerDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class TripCheckListFragment extends Fragment implements View.OnClickListener, TripCheckListener {

    /**
     * Host activity, cast in onCreate; attaching this fragment to any other activity type fails
     * with a ClassCastException.
     */
    private HomeActivity baseActivity;
    /**
     * Root view kept from onCreateView so initView can look up its children.
     */
    private View view;

    /**
     * Trip whose items are read and written; it is an empty string when the arguments have no
     * tripId key.
     */
    private String tripId;

    private RecyclerView tripCheckListRecycler;
    /**
     * Backing list handed to the recycler adapter. Reloads clear and refill this same instance
     * rather than replacing it, so the adapter always reads the current data.
     */
    private ArrayList<TripCheckListItem> checkListItems = new ArrayList<>();
    private TripCheckListRecyclerAdapter tripChecklistAdapter;

    private ImageView addButton;
    private RobotoEditText itemName;
    private LinearLayout addSection;
    private GenericProgressHud hud;

    // expandable list
    ExpandableListView expandableListView;
    TripCheckExpandableListAdapter adapter;
    private List<String> groupList;
    private HashMap<String, List<String>> childListofGroup;

    /**
     * Index of the group opened by the group click handler, or -1 when none is; this lets the
     * handler keep at most one group open.
     */
    private int previousGroup = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeActivity) getActivity();
        hud = new GenericProgressHud(baseActivity);
        Bundle args = getArguments();
        if (args.containsKey("tripId")) {
            tripId = args.getString("tripId");
        } else {
            tripId = "";
        }

        if (checkListItems != null) {
            checkListItems.clear();
        }

        // The adapter is kept on this instance, so if one was built earlier it is told that the
        // list has just been emptied.
        if (this.tripChecklistAdapter != null) {
            tripChecklistAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.trip_check_list, container, false);
        return this.view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        baseActivity.lockDrawer(true);
        // The keyboard override is turned on only on phones, while onStop turns it off on every
        // device.
        if (!baseActivity.isTablet()) {
            baseActivity.setOverRideKeyboardListener(true);
        }
        updateToolbar();
        // A Handler built here binds to the main looper, so the reload is queued there and starts
        // 300 ms after onStart returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDataToList();
            }
        }, 300);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Reverses what updateToolbar and onStart changed: home button, keyboard override, drawer
        // lock, bottom panel, and the navigation icon and listener.
        baseActivity.setToolbarHomeVisibility(true);
        baseActivity.setOverRideKeyboardListener(false);
        baseActivity.lockDrawer(false);
        baseActivity.setBottomPanelVisibility(true);
        baseActivity.setNavigationIcon(R.drawable.menu_icon_01);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        rebaseToolbar();
        CommonHelper.hideSoftKeyboard(baseActivity);
    }

    /**
     * Restores navigation and the notification icon, and swaps the share menu from updateToolbar
     * back to the reload icon with the activity's own menu listener.
     */
    protected void rebaseToolbar() {
        baseActivity.setNavigationVisibility(true);
        baseActivity.changeNotificationVisibility(true);
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
    }


    private void initView() {
        tripCheckListRecycler = view.findViewById(R.id.trip_check_list_recycler);
        addButton = view.findViewById(R.id.add_button);
        itemName = view.findViewById(R.id.item_name);
        addSection = view.findViewById(R.id.add_section);

        expandableListView = view.findViewById(R.id.expandable_trip_check_list);

        // place the group indicator at the right edge of the screen
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Indicator area is the last 50 dp of the screen width; for example, a 1080 px wide screen
        // at density 3 gives 150 px, so the bounds are 930 to 1080.
        int widthOfNotice = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // setIndicatorBoundsRelative exists only from API 18. It measures from the start edge, so
        // it follows the layout direction; older devices use the absolute version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            expandableListView.setIndicatorBounds(width - widthOfNotice, width);
        else expandableListView.setIndicatorBoundsRelative(width - widthOfNotice, width);

        itemName.setHintTextColor(Color.GRAY);

        // Built once per instance and reused when the view is rebuilt, so it stays bound to
        // checkListItems.
        if (this.tripChecklistAdapter == null) {
            this.tripChecklistAdapter = new TripCheckListRecyclerAdapter(true, baseActivity, checkListItems, this);
        }

        tripCheckListRecycler.setLayoutManager(new LinearLayoutManager(baseActivity));
        tripCheckListRecycler.setAdapter(this.tripChecklistAdapter);

        addButton.setOnClickListener(this);

        // getCurrent returns the drawable for the current state; the cast requires it to be a
        // GradientDrawable, whose fill is then set to the theme's primary colour.
        GradientDrawable drawable = (GradientDrawable) addButton.getBackground().getCurrent();
        drawable.setColor(ThemeSettings.getColorPrimary(baseActivity));
    }

    private void loadListData() {
        // Builds three fixed groups, each mapped in insertion order to a five-entry child list.
        // The handlers look up children by groupList.get(position), so the group order must match
        // the keys.
        groupList = new ArrayList<>();
        childListofGroup = new LinkedHashMap<>();

        groupList.add("Movie Names");
        groupList.add("Song Names");
        groupList.add("Book Names");

        List<String> movieList = new ArrayList<>();
        movieList.add("Avengers Infinity War");
        movieList.add("Deadpool 2");
        movieList.add("Doctor Strange");
        movieList.add("Fast and Furious 8");
        movieList.add("Ready Player One");

        List<String> songList = new ArrayList<>();
        songList.add("Nucleya");
        songList.add("Shape of You");
        songList.add("Chainsmokers");
        songList.add("Back To You");
        songList.add("Despacito");

        List<String> bookList = new ArrayList<>();
        bookList.add("Sacred Games");
        bookList.add("Our Mutual Friend");
        bookList.add("Story of the Eye");
        bookList.add("Mahabharata");
        bookList.add("The Discovery of India\n");

        childListofGroup.put(groupList.get(0), movieList);
        childListofGroup.put(groupList.get(1), songList);
        childListofGroup.put(groupList.get(2), bookList);
    }

    private void init() {
        loadListData();
        // loadListData must run first, because the adapter is given the lists it creates.
        adapter = new TripCheckExpandableListAdapter(baseActivity, groupList, childListofGroup);
        expandableListView.setAdapter(adapter);
    }

    private void setListener() {

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int i, long id) {
                Toast.makeText(baseActivity, "Group Clicked " + groupList.get(i), Toast.LENGTH_SHORT).show();

                /*To handle expand group at a time*/

                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                    previousGroup = -1;
                } else {
                    expandableListView.expandGroup(i);
                    if (previousGroup != -1) {
                        expandableListView.collapseGroup(previousGroup);
                    }
                    previousGroup = i;
                }
                // Returning true consumes the click, so the list's own toggle does not also run
                // after the manual one.
                return true;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                Toast.makeText(baseActivity, groupList.get(i) + " Expanded", Toast.LENGTH_SHORT).show();
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                Toast.makeText(baseActivity, groupList.get(i) + " Collapsed", Toast.LENGTH_SHORT).show();
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The child text is found by mapping the group position to its name, then the name
                // to its child list.
                Toast.makeText(baseActivity, groupList.get(groupPosition) + " : "
                        + childListofGroup.get(
                        groupList.get(groupPosition)).get(
                        childPosition), Toast.LENGTH_SHORT).show();
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });
    }

    /**
     * Reloads the trip's items from the database, then refreshes the recycler. The list is replaced
     * on the main thread only after the read succeeds, so a failed read leaves it as it was;
     * the error is only printed.
     */
    private void setDataToList() {
        // Results are gathered in this local list on the io thread, and checkListItems itself is
        // changed only in onComplete on the main thread.
        final List<TripCheckListItem> loadedItems = new ArrayList<>();
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                try {
                    loadedItems.addAll(DBWrapper.getTripCheckListItems(tripId));
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });

        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                checkListItems.clear();
                checkListItems.addAll(loadedItems);
                updateData();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        };
        completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Unlike setDataToList, this method clears and fills checkListItems inside subscribe, on the
     * io thread, and sends only the adapter refresh back to the main thread.
     */
    private void setDataToListForExpandable() {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                try {
                    checkListItems.clear();
                    checkListItems.addAll(DBWrapper.getTripCheckListItems(tripId));
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });

        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                updateData();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        };
        completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    private void updateToolbar() {
        // Back arrow pops this fragment; the bottom panel and notification icon are hidden, and
        // the menu icon opens the email share.
        baseActivity.setHeaderText("CHECKLIST");
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setToolbarHomeVisibility(false);
        baseActivity.setNavigationIcon(R.drawable.ic_back);
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.popFragment();
            }
        });
        baseActivity.setBottomPanelVisibility(false);
        baseActivity.changeNotificationVisibility(false);
        baseActivity.changeMenuIcon(R.drawable.message_icon);
        baseActivity.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTripCheckList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == this.addButton) {
            try {

                // Text is trimmed, so input made only of spaces counts as empty and is rejected
                // with an error toast.
                String itemNameStr = itemName.getText().toString().trim();

                if (itemNameStr.isEmpty()) {
                    ToastHelper.showError(baseActivity, "Please input a checklist item!");
                    return;
                }

                // The insert runs on the calling main thread. If it throws, the catch below prints
                // the error and the typed text stays in the field, since clearing comes after the
                // insert.
                DBWrapper.addNewCheckListItem(tripId, itemNameStr);
                itemName.getText().clear();
                CommonHelper.hideSoftKeyboard(baseActivity);
                // Reload reads the new row back from the database instead of adding it to the list
                // locally.
                setDataToList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void shareTripCheckList() {
        EmailPickerDialog dialog = new EmailPickerDialog(baseActivity, "Please enter email address to which you want to send the checklist", new EmailDialogListener() {

            @Override
            public void onYesClick(String emailId) {
                // The request carries the session's company and user ids together with the trip
                // and the address entered in the dialog.
                RequestParams params = new RequestParams();
                params.put("companyid", SessionManager.getCompanyId());
                params.put("userid", SessionManager.getUserId());
                params.put("tripid", tripId);
                params.put("emailid", emailId);
                MyAsyncHttpClient.post(baseActivity, ApplicationApi.MAIL_TRIP_CHECK_LIST, params, new ApiResponseListener() {
                    @Override
                    public void onApiStart() {
                        // The progress HUD opened here is dismissed in both the success and the
                        // failure callback.
                        hud.showProgress();
                    }

                    @Override
                    public void onApiSuccess(JSONObject response) {
                        hud.dismissProgress();
                        ToastHelper.showSuccess(baseActivity, "Trip check list is sent successfully");
                    }

                    @Override
                    public void onApiFail(String error) {
                        hud.dismissProgress();
                        ToastHelper.showError(baseActivity, error);
                    }
                });
            }

            @Override
            public void onNoClick() {

            }
        });
        dialog.showDialog();
    }

    @Override
    public void itemChecked(boolean isChecked, int position) {
        // The in-memory item is toggled and its row redrawn before the database write, so the
        // screen updates at once; position must be a valid index into checkListItems.
        checkListItems.get(position).toggleCheckStatus();
        tripChecklistAdapter.notifyItemChanged(position);

        String itemId = checkListItems.get(position).getItemId();
        // Saves the negation of isChecked for this item. Both values are captured before the
        // background task starts, so later changes to the list do not alter what is written.
        boolean currentStatus = !isChecked;

        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                DBWrapper.checkCheckStatus(itemId, currentStatus);
                e.onComplete();
            }
        });

        // Runs on the io scheduler with no observer, so completion is not reported back and no
        // callback touches the UI.
        completable.subscribeOn(Schedulers.io()).subscribe();
    }

    private void updateData() {
        // Refreshes the recycler only when at least one item is loaded; an empty result sends no
        // notification.
        if (checkListItems.size() > 0) {
            tripChecklistAdapter.notifyDataSetChanged();
        }
    }
}
