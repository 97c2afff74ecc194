/*
 * Shows job cards in four tabs (running, completed, cancelled and pending) inside a ViewPager, and
 * routes navigation requests from those tabs through Handler messages. onCreateView inflates the
 * layout, binds the views, fills the pager and picks the starting tab from the shared screen
 * value. The tab fragments hold GlobalMessageHandler instances and send Messages whose data Bundle
 * carries an "action" string. handleMessage maps each action to a replacement fragment through
 * moveToNextFragment, and picks the job card form from the shop type stored under "SHOP_TYPE".
 */
package com.welrevik.app.ui.viewJobCard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.google.android.material.tabs.TabLayout;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.ac_diag_elect.VehicleTextAreaFragment;
import com.welrevik.app.ui.addJobCard.battery.BatteryFragment;
import com.welrevik.app.ui.addJobCard.battery.PunctureFragment;
import com.welrevik.app.ui.addJobCard.washing_detailing.WashingDetailingFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleDetailsFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleInventoryFragment;
import com.welrevik.app.ui.viewJobCard.pendingJobCrads.PendingJobCardFragment;
import com.welrevik.app.ui.viewJobCard.pendingJobCrads.PendingPreviewFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;

public class ViewJobCardsFragment extends BaseFragment {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager pager;
    boolean isBackPressed = false;
    /**
     * Created from the activity in onCreateView. GlobalMessageHandler reads the stored shop type
     * through it when choosing a job card form.
     */
    AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_view_job_cards, container, false);

         // Created before any handler exists, so every routed message can read "SHOP_TYPE".
         aQuery = new AQuery(getActivity());

        // Binding has to come before setupWithViewPager, because tabLayout and pager stay null
        // until ButterKnife fills them. The returned Unbinder is passed to setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));

        // Links the tabs to the pager. The tab labels come from the adapter's getPageTitle once
        // initViews has set the adapter.
        tabLayout.setupWithViewPager(pager);

        // Sets the adapter first and then the current tab, because setCurrentItem needs the pages
        // to exist. setSelectedTab may also open the pending preview straight away.
        initViews();
        jobcardHandler = new GlobalMessageHandler();

        ((MainActivity) getActivity()).getToolbar().getMenu().clear();

        return view;
    }

    public void initViews() {
        setUpViewPager(pager);
        setSelectedTab();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on every resume to this class's simple name, "ViewJobCardsFragment".
        FRAGMENT_TAG = this.getClass().getSimpleName();
        // For any lastFragment value except "start", the navigation markers become "home_fragment"
        // and "view_job_card_fragment". With "start" they are left alone. The title is set in both
        // cases.
        if(!ApplicationUtil.lastFragment.equals("start")) {
            ApplicationUtil.lastFragment = "home_fragment";
            ApplicationUtil.currentFragment = "view_job_card_fragment";
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));

    }


    /**
     * The order of the tabs fixes the indexes that setSelectedTab uses: 0 running, 1 completed, 2
     * cancelled, 3 pending. The cancelled tab takes its handler from getHandler in its onCreate.
     */
    private void setUpViewPager(ViewPager pager) {
        // Uses the child fragment manager because the tab pages live inside this fragment rather
        // than in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each handler is an inner-class instance tied to this fragment. A message from any tab
        // therefore runs this fragment's moveToNextFragment.
        adapter.addFragment(new WorkInProgressCardsFragment(new GlobalMessageHandler()), getString(R.string.runing_job_cards));
        adapter.addFragment(new CompletedCardsFragment(new GlobalMessageHandler()), getString(R.string.completed_job_cards));
        adapter.addFragment(new CanceledCardsFragment(), getString(R.string.canceled_job_cards));
        adapter.addFragment(new PendingJobCardFragment(new GlobalMessageHandler()), getString(R.string.pending_job_card_tab));
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
    }

    /**
     * Holds the page fragments and their titles in two parallel lists. addFragment appends to
     * both, so position i refers to the same tab in each list.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setUpViewPager rather than a new one.
            // FragmentPagerAdapter asks for it only when its manager holds no fragment for that
            // position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Returns a new handler on each call. Each one is tied to this fragment instance, so the
     * caller's messages reach handleMessage below.
     */
    public Handler getHandler() {

        return new GlobalMessageHandler();

    }

    /**
     * Built with the no-argument Handler constructor on the main thread, so messages are handled
     * on that thread, where the fragment changes in handleMessage can run.
     */
    public class GlobalMessageHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // getData returns an empty Bundle when the sender set none. In that case action is
            // null and the message does nothing.
            Bundle b1 = message.getData();
            String action = b1.getString("action");

            // Messages whose action is missing, empty or not listed below are ignored.
            if (action != null && !TextUtils.isEmpty(action)) {

                if (action.equals("open_vehicle_details_fragment")) {

                    // The shop type picks the form. The checks use contains and run in order, so a
                    // value such as "Workshop, Battery" takes the first match and opens
                    // VehicleDetailsFragment. A value that matches none of the checks opens
                    // nothing.
                    String shopType = aQuery.grabString("SHOP_TYPE");

                    if (shopType.contains("Workshop")) {
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new VehicleDetailsFragment(), "VehicleDetailsFragment");
                    }else if(shopType.contains("Emergency / Breakdown")){
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new VehicleDetailsFragment(), "VehicleDetailsFragment");
                    }else if(shopType.contains("Diagnostics")){
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new VehicleTextAreaFragment(), "VehicleTextAreaFragment");
                    }else if(shopType.contains("Washing Center")){
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new WashingDetailingFragment(), "WashingDetailingFragment");
                    }else if(shopType.contains("Battery")){
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new BatteryFragment(), "WashingDetailingFragment");
                    }else if(shopType.contains("Tyres & Alignment")
                            ||shopType.contains("Puncture Shop")){
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new PunctureFragment(), "BatteryTyreFragment");
                    }else if(shopType.contains("A/C work")
                            ||shopType.contains("Body Work")
                            ||shopType.contains("Electrical")
                            ||shopType.contains("Towing")
                            ||shopType.contains("Vehicle Detailing")){
                        moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new VehicleInventoryFragment(), "VehicleInventoryFragment");
                    }



                } else if (action.equals("reload_screen")) {
                    // The three reload actions behave the same way. Each replaces this screen with
                    // a new ViewJobCardsFragment, which rebuilds the tabs and picks the tab from
                    // screen again.
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                } else if (action.equals("show_invoice")) {
                    // Passes the "vehicle_type" string from the same Bundle to InvoiceFragment.
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new InvoiceFragment(b1.getString("vehicle_type")), "InvoiceFragment");
                } else if (action.equals("show_preview")) {
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new InvoicePreviewFragment(), "InvoicePreviewFragment");
                } else if (action.equals("reload_screen_from_preview")) {
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                } else if (action.equals("reload_screen_from_invoice")) {
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new ViewJobCardsFragment(), "ViewJobCardsFragment");
                } else if (action.equals("show_pending_preview")) {
                    // The preview gets its own handler so that its later messages route back
                    // through this fragment.
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new PendingPreviewFragment(new GlobalMessageHandler()), "PendingPreviewFragment");
                }else if (action.equals("show_photos")) {
                    // Passes "jc_number" and "reg_number" from the Bundle, along with a handler
                    // for messages sent back from the photo screen.
                    moveToNextFragment(R.id.nav_host_fragment, ViewJobCardsFragment.this, new ViewPhotosFragment(b1.getString("jc_number"),
                                        b1.getString("reg_number"),new GlobalMessageHandler()), "ViewPhotosFragment");
                }
            }
        }
    }
    /**
     * Maps screen to a tab index in the adapter's order. For example, "cancelled_jc" selects index
     * 2, while any unlisted value, including "", selects the running tab at 0.
     */
    private void setSelectedTab() {
        switch (screen) {
            case "completed_jc":
                pager.setCurrentItem(1);
                break;
            case "cancelled_jc":
                pager.setCurrentItem(2);
                break;
            case "pending":
                pager.setCurrentItem(3);
                break;
            default:
                pager.setCurrentItem(0);
                break;
        }
        // Cleared so that a later rebuild of this screen, such as a reload, opens on the running
        // tab unless screen is set again first.
        screen = "";
        // The flag is consumed here. The navigation data is cleared, the pending preview opens
        // over the tabs and the flag is reset, so this happens once per setting.
        if (isNotified) {
            ApplicationUtil.navigationData.clear();
            moveToNextFragment(R.id.nav_host_fragment, this, new PendingPreviewFragment(new GlobalMessageHandler()), "PendingPreviewFragment");
            isNotified = false;
        }
    }
}
