/*
 * Loads the battery job cards with JOBCARD_STATUS "0" for the stored user, location and shop, and
 * lists them in a ListView. When the list is empty, it shows the no_jobCards text instead. The
 * load runs every time the view is created. Row buttons do not navigate themselves. They send
 * Messages carrying an "action" key to a Handler taken from the parent BatteryJobCards fragment.
 */
package com.welrevik.app.ui.battery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InProgressBatteryJobCards extends BaseFragment {
    View view;
    AQuery aQuery;
    /**
     * Holds the latest server list, which is passed as-is to the adapter.
     */
    List<Data> batJobList;
    @BindView(R.id.batteryJoblList)
    ListView batteryJoblList;
    @BindView(R.id.no_jobCards)
    TextView no_jobCards;
    /**
     * Receives the row button messages. onCreate assigns it from the parent, whichever constructor
     * was used.
     */
    Handler handler;

    /**
     * The handler passed in is replaced in onCreate by the parent's handler.
     */
    public InProgressBatteryJobCards(Handler handler) {
        this.handler = handler;
    }

    /**
     * Android recreates fragments through this constructor; onCreate then takes the handler from
     * BatteryJobCards.
     */
    public InProgressBatteryJobCards() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the parent fragment to be BatteryJobCards, otherwise the cast throws.
        handler = ((BatteryJobCards) getParentFragment()).getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_battery_job_cards_list, container, false);
        ButterKnife.bind(this, view);
        aQuery = new AQuery(getContext());

        // Called from onCreateView, so the list is fetched again each time the view is rebuilt,
        // such as on returning to this tab.
        load_data();
        return view;
    }

    public void load_data() {
        Payload payload = new Payload();
        payload.adData("USER_ID", aQuery.grabString("PRIMARY_PHONE"));
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("JOBCARD_STATUS", "0");
        // Sent as a "get" request through InvokeListApi. The popup shown next is hidden on both
        // the success and the exception path.
        ApiRequest pkgReq = new ApiRequest("getReviveBatteryJobcardByShop", "get", payload);
        aQuery.showPopupLoading();
        InvokeListApi invokePkgApi = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object o) {
                // A null response or null list throws here and is only printed, and the loading
                // popup is hidden. The views keep their previous state.
                try {
                    ListResponse response = (ListResponse) o;
                    List<Data> data = response.getData();
                    batJobList = new ArrayList<>();
                    batJobList = data;
                    // A list with no items shows the empty text and hides the list. The other
                    // branch does the reverse.
                    if (batJobList.size() > 0) {
                        BatteryJobListAdapter adapter = new BatteryJobListAdapter(getActivity(), batJobList);
                        batteryJoblList.setAdapter(adapter);
                        no_jobCards.setVisibility(View.GONE);
                        batteryJoblList.setVisibility(View.VISIBLE);
                    } else {
                        no_jobCards.setVisibility(View.VISIBLE);
                        batteryJoblList.setVisibility(View.GONE);
                    }
                    aQuery.hidePopupLoadin();
                } catch (Exception E) {
                    E.printStackTrace();
                    aQuery.hidePopupLoadin();
                }
            }
        });
        invokePkgApi.execute(pkgReq);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen and the one before it in ApplicationUtil's static fields each time
        // the fragment resumes.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "view_ip_job_card_fragment";
    }

    /**
     * Inner class, so its click listeners can reach the fragment's handler field.
     */
    public class BatteryJobListAdapter extends BaseAdapter {
        private Context localContext;
        private List<Data> data;
        private final LayoutInflater mInflater;
        /**
         * Never assigned anywhere in this class.
         */
        public List<Data> orig;

        public BatteryJobListAdapter(Context context_, List<Data> data_) {
            localContext = context_;
            data = data_;
            mInflater = LayoutInflater.from(localContext);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null, so callers must read from data by position rather than through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Tags are filled only on fresh inflation. A recycled convertView already carries them
            // from its first use.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.job_list_items, parent, false);

                // Child views are cached as tags keyed by their own ids
                view.setTag(R.id.cus_name, view.findViewById(R.id.cus_name));
                view.setTag(R.id.cust_email, view.findViewById(R.id.cust_email));
                view.setTag(R.id.cust_mob, view.findViewById(R.id.cust_mob));
                view.setTag(R.id.pickup_date, view.findViewById(R.id.pickup_date));
                view.setTag(R.id.delivery_date, view.findViewById(R.id.delivery_date));
                view.setTag(R.id.received, view.findViewById(R.id.received));
                view.setTag(R.id.completed, view.findViewById(R.id.completed));
                view.setTag(R.id.swapped, view.findViewById(R.id.swapped));
                view.setTag(R.id.rejected, view.findViewById(R.id.rejected));
                view.setTag(R.id.btn_edit, view.findViewById(R.id.btn_edit));
                view.setTag(R.id.btn_view, view.findViewById(R.id.btn_view));
                view.setTag(R.id.create_invoice, view.findViewById(R.id.create_invoice));
                view.setTag(R.id.job_id, view.findViewById(R.id.job_id));
            }
            TextView cust_name = (TextView)view.getTag(R.id.cus_name);
            TextView cust_mail = (TextView) view.getTag(R.id.cust_email);
            TextView cust_mob = (TextView) view.getTag(R.id.cust_mob);
            TextView pickup_date = (TextView) view.getTag(R.id.pickup_date);
            TextView del_date = (TextView) view.getTag(R.id.delivery_date);
            TextView recieved = (TextView) view.getTag(R.id.received);
            TextView comp = (TextView) view.getTag(R.id.completed);
            TextView sw = (TextView) view.getTag(R.id.swapped);
            TextView rejected = (TextView) view.getTag(R.id.rejected);
            TextView btn_edit = (TextView) view.getTag(R.id.btn_edit);
            TextView btn_view = (TextView) view.getTag(R.id.btn_view);
            TextView create_invoice = (TextView) view.getTag(R.id.create_invoice);
            TextView job_id = (TextView) view.getTag(R.id.job_id);

            // The view button stays hidden for every row in this list.
            btn_view.setVisibility(View.GONE);

            cust_name.setText(data.get(position).CST_NAME);
            cust_mail.setText(data.get(position).CST_EMAIL);
            cust_mob.setText(data.get(position).CST_MOBILE);
            // Keeps the first 10 characters, so a value shaped like yyyy-MM-dd hh:mm:ss shows
            // yyyy-MM-dd. A shorter string throws StringIndexOutOfBoundsException.
            pickup_date.setText(data.get(position).PICKUP_DATE.substring(0, 10));
            del_date.setText(data.get(position).DELIVERY_DATE.substring(0, 10));
            recieved.setText(data.get(position).NO_BT_PCK);
            comp.setText(data.get(position).NO_BT_COMPLETE);
            sw.setText(data.get(position).NO_BT_SWAPED);
            rejected.setText(data.get(position).NO_BT_REJECT);
            // A JOB_ID of "42" shows as "JOB ID: #42".
            String id = "JOB ID: #" + data.get(position).JOB_ID;
            job_id.setText(id);
            // Listeners are reset on every getView, so a recycled row sends the data of its
            // current position, not the one it first showed.
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is queued to the handler and handled on that handler's thread,
                    // not inside this click.
                    Message msg = handler.obtainMessage();

                    Bundle data2 = new Bundle();
                    data2.putString("action", "status_view");
                    data2.putString("Job_id", data.get(position).JOB_ID);
                    data2.putString("cus_mail", data.get(position).CST_EMAIL);
                    data2.putString("cus_mob", data.get(position).CST_MOBILE);
                    // JOBCARD_STATUS must be integer text. Otherwise Integer.parseInt throws when
                    // the button is tapped.
                    data2.putInt("job_status",Integer.parseInt(data.get(position).JOBCARD_STATUS));
                    msg.setData(data2);
                    handler.sendMessage(msg);
                }
            });
            create_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    Bundle data1 = new Bundle();
                    data1.putString("action","create_invoice");
                    // Sends the whole row object, which has to implement Serializable for the cast
                    // to succeed.
                    data1.putSerializable("datas", (Serializable) data.get(position));
                    msg.setData(data1);
                    handler.sendMessage(msg);

                }
            });
            return view;
        }
    }
}
