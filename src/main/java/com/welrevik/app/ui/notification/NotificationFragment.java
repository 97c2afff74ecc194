package com.welrevik.app.ui.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.offers.SendMessageFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;


/**
 * Hosts the received and sent notification tabs. Its GlobalMessageHandler turns action messages
 * from the tab pages into a zoomed image or a move to the send message screen.
 */
public class NotificationFragment extends BaseFragment {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        // Binding must come before any use of tabLayout or pager, which are null until then.
        setUnbinder(ButterKnife.bind(this, view));

        // The tab titles come from the adapter's getPageTitle once setUpViewPager attaches the
        // adapter.
        tabLayout.setupWithViewPager(pager);

        setUpViewPager(pager);

        // ReceiveFragment reads the unread count TextView from tab 0's custom view when its own
        // view is created, so the custom view is set here, after the adapter has made the tabs and
        // before the pager creates its pages. The title goes into the custom view's text1.
        tabLayout.getTabAt(0).setCustomView(R.layout.notification_tab);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ApplicationUtil.lastFragment = "landing_fragment";
        ApplicationUtil.currentFragment = "notification_fragment";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.title_notifications));
    }

    /**
     * Tab 0 is the received list, whose badge lives in the tab's custom view; tab 1 is the sent
     * history.
     */
    private void setUpViewPager(ViewPager pager) {
        ViewJobCardsFragment.ViewPagerAdapter adapter = new ViewJobCardsFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new ReceiveFragment(new GlobalMessageHandler(), tabLayout), "Received");
        adapter.addFragment(new SendFragment(new GlobalMessageHandler(), tabLayout), "Sent");
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread. Messages run
     * on that thread and act on this fragment, because the handler class is an inner class.
     */
    public class GlobalMessageHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle b1 = message.getData();
            String action = b1.getString("action");

            // A message with no "action" or an empty one is ignored.
            if (action != null && !TextUtils.isEmpty(action)) {

                if (action.equals("zoom_image")) {
                    // Shows the original image at full dialog width.
                    ImageView imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    Glide.with(getContext()).load(b1.getString("imageurl")).placeholder(R.drawable.ic_defaultimage).error(R.drawable.ic_defaultimage).into(imageView);
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
                    alertbox.setView(imageView);
                    alertbox.create().show();
                } else if (action.equals("send_message_screen")) {
                    moveToNextFragment(R.id.nav_host_fragment, NotificationFragment.this, new SendMessageFragment(), "SendMessageFragment");
                }
            }
        }
    }
}
