/*
 * Shows a form for creating a user, or for changing an existing user's details and per-resource
 * permissions; tag chooses which. With "add" the resource list loads at once. With "edit" the
 * user's saved details and permissions load first, and then, unless loggedInUser is "true", the
 * resource list loads too. permissionModels holds the resources and permissionRequests holds the
 * choices, paired by position; the inner adapter shows one checkbox row per resource and writes
 * each tick into permissionRequests. addUser validates the inputs, sends the form and permission
 * list in one request, and on success moves to another screen.
 */
package com.welrevik.app.ui.workshopSettings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.models.PermissionModel;
import com.welrevik.app.util.models.PermissionRequest;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddUserFragment extends BaseFragment {

    int selectedPosition=-1;

    @BindView(R.id.profileName)
    TextInputEditText name;
    @BindView(R.id.profileEmail)
    TextInputEditText email;
    @BindView(R.id.profileMobile)
    TextInputEditText mobile;
    @BindView(R.id.permissions)
    RecyclerView permissionsList;

    /** Views */
    @BindView(R.id.addUser)
    Button addUser;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.select_permision_hdr)
    LinearLayout selectPermisionHdr;

    PermissionsRecyclerAdapter adapter;
    String selectedBranchId;
    /**
     * Holds one entry per resource, matched to permissionModels by index. PERMISSION is "100" when
     * the row is ticked and "001" when it is not. In edit mode the server's list replaces it; in
     * add mode createPermissionList fills it.
     */
    ArrayList<PermissionRequest> permissionRequests = new ArrayList<PermissionRequest>();
    ArrayList<PermissionRequest> selectedPermissions = new ArrayList<PermissionRequest>();
    /**
     * The resources shown as rows; each successful getPermissionAndRoles call replaces the whole
     * list.
     */
    ArrayList<PermissionModel> permissionModels = new ArrayList<PermissionModel>();
    Map<String, String> rolesByName;
    Map<String, String> branchesMap;
    AQuery aQuery;
    String tag, loggedInUser, userMobileNumber, shopId, locationId, selectedBranch, selectedRole, mobileNumber;

    public AddUserFragment(String tag, String shopId, String locationId, String mobileNumber) {
        this.tag=tag;
        this.shopId=shopId;
        this.locationId=locationId;
        this.mobileNumber=mobileNumber;
    }

    /**
     * Constructor for the edit path. userMobileNumber identifies the user to load, and a
     * loggedInUser of "true" hides the permission section.
     */
    public AddUserFragment(String tag, String loggedInUser, String userMobileNumber) {
        this.tag=tag;
        this.loggedInUser=loggedInUser;
        this.userMobileNumber=userMobileNumber;}

    /**
     * Used when Android recreates the fragment; tag and the edit values then come back through
     * onCreate from the saved state.
     */
    public AddUserFragment(){}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the three values written by onSaveInstanceState, so a recreated screen keeps
        // its mode and the user it was editing.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            loggedInUser = savedInstanceState.getString("loggedInUser");
            userMobileNumber = savedInstanceState.getString("userMobileNumber");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putString("loggedInUser", loggedInUser);
        outState.putString("userMobileNumber", userMobileNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_add_user, container, false);
        // Binds the annotated views and click handlers before any code below touches them; the
        // returned Unbinder is handed to setUnbinder.
        setUnbinder(ButterKnife.bind(AddUserFragment.this,view));
        aQuery = new AQuery(getContext());
        rolesByName = new HashMap<String, String>();

            // tag must be non-null here. Any value other than "add" or "edit" leaves the form
            // empty and the button text unchanged.
            if (tag.equals("add")) {
                getPermissionAndRoles();
                addUser.setText(getString(R.string.add));
                ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.add_service_advisor));
                selectedBranch = aQuery.grabString("location");

            } else if (tag.equals("edit")) {
                // In edit mode the resource list is loaded only after the user's data arrives,
                // from inside getUserPermission's callback.
                getUserPermission(userMobileNumber);
                addUser.setText(R.string.update_text);
            }


        return view;
    }

    /**
     * Fetches one user's details and permissions by USER_ID while a progress dialog shows. The
     * dialog is hidden on every response; a null response shows nothing else.
     */
    private void getUserPermission(final String userMobileNumber) {

        Payload payload = new Payload();
        showProgressDialog(getActivity(),getResources().getString(R.string.loading_lbl));
        payload.adData("USER_ID", userMobileNumber);
        ApiRequest request = new ApiRequest("getUserAndPermission", "get", payload);

        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object o) {
                ObjectResponse output = (ObjectResponse) o;

                hideProgressDialog();
                if (output != null && !output.getStatus().equalsIgnoreCase("failure")) {
                    name.setText(output.getData().FIRST_NAME);
                    email.setText(output.getData().EMAIL);
                    mobile.setText(output.getData().MOBILE);
                    // Mobile is locked because addUser sends it as USER_ID, so it identifies the
                    // record being updated.
                    mobile.setEnabled(false);
                    selectedRole = output.getData().ROLE_ID;
                    selectedBranch = output.getData().LOCATION_ID;
                    // The server's list becomes the checkbox state. The adapter reads it by row
                    // position, so it must line up with the resource list loaded next.
                    permissionRequests = output.getData().PERMISSIONS;
                    if(loggedInUser!=null && loggedInUser.equals("true")){
                        permissionsList.setVisibility(View.GONE);
                        selectPermisionHdr.setVisibility(View.GONE);
                    }else{
                        getPermissionAndRoles();
                    }


                } else if (output != null) {
                    Toast.makeText(getContext(), output.getError(), Toast.LENGTH_LONG).show();
                }

            }
        }).execute(request);
    }
    /**
     * Loads the resource list and rebuilds the permission adapter from it. It is called directly
     * in add mode, and after the user data arrives in edit mode.
     */
    private void getPermissionAndRoles() {

        Payload payload = new Payload();
        showProgressDialog(getActivity(),getResources().getString(R.string.loading_lbl));

        ApiRequest request = new ApiRequest("getRolesAndResources", "get", payload);

        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object o) {
                ObjectResponse output = (ObjectResponse) o;

                hideProgressDialog();
                if (output != null && !output.getStatus().equalsIgnoreCase("failure")) {

                    permissionModels.clear();
                    // The field then refers to exactly the server's list, which the adapter built
                    // below receives.
                    permissionModels = output.getData().RESOURCE_PERMISSION;
                    initialisePermissionList(permissionModels);

                    if (tag.equals("edit")) {

                    }
                } else if (output != null) {
                    Toast.makeText(getContext(), output.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }).execute(request);
    }

    /**
     * A one-column grid, so rows stack one per line; each call makes a new adapter.
     */
    private void initialisePermissionList(ArrayList<PermissionModel> arrayList) {
        permissionsList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new PermissionsRecyclerAdapter(getActivity(), arrayList);
        permissionsList.setAdapter(adapter);

    }

    @OnClick(R.id.cancel)
    void cancel() {
        getActivity().onBackPressed();
    }


    private void getBranches() {
        getPermissionAndRoles();

    }


    @OnClick(R.id.addUser)
    void addUser() {
        String method = "",serviceName="", succesMesage="";

        if (TextUtils.isEmpty(name.getText().toString())) {
            name.setError(getString(R.string.name_error_message));

        } else if (TextUtils.isEmpty((mobile.getText().toString()))) {
            mobile.setError(getString(R.string.mobile_error_message));

        } else if(mobile.getText().toString().length()!=10){
            mobile.setError(getString(R.string.length_10));

        } else if ((email.getText() != null && !TextUtils.isEmpty(email.getText().toString()) && !(email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")))) {
            email.setError(getString(R.string.valid_email));
        } else {

        Payload payload = new Payload();
        // Location and shop come from stored values, not from the constructor arguments.
        payload.adData("LOCATION_ID",aQuery.grabString("location"));
        payload.adData("SHOP_ID",aQuery.grabString("shop"));
        payload.adData("MOBILE", mobile.getText().toString());
        // The mobile number doubles as the user id.
        payload.adData("USER_ID", mobile.getText().toString());
        payload.adData("FIRST_NAME", name.getText().toString());
        payload.adData("LAST_NAME", "");
        payload.adData("EMAIL", email.getText().toString());

        // If no box was touched in add mode, the list is still empty, so it is filled with
        // unticked entries before being sent.
        if(permissionRequests.size()==0)
            createPermissionList();

        payload.addData("PERMISSIONS", permissionRequests);

            showProgressDialog(getActivity(),getResources().getString(R.string.loading_lbl));

            // Add always sends role 1005 by post to addNewUser. Edit sends 1002 only when both the
            // stored user_role and the loaded user's role are 1002, and 1005 otherwise, by put to
            // updateUserPermission.
            if (tag.equals("add")) {
            payload.adData("ROLE_ID", "1005");
            method = "post";
            serviceName = "addNewUser";
            succesMesage="Added successfully";
        } else if (tag.equals("edit")) {

            if (aQuery.grabString("user_role").equals("1002") && "1002".equals(selectedRole)) {
                payload.adData("ROLE_ID", "1002");
            } else {
                payload.adData("ROLE_ID", "1005");
            }
            method = "put";
            serviceName = "updateUserPermission";
            succesMesage="Updated successfully";
        }

        ApiRequest request = new ApiRequest(serviceName, method, payload);
        // Copied into a final local so the callback below can read it.
        final String finalSuccesMesage = succesMesage;


            new InvokeStringApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object o) {
                StringResponse output = (StringResponse) o;

                hideProgressDialog();
                // Success needs a non-null response, non-null data and a status other than exactly
                // "failure".
                if (output != null && output.getData() != null && !(output.getStatus().equals("failure"))) {
                    aQuery.toast(finalSuccesMesage);
                // The stored userName is refreshed when the role check matches, or when the edited
                // mobile equals the stored "mobile" value.
                if(aQuery.grabString("user_role").equals("1002") && "1002".equals(selectedRole)){
                    aQuery.saveString("userName", name.getText().toString());
                }if(mobile.getText().toString().equals(aQuery.grabString("mobile"))){
                    aQuery.saveString("userName", name.getText().toString());

                }if(tag.equals("edit")){
                    // Edit returns to UserProfileFragment; every other tag goes to WpInfoFragment.
                    moveToNextFragment(R.id.nav_host_fragment, AddUserFragment.this, new UserProfileFragment(), "UserProfileFragment");

                }else
                moveToNextFragment(R.id.nav_host_fragment, AddUserFragment.this, new WpInfoFragment(), "WpInfoFragment");
                } else if (output != null) {
                    aQuery.toast(output.getError());
                }
            }
        }).execute(request);
    }
    }


    /**
     * Works only in add mode and only when the two counts differ; it then appends one unticked
     * ("001") entry per resource, carrying that resource's ID. With three resources and an empty
     * list it yields three entries. A second call then does nothing, because the counts match.
     */
    private void createPermissionList() {

         if (((permissionRequests.size()) != (permissionModels.size() ) && tag.equals("add"))){
            for(int i=0; i<permissionModels.size();i++){
                PermissionRequest permissionRequest = new PermissionRequest();
                permissionRequest.setPERMISSION("001");
                permissionRequest.setRESOURCE_ID(permissionModels.get(i).getID());
                permissionRequests.add(permissionRequest);
            }
        }
    }


    /**
     * Shows one row per resource with its description, plus a checkbox whose changes update
     * permissionRequests at the same index.
     */
    public class PermissionsRecyclerAdapter extends RecyclerView.Adapter<AddUserFragment.ViewHolder> {
        private ArrayList<PermissionModel> usersList;
        private Activity activity;
        private final LayoutInflater mInflater;
        View view;

        public PermissionsRecyclerAdapter(Activity activity, ArrayList<PermissionModel> usersList) {
            this.activity = activity;
            this.usersList = usersList;
            this.mInflater = LayoutInflater.from(activity);
        }

        @Override
        public AddUserFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.permissions_grid_item, parent, false);
            return new AddUserFragment.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddUserFragment.ViewHolder holder, final int position) {
            holder.permission.setText(usersList.get(position).getDESCRIPTION());
            // In edit mode the box is set from the loaded permission before the listener below is
            // attached, so this bind-time change never reaches that listener.
            if(tag.equals("edit")){
            if (permissionRequests.get(position).getPERMISSION().equals("001")){
                    holder.checkBox.setChecked(false);

            }
            else if (permissionRequests.get(position).getPERMISSION().equals("100")){
                    holder.checkBox.setChecked(true);
                }
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                switch(buttonView.getId()) {
                case  R.id.checkbox:
                    // Makes sure the list exists in add mode before it is indexed. For example,
                    // ticking row 2 sets permissionRequests[2] to "100", and unticking sets it
                    // back to "001".
                    createPermissionList();
            PermissionRequest permissionRequest = permissionRequests.get(position);
            if (isChecked) {
                permissionRequest.setPERMISSION("100");
            } else {
                permissionRequest.setPERMISSION("001");
            }
            permissionRequests.set(position, permissionRequest);
            break;
        }
       }
    });
}
        @Override
        public int getItemCount() {
            return usersList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, so a row's holder is only reused for that same
         * position, and a listener bound to one index never moves to another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }
    /**
     * Row views for the adapter, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView permission;
        CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            permission = view.findViewById(R.id.permission);
            checkBox = view.findViewById(R.id.checkbox);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Edit mode reports "EditUserFragment" as FRAGMENT_TAG; otherwise it uses the class's
        // simple name.
        if (tag.equals("edit")) {
            FRAGMENT_TAG = "EditUserFragment";
        } else {
            FRAGMENT_TAG = getClass().getSimpleName();
        }
    }
}
