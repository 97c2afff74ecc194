/*
 * Shows the batteries of one jobcard in a list, lets the user set each battery's test status, and
 * sends every row back in one update. The fragment arguments carry the job id, customer contact
 * and job status. onCreateView starts the fetch, and the fetched list is shared by reference with
 * BatteryRecyclerAdapter, so edits from the rows and from the serial popup land in the Data
 * objects the update later reads. Flags on each Data keep spinner selection events that fire again
 * on a rebind from repeating a status change or reopening the popup.
 */
package com.welrevik.app.ui.battery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.models.BatteryModel;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class UpdateBatteryStatus extends BaseFragment {
    @BindView(R.id.battery_list_recyler)
    RecyclerView battery_list_recyler;
    @BindView(R.id.update_status)
    Button update_status;
    @BindView(R.id.cancel)
    Button cancel;
    /**
     * Jobcard id as text. The fetch sends it as it is, and the update parses it to an int, so it
     * must hold a plain integer.
     */
    String JOB_ID;
    /**
     * Rows from the fetch, null until the fetch succeeds. The adapter stores this same list
     * object, so every edit it makes is visible here.
     */
    List<Data> batteryModelList;
    /**
     * Rebuilt on every update from batteryModelList. It holds only the four fields the update
     * sends.
     */
    ArrayList<BatteryModel> update_list;

    /**
     * Status code of the most recent spinner choice in any row: "0", "1", "-1", "2" or "3". The
     * swap and complete popups copy it into their row on confirm, so it must still hold "2" or "3"
     * when the popup's button is pressed.
     */
    String status_flag = "";
    BatteryRecyclerAdapter adapter;
    AQuery aQuery;
    View view;
    String cus_mail = "";
    String cus_mob = "";
/**
 * A value of 0 makes the rows editable through a status spinner, and any other value shows fixed
 * labels. A value of 1 also hides the update button.
 */
int job_status = 0;

    public UpdateBatteryStatus() {

    }
    
    /**
     * The values go in the arguments, which the system keeps when it recreates the fragment
     * through the empty constructor; onCreate reads them back.
     */
    public UpdateBatteryStatus(String id,String mail,String mobile,int status) {
        Bundle arguments = new Bundle();
        arguments.putString("Job_id", id);
        arguments.putString("cus_mail", mail);
        arguments.putString("cus_mob", mobile);
        arguments.putInt("job_status", status);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built through the empty constructor with no
        // arguments set, and these reads would then throw.
        JOB_ID = getArguments().getString("Job_id");
        cus_mail = getArguments().getString("cus_mail");
        cus_mob = getArguments().getString("cus_mob");
        job_status = getArguments().getInt("job_status");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_update_battery_status, container, false);
        // Binds the @BindView fields to this inflated view, so it must run before any of them is
        // used below.
        ButterKnife.bind(this, view);
        Log.d("job_id", JOB_ID+"");
        aQuery = new AQuery(getContext());
        // Only starts the fetch; the list and its adapter are built in the callback.
        call_service();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without sending anything, so changes made in the rows are not sent.
                getActivity().onBackPressed();
            }
        });

        update_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                udpate_battery_status();
            }
        });

        // The adapter checks job_status separately and shows editable rows only for 0.
        if(job_status == 1)
        {
            update_status.setVisibility(View.GONE);
        }
        else
        {
            update_status.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Fetches the jobcard's batteries by JOB_ID and builds the list in the callback. The loading
     * popup is hidden on both the success path and the exception path.
     */
    private void call_service() {
        Payload payload = new Payload();
        payload.adData("JOB_ID", JOB_ID);
        ApiRequest request = new ApiRequest("getReviveBatteryJobcardById", "get", payload);
        aQuery.showPopupLoading();
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object response) {
                try
                {
              // A response of another type fails this cast, and a null data list fails at
              // list.size() below; both land in the catch.
              ListResponse response1 = (ListResponse)response;
                List<Data>  list  = response1.getData();
                Log.d("batteries","" + list.size());
                batteryModelList = new ArrayList<>();
                    batteryModelList = list;
                    // Every flag starts true. VIEW_FLAG lets bind restore a stored Swap or
                    // Complete selection, POP_FLAG and POP_COM allow the Swap and Complete popups
                    // to open, and FLAG_IN, FLAG_AC and FLAG_RJ let the matching spinner choice
                    // apply once.
                    for(int i=0;i<batteryModelList.size();i++) {
                        batteryModelList.get(i).setVIEW_FLAG(true);
                        batteryModelList.get(i).POP_FLAG = true;
                        batteryModelList.get(i).POP_COM = true;
                        batteryModelList.get(i).FLAG_AC = true;
                        batteryModelList.get(i).FLAG_IN = true;
                        batteryModelList.get(i).FLAG_RJ = true;
                    }
                    LinearLayoutManager mRecyclerViewLayout = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
                    // The adapter keeps this list object itself, so its edits and the update work
                    // on the same Data instances.
                    adapter = new BatteryRecyclerAdapter(getActivity(), batteryModelList);
                    battery_list_recyler.setLayoutManager(mRecyclerViewLayout);
                    battery_list_recyler.setAdapter(adapter);
                    aQuery.hidePopupLoadin();
                }
                catch (Exception e)
                {
                    // With no batteries loaded there is nothing to update.
                    update_status.setVisibility(View.GONE);
                    e.printStackTrace();
                    aQuery.hidePopupLoadin();
                }
            }
        }).execute(request);
    }


    /**
     * Sends one item per loaded row, including rows left untouched, with their current values.
     * batteryModelList is set only after the fetch succeeds; the update button is hidden when it
     * fails.
     */
    private void udpate_battery_status() {
        update_list = new ArrayList<>();
        for(int i=0;i<batteryModelList.size();i++)
        {
            BatteryModel batteryModel = new BatteryModel();
            // STATUS takes BATTERY_TEST_STATUS as the spinner and the popups last left it. For
            // example, a row confirmed as Swap sends "2" with SWAP_DETAILS like "SN9 | T1 |
            // BrandX" and an empty serial.
            batteryModel.setBT_ID(batteryModelList.get(i).BT_ID);
            batteryModel.setSTATUS(batteryModelList.get(i).BATTERY_TEST_STATUS);
            batteryModel.setSWAP_DETAILS(batteryModelList.get(i).BATTERY_SWAP_DETAILS);
            batteryModel.setSERVICE_SERIAL_NO(batteryModelList.get(i).SERVICE_SERIAL_NO);
            update_list.add(batteryModel);
        }

        Payload payload = new Payload();
        // parseInt throws NumberFormatException when JOB_ID is not a plain integer, and nothing in
        // this method catches it.
        payload.adData("JOBCARD_ID",Integer.parseInt(JOB_ID));
        // The jobcard status is always 1, the same value that hides the update button and locks
        // the rows when it is passed in as job_status.
        payload.adData("JOBCARD_STATUS",1);
        // The login id is the PRIMARY_PHONE value read through AQuery.
        payload.adData("LOGIN_ID",aQuery.grabString("PRIMARY_PHONE"));
        payload.adData("CUSTOMER_EMAIL",cus_mail);
        payload.adData("CUSTOMER_MOBILE",cus_mob);
        payload.addData("ITEMS",update_list);

        ApiRequest request = new ApiRequest("updateReviveBatteryJobcard", "put", payload);
        Gson gson = new Gson();
        // Logs the whole request as JSON, including the customer email and mobile.
        Log.d("api_request",gson.toJson(request));
        aQuery.showPopupLoading();
        new InvokeStringApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object response) {
                StringResponse stringResponse = (StringResponse) response;
                // Runs before any check, so a null response also clears the loading popup but
                // shows nothing else.
                aQuery.hidePopupLoadin();
                // Any status other than "failure", compared case-insensitively, counts as success.
                if(stringResponse!=null && !stringResponse.getStatus().equalsIgnoreCase("failure"))
                {
                    Toast.makeText(getContext(),stringResponse.getData(),Toast.LENGTH_LONG).show();
                    // batteryJobs, when set, is sent a message with action
                    // reload_screen_from_status. The back press below runs whether or not it is
                    // set.
                    if (batteryJobs != null) {
                        Message msg = batteryJobs.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "reload_screen_from_status");
                        msg.setData(bundle);
                        batteryJobs.sendMessage(msg);
                    } getActivity().onBackPressed();
                }
                else if (stringResponse != null)
                {
                    // Shows the server's error text and stays on this screen, so the same edits
                    // can be sent again.
                    Toast.makeText(getContext(),stringResponse.getError(),Toast.LENGTH_LONG).show();
                }




            }
        }).execute(request);
    }

    /**
     * Binds one row per Data item and edits that Data in place. A user pick and a rebind both fire
     * onItemSelected, so the flags on each Data decide whether a selection is a real change or
     * only an echo of the stored status.
     */
    public class BatteryRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final LayoutInflater mInflater;
        private List<Data> data;
        private Activity activity;
        View view;
        /**
         * Labels in the order of status codes "0", "1", "-1", "2" and "3". The selection listener
         * maps each label to its code by its text, so renaming a label breaks that mapping.
         */
        String[] status_list = {"In Progress", "Accept", "Reject", "Swap", "Complete"};

        public BatteryRecyclerAdapter(Activity activity, List<Data> data) {
            this.activity = activity;
            this.data = data;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.battery_items, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The header reads serial | brand, plus | model when the model is not null, for
            // example "SN1 | BrandA | M2". A null serial or brand prints as "null".
            holder.bsn.setText(data.get(position).BATTERY_SERIAL_NO + " | " + data.get(position).BATTERY_BRAND + (data.get(position).BATTERY_MODEL != null ? " | " + data.get(position).BATTERY_MODEL : ""));

            // The vehicle line shows only when registration, model and brand are all non-null. An
            // empty model or brand is then left out together with its separator, so registration
            // R1 with model M1 and an empty brand gives "R1 | M1".
            if (data.get(position).VEHICLE_REGNO != null &&
                    data.get(position).VEHICLE_MODEL != null &&
                    data.get(position).VEHICLE_BRAND != null) {
                holder.vehicle_Details.setText(data.get(position).VEHICLE_REGNO + (data.get(position).VEHICLE_MODEL != null && data.get(position).VEHICLE_MODEL.length() > 0 ? " | " + data.get(position).VEHICLE_MODEL : "")
                        + (data.get(position).VEHICLE_BRAND != null && data.get(position).VEHICLE_BRAND.length() > 0 ? " | " + data.get(position).VEHICLE_BRAND : ""));
                holder.vehicle_view.setVisibility(View.VISIBLE);
            } else {
                holder.vehicle_Details.setText("");
                holder.vehicle_view.setVisibility(View.GONE);
            }

            // Both branches set text and visibility, so a rebind after an edit clears a serial
            // that has been removed.
            if (data.get(position).SERVICE_SERIAL_NO != null && data.get(position).SERVICE_SERIAL_NO.length() > 0) {
                holder.ssn.setText(data.get(position).SERVICE_SERIAL_NO);
                holder.serial_view.setVisibility(View.VISIBLE);
            } else {
                holder.serial_view.setVisibility(View.GONE);
                holder.ssn.setText("");
            }

            if (data.get(position).BATTERY_SWAP_DETAILS != null && data.get(position).BATTERY_SWAP_DETAILS.length() > 0) {
                holder.swapped.setText(data.get(position).BATTERY_SWAP_DETAILS);
                holder.swap_view.setVisibility(View.VISIBLE);
            } else {
                holder.swap_view.setVisibility(View.GONE);
                holder.swapped.setText("");
            }

            // Editable mode. A new spinner adapter and a new listener are attached on every bind,
            // so the listener always refers to this holder and position.
            if (job_status == 0) {


                ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, status_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.battery_status.setAdapter(adapter);
                holder.status.setVisibility(View.GONE);
                // The selection for each code is one above that code's label index in status_list.
                // For example, "0" (In Progress, index 0) selects 1, "-1" (Reject, index 2)
                // selects 3 and "3" (Complete, index 4) selects 5. A null status throws from this
                // switch.
                switch (data.get(position).BATTERY_TEST_STATUS) {

                    case "0":
                        holder.battery_status.setSelection(1);
                        break;
                    case "1":
                        holder.battery_status.setSelection(2);
                        break;
                    case "-1":
                        holder.battery_status.setSelection(3);
                        break;
                    case "2":
                        if (data.get(position).isVIEW_FLAG()) {
                            holder.battery_status.setSelection(4);
                            holder.battery_status.setVisibility(View.VISIBLE);
                            // Clearing POP_FLAG stops the selection event from this restore from
                            // reopening the swap popup on a row that is already swapped.
                            data.get(position).POP_FLAG = false;
                        }
                        break;
                    case "3":
                        if (data.get(position).isVIEW_FLAG()) {
                            holder.battery_status.setSelection(5);
                            holder.battery_status.setVisibility(View.VISIBLE);
                            // Same for Complete: the restored selection must not reopen the serial
                            // popup.
                            data.get(position).POP_COM = false;
                        }
                        break;
                }


                // Also fires after the programmatic selection above, so the branches below must
                // ignore a selection that only matches the stored status.
                holder.battery_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int posi, long l) {
                        try {
                            // Turns the label text into its status code. A label not listed here
                            // passes through unchanged and matches no case in the next switch.
                            String state = holder.battery_status.getSelectedItem().toString();
                            switch (state) {
                                case "In Progress":
                                    state = "0";
                                    break;
                                case "Accept":
                                    state = "1";
                                    break;
                                case "Reject":
                                    state = "-1";
                                    break;
                                case "Swap":
                                    state = "2";
                                    break;
                                case "Complete":
                                    state = "3";
                                    break;
                            }

                            switch (state) {
                                case "0":
                                    // FLAG_IN is false once the row is already In Progress, so a
                                    // later event for the same choice does nothing. Without that
                                    // guard, the notifyDataSetChanged below would rebind, fire
                                    // this listener again and repeat without end. Choosing In
                                    // Progress clears the swap details and service serial and
                                    // re-arms the other choices and both popups.
                                    if (data.get(position).FLAG_IN) {
                                        status_flag = "0";
                                        data.get(position).BATTERY_TEST_STATUS = status_flag;
                                        data.get(position).FLAG_RJ = true;
                                        data.get(position).FLAG_IN = false;
                                        data.get(position).FLAG_AC = true;
                                        data.get(position).POP_COM = true;
                                        data.get(position).POP_FLAG = true;
                                        data.get(position).VIEW_FLAG = true;
                                        if(data.get(position).FLAG_IN == false)
                                        {
                                            data.get(position).BATTERY_SWAP_DETAILS = "";
                                            data.get(position).SERVICE_SERIAL_NO = "";
                                            notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case "1":
                                    // Same pattern for Accept: FLAG_AC stops repeats, and
                                    // accepting clears any swap or completion details.
                                    if (data.get(position).FLAG_AC) {
                                        status_flag = "1";
                                        data.get(position).BATTERY_TEST_STATUS = status_flag;
                                        data.get(position).FLAG_RJ = true;
                                        data.get(position).FLAG_IN = true;
                                        data.get(position).FLAG_AC = false;
                                        data.get(position).POP_COM = true;
                                        data.get(position).POP_FLAG = true;
                                        data.get(position).VIEW_FLAG = true;

                                        if(data.get(position).FLAG_AC == false)
                                        {
                                            data.get(position).BATTERY_SWAP_DETAILS = "";
                                            data.get(position).SERVICE_SERIAL_NO = "";
                                            notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case "-1":
                                    // Reject works the same way, with FLAG_RJ as its guard.
                                    if (data.get(position).FLAG_RJ) {
                                        status_flag = "-1";
                                        data.get(position).BATTERY_TEST_STATUS = status_flag;
                                        data.get(position).FLAG_RJ = false;
                                        data.get(position).FLAG_IN = true;
                                        data.get(position).FLAG_AC = true;
                                        data.get(position).POP_COM = true;
                                        data.get(position).POP_FLAG = true;
                                        data.get(position).VIEW_FLAG = true;

                                        if(data.get(position).FLAG_RJ == false)
                                        {
                                            data.get(position).BATTERY_SWAP_DETAILS = "";
                                            data.get(position).SERVICE_SERIAL_NO = "";
                                            notifyDataSetChanged();
                                        }
                                    }

                                    break;
                                case "2":

                                    // Swap needs extra details, so only status_flag is set now,
                                    // and the row's status changes only when the popup is
                                    // confirmed. After a restored Swap, POP_FLAG is false, so
                                    // picking Swap again on that row opens nothing until another
                                    // choice turns it back on.
                                    status_flag = "2";
                                    if (data.get(position).POP_FLAG)
                                        serial_popup("Swap", position);
                                    break;
                                case "3":

                                    // Complete follows the same path through POP_COM.
                                    status_flag = "3";
                                    if (data.get(position).POP_COM)
                                        serial_popup("Complete", position);

                                    break;
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


            } else {
                // Read-only mode. Only Reject, Swap and Complete get a label with its own
                // background; rows with "0" or "1" keep the views as the layout inflated them.
                switch (data.get(position).BATTERY_TEST_STATUS) {
                    case "-1":
                        holder.battery_status.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("Rejected");
                        holder.status.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                        holder.status.setBackground(getContext().getResources().getDrawable(R.drawable.statu_bg4));
                        break;
                    case "2":
                        holder.battery_status.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("Swapped");
                        holder.status.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                        holder.status.setBackground(getContext().getResources().getDrawable(R.drawable.statu_bg3));
                        break;
                    case "3":
                        holder.battery_status.setVisibility(View.GONE);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("Completed");
                        holder.status.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                        holder.status.setBackground(getContext().getResources().getDrawable(R.drawable.statu_bg2));
                        break;

                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Opens a modal dialog for the Swap or Complete details of row pos. Complete asks only for
         * a service serial, while Swap also needs a battery type and a brand. Confirming writes
         * into data.get(pos) and rebinds. Closing rebinds without changes, which puts the row's
         * spinner back to its stored status.
         */
        private void serial_popup(String arg, int pos) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptsView = layoutInflater.inflate(R.layout.battery_serial_details, null);
            final ImageView close = promptsView.findViewById(R.id.close);
            TextInputEditText battery_serial_number = promptsView.findViewById(R.id.battery_serial_number);
            Button cancel = promptsView.findViewById(R.id.cancel);
            Button update_status = promptsView.findViewById(R.id.update_status);
            LinearLayout swap_view = promptsView.findViewById(R.id.swap_view);
            TextInputEditText other_type = promptsView.findViewById(R.id.other_type);
            TextInputEditText battery_type = promptsView.findViewById(R.id.battery_type);
            final MaterialSpinner battery_brand = promptsView.findViewById(R.id.battery_brand);
            final TextInputLayout other_types = promptsView.findViewById(R.id.other_types);
            // The checks below treat a selected position of 0 as no brand chosen.
            String[] battery = {"Exide", "AMCO", "Luminous", "Amaron", "SF", "Others"};
            ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, battery);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            battery_brand.setAdapter(adapter);
            if (arg.equals("Complete")) {
                swap_view.setVisibility(View.GONE);
            } else {
                swap_view.setVisibility(View.VISIBLE);
            }
            alertDialogBuilder.setView(promptsView);
            // Not cancelable, so only the close, cancel and confirm buttons end the dialog.
            alertDialogBuilder.setCancelable(false);
            // ServiceDialog is a fragment field, so each new popup replaces the reference that the
            // button handlers check and dismiss.
            ServiceDialog = alertDialogBuilder.create();
            ServiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (ServiceDialog != null && !ServiceDialog.isShowing())
                ServiceDialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rebind returns the spinner to the row's stored status, undoing a Swap or
                    // Complete pick that was shown but not saved.
                    notifyDataSetChanged();
                    if (ServiceDialog != null && ServiceDialog.isShowing())
                        ServiceDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDataSetChanged();
                    // Uses the close handler to dismiss the dialog.
                    close.performClick();
                }
            });

            update_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arg.equals("Complete")) {
                        // The error is shown first and the length is checked again below, so an
                        // empty field only marks the error and keeps the dialog open.
                        if (battery_serial_number.getText().toString().trim().length() == 0) {
                            battery_serial_number.setError(getResources().getString(R.string.valid_serila_no));
                        }

                        if (battery_serial_number.getText().toString().trim().length() > 0) {
                            data.get(pos).SERVICE_SERIAL_NO = battery_serial_number.getText().toString().trim();
                            // status_flag still holds "3" from the spinner choice that opened this
                            // popup.
                            data.get(pos).BATTERY_TEST_STATUS = status_flag;
                            data.get(pos).BATTERY_SWAP_DETAILS = "";


                            // POP_COM is not set here; the rebind that restores Complete turns it
                            // off.
                            data.get(pos).VIEW_FLAG = true;
                            data.get(pos).POP_FLAG = true;
                            data.get(pos).FLAG_RJ = true;
                            data.get(pos).FLAG_IN = true;
                            data.get(pos).FLAG_AC = true;
                            notifyDataSetChanged();

                            if (ServiceDialog != null && ServiceDialog.isShowing())
                                ServiceDialog.dismiss();

                        }

                    } else {
                        if (battery_serial_number.getText().toString().trim().length() == 0) {
                            battery_serial_number.setError(getResources().getString(R.string.serila_no_err));
                        }

                        // Each missing field gets its own error before the combined check, so all
                        // problems show at once.
                        if (battery_type.getText().toString().trim().length() == 0) {
                            battery_type.setError(getResources().getString(R.string.battery_type_err));
                        }

                        if (battery_brand.getSelectedItemPosition() == 0) {

                            Toast.makeText(getContext(), getResources().getString(R.string.battery_brand_err), Toast.LENGTH_LONG).show();

                        }


                        if (battery_brand.getSelectedItemPosition() > 0) {
                            if (battery_brand.getSelectedItem().toString().equals("Others")) {
                                if (other_type.getText().toString().trim().length() == 0) {
                                    other_type.setError(getResources().getString(R.string.valid_others));
                                }
                            }
                        }


                        if (battery_brand.getSelectedItemPosition() > 0) {
                            if (battery_brand.getSelectedItem().toString().equals("Others")) {
                                if (battery_serial_number.getText().toString().trim().length() > 0 && battery_type.getText().toString().trim().length() > 0 && battery_brand.getSelectedItemPosition() != 0 && other_type.getText().toString().trim().length() > 0) {
                                    // The Others text takes the brand's place, so serial SN9, type
                                    // T1 and Others text MyBrand give "SN9 | T1 | MyBrand".
                                    data.get(pos).BATTERY_SWAP_DETAILS = battery_serial_number.getText().toString().trim() + " | " + battery_type.getText().toString().trim() + " | " + other_type.getText().toString().trim();
                                    data.get(pos).BATTERY_TEST_STATUS = status_flag;
                                    // A swap clears any service serial from an earlier Complete,
                                    // and Complete clears swap details in turn, so a confirmed row
                                    // carries only one of the two.
                                    data.get(pos).SERVICE_SERIAL_NO = "";

                                    data.get(pos).VIEW_FLAG = true;
                                    data.get(pos).POP_FLAG = true;
                                    data.get(pos).POP_COM = true;
                                    data.get(pos).FLAG_RJ = true;
                                    data.get(pos).FLAG_IN = true;
                                    data.get(pos).FLAG_AC = true;
                                    notifyDataSetChanged();
                                    if (ServiceDialog != null && ServiceDialog.isShowing())
                                        ServiceDialog.dismiss();
                                }

                            } else {
                                if (battery_serial_number.getText().toString().trim().length() > 0 && battery_type.getText().toString().trim().length() > 0 && battery_brand.getSelectedItemPosition() != 0) {
                                    // Same format, with the selected brand label as the third
                                    // part.
                                    data.get(pos).BATTERY_SWAP_DETAILS = battery_serial_number.getText().toString().trim() + " | " + battery_type.getText().toString().trim() + " | " + battery_brand.getSelectedItem().toString().trim();
                                    data.get(pos).BATTERY_TEST_STATUS = status_flag;
                                    data.get(pos).SERVICE_SERIAL_NO = "";

                                    data.get(pos).VIEW_FLAG = true;
                                    data.get(pos).POP_FLAG = true;
                                    data.get(pos).POP_COM = true;
                                    data.get(pos).FLAG_RJ = true;
                                    data.get(pos).FLAG_IN = true;
                                    data.get(pos).FLAG_AC = true;
                                    notifyDataSetChanged();
                                    if (ServiceDialog != null && ServiceDialog.isShowing())
                                        ServiceDialog.dismiss();
                                }
                            }
                        }
                    }
                }
            });
            // Shows the Others text field and its layout only while Others is selected. Exceptions
            // are swallowed and leave both views as they were.
            battery_brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    try {
                        if (battery_brand.getSelectedItem().toString().equals("Others")) {
                            other_type.setVisibility(View.VISIBLE);
                            other_types.setVisibility(View.VISIBLE);
                        } else {
                            other_type.setVisibility(View.GONE);
                            other_types.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the row positions.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A separate view type per position means RecyclerView recycles a holder only into the
            // same row, so there is no reuse between rows.
            return position;
        }
    }

    /**
     * Looks up the row's views by id once per holder. status is the read-only label and
     * battery_status the editable spinner, and bind shows one of the two.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ssn;
        TextView bsn;
        TextView swapped;
        TextView vehicle_Details;
        MaterialSpinner battery_status;
        TextView status;
        LinearLayout serial_view;
        LinearLayout swap_view;
        LinearLayout vehicle_view;

        ViewHolder(View itemView) {
            super(itemView);
            bsn = itemView.findViewById(R.id.bsn);
            swapped = itemView.findViewById(R.id.swapped);
            ssn = itemView.findViewById(R.id.ssn);
            vehicle_Details = itemView.findViewById(R.id.vehicle_Details);
            battery_status = itemView.findViewById(R.id.battery_status);
            status = itemView.findViewById(R.id.status);
            serial_view = itemView.findViewById(R.id.serial_view);
            swap_view = itemView.findViewById(R.id.swap_view);
            vehicle_view = itemView.findViewById(R.id.vehicle_view);
        }
    }

    /**
     * Dialog opened by serial_popup. It is kept as a field so the popup's handlers can check and
     * dismiss it.
     */
    AlertDialog ServiceDialog;
}
