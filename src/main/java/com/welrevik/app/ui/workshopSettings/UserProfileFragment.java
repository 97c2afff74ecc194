/*
 * Shows the signed-in user's name, mobile and role from strings stored through AQuery, and for
 * role "1002" it also fetches and lists the users of the shop. onCreateView binds the views and
 * creates the AQuery. onResume then fills the header and profile fields and starts the list
 * request, whose callback builds a UsersRecyclerAdapter over userModelList. The adapter puts that
 * list in the outer usersListData field, which ViewHolder reads to open AddUserFragment for a
 * tapped user. userModelList is shared by the fetch callback, the adapter and its branch filter.
 */
package com.welrevik.app.ui.workshopSettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.navigation.NavigationView;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.models.UserModel;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserProfileFragment extends BaseFragment {
    @BindView(R.id.users_list)
    RecyclerView usersList;
    @BindView(R.id.workshop_name)
    TextView workshopName;
    @BindView(R.id.workshop_mobile)
    TextView workshopMobile;
    @BindView(R.id.btn_edit_ws)
    TextView editWs;
    @BindView(R.id.btn_users_level)
    TextView level;

    /**
     * Filled by the fetch callback and cleared at the start of each fetch; the adapter is handed
     * this same list object, not a copy.
     */
    ArrayList<UserModel> userModelList = new ArrayList<>();

    ArrayList<UserModel> selectedBranchUserList = new ArrayList<>();
    /**
     * Holds the last result produced by the adapter's branch filter.
     */
    List<UserModel> userModeFilteredlList = new ArrayList<>();
    UsersRecyclerAdapter adapter;
    Map<Integer, Data> branchesMap;

    /**
     * Set in the adapter's constructor; rows are counted, bound and resolved on tap from this
     * list.
     */
    private ArrayList<UserModel> usersListData;

    ArrayList<String> list = new ArrayList<>();
    /**
     * Created in onCreateView, so loadData, onResume and the click handlers depend on onCreateView
     * having run first.
     */
    AQuery aQuery;

    public UserProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        setUnbinder(ButterKnife.bind(this, mainView));
        aQuery = new AQuery(getContext());
        return mainView;
    }

    /**
     * Fills the profile fields from stored strings, and is called from onResume so they refresh
     * each time the fragment returns. The users list is shown only for role "1002" and hidden for
     * any other value, an empty one included.
     */
    private void loadData() {
        workshopName.setText(aQuery.grabString("userName"));
        workshopMobile.setText(aQuery.grabString("mobile"));
        level.setText(ApplicationUtil.getRoleName(aQuery.grabString("user_role")));
        if (aQuery.grabString("user_role").equals("1002")) {
            usersList.setVisibility(View.VISIBLE);

        } else {
            usersList.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_edit_ws)
    void editWs() {
        // Opens AddUserFragment in edit mode for the signed-in user's own mobile, in the nav host
        // container.
        moveToNextFragment(R.id.nav_host_fragment, this, new AddUserFragment("edit", "true", aQuery.grabString("mobile")), "EditUserFragment");
    }


    @Override
    public void onResume() {
        loadData();
        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        final TextView toolName = headerView.findViewById(R.id.user_name);
        final TextView toolPhone = headerView.findViewById(R.id.mobile_number);
        toolName.setText(aQuery.grabString("userName"));
        toolPhone.setText(aQuery.grabString("mobile"));
        String userRole = aQuery.grabString("user_role");
        FRAGMENT_TAG = this.getClass().getSimpleName();
        if (userRole.equals("1002")) {
            // Clearing and then notifying the existing adapter empties the rows on screen at once,
            // since that adapter reads this same list. Without it, each resume would add a second
            // copy of every user.
            userModelList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            workshopFlowData.getLocationId();
            // A single-column grid, so users appear one per row.
            usersList.setLayoutManager(new GridLayoutManager(getContext(), 1));
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.Users));

            // The request sends the signed-in mobile as USER_ID and the stored shop as SHOP_ID.
            Payload payload = new Payload();
            payload.adData("USER_ID", aQuery.grabString("mobile"));
            payload.adData("SHOP_ID", aQuery.grabString("shop"));
            showProgressDialog(getActivity(), "Loading..");
            ApiRequest request = new ApiRequest("getUserlistbyBranch", "get", payload);
            InvokeListApi invokeApi = new InvokeListApi(getContext(), new ApiResponse() {
                @Override
                public void processFinish(Object output) {
                    // The response can arrive after the fragment has left its activity. In that
                    // case it only closes the dialog and touches no views.
                    if (getActivity() == null) {
                        hideProgressDialog();
                        return;
                    }
                    ListResponse response = (ListResponse) output;
                    // A null response, null data or empty data leave the list empty but still
                    // reach hideProgressDialog below. Each entry becomes one UserModel in response
                    // order, so three entries give three rows.
                    if (response != null && response.getData() != null && response.getData().size() != 0) {
                        for (int k = 0; k < response.getData().size(); k++) {
                            UserModel userModel = new UserModel(response.getData().get(k).FIRST_NAME, response.getData().get(k).LAST_NAME, response.getData().get(k).USER_ID, response.getData().get(k).MOBILE, response.getData().get(k).ROLE_NAME, response.getData().get(k).LOCATION_NAME);
                            userModelList.add(userModel);
                        }
                        // A new adapter is built and attached on every successful fetch, replacing
                        // any earlier one.
                        adapter = new UsersRecyclerAdapter(getActivity(), (ArrayList<UserModel>) userModelList);
                        usersList.setAdapter(adapter);

                    }
                    hideProgressDialog();
                }
            });
            invokeApi.execute(request);
        }
        super.onResume();
    }

    /**
     * Holds the four views of one users_grid_item row. Tapping the options view opens
     * AddUserFragment in edit mode for that row's user.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView role, name, phone, options;

        ViewHolder(View itemView) {
            super(itemView);
            role = itemView.findViewById(R.id.role);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            options = itemView.findViewById(R.id.options);
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index into usersListData, so the
                    // mobile passed belongs to the user shown in the tapped row.
                    moveToNextFragment(R.id.nav_host_fragment, UserProfileFragment.this, new AddUserFragment("edit", null, usersListData.get(getAdapterPosition()).getMobile()), "EditUserFragment");
                }
            });
        }

    }

    /**
     * Shows one users_grid_item per entry of usersListData with role, full name and mobile, and
     * offers a filter by branch name.
     */
    public class UsersRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
        private final LayoutInflater mInflater;
        private Activity activity;
        View view;

        public UsersRecyclerAdapter(Activity activity, ArrayList<UserModel> data) {
            this.activity = activity;
            // The list is stored in the outer fragment's field rather than in the adapter, which
            // is what lets ViewHolder read it.
            usersListData = data;
            this.mInflater = LayoutInflater.from(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.users_grid_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.role.setText(usersListData.get(position).getRoleName());
            // The first and last name are joined with one space, so "First" and "Last" show as
            // "First Last".
            holder.name.setText(usersListData.get(position).getFirstName() + " " + usersListData.get(position).getLastName());
            holder.phone.setText(usersListData.get(position).getMobile());
        }

        @Override
        public Filter getFilter() {
            // In Android's Filter, performFiltering runs off the UI thread and publishResults runs
            // on it, which is why notifyDataSetChanged is called in publishResults.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    userModeFilteredlList = (ArrayList<UserModel>) filterResults.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    List<UserModel> filteredList;

                    // Empty text or "All Branches" passes userModelList itself. Any other text
                    // keeps only users whose branch name equals it, ignoring case: "east" keeps
                    // "East" but not "East Side". Users with no branch name are dropped.
                    if (charString.isEmpty() || charString.equals("All Branches")) {
                        filteredList = userModelList;
                    } else {
                        filteredList = new ArrayList<>();

                        for (UserModel model : userModelList) {
                            if (model.getBranchName() != null) {
                                if (model.getBranchName().equalsIgnoreCase(charString))
                                    filteredList.add(model);
                            }
                        }
                    }


                    userModeFilteredlList = filteredList;
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = userModeFilteredlList;

                    return filterResults;
                }
            };

            return filter;
        }

        @Override
        public int getItemCount() {
            return usersListData.size();
        }


        @Override
        public long getItemId(int position) {
            // Each item's id is its position, so the id follows the slot and not the user.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

}
