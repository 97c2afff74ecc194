/*
 * Lets the user pick a vehicle year from a grid of recent years and a color from a palette grid or
 * a typed name, then sends the job-card flow to a screen chosen by shop type. onCreateView builds
 * the year list and palette, then fills the color field only for a saved color that is not a
 * palette entry; both grids get addCardData's current values so they can show them. onNextClick
 * copies any typed color into addCardData, requires both year and color, and routes on the
 * SHOP_TYPE string that AQuery reads.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.ac_diag_elect.VehicleTextAreaFragment;
import com.welrevik.app.ui.addJobCard.battery.BatteryFragment;
import com.welrevik.app.ui.addJobCard.battery.PunctureFragment;
import com.welrevik.app.ui.addJobCard.washing_detailing.WashingDetailingFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleDetailsFragment;
import com.welrevik.app.ui.addJobCard.workshop.VehicleInventoryFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.adapter.ColorGridAdapter;
import com.welrevik.app.util.adapter.YearGridAdapter;
import com.welrevik.app.util.models.ColorsModel;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class VehicleInfoFragment extends BaseFragment {

    int year;

    @BindView(R.id.grid_years_list) GridView yearsGrid;
    @BindView(R.id.grid_colors_list) GridView colorsGrid;
    @BindView(R.id.et_color) TextInputEditText textColor;
    @BindView(R.id.til_color) TextInputLayout textColorLayout;
    @BindView(R.id.btn_next) Button btnNext;

    AQuery aQuery;

    ArrayList<String> yearsList = new ArrayList<>();
    ArrayList<ColorsModel> colorsList = new ArrayList<>();
    /**
     * Maps each palette name in lower case to its name as shown, so a saved color can be matched
     * regardless of case; getColorGrid fills it.
     */
    Map<String, String> colorsMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_info, container, false);
        setUnbinder(ButterKnife.bind(this, rootView));
        year = Calendar.getInstance().get(Calendar.YEAR);
        aQuery = new AQuery(getActivity());

        // getColorGrid must run before the check below, because colorsMap is empty until then and
        // every saved color would count as custom and be copied into the text field.
        yearsList = getYears(year);
        colorsList = getColorGrid();

        textColorLayout.setVisibility(View.VISIBLE);

        // A saved color that matches a palette entry, e.g. "red" against "Red", stays only as the
        // grid selection; a non-empty one with no match goes into the free-text field so the user
        // sees it again.
        if (addCardData.getColor() != null) {
            if (!addCardData.getColor().isEmpty() && !colorsMap.containsKey(addCardData.getColor().toLowerCase())) textColor.setText(addCardData.getColor());
        }

        colorsGrid.setAdapter(new ColorGridAdapter(getActivity(), colorsList, addCardData.getColor()));
        yearsGrid.setAdapter(new YearGridAdapter(getActivity(), yearsList, addCardData.getYear(), this));
        return rootView;
    }

    private ArrayList<ColorsModel> getColorGrid() {
        ArrayList<ColorsModel> models = new ArrayList<>();
        // The three resource arrays are read in parallel by index, with the loop bound taken from
        // colors, so text and text_colors need at least as many entries; getColor falls back to 0
        // when an index holds no color.
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.colors);
        TypedArray text = getContext().getResources().obtainTypedArray(R.array.text);
        TypedArray textColors = getContext().getResources().obtainTypedArray(R.array.text_colors);
        for (int i = 0; i < typedArray.length(); i++) {
            ColorsModel model = new ColorsModel();
            model.setColor(typedArray.getColor(i, 0));
            model.setTextColor(textColors.getColor(i, 0));
            model.setText(text.getString(i));
            models.add(model);
            colorsMap.put(text.getString(i).toLowerCase(), text.getString(i));
        }
        typedArray.recycle();
        text.recycle();
        textColors.recycle();

        return models;
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        // Typed text wins over a grid pick when it holds more than whitespace, and the untrimmed
        // text is stored; blank text leaves the existing color in place.
        if (!textColor.getText().toString().trim().isEmpty()) addCardData.setColor(textColor.getText().toString());

        // This method never sets the year, so it must already be on addCardData; a missing year or
        // color shows the same toast and the user stays on this screen.
        if (addCardData.getYear() == null) {
            Toast.makeText(getContext(), R.string.providevalue, Toast.LENGTH_LONG).show();
        } else if (addCardData.getColor() == null) {
            Toast.makeText(getContext(), R.string.providevalue, Toast.LENGTH_LONG).show();
        } else {

            // Branches test substrings in order and the first match wins, so a shop type
            // containing both "Workshop" and "Battery" goes to VehicleDetailsFragment. When no
            // branch matches, the click does nothing.
            String screenType = aQuery.grabString("SHOP_TYPE");

            // ROUTE TO VEHICLE DETAILS FRAGMENT (VEHICLE INFO OF WORKSHOP, EMERGENCY)
            if (screenType.contains("Workshop") | screenType.contains("Emergency / Breakdown")) {
                moveToNextFragment(R.id.nav_host_fragment, this,
                        new VehicleDetailsFragment(), "VehicleDetailsFragment");
            }

            // ROUTE TO VEHICLE TEXTAREA FRAGMENT (VEHICLE INFO OF DIAGNOSTICS)
            else if (screenType.contains("Diagnostics")) {
                moveToNextFragment(R.id.nav_host_fragment, this,
                        new VehicleTextAreaFragment(), "VehicleTextAreaFragment");
            }

            // ROUTE TO WASHING FRAGMENT (VEHICLE INFO OF WASHING CENTER)
            else if (screenType.contains("Washing Center")) {
                moveToNextFragment(R.id.nav_host_fragment, this,
                        new WashingDetailingFragment(), "WashingDetailingFragment");
            }

            // ROUTE TO BATTERY FRAGMENT (VEHICLE INFO OF BATTERY)
            else if (screenType.contains("Battery")) {
                moveToNextFragment(R.id.nav_host_fragment, this,
                        new BatteryFragment(), "WashingDetailingFragment");
            }

            // ROUTE TO PUNCTURE FRAGMENT (VEHICLE INFO OF TYRE & ALIGNMENT, PUNCTURE)
            else if (screenType.contains("Tyres & Alignment") || screenType.contains("Puncture Shop")) {
                moveToNextFragment(R.id.nav_host_fragment, this,
                        new PunctureFragment(), "BatteryTyreFragment");
            }

            // ROUTE TO VEHICLE INVENTORY FRAGMENT (VEHICLE INFO OF REMAINING OTHER SCREENS)
            else if (screenType.contains("A/C work") || screenType.contains("Body Work") || screenType.contains("Electrical") ||
                    screenType.contains("Towing") || screenType.contains("Vehicle Detailing")) {
                moveToNextFragment(R.id.nav_host_fragment, this,
                        new VehicleInventoryFragment(), "VehicleInventoryFragment");
            }
        }
    }

    /**
     * Counts down thirty values from the given year, keeping those not later than the current
     * year; called with the current year Y, it returns Y, Y-1 down to Y-29 as strings, newest
     * first.
     */
    public ArrayList<String> getYears(int year) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = year; i > year - 30; i--) {
            if (i <= this.year) list.add(String.valueOf(i));
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ApplicationUtil markers are reset on every resume, so they describe this screen
        // again after returning from the next one; the cast requires the host activity to be
        // MainActivity.
        ApplicationUtil.lastFragment = "vehicle_details_fragment";
        ApplicationUtil.currentFragment = "vehicle_info_fragment";
        FRAGMENT_TAG = getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }
}
