/*
 * Lists the clients of the signed-in company and admin, fetched from the server, with the newest
 * conversation first and a placeholder when there are none. clientItems is handed to the adapter
 * once and is afterwards only cleared, refilled and sorted in place, so every change is shown by
 * notifying the adapter. A load happens on every view creation and on swipe-to-refresh. It also
 * happens after returning from a chat opened with request code 200, but only when
 * VersionController.isSentMessage has been set. Selecting a client resets that flag, then launches
 * AdminMessageActivity with the client's id and name.
 */
package au.com.pelnovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.AdminMessageActivity;
import au.com.pelnovan.adapter.ClientListAdapter;
import au.com.pelnovan.constants.IntConstants;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.ClientItemSelectionListener;
import au.com.pelnovan.listitem.ClientItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.utils.VersionController;
import au.com.pelnovan.utils.WrapContentLinearLayoutManager;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListFrag extends Fragment {
    private EmptyPlaceHolder emptyPlaceHolder;
    private RecyclerView clientRecyclerView;
    private ClientListAdapter adapter;
    /**
     * clientItems is passed to ClientListAdapter at creation and is afterwards only mutated, never
     * reassigned.
     */
    private ArrayList<ClientItem> clientItems = new ArrayList<>(), clientDump = new ArrayList<>();
    private GenericProgressHud progressHud;
    private SwipeRefreshLayout refreshLayout;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        clientRecyclerView = view.findViewById(R.id.client_recycler);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        // The adapter is built only once per fragment instance, so a recreated view reattaches the
        // existing adapter and its list.
        if (adapter == null) {
            adapter = new ClientListAdapter(getActivity(), clientItems, new ClientItemSelectionListener() {
                @Override
                public void onSelectedClient(ClientItem clientItem) {
                    // The flag is reset before the chat opens, so onActivityResult reloads only if
                    // the flag is true again by the time the result arrives.
                    VersionController.isSentMessage = false;
                    Intent intent = new Intent(getActivity(), AdminMessageActivity.class);
                    intent.putExtra("clientid", clientItem.getClientId());
                    intent.putExtra("clientname", clientItem.getUserName());
                    // onActivityResult matches request code 200.
                    startActivityForResult(intent, 200);
                    getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            });
        }
        clientRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // With no item animator, clearing and refilling the list redraws without change
        // animations.
        clientRecyclerView.setItemAnimator(null);
        clientRecyclerView.setAdapter(adapter);
        // A fresh load starts every time the view is created.
        getData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getData() {
        // Emptying the list and notifying first removes stale rows while the request is in flight.
        // Only the success handler fills the list again.
        clientItems.clear();
        adapter.notifyDataSetChanged();
        RequestParams requestParams = new RequestParams();
        // The company and admin ids from the session decide whose clients are fetched.
        requestParams.add("companyid", SessionManager.getCompanyId());
        requestParams.add("userid", SessionManager.getAdminId());

        MyAsyncHttpClient.post(getActivity(), ApplicationApi.FETCH_CLIENT_LIST, requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    // Only a response whose code equals API_SUCCESS is parsed into items.
                    if (response.getInt("code") == IntConstants.API_SUCCESS) {
                        JSONArray clientArray = response.getJSONArray("result");
                        System.out.println("ClientListActivity.onApiSuccess" + clientArray.length());
                        clientDump.clear();
                        for (int i = 0; i < clientArray.length(); i++) {
                            JSONObject object = clientArray.getJSONObject(i);
                            ClientItem clientItem = new ClientItem();
                            clientItem.setClientId(object.getString("userid"));
                            clientItem.setEmail(object.getString("email"));
                            clientItem.setUserName(object.getString("username"));
                            clientItem.setFirstName(object.getString("firstname"));
                            clientItem.setLastName(object.getString("lastname"));
                            // Every entry needs a lastmessage object, because getJSONObject throws
                            // otherwise and the catch below ends parsing. Whether the message
                            // fields are read depends only on that object having a content key.
                            if (object.getJSONObject("lastmessage").has("content")) {
                                clientItem.setLastMessageContent(object.getJSONObject("lastmessage").getString("content"));
                                clientItem.setIsFile(object.getJSONObject("lastmessage").getString("isfile"));
                                clientItem.setFileType(object.getJSONObject("lastmessage").getString("fileType"));
                                clientItem.setMessageId(object.getJSONObject("lastmessage").getString("messageid"));
                                clientItem.setTimeStamp(object.getJSONObject("lastmessage").getString("timestamp"));
                            } else {
                                // Clients with no messages get placeholder last-message values,
                                // including message id "-1" and timestamp "0".
                                clientItem.setLastMessageContent("");
                                clientItem.setIsFile("0");
                                clientItem.setFileType("");
                                clientItem.setMessageId("-1");
                                clientItem.setTimeStamp("0");
                            }
                            clientItems.add(clientItem);
                        }
                        updateVisibility();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateVisibility();
                }
            }

            @Override
            public void onApiFail(String errorMessage) {
                updateVisibility();
            }
        });
    }

    /**
     * Runs after each handled response to switch between the list and the placeholder, and stops
     * the swipe-refresh indicator in both cases.
     */
    private void updateVisibility() {
        if (clientItems.isEmpty()) {
            clientRecyclerView.setVisibility(View.GONE);
            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_user, "No Clients found", "so you can find the clients here");
            emptyPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            clientRecyclerView.setVisibility(View.VISIBLE);
            emptyPlaceHolder.setVisibility(View.GONE);
            // Newest conversations first
            Collections.sort(clientItems, new Comparator<ClientItem>() {
                @Override
                public int compare(ClientItem clientItem, ClientItem clientItem1) {
                    // The comparator returns 1 when the first timestamp is smaller, so larger
                    // values come first: timestamps 900, 1500, 0 become 1500, 900, 0. Equal values
                    // keep their relative order because Collections.sort is stable.
                    if (clientItem.getTimeStamp() == clientItem1.getTimeStamp()) {
                        return 0;
                    } else if (clientItem.getTimeStamp() < clientItem1.getTimeStamp()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            // Notifying after the sort shows the new order. The empty branch needs no notify
            // because getData already notified after clearing.
            adapter.notifyDataSetChanged();
        }
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 comes from client selection. A reload happens only when the chat
        // returns RESULT_OK and isSentMessage is true.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (VersionController.isSentMessage)
                getData();
        }
    }

}
