/*
 * Shows the clients fetched from the server in a list sorted by last name with one-letter headers,
 * plus a second list that holds search results, and tapping a row in either list opens
 * AdminMessageActivity for that client. onCreateView binds two RecyclerViews to adapters over
 * my_list and my_list_duplicate, attaches the click, keyboard, search and side bar listeners, then
 * calls loadData. The response refills both lists in place, and updateVisibility then chooses
 * between the main list and the empty placeholder. Typing in the search box swaps the main list
 * for the filtered list or the placeholder, and clearing the box swaps back. The side bar letter
 * index scrolls the main list to a letter and is hidden while the soft keyboard covers much of the
 * screen.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.SideBar;
import au.com.pelnovan.activities.AdminMessageActivity;
import au.com.pelnovan.adapter.RecyclerItemClickListener;
import au.com.pelnovan.adapter.RecyclerSectionItemDecoration;
import au.com.pelnovan.adapter.UserListAdapter;
import au.com.pelnovan.adapter.UserListAdapterOne;
import au.com.pelnovan.constants.IntConstants;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.listitem.ClientItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.VersionController;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListFragment extends Fragment {
    SideBar sidebar;
    RecyclerView recyclerView;
    TextView txt_dialog;
    /**
     * Main list data, sorted by last name after each load. The adapter and the section callback
     * hold this same reference, so it is only ever cleared and refilled, never reassigned.
     */
    ArrayList<ClientItem> my_list = new ArrayList<>();
    UserListAdapter adapter;
    RobotoEditText client_search1;
    RecyclerView user_list_recycler1;
    /**
     * Holds the same items as my_list but in response order, because only my_list is sorted;
     * userListAdapterOne is built over it.
     */
    ArrayList<ClientItem> my_list_duplicate = new ArrayList<>();
    RelativeLayout main_rela;
    UserListAdapterOne userListAdapterOne;
    private EmptyPlaceHolder emptyPlaceHolder;
    private ImageView searchIcon;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.user_list_recycler);
        txt_dialog = (TextView) view.findViewById(R.id.txt_dialog);
        // The font is created from assets again each time the view is created.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Muli-Bold.ttf");
        txt_dialog.setTypeface(type);
        main_rela=(RelativeLayout)view.findViewById(R.id.main_rela);
        user_list_recycler1 = (RecyclerView) view.findViewById(R.id.user_list_recycler1);

        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        sidebar = (SideBar) view.findViewById(R.id.sidebar);
        client_search1=(RobotoEditText)view.findViewById(R.id.client_search1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserListAdapter(getActivity(), my_list);
        recyclerView.setAdapter(adapter);

        user_list_recycler1.setLayoutManager(new LinearLayoutManager(getActivity()));
        userListAdapterOne=new UserListAdapterOne(getActivity(),my_list_duplicate);
        user_list_recycler1.setAdapter(userListAdapterOne);
        // The tapped position is resolved against the adapter's current list, not my_list
        // directly. Any exception, such as a position past the end, is printed and the tap does
        // nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try{
                    // Only this path resets the flag; taps on the search-result list leave it
                    // unchanged.
                    VersionController.isSentMessage=false;
                    ArrayList<ClientItem> ar_list=new ArrayList<>();
                    ar_list=adapter.getArrayList();
                    Intent in =new Intent(getActivity(), AdminMessageActivity.class);
                    in.putExtra("clientid",ar_list.get(position).getClientId());
                    in.putExtra("clientname",ar_list.get(position).getUserName());
                    startActivity(in);
                    getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Runs on every layout pass, so the side bar follows the keyboard as it opens and closes.
        main_rela.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r ;
                r = new Rect();
                main_rela.getWindowVisibleDisplayFrame(r);
                int screenHeight = main_rela.getRootView().getHeight();
                // Hide the side bar while the soft keyboard takes up the screen
                if ((screenHeight - r.bottom) > screenHeight * 0.15){
                    System.out.println("UserListFragment.onGlobalLayout opened ");
                    sidebar.setVisibility(View.GONE);
                }else {
                    System.out.println("UserListFragment.onGlobalLayout closed ");
                    sidebar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same flow as the main list, but positions are resolved against the search-result
        // adapter's list.
        user_list_recycler1.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), user_list_recycler1, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try{
                    ArrayList<ClientItem> ar_list=new ArrayList<>();
                    ar_list=userListAdapterOne.getArrayList();
                    Intent in =new Intent(getActivity(), AdminMessageActivity.class);
                    in.putExtra("clientid",ar_list.get(position).getClientId());
                    in.putExtra("clientname",ar_list.get(position).getUserName());

                    startActivity(in);
                    getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);

                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        // The cursor stays hidden until the field is first touched (see the touch listener below).
        client_search1.setCursorVisible(false);

        searchIcon = view.findViewById(R.id.search_icon);
        // The background must be a GradientDrawable, or the cast throws ClassCastException; it is
        // tinted with the theme's primary color.
        GradientDrawable shape = (GradientDrawable) searchIcon.getBackground().getCurrent();
        shape.setColor(ThemeSettings.getColorPrimary(getActivity()));

        // The callback is built over my_list while it is still empty. It works only because
        // loadData later fills that same list object.
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.trip_45_dp_touched),
                        true,
                        getSectionCallback(my_list));
        recyclerView.addItemDecoration(sectionItemDecoration);
        // The request is asynchronous, so both lists stay empty until the response arrives.
        loadData();
        client_search1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The field's text is read rather than s, then trimmed and lowercased. Matching is
                // a case-insensitive substring test on the user name: "an" matches both "Dana" and
                // "ANNE".
                String user_msg = client_search1.getText().toString().trim().toLowerCase();
                if (!user_msg.isEmpty()) {
                    ArrayList<ClientItem> clientItems = new ArrayList<>();
                    // Filters the sorted list, so results come out in last-name order.
                    for (ClientItem clientItem : my_list) {
                        if (clientItem.getUserName().toLowerCase().contains(user_msg)) {
                            clientItems.add(clientItem);
                        }
                    }
                    System.out.println("UserListFragment.onTextChanged");
                    if(clientItems.size()>0){
                        recyclerView.setVisibility(View.GONE);
                        user_list_recycler1.setVisibility(View.VISIBLE);
                        emptyPlaceHolder.setVisibility(View.GONE);
                        userListAdapterOne.updateList(clientItems);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        user_list_recycler1.setVisibility(View.GONE);
                        emptyPlaceHolder.updatePlaceHolder(
                                R.drawable.empty_user,
                                "No Clients found",
                                "so you can find the clients here");
                        emptyPlaceHolder.setVisibility(View.VISIBLE);
                        // The empty result is still passed on so the search-result list drops rows
                        // left from an earlier query.
                        userListAdapterOne.updateList(clientItems);
                    }
                }  else {
                    // An empty or all-space query restores the main list.
                    recyclerView.setVisibility(View.VISIBLE);
                    user_list_recycler1.setVisibility(View.GONE);
                    emptyPlaceHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        client_search1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                client_search1.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch itself (focus,
                // keyboard).
                return false;
            }
        });

        sidebar.setTextView(txt_dialog);

        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. A result of -1 means no
                // row matches, and then the list does not scroll.
                int position = adapter.getPositionForSection((s).charAt(0));

                txt_dialog.setVisibility(View.VISIBLE);
                if (position != -1) {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * A row starts a section when it is the first row or its last name's first character differs
     * from the previous row's. This relies on the list being sorted so that equal initials sit
     * together: Baker, Brown, Clark gives sections at 0 and 2.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final ArrayList<ClientItem> people) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return position == 0 || people.get(position).getLastName().charAt(0)
                        != people.get(position - 1).getLastName().charAt(0);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // The header text is the first character of the last name, e.g. "B" for Brown.
                return people.get(position).getLastName()
                        .subSequence(0, 1);
            }
        };
    }

    /**
     * Posts the session's company and admin ids and refills both lists with the results. A reply
     * whose code is not 200 changes nothing and shows neither the toast nor the empty placeholder.
     */
    private void loadData(){
        RequestParams params = new RequestParams();
        // The company and admin ids come from the stored session and are sent as form parameters.
        params.add("companyid", SessionManager.getCompanyId());
        params.add("userid", SessionManager.getAdminId());

        MyAsyncHttpClient.post(getActivity(), ApplicationApi.FETCH_CLIENT_LIST, params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                try {

                    if (response.getInt("code") == IntConstants.API_SUCCESS) {
                        JSONArray jsonArray = response.getJSONArray("result");
                        System.out.println("ClientListActivity.onApiSuccess"+jsonArray.length());
                        // Both lists are cleared first so that a reload replaces rows instead of
                        // appending duplicates.
                        my_list.clear();
                        my_list_duplicate.clear();
                        for (int i = 0;i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ClientItem clientItem = new ClientItem();
                            // getString throws JSONException when a key is missing. That jumps to
                            // the catch below after the lists were cleared, leaving any items
                            // added so far unnotified.
                            clientItem.setClientId(jsonObject.getString("userid"));
                            clientItem.setEmail(jsonObject.getString("email"));
                            clientItem.setUserName(jsonObject.getString("username"));
                            clientItem.setFirstName(jsonObject.getString("firstname"));
                            clientItem.setLastName(jsonObject.getString("lastname"));

                            // getJSONObject throws if "lastmessage" is absent. When it is present
                            // but has no "content", placeholders are used: empty strings, message
                            // id "-1" and timestamp "0".
                            if(jsonObject.getJSONObject("lastmessage").has("content")){
                                clientItem.setLastMessageContent(
                                        jsonObject.getJSONObject("lastmessage")
                                                .getString("content"));
                                clientItem.setIsFile(
                                        jsonObject.getJSONObject("lastmessage")
                                                .getString("isfile"));
                                clientItem.setFileType(
                                        jsonObject.getJSONObject("lastmessage")
                                                .getString("fileType"));
                                clientItem.setMessageId(
                                        jsonObject.getJSONObject("lastmessage")
                                                .getString("messageid"));
                                clientItem.setTimeStamp(
                                        jsonObject.getJSONObject("lastmessage")
                                                .getString("timestamp"));
                            } else {
                                clientItem.setLastMessageContent("");
                                clientItem.setIsFile("");
                                clientItem.setFileType("");
                                clientItem.setMessageId("-1");
                                clientItem.setTimeStamp("0");
                            }
                            my_list.add(clientItem);
                            my_list_duplicate.add(clientItem);
                        }
                        // Case-insensitive order by last name: "smith", "Brown", "adams" become
                        // adams, Brown, smith.
                        Collections.sort(my_list, new Comparator<ClientItem>() {
                            @Override
                            public int compare(final ClientItem object1, final ClientItem object2) {
                                return object1.getLastName().compareToIgnoreCase(object2.getLastName());
                            }
                        });
                        // Both adapters are notified after the sort so the main list draws in
                        // sorted order.
                        adapter.notifyDataSetChanged();
                        userListAdapterOne.notifyDataSetChanged();
                        updateVisibility();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showError(getActivity(), "Clients Could not be fetched. Please try again later");
                    updateVisibility();
                }
            }

            @Override
            public void onApiFail(String message) {
                ToastHelper.showError(getActivity(), "Clients Could not be fetched. Please try again later");
                updateVisibility();
            }
        });
    }

    /**
     * Chooses the view state only from my_list. When it is empty, the list and side bar are hidden
     * and the placeholder is shown; otherwise the reverse.
     */
    private void updateVisibility() {
        if(my_list.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            emptyPlaceHolder.updatePlaceHolder(
                    R.drawable.empty_user,
                    "No Clients found",
                    "so you can find the clients here");
            emptyPlaceHolder.setVisibility(View.VISIBLE);
            sidebar.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPlaceHolder.setVisibility(View.GONE);
            sidebar.setVisibility(View.VISIBLE);
        }
    }
}
