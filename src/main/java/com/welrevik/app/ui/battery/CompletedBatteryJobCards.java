/*
 * Loads the completed battery job cards for the current shop and shows them as a list, or shows a
 * no-job-cards message when there are none. onCreateView binds views and starts load_datas, which
 * sends a get request with status "1" and fills the ListView from the response. Each row's details
 * button posts a "status_view" message, and its invoice button posts "view_invoice" or
 * "create_invoice" with the row's record, so BatteryJobCards can open the matching screen.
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

public class CompletedBatteryJobCards extends BaseFragment {


    AQuery aQuery;
    @BindView(R.id.no_jobCards)
    TextView no_jobCards;

    @BindView(R.id.completedBatteryJobList)
    ListView completedBatteryJobList;
    List<Data> batJobList;
    View view;
    /**
     * Receives the row button messages for invoices; replaced in onCreate with one from the
     * parent.
     */
    Handler handler;


    /**
     * Android recreates fragments through the no-argument constructor, dropping this handler, so
     * onCreate fetches a handler again.
     */
    public CompletedBatteryJobCards(Handler handler) {
        this.handler = handler;
    }

    public CompletedBatteryJobCards() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires this fragment to be a child of BatteryJobCards; any other parent makes this
        // cast throw.
        handler = ((BatteryJobCards) getParentFragment()).getHandler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_completed_battery_job_cards, container, false);
        ButterKnife.bind(this, view);
        aQuery = new AQuery(getContext());
        load_datas();

        return view;
    }

    public void load_datas() {
        Payload payload = new Payload();
        // The request is keyed by user, location and shop values pulled through aQuery, with
        // JOBCARD_STATUS fixed to "1" for this tab.
        payload.adData("USER_ID", aQuery.grabString("PRIMARY_PHONE"));
        payload.adData("LOCATION_ID", aQuery.grabString("location") );
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("JOBCARD_STATUS","1");
        ApiRequest apiRequest = new ApiRequest("getReviveBatteryJobcardByShop", "get",
                payload);
        // The popup stays up until the callback hides it on either the success path or the
        // exception path.
        aQuery.showPopupLoading();
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object response) {
                try {

                    // A response of another type, or a null list, throws here and is caught below.
                    ListResponse listResponse = (ListResponse) response;
                    List<Data> data = listResponse.getData();
                    batJobList = new ArrayList<>();
                    batJobList = data;
                    // An empty list hides the ListView and shows no_jobCards; otherwise the
                    // reverse.
                    if(batJobList.size()>0) {
                        BatteryJobListAdapter batteryJobListAdapter = new BatteryJobListAdapter(getActivity(), batJobList);
                        completedBatteryJobList.setAdapter(batteryJobListAdapter);
                        no_jobCards.setVisibility(View.GONE);
                        completedBatteryJobList.setVisibility(View.VISIBLE);
                    }else{
                        no_jobCards.setVisibility(View.VISIBLE);
                        completedBatteryJobList.setVisibility(View.GONE);
                    }
                    aQuery.hidePopupLoadin();
                }catch (Exception e){
                    e.printStackTrace();
                    // Hiding the popup here too keeps a failed response from leaving the loading
                    // popup on screen.
                    aQuery.hidePopupLoadin();
                }
            }
        }).execute(apiRequest);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Records the job card screen as previous and this tab as current.
        ApplicationUtil.lastFragment = "view_job_card_fragment";
        ApplicationUtil.currentFragment = "view_completed_job_card_fragment";

    }
    /**
     * Shows one row per job record; getItem yields nothing, so rows are reached only through the
     * captured position.
     */
    public class BatteryJobListAdapter extends BaseAdapter {

        private List<Data> data;
        public List<Data> orig;
        private Context localContext;
        private final LayoutInflater mInflater;
        /**
         * These hold the views of the row most recently passed to getView and are overwritten on
         * every call.
         */
        private  TextView cus_name, cust_email, cust_mob,job_id,
                pickup_date, delivery_date, received, completed,
                swapped, rejected, btn_edit, btn_view,create_invoice;


        public BatteryJobListAdapter(Context context, List<Data> list) {
            this.localContext = context;
            this.data = list;
            this.mInflater = LayoutInflater.from(context);

        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A new row caches each child view as a tag under its own id, so a recycled row reuses
            // them without another findViewById.
            if (vi == null) {
                vi = mInflater.inflate(R.layout.job_list_items, parent, false);
                vi.setTag(R.id.cus_name, vi.findViewById(R.id.cus_name));
                vi.setTag(R.id.cust_email, vi.findViewById(R.id.cust_email));
                vi.setTag(R.id.cust_mob, vi.findViewById(R.id.cust_mob));
                vi.setTag(R.id.pickup_date, vi.findViewById(R.id.pickup_date));
                vi.setTag(R.id.delivery_date, vi.findViewById(R.id.delivery_date));
                vi.setTag(R.id.received, vi.findViewById(R.id.received));
                vi.setTag(R.id.completed, vi.findViewById(R.id.completed));
                vi.setTag(R.id.swapped, vi.findViewById(R.id.swapped));
                vi.setTag(R.id.rejected, vi.findViewById(R.id.rejected));
                vi.setTag(R.id.btn_edit, vi.findViewById(R.id.btn_edit));
                vi.setTag(R.id.btn_view, vi.findViewById(R.id.btn_view));
                vi.setTag(R.id.create_invoice, vi.findViewById(R.id.create_invoice));
                vi.setTag(R.id.job_id, vi.findViewById(R.id.job_id));
            }
            cus_name = (TextView) vi.getTag(R.id.cus_name);
            cust_email = (TextView) vi.getTag(R.id.cust_email);
            cust_mob = (TextView) vi.getTag(R.id.cust_mob);

            pickup_date = (TextView) vi.getTag(R.id.pickup_date);
            delivery_date = (TextView) vi.getTag(R.id.delivery_date);
            received = (TextView) vi.getTag(R.id.received);
            completed = (TextView) vi.getTag(R.id.completed);
            swapped = (TextView) vi.getTag(R.id.swapped);
            rejected = (TextView) vi.getTag(R.id.rejected);
            btn_edit = (TextView) vi.getTag(R.id.btn_edit);
            btn_view = (TextView) vi.getTag(R.id.btn_view);
            create_invoice = (TextView) vi.getTag(R.id.create_invoice);
            job_id = (TextView) vi.getTag(R.id.job_id);
            // This tab hides the create_invoice view and reuses btn_edit as a view-details button.
            create_invoice.setVisibility(View.GONE);

            btn_edit.setText(getResources().getString(R.string.view_details));
            btn_edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.view, 0, 0, 0);

            cus_name.setText(data.get(position).CST_NAME);
            cust_email.setText(data.get(position).CST_EMAIL);
            cust_mob.setText(data.get(position).CST_MOBILE);
            // Keeps the first ten characters of each date string; a shorter value would throw
            // StringIndexOutOfBoundsException.
            pickup_date.setText(data.get(position).PICKUP_DATE.substring(0,10));
            delivery_date.setText(data.get(position).DELIVERY_DATE.substring(0,10));
            received.setText(data.get(position).NO_BT_PCK);
            completed.setText(data.get(position).NO_BT_COMPLETE);
            swapped.setText(data.get(position).NO_BT_SWAPED);
            rejected.setText(data.get(position).NO_BT_REJECT);
            job_id.setText("JOB ID: #"+data.get(position).JOB_ID);

            // IS_INVOICE "1" means an invoice exists: the button reads view-invoice, otherwise
            // create-invoice; the click handler repeats this check to choose the action.
            if(data.get(position).IS_INVOICE.equals("1")){
                btn_view.setText(getResources().getString(R.string.view_invoice));
                btn_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.view, 0, 0, 0);
            } else {
                btn_view.setText(getResources().getString(R.string.create_invoice));
                btn_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c_invoice, 0, 0, 0);
            }

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts through the inherited batteryJobs handler rather than the handler
                    // field used by the invoice button.
                    Message m = batteryJobs.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("action", "status_view");
                    b.putString("Job_id",data.get(position).JOB_ID);
                    b.putString("cus_mail",data.get(position).CST_EMAIL);
                    b.putString("cus_mob",data.get(position).CST_MOBILE);
                    // JOBCARD_STATUS must be a numeric string or parseInt throws inside the click.
                    b.putInt("job_status",Integer.parseInt(data.get(position).JOBCARD_STATUS));
                    m.setData(b);
                    batteryJobs.sendMessage(m);
                }
            });
            btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message m = handler.obtainMessage();
                    Bundle b = new Bundle();
                    if(data.get(position).IS_INVOICE.equals("1")){
                        b.putString("action", "view_invoice");
                    }else{
                        b.putString("action", "create_invoice");
                    }

                    // The row record is passed whole; the cast needs Data to be Serializable.
                    b.putSerializable("datas",(Serializable) data.get(position));
                    m.setData(b);
                    handler.sendMessage(m);
                }
            });

            return vi;
        }

    }
}
