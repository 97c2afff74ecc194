/*
 * Shows four cards that lead to editing the user, workshop settings, adding a user and branch
 * profiles, and hides three of them unless the stored role is "1002". Each card click replaces
 * this fragment in the nav host container through moveToNextFragment. The edit card first stores a
 * WorkshopFlowData built from the stored location, shop and mobile. onResume resets lastFragment
 * and currentFragment in ApplicationUtil and sets the action bar title.
 */
package com.welrevik.app.ui.workshopSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.models.WorkshopFlowData;
import com.spareitapp.application.R;

public class WpInfoFragment extends BaseFragment {

    @BindView(R.id.add_user_profile)
    CardView addUserProfile;
    @BindView(R.id.edit_user_profile)
    CardView editUserProfile;
    @BindView(R.id.branch_profile)
    CardView branchProfile;
    @BindView(R.id.workshop_profile)
    CardView workshopProfile;
    private AQuery aQuery;


    public WpInfoFragment() {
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
        View mainView = inflater.inflate(R.layout.fragment_wp_info, container, false);
        setUnbinder(ButterKnife.bind(this, mainView));

        aQuery = new AQuery(getActivity());
        String userRole = aQuery.grabString("user_role");
        // For any role other than "1002", empty included, only the edit-user card of the four
        // stays visible. The check runs each time the view is created.
        if (!userRole.equals("1002")) {
            branchProfile.setVisibility(View.GONE);
            workshopProfile.setVisibility(View.GONE);
            addUserProfile.setVisibility(View.GONE);
        }
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When lastFragment holds any value other than "start" or empty, this block sets the job
        // card title. The lines below then set lastFragment to "start" and the workshop settings
        // title in every case, so that is the title left showing.
        if (!ApplicationUtil.lastFragment.equals("start") && !ApplicationUtil.lastFragment.equals("")) {
            ApplicationUtil.lastFragment = "start";
            ApplicationUtil.currentFragment = "workshop_profile_fragment";
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ApplicationUtil.lastFragment = "start";
        ApplicationUtil.currentFragment = "workshop_profile_fragment";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.workshopsettings));
    }

    @OnClick(R.id.edit_user_profile)
    void setEditUserProfileClick() {
        // The flow data is marked as edit mode and filled with the stored location, shop and
        // mobile. It is assigned to the inherited workshopFlowData field before navigating to
        // UserProfileFragment.
        WorkshopFlowData workshopFlowData = new WorkshopFlowData();
        workshopFlowData.setEditMode(true);
        workshopFlowData.setLocationId(aQuery.grabString("location"));
        workshopFlowData.setShopId(aQuery.grabString("shop"));
        workshopFlowData.setMobileNumber(aQuery.grabString("mobile"));
        this.workshopFlowData = workshopFlowData;
        moveToNextFragment(R.id.nav_host_fragment, this, new UserProfileFragment(), "UserProfileFragment");

    }

    @OnClick(R.id.workshop_profile)
    void workshopProfileClick() {
        moveToNextFragment(R.id.nav_host_fragment, this, new WorkshopSettingsFragment(), "WorkshopSettingsFragment");
    }

    @OnClick(R.id.add_user_profile)
    void addUserProfileClick() {
        // Add mode passes the stored shop, location and mobile, in that order.
        moveToNextFragment(R.id.nav_host_fragment, this, new AddUserFragment("add", aQuery.grabString("shop"), aQuery.grabString("location"), aQuery.grabString("mobile")), "AddUserFragment");
    }

    @OnClick(R.id.branch_profile)
    void branchProfileClick() {
        moveToNextFragment(R.id.nav_host_fragment, this, new BranchProfileFragment(), "BranchProfileFragment");
    }

}
