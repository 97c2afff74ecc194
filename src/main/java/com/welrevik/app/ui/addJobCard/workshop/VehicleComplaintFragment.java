/*
 * Shows the complaint step of the job card: a two-column grid of complaint options fetched from
 * the "getItemByServices" service, a free-text complaint field and a delivery date picker.
 * onCreateView builds the request from the stored shop type or vehicle type. It also refills the
 * text and date from addCardData and fills the grid when the response arrives. Picked dates are
 * written back to addCardData at once. The Next button only moves on to the photos step when at
 * least one grid complaint is recorded or the free text is non-empty.
 */
package com.welrevik.app.ui.addJobCard.workshop;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.common.VehiclePhotosFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.adapter.ComplaintsRecyclerAdapter;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the shared addCardData from BaseFragment, so values entered here survive when
 * the user goes back and forth between steps.
 */
public class VehicleComplaintFragment extends BaseFragment {

    @BindView(R.id.grid_inventory_list)
    RecyclerView inventoryList;
    @BindView(R.id.btn_next)
    Button next;
    @BindView(R.id.et_other_complaint)
    TextInputEditText otherComplaint;
    @BindView(R.id.et_delivery_date)
    TextInputEditText deliveryDate;

    /**
     * Labels shown in the grid, in the same order as the response items.
     */
    ArrayList<String> inventoryNames;
    ComplaintsRecyclerAdapter adapter;
    /**
     * One entry per grid item when a saved selection exists: the item's own index if it was
     * selected before, otherwise -1.
     */
    List<Integer> selectedPositions;
    /**
     * Complaint texts selected on an earlier visit, used only to work out selectedPositions.
     */
    List<String> items;

    /**
     * Delivery date in the form sent to the server, while the field shows day-month-year.
     */
    String formattedDate;

    View view;

    String shoptype;
    String shopCategory, type;

    public VehicleComplaintFragment() {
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
        view = inflater.inflate(R.layout.fragment_vehicle_complaint, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        shoptype = new AQuery(getContext()).grabString("SHOP_TYPE");
        Payload p = new Payload();
        // A/C shops match on a substring but Body Work must match exactly; both send the category
        // and TYPE "10". Any other shop sends only a TYPE chosen from the vehicle type.
        if(shoptype.contains("A/C work")){
            p.adData("CONFIG", "COMPLAINTS");
            p.adData("CATEGORY", "AC_WORK");
            p.adData("TYPE", "10");
        }else if(shoptype.equals("Body Work")){
            p.adData("CONFIG", "COMPLAINTS");
            p.adData("CATEGORY", "BODY_WORK");
            p.adData("TYPE", "10");
        }else {
            shopCategory = addCardData.getVehicletype();
            // The first match wins, so "Two" is checked before "Car"; a vehicle type with neither
            // gets "20".
            if(shopCategory.contains("Two")){
                type = "8";
            }else if(shopCategory.contains("Car")){
                type = "9";
            }else {
                type = "20";
            }
            p.adData("TYPE", type);
        }
        inventoryNames = new ArrayList<>();
        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        ApiRequest request = new ApiRequest("getItemByServices", "get", p);
        showProgressDialog(getActivity(), getString(R.string.loading_lbl));

        if (addCardData.getInstructions() != null) {
            otherComplaint.setText(addCardData.getInstructions());
        }

        // A stored all-zero placeholder date is treated as no date, so the field stays empty.
        if (addCardData.getDeliveryDate() != null && !addCardData.getDeliveryDate().equals("0000-00-00 00:00:00")) {
            String deliveryDate = getDateFormat(addCardData.getDeliveryDate());
            this.deliveryDate.setText(deliveryDate);
            // Keeps the stored value as is, so it is only replaced when the user picks a new date.
            formattedDate = addCardData.getDeliveryDate();
        }

        inventoryList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        InvokeListApi api = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {

                ListResponse response = (ListResponse) output;

                // An empty saved list leaves items empty, and then no positions are recorded at
                // all.
                if (addCardData.getSelectedComplaintsList() != null && addCardData.getSelectedComplaintsList().size() != 0) {
                    items = addCardData.getSelectedComplaintsList();
                }

                // Example: saved items A and C with response A, B, C give positions 0, -1, 2 and
                // names A, B, C. The adapter then receives both lists, which have the same length.
                for (int i = 0; i < response.getData().size(); i++) {
                    // Previously selected complaints keep their position, all others are marked -1
                    if (items.size() > 0) {
                        if (items.contains(((Data) response.getData().get(i)).CONFIG_VALUE)) {
                            selectedPositions.add(i);
                        } else {
                            selectedPositions.add(-1);
                        }
                    }

                    inventoryNames.add(((Data) response.getData().get(i)).CONFIG_VALUE);

                    // With no saved selection the adapter is built without positions, so every
                    // item starts unselected.
                    if (selectedPositions.size() > 0) {
                        adapter = new ComplaintsRecyclerAdapter(getContext(), inventoryNames, selectedPositions);
                    } else {
                        adapter = new ComplaintsRecyclerAdapter(getContext(), inventoryNames);
                    }

                    inventoryList.setAdapter(adapter);
                }

                // Runs after the loop, so the progress dialog shown before the request stays up
                // until the grid is filled.
                hideProgressDialog();
            }
        });
        api.execute(request);

        return view;
    }

    @OnFocusChange(R.id.et_delivery_date)
    void openDatePicker() {
        // The focus listener fires both when focus is gained and when it is lost; this check opens
        // the picker only on gain.
        if (deliveryDate.isFocused()) {
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String formatedDate = deliveryDate.getText().toString();
            // Text already in the field is read back as day-month-year, so the picker opens on
            // that date instead of today.
            if (formatedDate != null && !formatedDate.isEmpty()) {
                String[] selectedDate = formatedDate.split("-");
                mYear = Integer.parseInt(selectedDate[2]);
                // Calendar and DatePickerDialog count months from 0, so the shown month 1 to 12 is
                // lowered by one.
                mMonth = Integer.parseInt(selectedDate[1]) - 1;
                mDayOfMonth = Integer.parseInt(selectedDate[0]);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String date;
                            // Each branch pads the day and month below 10 with a leading zero.
                            // Example: day 7 of month index 4 shows "07-05-" plus the year and
                            // stores the year followed by "-05-07:00:00:000Z".
                            int month = monthOfYear + 1;
                            if (month < 10) {
                                if (dayOfMonth < 10) {
                                    date = ("0" + dayOfMonth) + "-0" + month + "-" + year;
                                    deliveryDate.setText(date);
                                    formattedDate = year + "-0" + month + "-0" + dayOfMonth + ":00:00:000Z";
                                } else {
                                    date = (dayOfMonth) + "-0" + month + "-" + year;
                                    deliveryDate.setText(date);
                                    formattedDate = year + "-0" + month + "-" + dayOfMonth + ":00:00:000Z";
                                }
                            } else {
                                if (dayOfMonth < 10) {
                                    date = ("0" + dayOfMonth) + "-" + month + "-" + year;
                                    deliveryDate.setText(date);
                                    formattedDate = year + "-" + month + "-0" + dayOfMonth + ":00:00:000Z";
                                } else {
                                    date = (dayOfMonth) + "-" + month + "-" + year;
                                    deliveryDate.setText(date);
                                    formattedDate = year + "-" + month + "-" + dayOfMonth + ":00:00:000Z";
                                }
                            }
                            addCardData.setDeliveryDate(formattedDate);
                            deliveryDate.setEnabled(true);

                        }
                    }, mYear, mMonth, mDayOfMonth);
            // Sets the minimum to one second before now, so days before today cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        deliveryDate.setEnabled(true);
                    }
                }
            });
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    deliveryDate.setEnabled(true);
                }
            });
            // The field stays disabled while the dialog is open. The date, cancel and dismiss
            // handlers all turn it back on, so it does not stay locked whichever way the dialog
            // closes.
            deliveryDate.setEnabled(false);
            datePickerDialog.show();
        }
    }


    @OnClick(R.id.btn_next)
    void nextClick() {

        // The free-text complaint is saved on every path, even when the error toast is shown.
        if (addCardData.getSelectedComplaintsList() != null && addCardData.getSelectedComplaintsList().size() > 0) {
            hideKeyboard(getActivity());
            addCardData.setInstructions(otherComplaint.getText().toString());
            moveToNextFragment(R.id.nav_host_fragment, this, new VehiclePhotosFragment(), "VehiclePhotosFragment");
        } else {
            addCardData.setInstructions(otherComplaint.getText().toString());
            if (!TextUtils.isEmpty(otherComplaint.getText().toString())) {
                moveToNextFragment(R.id.nav_host_fragment, this, new VehiclePhotosFragment(), "VehiclePhotosFragment");
            } else {
                Toast.makeText(getContext(), R.string.complaints_error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads fixed character positions: 0 to 3 as year, 5 to 6 as month and 8 to 9 as day. So a
     * stored value starting with year-month-day becomes day-month-year, and the input must be at
     * least 10 characters long.
     */
    private String getDateFormat(String isoFormat) {
        String year = isoFormat.substring(0, 4);
        String month = isoFormat.substring(5, 7);
        String day = isoFormat.substring(8, 10);
        String mDate = day + "-" + month + "-" + year;
        return mDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These markers name this screen and the inventory screen before it, for code elsewhere
        // that reads ApplicationUtil.
        ApplicationUtil.lastFragment = "vehicle_inventory_fragment";
        ApplicationUtil.currentFragment = "vehicle_complaints_fragment";

        FRAGMENT_TAG = this.getClass().getSimpleName();

        if (addCardData.isEditingJobCard()) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }

}
