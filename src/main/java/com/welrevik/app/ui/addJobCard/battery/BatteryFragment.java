/*
 * Battery complaint screen of the job-card flow, where the user selects a "Charging" tile, a
 * "Replacement" tile, or both. Selecting Replacement shows the battery detail inputs: brand,
 * model, year, warranty and remarks. onCreateView restores the tiles and inputs from the shared
 * addCardData. The click handlers keep the two boolean flags, the tile backgrounds and the detail
 * panel in step. nextClick checks the input, writes the selections and details back to addCardData
 * and moves to VehiclePhotosFragment.
 */
package com.welrevik.app.ui.addJobCard.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.common.VehiclePhotosFragment;
import com.spareitapp.application.R;

import java.util.ArrayList;

public class BatteryFragment extends BaseFragment {
    @BindView(R.id.ll_complaints1)
    LinearLayout charging;
    @BindView(R.id.ll_battery_details)
    LinearLayout battery_details;
    @BindView(R.id.ll_complaints2)
    LinearLayout replacement;
    @BindView(R.id.brand_txt)
    TextInputEditText battery_brand;
    @BindView(R.id.et_other_complaint)
    TextInputEditText other_complaints;
    @BindView(R.id.brand_model)
    TextInputEditText battery_model;
    @BindView(R.id.yearSpinner)
    Spinner year;
    @BindView(R.id.warranty)
    TextInputEditText warranty;
    @BindView(R.id.remarks)
    TextInputEditText remarks;

    String shoptype;
    AQuery aQuery;
    /**
     * Selection state of the two tiles. Selecting one tile by click clears the other, and
     * nextClick builds the complaint list from these flags.
     */
    boolean isChargingCilck=false,isReplacementCilck=false;

    public BatteryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Spinner choices, newest first. A saved BATTERY_YEAR is matched against these strings by
     * position, so a year that is not listed leaves the spinner's selection unchanged.
     */
    String[] years={"2020","2019","2018","2017","2016","2015","2014","2013","2012","2011","2010","2009"
            ,"2008","2007","2006","2005","2004","2003","2002","2001","2000","1999","1998","1997","1996","1995"
            ,"1994","1993","1992","1991"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_battery, container, false);
        setUnbinder(ButterKnife.bind(this,view));
        aQuery=new AQuery(getActivity());
        shoptype = aQuery.grabString("SHOP_TYPE");
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,years);
        year.setAdapter(myAdapter);
        if (addCardData.getBATTERY_BRANDS()!=null){
            battery_brand.setText(addCardData.getBATTERY_BRANDS());
        }
        if (addCardData.getBATTERY_MODEL()!=null){
            battery_model.setText(addCardData.getBATTERY_MODEL());
        }
        if (addCardData.getBATTERY_YEAR()!=null){
            // Linear search for the saved year; for example, "2018" is at index 2, so the spinner
            // selects position 2.
            for (int i=0;i<years.length;i++){
                if (years[i].equals(addCardData.getBATTERY_YEAR())){
                    year.setSelection(i);
                    break;
                }
            }
        }
        if (addCardData.getBATTERY_WARRENTY()!=null){
            warranty.setText(addCardData.getBATTERY_WARRENTY());
        }
        if (addCardData.getBATTERY_REMARKS()!=null){
            remarks.setText(addCardData.getBATTERY_REMARKS());
        }
        if (addCardData.getInstructions()!=null){
            other_complaints.setText(addCardData.getInstructions());
        }

        // Both flags can become true here if the saved list holds both entries, even though the
        // click handlers never select both.
        if (addCardData.getSelectedComplaintsList()!=null){

            for (int i=0;i<addCardData.getSelectedComplaintsList().size();i++){
                if (addCardData.getSelectedComplaintsList().get(i).equals("Replacement")){
                    isReplacementCilck=true;
                    battery_details.setVisibility(View.VISIBLE);
                    replacement.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
                }
                if (addCardData.getSelectedComplaintsList().get(i).equals("Charging")){
                    isChargingCilck=true;
                    charging.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
                }
            }
        }
        return view;
    }
    @OnClick(R.id.ll_complaints1)
    void onChargingClick(){
        // Selecting Charging deselects Replacement and clears the battery details from both the
        // inputs and addCardData. Deselecting Charging changes nothing else.
        if (!isChargingCilck){
            isChargingCilck=true;
            charging.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
            isReplacementCilck=false;
            resetBattery();
            battery_details.setVisibility(View.GONE);
            replacement.setBackground(getContext().getDrawable(R.drawable.gradient_model_tile));
        }else {
            isChargingCilck=false;
            charging.setBackground(getContext().getDrawable(R.drawable.gradient_model_tile));
        }
    }
    @OnClick(R.id.ll_complaints2)
    void onReplacementClick(){
        // Selecting Replacement deselects Charging and shows the detail panel. Deselecting it
        // clears and hides the details.
        if (!isReplacementCilck) {
            isChargingCilck=false;
            charging.setBackground(getContext().getDrawable(R.drawable.gradient_model_tile));
            isReplacementCilck=true;
            battery_details.setVisibility(View.VISIBLE);
            replacement.setBackground(getContext().getDrawable(R.drawable.gradient_expanded_layout));
        }else{
            isReplacementCilck=false;
            resetBattery();
            battery_details.setVisibility(View.GONE);
            replacement.setBackground(getContext().getDrawable(R.drawable.gradient_model_tile));
        }
    }
    @OnClick(R.id.btn_next)
    void nextClick() {
        hideKeyboard(getActivity());
        // With neither tile selected, a toast is shown and nothing is saved.
        if (!isReplacementCilck&&!isChargingCilck){
            Toast.makeText(getContext(), R.string.complaints_error_message,Toast.LENGTH_LONG).show();
        }else {
            ArrayList<String> selectedComplaints = new ArrayList<>();
            if (isReplacementCilck) {
                selectedComplaints.add("Replacement");
                // An empty brand stops here with a field error before addCardData is changed, so
                // no complaints or instructions are saved on this try. The other detail fields may
                // be left empty.
                if (battery_brand.getText().toString().length() == 0) {
                    battery_brand.setError(getResources().getString(R.string.battery_err));
                    return;
                }else {
                    addCardData.setBATTERY_BRANDS(battery_brand.getText().toString());
                    addCardData.setBATTERY_MODEL(battery_model.getText().toString());
                    addCardData.setBATTERY_YEAR(year.getSelectedItem().toString());
                    addCardData.setBATTERY_WARRENTY(warranty.getText().toString());
                    addCardData.setBATTERY_REMARKS(remarks.getText().toString());
                }
            }
            if (isChargingCilck) {
                selectedComplaints.add("Charging");
            }
            // The new list replaces the stored one; when both flags are set, the order is
            // Replacement then Charging.
            addCardData.setSelectedComplaintsList(selectedComplaints);
            // The free-text instructions are saved whenever at least one tile is selected, even
            // when the field is empty.
            addCardData.setInstructions(other_complaints.getText().toString());
            moveToNextFragment(R.id.nav_host_fragment,this,new VehiclePhotosFragment(),"VehiclePhotosFragment");
        }
    }

    /**
     * Clears the detail inputs and the matching addCardData values together, so onCreateView will
     * not bring back details for a Replacement that was deselected.
     */
    void resetBattery(){
        battery_brand.setText("");
        battery_model.setText("");
        warranty.setText("");
        remarks.setText("");
        year.setSelection(-1);
        addCardData.setBATTERY_BRANDS("");
        addCardData.setBATTERY_MODEL("");
        addCardData.setBATTERY_YEAR("");
        addCardData.setBATTERY_WARRENTY("");
        addCardData.setBATTERY_REMARKS("");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
