/*
 * Hosts a two-tab pager of battery job cards and turns button actions posted from the tab pages
 * into screen changes. onCreateView binds the tab layout and pager and fills the pager with an
 * in-progress page and a completed page, each built with a GlobalMessageHandler. Those pages post
 * Messages whose Bundle holds an "action" string plus job data. GlobalMessageHandler reads the
 * action and either opens a status, invoice-preview or create-invoice screen in nav_host_fragment
 * or reloads this fragment.
 */
package com.welrevik.app.ui.battery;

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
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryJobCards extends BaseFragment {


    AQuery aQuery;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    View view;
    public BatteryJobCards() {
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
        view = inflater.inflate(R.layout.fragment_battery_job_cards, container, false);
        aQuery = new AQuery(getActivity());
        // Binding must come before setupWithViewPager below, because tab_layout and viewpager stay
        // null until ButterKnife fills them.
        setUnbinder(ButterKnife.bind(this, view));


        // The pager has no adapter yet; TabLayout listens for the adapter set in setUpViewPager
        // and builds its tabs from getPageTitle at that point.
        tab_layout.setupWithViewPager(viewpager);
        // Stored in the inherited batteryJobs field, which the completed page's details button
        // posts to.
        batteryJobs = new GlobalMessageHandler();
        setUpViewPager(viewpager);


        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Unless the previous screen was recorded as "start", marks home as the previous screen
        // and this one as current.
        FRAGMENT_TAG = getClass().getSimpleName();
        if(!ApplicationUtil.lastFragment.equals("start")){
            ApplicationUtil.lastFragment = "home_fragment";
            ApplicationUtil.currentFragment = "view_battery_job_card_fragment";
        }


    }

    private void setUpViewPager(ViewPager viewPager) {

        // Child fragment manager so the page fragments belong to this fragment and can reach it
        // through getParentFragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order sets tab order: position 0 is in-progress, position 1 is completed.
        adapter.addFragment(new InProgressBatteryJobCards(new GlobalMessageHandler() ), getResources().getString(R.string.in_progress));
        adapter.addFragment(new CompletedBatteryJobCards(new GlobalMessageHandler() ), getResources().getString(R.string.completed));

        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);

    }
    /**
     * Keeps fragments and titles in two lists that addFragment grows together, so the same
     * position indexes both.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {


            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so a position beyond the two added pages throws IndexOutOfBoundsException.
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
     * Returns a new handler on each call; each one dispatches to this same outer fragment, so
     * every returned handler behaves alike.
     */
    public Handler getHandler() {
        return new GlobalMessageHandler();
    }


    /**
     * Created on the main thread without a Looper argument, so it runs messages on that thread's
     * looper, where fragment transactions can be made.
     */
    public class GlobalMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // getData returns an empty Bundle when none was set, so a message without data falls
            // through with a null action and does nothing.
            Bundle mBundle = msg.getData();
            String action = mBundle.getString("action");

            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("status_view")) {
                    try {
                        // Missing "job_status" reads as 0 and missing strings as null; any failure
                        // opening the screen is printed instead of crashing the handler.
                        moveToNextFragment(R.id.nav_host_fragment, BatteryJobCards.this, new UpdateBatteryStatus(mBundle.getString("Job_id"), mBundle.getString("cus_mail"),
                                mBundle.getString("cus_mob"), mBundle.getInt("job_status") ), "UpdateBatteryStatus");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (action.equals("view_invoice")) {
                    try {
                        // "datas" carries the whole serialized job record from the list row.
                        moveToNextFragment(R.id.nav_host_fragment, BatteryJobCards.this, new BatteryInvoicePreview( mBundle.getSerializable("datas")),"ViewInvoice");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (action.equals("create_invoice")) {
                    try {
                        moveToNextFragment(R.id.nav_host_fragment, BatteryJobCards.this,
                                new BatteryCreateInvoice(  mBundle.getSerializable("datas")), "CreateInvoice");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("reload_screen_from_status")) {
                    try {
                        // Both reload actions rebuild this fragment so the tab pages fetch their
                        // lists again.
                        reloadFragment(BatteryJobCards.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }    else if (action.equals("reload_from_invoice")) {
                    try {
                        reloadFragment(BatteryJobCards.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }


    }


}
