/*
 * Collects one free-text complaint for a job card, or a towing reason when the stored SHOP_TYPE
 * string equals "Towing". It saves the text into the shared addCardData and then moves on to
 * VehiclePhotosFragment. onCreateView reads the shop type through AQuery and pre-fills the text
 * area from addCardData. nextClick uses that same shoptype field to decide which addCardData value
 * it checks and saves, so onCreateView must have run before the next button can be handled.
 */
package com.welrevik.app.ui.addJobCard.ac_diag_elect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.addJobCard.common.VehiclePhotosFragment;
import com.spareitapp.application.R;

import java.util.ArrayList;

public class VehicleTextAreaFragment extends BaseFragment {
    @BindView(R.id.et_textMessage)
    EditText textarea;
    @BindView(R.id.tv_hinttext)
    TextView hinttext;
    @BindView(R.id.bt_heading)
    Button heading;
    @BindView(R.id.ll_text_area)
    LinearLayout ll_text_area;
    /**
     * Read once in onCreateView and compared against "Towing" in both onCreateView and nextClick.
     */
    String shoptype;
    AQuery aQuery;
    public VehicleTextAreaFragment() {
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
        View view=inflater.inflate(R.layout.fragment_vehicle_text_area, container, false);
        // Binding must come before any bound view such as ll_text_area or textarea is used below,
        // and the returned Unbinder is handed to setUnbinder.
        setUnbinder(ButterKnife.bind(this,view));
        aQuery=new AQuery(getActivity());
        shoptype = aQuery.grabString("SHOP_TYPE");
        ll_text_area.setVisibility(View.VISIBLE);
        // Only the first saved complaint is shown, which matches nextClick storing a one-element
        // list.
        if (addCardData.getSelectedComplaintsList()!=null&&addCardData.getSelectedComplaintsList().size()>0){
            textarea.setText(addCardData.getSelectedComplaintsList().get(0));
        }
        if (shoptype.equals("Towing")) {
            hinttext.setText(getResources().getString(R.string.towing_hint));
            heading.setText(getResources().getString(R.string.towing_hint));
            // For towing shops, a saved towing reason replaces any complaint text set just above.
            if (addCardData.getTOWING_REASON() != null) {
                textarea.setText(addCardData.getTOWING_REASON());
            }
        }
        return view;
    }
    @OnClick(R.id.btn_next)
    void nextClick(){
        hideKeyboard(getActivity());
        // An empty field only puts an error on the text area and keeps the user on this screen, so
        // nothing is written to addCardData.
        if (textarea.getText().toString().length()==0){
            if (shoptype.equals("Towing")){
                textarea.setError(getResources().getString(R.string.towing));
            }else
            textarea.setError(getResources().getString(R.string.towing_err));
        }else{
            if (shoptype.equals("Towing")){
                addCardData.setTOWING_REASON(textarea.getText().toString());
            }else {
                // A new one-element list replaces any complaints stored before; it is not added to
                // them.
                ArrayList<String> selectedComplaints = new ArrayList<>();
                selectedComplaints.add(textarea.getText().toString());
                addCardData.setSelectedComplaintsList(selectedComplaints);
            }
            moveToNextFragment(R.id.nav_host_fragment,this,new VehiclePhotosFragment(),"VehiclePhotosFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
