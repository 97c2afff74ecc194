/*
 * Collects one or more battery entries for a job card through a pop-up form and lists them in a
 * RecyclerView before moving on to customer details. load_battery_list builds and shows the form,
 * optionally pre-filled from an existing BatteryModel, and its save handler validates the input,
 * writes a new BatteryModel into the fragment's battery list and refreshes the list. The inner
 * adapter draws each entry and reopens the same form for editing, or asks before deleting through
 * remove_item. The battery list, the adapter and the dialog fields are shared state, and each call
 * to load_battery_list rebinds the dialog fields to the newest form.
 */
package com.welrevik.app.ui.battery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.models.BatteryModel;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment screen holding the battery list; the Next button stays blocked until at least one entry
 * exists in the battery list.
 */
public class AddBatteryJobcard extends BaseFragment {

    View view;
    @BindView(R.id.add_more_battery)
    LinearLayout addMore;
    @BindView(R.id.battery_list)
    RecyclerView battery_list;
    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * Views from the pop-up form, reassigned on every load_battery_list call, so the listeners
     * always read the form that is currently open.
     */
    ImageView close;
    TextView button_text;
    TextInputEditText battery_serial_number, battery_type;
    TextInputLayout other_types;
    MaterialSpinner battery_brand;
    TextInputEditText other_type;

    LinearLayout add_details;

    MaterialSpinner vehicle_type;
    TextInputEditText vehicle_brand;
    TextInputEditText vehicle_model;

    AutoCompleteTextView regNumber1;
    TextInputEditText reg_p2, reg_p3, reg_p4;

    /**
     * State codes loaded from resources; both the live first-box check and the save check test the
     * first registration box against this array by exact match.
     */
    String[] arr;
    /**
     * Joined registration built by the save handler, "" when all four boxes are empty and null
     * after a rejected state code; the save branches read it to decide whether an entry may be
     * stored.
     */
    String regNumberVal;

    /**
     * Current form dialog, dismissed by the close button or after a successful save.
     */
    AlertDialog  BatteryDialog;

    /**
     * Created only when the list first reaches one entry; after that later changes call
     * notifyDataSetChanged on it.
     */
    BatteryRecyclerAdapter batteryRecyclerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_battery_jobcard, container, false);

        // Binding has to come before the listeners below, because addMore and btn_next are only
        // filled in by this call.
        ButterKnife.bind(this, view);

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null model opens an empty form in add mode; the position 0 is then never read,
                // since the save path appends instead of replacing.
                load_battery_list(null, 0);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on only when at least one battery has been saved; otherwise a toast asks
                // for battery details.
                if (battery != null && battery.size() > 0) {
                    moveToNextFragment(R.id.nav_host_fragment, AddBatteryJobcard.this, new CustomerDetails(), "CustomerDetails");
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.battery_det), Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Builds and shows the add/edit form. When batteryModel is non-null the form is pre-filled
     * from it and a successful save replaces the entry at mPostion; when null a save appends a new
     * entry.
     */
    private void load_battery_list(BatteryModel batteryModel, int mPostion) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = inflater.inflate(R.layout.battery_details, null);

        close = dialogView.findViewById(R.id.close);
        battery_serial_number = dialogView.findViewById(R.id.battery_serial_number);
        battery_type = dialogView.findViewById(R.id.battery_type);
        battery_brand = dialogView.findViewById(R.id.battery_brand);
        other_types = dialogView.findViewById(R.id.other_types);

        button_text = dialogView.findViewById(R.id.button_text);

        // The save code compares the selected brand with the literal "Others" to decide whether
        // the free-text brand box is used, so this entry's spelling must match those checks.
        String[] values = {"Exide", "AMCO", "Luminous", "Others"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, values);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        battery_brand.setAdapter(dataAdapter);

        regNumber1 = dialogView.findViewById(R.id.reg_p1);
        reg_p2 = dialogView.findViewById(R.id.reg_p2);
        reg_p3 = dialogView.findViewById(R.id.reg_p3);
        reg_p4 = dialogView.findViewById(R.id.reg_p4);

        // The first registration box suggests state codes after one typed character and is capped
        // at two upper-case characters, the same as the third box.
        arr = getResources().getStringArray(R.array.state_code);
        ArrayAdapter<String> regAdapter = new ArrayAdapter<String>
                (getContext(), android.R.layout.select_dialog_item, arr);
        regNumber1.setThreshold(1);
        regNumber1.setAdapter(regAdapter);
        reg_p3.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
        regNumber1.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});

        vehicle_type = dialogView.findViewById(R.id.vehicle_type);

        String[] types = {"Two Wheeler", "Three Wheeler", "Four Wheeler", "Truck"};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, types);

        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vehicle_type.setAdapter(typeAdapter);
        // Position 0 is what the save code treats as "no vehicle type chosen" and stores as an
        // empty string.
        vehicle_type.setSelection(0);

        vehicle_brand = dialogView.findViewById(R.id.vehicle_brand);
        vehicle_model = dialogView.findViewById(R.id.vehicle_model);

        add_details = dialogView.findViewById(R.id.add_details);

        other_type = dialogView.findViewById(R.id.other_type);


        button_text = dialogView.findViewById(R.id.button_text);
        button_text.setText(getResources().getString(R.string.add_battery_details));

        // Edit mode: the button label switches to the update text and each field is filled from
        // the stored entry.
        if (batteryModel != null) {
            button_text.setText(getResources().getString(R.string.update_battery));

            // Concatenating with "" turns the stored serial into text before it is set.
            battery_serial_number.setText("" + batteryModel.getBattery_serial_num());
            battery_type.setText(batteryModel.getBattery_type());
            // Spinner positions sit one above array indexes, because position 0 is treated as no
            // choice. A brand matching none of the names ends on the Others position with its text
            // copied into the free-text box; a listed brand such as "AMCO" first passes through
            // Others at i=0, then its own match at i=1 selects position 2 and breaks.
            for (int i = 0; i < values.length; i++) {
                if (values[i].equalsIgnoreCase(batteryModel.getBattery_bran())) {
                    battery_brand.setSelection(i + 1);
                    break;
                } else {
                    for (int j = 0; j < values.length; j++) {
                        if (values[j].equalsIgnoreCase("Others")) {
                            battery_brand.setSelection(j + 1);
                            other_type.setText("" + batteryModel.getBattery_bran());
                        }
                    }
                }
            }

            // A stored registration is split back into the four boxes only for lengths 8, 9 or 10;
            // any other length leaves the boxes empty.
            if (batteryModel.getVehicle_register().length() == 10 || batteryModel.getVehicle_register().length() == 8 || batteryModel.getVehicle_register().length() == 9) {
                if (batteryModel.getVehicle_register().length() == 10) {
                    // Ten characters split 2+2+2+4, for example "KA01AB1234" into "KA", "01", "AB"
                    // and "1234".
                    regNumber1.setText(batteryModel.getVehicle_register().substring(0, 2));
                    reg_p2.setText(batteryModel.getVehicle_register().substring(2, 4));
                    reg_p3.setText(batteryModel.getVehicle_register().substring(4, 6));
                    reg_p4.setText(batteryModel.getVehicle_register().substring(6, 10));
                } else if (batteryModel.getVehicle_register().length() == 9) {
                    regNumber1.setText(batteryModel.getVehicle_register().substring(0, 2));
                    reg_p2.setText(batteryModel.getVehicle_register().substring(2, 4));
                    reg_p3.setText(batteryModel.getVehicle_register().substring(4, 5));
                    reg_p4.setText(batteryModel.getVehicle_register().substring(5, 9));
                } else if (batteryModel.getVehicle_register().length() == 8) {
                    regNumber1.setText(batteryModel.getVehicle_register().substring(0, 2));
                    reg_p2.setText(batteryModel.getVehicle_register().substring(2, 4));
                    reg_p4.setText(batteryModel.getVehicle_register().substring(4, 8));
                }
            }

            // The stored type is matched exactly against the list, and its index is shifted by one
            // for the same spinner offset used for the brand.
            if (batteryModel.getVehicle_type() != null && batteryModel.getVehicle_type().length() > 0) {
                for (int i = 0; i < types.length; i++) {
                    if (types[i].equals(batteryModel.getVehicle_type())) {
                        vehicle_type.setSelection(i + 1);
                    }
                }
            }

            if (batteryModel.getVehicle_brand() != null && batteryModel.getVehicle_brand().length() > 0) {
                vehicle_brand.setText(batteryModel.getVehicle_brand());
            }

            if (batteryModel.getVehicle_model() != null && batteryModel.getVehicle_model().length() > 0) {
                vehicle_model.setText(batteryModel.getVehicle_model());
            }
        }


        regNumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once two characters are in the first box they are checked against the state
                // codes; a known code moves focus to the second box, an unknown one shows a toast
                // and keeps focus here.
                if (regNumber1.getText().toString().length() == 2) {
                    if (!Arrays.asList(arr).contains(regNumber1.getText().toString())) {
                        Toast.makeText(dialogView.getContext(), getResources().getString(R.string.select_state_code), Toast.LENGTH_LONG).show();
                    } else {
                        reg_p2.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The second and third boxes move focus forward as soon as they hold two characters, so a
        // full entry can be typed without tapping each box.
        reg_p2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (reg_p2.getText().toString().length() == 2) {
                    reg_p3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reg_p3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (reg_p3.getText().toString().length() == 2) {
                    reg_p4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        reg_p4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = reg_p4.getText().toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The free-text brand box and its layout are shown only while Others is selected, and are
        // hidden for every other choice.
        battery_brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // set the custom layout
        alertDialogBuilder.setView(dialogView);
        // With cancelling turned off, back presses and outside taps do not close the form; only
        // the close button or a successful save do.
        alertDialogBuilder.setCancelable(false);

        // create alert dialog
        BatteryDialog = alertDialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        BatteryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show it
        if (BatteryDialog != null && !BatteryDialog.isShowing()) {
            BatteryDialog.show();
        }

        // Closing discards what was typed, because nothing is written to the battery list until a
        // save succeeds.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BatteryDialog != null && BatteryDialog.isShowing()) {
                    BatteryDialog.dismiss();
                }
            }
        });
        // The save handler runs three stages on each tap: it marks every empty or invalid field,
        // works out regNumberVal from the registration boxes, and then stores an entry only if one
        // of the two save branches below finds all of its conditions met.
        add_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These checks only set error marks and toasts and do not stop the handler; the
                // save branches below repeat the same conditions before storing anything.
                if (battery_serial_number.getText().toString().trim().length() == 0) {
                    battery_serial_number.setError(getResources().getString(R.string.battery_Serial_error));
                }
                if (battery_type.getText().toString().trim().length() == 0) {
                    battery_type.setError(getResources().getString(R.string.battery_type_err));
                }
                // Position 0 means no brand has been picked.
                if (battery_brand.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.battery_brand_err), Toast.LENGTH_LONG).show();
                }
                if (battery_brand.getSelectedItemPosition() > 0) {
                    if (battery_brand.getSelectedItem().toString().equals("Others")) {
                        if (other_type.getText().toString().trim().length() == 0) {
                            other_type.setError(getResources().getString(R.string.batteryBr_valid_err));
                        }

                    }
                }
                // The registration is checked only when at least one of its four boxes holds text;
                // otherwise regNumberVal becomes "".
                if (regNumber1.getText().toString().trim().length() > 0 || reg_p2.getText().toString().trim().length() > 0 || reg_p3.getText().toString().trim().length() > 0 || reg_p4.getText().toString().trim().length() > 0) {
                    // The first, second and fourth boxes must be filled, while the third may stay
                    // empty to match the eight-character form; if they are not, a toast is shown
                    // and regNumberVal is left unchanged here.
                    if (regNumber1.getText() != null && reg_p2.getText() != null && reg_p3.getText() != null && !regNumber1.getText().toString().isEmpty()
                            && !reg_p2.getText().toString().isEmpty() && !reg_p4.getText().toString().isEmpty()) {
                        // An unknown state code sets regNumberVal to null, which makes the later
                        // save branch refuse the entry.
                        if (!Arrays.asList(arr).contains(regNumber1.getText().toString())) {
                            Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
                            regNumberVal = null;
                        } else {
                            // A one-digit second box gets one leading zero, so "1" becomes "01".
                            if (reg_p2.getText().toString().length() == 1) {
                                reg_p2.setText(appendZeros(reg_p2.getText().toString(), 1));
                            }
                            // The fourth box is padded to four digits, so "12" gets two zeros and
                            // becomes "0012".
                            if (reg_p4.getText().toString().length() < 4) {
                                int len = 4 - reg_p4.getText().toString().length();
                                reg_p4.setText(appendZeros(reg_p4.getText().toString(), len));
                            }
                            // The joined value, for example "KA" + "01" + "AB" + "0012", gives
                            // "KA01AB0012"; with an empty third box it is eight characters long.
                            regNumberVal = regNumber1.getText().toString() + reg_p2.getText().toString() + reg_p3.getText().toString() + reg_p4.getText().toString();

                            // A joined value holding "0000" gets a warning toast here; the save
                            // branch rejects a value ending in "0000".
                            if(regNumberVal.contains("0000")){
                                Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // All four boxes empty means no registration, which is stored as an empty
                    // string.
                    regNumberVal = "";
                }


                // No registration given in any of the four boxes. The entry is saved with
                // whatever regNumberVal holds, which is "" when all four boxes were empty.
                if (regNumber1.getText().toString().trim().length() <= 0 && reg_p2.getText().toString().trim().length() <= 0 && reg_p3.getText().toString().trim().length() <= 0 && reg_p4.getText().toString().trim().length() <= 0) {

                    // When no registration is given a brand must be selected, and the Others
                    // choice also needs the free-text brand; if any condition fails nothing is
                    // stored and the form stays open.
                    if (battery_brand.getSelectedItemPosition() > 0) {
                        if (battery_brand.getSelectedItem().toString().equals("Others")) {
                            if (battery_serial_number.getText().toString().trim().length() > 0 && battery_type.getText().toString().trim().length() > 0 && battery_brand.getSelectedItemPosition() != 0 && other_type.getText().toString().trim().length() > 0) {
                                BatteryModel batteryModel1 = new BatteryModel();

                                batteryModel1.setBattery_serial_num(battery_serial_number.getText().toString().trim());
                                batteryModel1.setBattery_type(battery_type.getText().toString().trim());
                                // The brand saved is the free-text value when Others is selected,
                                // otherwise the spinner's text.
                                if (battery_brand.getSelectedItem().toString().trim().equals("Others")) {
                                    batteryModel1.setBattery_bran(other_type.getText().toString().trim());
                                } else {
                                    batteryModel1.setBattery_bran(battery_brand.getSelectedItem().toString());
                                }

                                // In this branch regNumberVal is the empty string set above, so
                                // the list row hides the vehicle line for this entry.
                                batteryModel1.setVehicle_register(regNumberVal);

                                if (vehicle_type.getSelectedItemPosition() != 0) {
                                    batteryModel1.setVehicle_type(vehicle_type.getSelectedItem().toString());
                                } else {
                                    batteryModel1.setVehicle_type("");
                                }

                                batteryModel1.setVehicle_brand(vehicle_brand.getText().toString().trim());
                                batteryModel1.setVehicle_model(vehicle_model.getText().toString());


                                // Add mode appends to the battery list; edit mode replaces the
                                // entry at the position the form was opened for.
                                if (batteryModel == null) {
                                    battery.add(batteryModel1);
                                } else {
                                    battery.set(mPostion, batteryModel1);
                                }

                                if (BatteryDialog != null && BatteryDialog.isShowing()) {
                                    BatteryDialog.dismiss();
                                }
                                // The adapter is created and attached when the list holds exactly
                                // one entry; for larger lists the existing adapter is told the
                                // data changed.
                                RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                if (battery.size() == 1) {
                                    batteryRecyclerAdapter = new BatteryRecyclerAdapter(getActivity(), battery);
                                    battery_list.setLayoutManager(recyclerViewLayoutManager);
                                    battery_list.setAdapter(batteryRecyclerAdapter);
                                } else {
                                    batteryRecyclerAdapter.notifyDataSetChanged();
                                }

                            }
                        } else {
                            // Non-Others brands need only a serial, a type and a selected brand.
                            if (battery_serial_number.getText().toString().trim().length() > 0 && battery_type.getText().toString().trim().length() > 0 && battery_brand.getSelectedItemPosition() != 0) {
                                BatteryModel batteryModel1 = new BatteryModel();

                                batteryModel1.setBattery_serial_num(battery_serial_number.getText().toString().trim());
                                batteryModel1.setBattery_type(battery_type.getText().toString().trim());
                                if (battery_brand.getSelectedItem().toString().trim().equals("Others")) {
                                    batteryModel1.setBattery_bran(other_type.getText().toString().trim());
                                } else {
                                    batteryModel1.setBattery_bran(battery_brand.getSelectedItem().toString());
                                }

                                batteryModel1.setVehicle_register(regNumberVal);

                                if (vehicle_type.getSelectedItemPosition() != 0) {
                                    batteryModel1.setVehicle_type(vehicle_type.getSelectedItem().toString());
                                } else {
                                    batteryModel1.setVehicle_type("");
                                }

                                batteryModel1.setVehicle_brand(vehicle_brand.getText().toString().trim());
                                batteryModel1.setVehicle_model(vehicle_model.getText().toString());


                                if (batteryModel == null) {
                                    battery.add(batteryModel1);
                                } else {
                                    battery.set(mPostion, batteryModel1);
                                }

                                if (BatteryDialog != null && BatteryDialog.isShowing()) {
                                    BatteryDialog.dismiss();
                                }

                                RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                if (battery.size() == 1) {
                                    batteryRecyclerAdapter = new BatteryRecyclerAdapter(getActivity(), battery);
                                    battery_list.setLayoutManager(recyclerViewLayoutManager);
                                    battery_list.setAdapter(batteryRecyclerAdapter);
                                } else {
                                    batteryRecyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                } else if (regNumber1.getText().toString().trim().length() > 0 && reg_p2.getText().toString().trim().length() > 0 && reg_p4.getText().toString().trim().length() > 0 && regNumberVal != null && !regNumberVal.endsWith("0000")) {

                    // Reached when the first, second and fourth boxes are filled and regNumberVal
                    // passed the state-code check and does not end in "0000"; the Others brand
                    // again requires the free-text brand before an entry is built.
                    if (battery_brand.getSelectedItem().toString().equals("Others")) {
                        if (battery_serial_number.getText().toString().trim().length() > 0 && battery_type.getText().toString().trim().length() > 0 && battery_brand.getSelectedItemPosition() != 0 && other_type.getText().toString().trim().length() > 0) {
                            BatteryModel batteryModel1 = new BatteryModel();

                            batteryModel1.setBattery_serial_num(battery_serial_number.getText().toString().trim());
                            batteryModel1.setBattery_type(battery_type.getText().toString().trim());
                            if (battery_brand.getSelectedItem().toString().trim().equals("Others")) {
                                batteryModel1.setBattery_bran(other_type.getText().toString().trim());
                            } else {
                                batteryModel1.setBattery_bran(battery_brand.getSelectedItem().toString());
                            }

                            // Here the stored registration is the padded, joined value built
                            // earlier in this handler.
                            batteryModel1.setVehicle_register(regNumberVal);

                            if (vehicle_type.getSelectedItemPosition() != 0) {
                                batteryModel1.setVehicle_type(vehicle_type.getSelectedItem().toString());
                            } else {
                                batteryModel1.setVehicle_type("");
                            }

                            batteryModel1.setVehicle_brand(vehicle_brand.getText().toString().trim());
                            batteryModel1.setVehicle_model(vehicle_model.getText().toString());


                            if (batteryModel == null) {
                                battery.add(batteryModel1);
                            } else {
                                battery.set(mPostion, batteryModel1);
                            }

                            if (BatteryDialog != null && BatteryDialog.isShowing()) {
                                BatteryDialog.dismiss();
                            }

                            RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            if (battery.size() == 1) {
                                batteryRecyclerAdapter = new BatteryRecyclerAdapter(getActivity(), battery);
                                battery_list.setLayoutManager(recyclerViewLayoutManager);
                                battery_list.setAdapter(batteryRecyclerAdapter);
                            } else {
                                batteryRecyclerAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        // For other brands the same entry is built from the serial, type, spinner
                        // brand and the joined registration.
                        if (battery_serial_number.getText().toString().trim().length() > 0 && battery_type.getText().toString().trim().length() > 0 && battery_brand.getSelectedItemPosition() != 0) {
                            BatteryModel batteryModel1 = new BatteryModel();

                            batteryModel1.setBattery_serial_num(battery_serial_number.getText().toString().trim());
                            batteryModel1.setBattery_type(battery_type.getText().toString().trim());
                            if (battery_brand.getSelectedItem().toString().trim().equals("Others")) {
                                batteryModel1.setBattery_bran(other_type.getText().toString().trim());
                            } else {
                                batteryModel1.setBattery_bran(battery_brand.getSelectedItem().toString());
                            }

                            batteryModel1.setVehicle_register(regNumberVal);

                            if (vehicle_type.getSelectedItemPosition() != 0) {
                                batteryModel1.setVehicle_type(vehicle_type.getSelectedItem().toString());
                            } else {
                                batteryModel1.setVehicle_type("");
                            }

                            batteryModel1.setVehicle_brand(vehicle_brand.getText().toString().trim());
                            batteryModel1.setVehicle_model(vehicle_model.getText().toString());


                            if (batteryModel == null) {
                                battery.add(batteryModel1);
                            } else {
                                battery.set(mPostion, batteryModel1);
                            }

                            if (BatteryDialog != null && BatteryDialog.isShowing()) {
                                BatteryDialog.dismiss();
                            }
                            RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            if (battery.size() == 1) {
                                batteryRecyclerAdapter = new BatteryRecyclerAdapter(getActivity(), battery);
                                battery_list.setLayoutManager(recyclerViewLayoutManager);
                                battery_list.setAdapter(batteryRecyclerAdapter);
                            } else {
                                batteryRecyclerAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                } else {
                    // Registration boxes that are partly filled, or whose joined value was
                    // rejected, leave the entry unsaved with this toast.
                    Toast.makeText(getContext(), getResources().getString(R.string.valid_vehicle), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Puts num zeros in front of str and logs the result; for example ("7", 3) returns "0007". A
     * num of zero or less returns str unchanged.
     */
    public String appendZeros(String str, int num) {
        StringBuilder bld = new StringBuilder(str);
        for (int i = 0; i < num; i++) {
            bld.insert(0, "0");
        }
        String str1 = bld.toString();
        Log.e("SVB", "appendZeros: " + str1);
        return str1;
    }

    /**
     * Draws the battery list. It is given the fragment's battery list itself, so additions,
     * replacements and removals appear once notifyDataSetChanged is called.
     */
    public class BatteryRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Activity activity;
        private List<BatteryModel> data;
        View view;
        private final LayoutInflater mInflater;


        // data is passed into the constructor
        public BatteryRecyclerAdapter(Activity context, List<BatteryModel> data) {
            this.activity = context;
            this.data = data;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            view = mInflater.inflate(R.layout.battery_list_items, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The first row line joins serial, type and brand with " | ".
            holder.batteryDetails.setText(data.get(position).getBattery_serial_num() + " | " + data.get(position).getBattery_type() + " | " + data.get(position).getBattery_bran());
            // The vehicle line is shown only for entries with a registration; brand and model are
            // added only when non-empty, for example "KA01AB1234 | b | m", or just "KA01AB1234"
            // when both are empty.
            if (data.get(position).getVehicle_register() != null && data.get(position).getVehicle_register().length() > 0) {
                holder.vehicledetails.setText(data.get(position).getVehicle_register()
                        + ((data.get(position).getVehicle_brand() != null && data.get(position).getVehicle_brand().length() > 0) ? " | " + data.get(position).getVehicle_brand() : "")
                        + (data.get(position).getVehicle_model() != null && data.get(position).getVehicle_model().length() > 0 ? " | " + data.get(position).getVehicle_model() : ""));
                holder.vehicle_view.setVisibility(View.VISIBLE);
            } else {
                holder.vehicle_view.setVisibility(View.GONE);
            }

            // Edit reopens the form pre-filled with this entry, using the position captured at
            // bind time so that a save replaces the same index.
            holder.editItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load_battery_list(battery.get(position), position);
                }
            });

            // Delete asks for confirmation first and removes the entry only on the positive
            // button.
            holder.deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(getResources().getString(R.string.remove_alert))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    remove_item(position);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            });

        }

        // total number of rows
        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The row position doubles as its item id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position as the view type gives every row its own type, so a holder is
         * only reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


    }

    /**
     * Holds the text views for battery and vehicle details, the edit and delete controls, and the
     * vehicle row container that the adapter hides for entries without a registration.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView batteryDetails;
        TextView vehicledetails, editItem, deleteItem;
        LinearLayout vehicle_view;

        ViewHolder(View itemView) {
            super(itemView);
            batteryDetails = itemView.findViewById(R.id.battery_details);
            vehicledetails = itemView.findViewById(R.id.vehicle_details);

            editItem = itemView.findViewById(R.id.edit_item);
            deleteItem = itemView.findViewById(R.id.delete_item);

            vehicle_view = itemView.findViewById(R.id.vehicle_view);
        }
    }


    /**
     * Removes the entry and refreshes the whole list, so every visible row is rebound and its edit
     * and delete handlers pick up the shifted positions.
     */
    public void remove_item(int position) {
        Log.d("poss_", "" + position);
        battery.remove(position);
        batteryRecyclerAdapter.notifyDataSetChanged();
    }
}
