/*
 * Shows and edits one shop's profile. When the view is created, call_data fetches the shop record
 * from the backend, fills the text fields, caches the billing address in AQuery storage and loads
 * the logo through Glide. editGarage switches the screen into edit mode. When the record grants
 * edit permission, it also uses the shop types and categories that prepareShopType and
 * prepareShopCategory load, one after the other. submitGarage validates the fields, posts one
 * updateShop payload, saves the values to AQuery storage and navigates to WpInfoFragment. Logo
 * changes arrive through onActivityResult and are tracked in filepath, ISIMAGESET and
 * isimagedelete until submit reads them. A separate billing dialog waits for pincode typing to
 * pause, fills city and state from the Google Geocoding API, and posts
 * createAndUpdateBillingAddress.
 */
package com.welrevik.app.ui.workshopSettings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrevik.app.MainActivity;
import com.welrevik.app.MapActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.MultiSelectionSpinner;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApi;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ButterKnife fields below are only usable after bind runs in onCreateView. The plain fields
 * carry edit state between the view callbacks, the network callbacks and the activity result.
 */
public class WorkshopSettingsFragment extends BaseFragment {

    /**
     * Holds the displayed shop values. call_data fills them, and submitGarage reads them back,
     * trimming each value before it goes into the payload.
     */
    @BindView(R.id.shopName1)
    TextView shopName;
    @BindView(R.id.shopType1)
    TextView shopType;
    /**
     * shopType and shopCategory are only sent as the type and category when the record has no edit
     * permission; otherwise the spinners supply those values.
     */
    @BindView(R.id.shopCategory1)
    TextView shopCategory;
    @BindView(R.id.shopAddress)
    TextView shopAddress;
    @BindView(R.id.shopState)
    TextView shopState;
    @BindView(R.id.shopCity)
    TextView shopCity;
    @BindView(R.id.shopPincode)
    TextView shopPincode;
    @BindView(R.id.taxId)
    TextView taxId;

    /**
     * Visible while setImage loads the logo from a URL; either Glide callback hides it again.
     */
    @BindView(R.id.progressview)
    ProgressBar progressBar;
    /**
     * latitude and longitude start empty. call_data fills them from the stored SHOP_LAT and
     * SHOP_LONG, and onResume replaces them with a location picked on the map. openMap passes them
     * to the map screen, and a successful submit saves them.
     */
    String latitude = "";
    String longitude = "";

    /**
     * Edit mode swaps these buttons: either editGarageButton alone is visible, or submit and
     * cancel are visible together.
     */
    @BindView(R.id.submitGarageButton)
    Button submitGarageButton;
    @BindView(R.id.billing)
    TextView billing;
    @BindView(R.id.upi)
    TextView upi;
    @BindView(R.id.editGarageButton)
    Button editGarageButton;
    @BindView(R.id.cancelEditGarageButton)
    Button cancelEditGarageButton;
    /**
     * prepareShopType fills this spinner. Its selected item decides which category input is
     * visible: the single-choice shopWorkshopSpinner for "Workshop", or the multi-choice
     * shopCategorySpinner for every other type.
     */
    @BindView(R.id.shopTypeSpinner)
    MaterialSpinner shopTypeSpinner;
    @BindView(R.id.shopCategorySpinner)
    MultiSelectionSpinner shopCategorySpinner;
    @BindView(R.id.shopCategoryworkshop)
    Spinner shopWorkshopSpinner;
    /**
     * Visible outside edit mode; editGarage hides it and cancelEditGarage shows it again.
     */
    @BindView(R.id.img_view)
    View view;
    @BindView(R.id.img_logo)
    ImageView logoimage;
    /**
     * Only one of these two layouts is visible, depending on the stored user_role check in
     * onCreateView.
     */
    @BindView(R.id.no_permission_layout)
    LinearLayout no_permission_layout;
    @BindView(R.id.workshop_settings_content)
    LinearLayout workshopSettingsLayout;

    @BindView(R.id.edt_nearby)
    TextInputEditText edtNearby;
    /**
     * Stays true until the first onResume completes. On that first resume a map result updates
     * only latitude and longitude, and the address fields keep the values loaded from the server.
     */
    private boolean isOnCreate = true;

    @BindView(R.id.et_building_number)
    TextInputEditText et_building_number;
    @BindView(R.id.et_street_name)
    TextInputEditText et_street_name;
    @BindView(R.id.invoicePrefix)
    TextInputEditText invoicePrefix;
    /**
     * edit_shop_name and edit_category hold the read-only name and category. edit_view holds the
     * editable spinners and is shown only in edit mode when update_check is true.
     */
    @BindView(R.id.edit_shop_name)
    TextInputLayout edit_shop_name;
    @BindView(R.id.edit_category)
    TextInputLayout edit_category;
    @BindView(R.id.edit_view)
    LinearLayout edit_view;
    /**
     * Created in onCreateView and used only for the pincode geocoding request.
     */
    private RequestQueue mRequestQueue;

    /**
     * categoryValues holds the shop type names from prepareShopType, and categoryValues2 holds the
     * category names from prepareShopCategory. Both are rebuilt on each response.
     */
    List categoryValues;
    ArrayList<String> categoryValues2;
    /**
     * Serves both as a UI helper (loading popup, toast) and as string storage through grabString
     * and saveString, shared with the rest of the app.
     */
    private AQuery aQuery;
    /**
     * Keeps this fragment reachable inside anonymous listeners, so ImagePicker results and
     * moveToNextFragment target this fragment.
     */
    WorkshopSettingsFragment fragment;
    /**
     * The last image file picked in onActivityResult. It stays set after a delete or a cancel;
     * ISIMAGESET decides whether it is uploaded.
     */
    private File filepath;
    /**
     * Becomes true when setImage starts loading a URL or a file is picked, and false when the
     * preview dialog deletes the logo. On a logo tap it chooses between the preview dialog and the
     * picker; on submit, together with filepath, it decides whether image data is sent.
     */
    private boolean ISIMAGESET = false;
    /**
     * Set by the delete button in the preview dialog and sent as DELETE_LOGO 1. Picking an image,
     * loading a URL or cancelling the edit clears it.
     */
    private boolean isimagedelete = false;
    /**
     * Maintained by the UPI TextWatcher and sent as UPDATE_UPI. It is true whenever the field text
     * differs from the stored UPI value.
     */
    private boolean isUPIupdate = false;
    /**
     * The server logo URL from the last call_data; empty when the record has none.
     */
    String img_url = "";
    /**
     * Parsed from PROFILE_EDIT_PERMISSION. Boolean.parseBoolean gives true only for the text
     * "true" in any letter case, so null or any other value means false.
     */
    private boolean update_check = false;
    /**
     * The last item chosen in shopWorkshopSpinner; sent as SHOP_CATEGORY when the shop type is
     * Workshop.
     */
    String selectedcategory = "";
    /**
     * shop_types and shop_category keep the server values. shop_category already has commas
     * instead of pipes, and prepareShopCategory uses both to preselect the spinners.
     */
    String shop_types = "";
    String shop_category = "";
    /**
     * Schedules the pincode lookup. The pincode watcher cancels it on every keystroke and creates
     * a new Timer for each lookup it schedules.
     */
    private Timer timer = new Timer();
    private final long DELAY = 3000;
    /**
     * Empty until an existing billing address is read from storage or returned by send_data. It is
     * sent as the ID of the billing request, and an empty string is sent when none is known.
     */
    String billing_id = "";
    /**
     * Posts the delayed invalid-pincode error. The pincode watcher removes every pending callback
     * on each keystroke.
     */
    final Handler handler = new Handler();
    ShoppingCartApi api;
    /**
     * Views of the billing dialog, reassigned each time billing_address opens it; send_data and
     * getDataFromPinCode read whatever dialog was opened last.
     */
    TextInputEditText address1, address2, zip_code, city, state;
    Button save_bill;
    ProgressBar loading;
    ImageView close;
    AlertDialog dialog1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_workshop_settings, viewGroup, false);
        aQuery = new AQuery(getActivity());
        fragment = this;

        // Binding has to happen before any annotated view field is touched below. The unbinder is
        // handed to BaseFragment.
        setUnbinder(ButterKnife.bind(this, inflate));
        mRequestQueue = Volley.newRequestQueue(getContext());

        // Clears a map result left from an earlier visit, so the next onResume does not apply a
        // stale location.
        selectedLocation = null;

        getActivity().getSupportFragmentManager();

        // Only the stored role value "1002", or no stored role at all, shows the settings content;
        // any other role shows the no-permission layout. call_data still runs in both cases.
        if (aQuery.grabString("user_role") != null) {
            if (aQuery.grabString("user_role").equals("1002")) {
                no_permission_layout.setVisibility(View.GONE);
                workshopSettingsLayout.setVisibility(View.VISIBLE);

            } else {
                no_permission_layout.setVisibility(View.VISIBLE);
                workshopSettingsLayout.setVisibility(View.GONE);
            }
        } else {
            no_permission_layout.setVisibility(View.GONE);
            workshopSettingsLayout.setVisibility(View.VISIBLE);
        }

        // Lets the root view take focus when the screen opens.
        inflate.setFocusableInTouchMode(true);
        inflate.requestFocus();

        // Loads the shop record that fills every field; this has to happen before editing makes
        // sense.
        call_data();
        // Tapping the address opens the map picker instead of accepting typed text; the chosen
        // place returns through onResume.
        shopAddress.setOnClickListener(v -> openMap());
        // Compares each text change with the stored "UPI" value, treating a missing value as
        // empty. For example, with "a@b" stored, the text call_data sets leaves the flag false,
        // and typing "a@bc" sets it true. The setText in call_data triggers this too.
        upi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = "";
                if (aQuery.grabString("UPI") != null) {
                    msg = aQuery.grabString("UPI").toString();
                } else {
                    msg = "";
                }
                String chk = s.toString();
                if (chk.equals(msg)) {
                    isUPIupdate = false;
                } else {
                    isUPIupdate = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the billing address dialog. cancelEditGarage disables the label and editGarage
        // enables it.
        billing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billing_address();
            }
        });
        return inflate;
    }

    /**
     * Requests the shop record with TYPE "13" for the stored shop id, showing the loading popup
     * until the callback runs. prepareShopType is started from this callback only when edit
     * permission is granted.
     */
    private void call_data() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();

        payload.adData("TYPE", "13");
        payload.adData("SHOP_ID", aQuery.grabString("shop"));


        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);

        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse myResponse = (ObjectResponse) output;
                aQuery.hidePopupLoadin();

                if (myResponse != null && myResponse.getData() != null) {
                    // The coordinates come from stored values, not from the response. The response
                    // only supplies text fields.
                    latitude = aQuery.grabString("SHOP_LAT");
                    longitude = aQuery.grabString("SHOP_LONG");

                    // A null SHOP_NAME or the literal text "undefined" is shown as an empty name.
                    if (myResponse.getData().SHOP_NAME != null) {
                        if (!myResponse.getData().SHOP_NAME.equals("undefined")) {
                            shopName.setText(myResponse.getData().SHOP_NAME);
                        } else {
                            shopName.setText("");
                        }
                    } else {
                        shopName.setText("");
                    }

                    shopType.setText(myResponse.getData().SHOP_TYPE);
                    // Categories arrive separated by "|" and are shown with commas, for example
                    // "Tyres|Oil" becomes "Tyres,Oil". Submit without edit permission turns them
                    // back.
                    shopCategory.setText(myResponse.getData().SHOP_CATEGORY.replace("|", ","));
                    shop_types = myResponse.getData().SHOP_TYPE;
                    shop_category = myResponse.getData().SHOP_CATEGORY.replace("|", ",");
                    shopAddress.setText(myResponse.getData().SHOP_ADD1);
                    shopCity.setText(myResponse.getData().SHOP_CITY);
                    shopState.setText(myResponse.getData().SHOP_STATE);
                    shopPincode.setText(myResponse.getData().SHOP_ZIP);
                    taxId.setText(myResponse.getData().TAX_ID);
                    upi.setText(myResponse.getData().UPI);
                    edtNearby.setText(myResponse.getData().SHOP_ADD2);
                    et_building_number.setText(myResponse.getData().LOCATION_BUILDING_NO);
                    et_street_name.setText(myResponse.getData().LOCATION_STREET_NAME);

                    invoicePrefix.setText(myResponse.getData().INVOICE_PREFIX);
                    // Decides whether editing uses the spinners. The record controls this, not the
                    // user role.
                    update_check = Boolean.parseBoolean(myResponse.getData().PROFILE_EDIT_PERMISSION);
                    if (myResponse.getData().SHOP_LOGO != null) {
                        img_url = myResponse.getData().SHOP_LOGO;
                    } else {
                        img_url = "";
                    }
                    // A logo that is already set, for example a picked file, is not replaced by
                    // the server URL.
                    if (!ISIMAGESET) {
                        setImage(img_url, logoimage);
                    }

                    // Both branches leave the read-only name and category visible. Only with
                    // permission are the spinner lists loaded and the spinners locked until
                    // editGarage unlocks them.
                    if (update_check) {
                        prepareShopType();
                        edit_view.setVisibility(View.GONE);
                        edit_shop_name.setVisibility(View.VISIBLE);
                        edit_category.setVisibility(View.VISIBLE);
                        shopTypeSpinner.setVisibility(View.GONE);
                        shopTypeSpinner.setClickable(false);
                        shopCategorySpinner.setClickable(false);
                        shopWorkshopSpinner.setClickable(false);
                        shopWorkshopSpinner.setEnabled(false);
                        shopCategorySpinner.setEnabled(false);
                        shopTypeSpinner.setEnabled(false);

                    } else {
                        edit_view.setVisibility(View.GONE);
                        edit_shop_name.setVisibility(View.VISIBLE);
                        edit_category.setVisibility(View.VISIBLE);
                        shopTypeSpinner.setVisibility(View.GONE);

                    }

                    // Caches a known billing address in storage so billing_address can prefill the
                    // dialog, and labels the billing entry as "edit" instead of "add".
                    if (myResponse.getData().billingAddressDetails.getID() != null) {
                        aQuery.saveString("SHOP_BILLING_ID", myResponse.getData().billingAddressDetails.getID());
                        aQuery.saveString("SHOP_BILLING_LINE_1", myResponse.getData().billingAddressDetails.getLINE_1());
                        aQuery.saveString("SHOP_BILLING_LINE_2", myResponse.getData().billingAddressDetails.getLINE_2());
                        aQuery.saveString("SHOP_BILLING_CITY", myResponse.getData().billingAddressDetails.getCITY());
                        aQuery.saveString("SHOP_BILLING_STATE", myResponse.getData().billingAddressDetails.getSTATE());
                        aQuery.saveString("SHOP_BILLING_PINCODE", myResponse.getData().billingAddressDetails.getPINCODE());
                        billing.setText(getResources().getString(R.string.edit_bill_address));
                    } else {
                        billing.setText(getResources().getString(R.string.add_billing_address));
                    }


                } else {
                    // A null response or a response without data leaves every field empty and only
                    // shows a toast.
                    Toast.makeText(getActivity(), getResources().getString(R.string.contact_Admin), Toast.LENGTH_SHORT).show();
                }
            }

        }).execute(apiRequest);
    }

    /**
     * Passes the current coordinates and address parts to MapActivity. It is started without a
     * result code; the chosen place comes back through selectedLocation and onResume.
     */
    private void openMap() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("near_by", edtNearby.getText().toString());
        intent.putExtra("building_no", et_building_number.getText().toString());
        intent.putExtra("street_name", et_street_name.getText().toString());
        getActivity().startActivity(intent);
    }


    /**
     * Records this screen in ApplicationUtil, sets the title, and applies a location picked on the
     * map.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplicationUtil.lastFragment = "workshop_profile_fragment";
        ApplicationUtil.currentFragment = "workshop_settings_fragment";
        ((MainActivity) getActivity()).setActionBarTitle("Workshop Profile");

        // onResume already runs on the UI thread, so runOnUiThread runs the block immediately.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only a location marked as coming from the map is applied.
                if (selectedLocation != null && selectedLocation.isFromMap()) {

                    String address = selectedLocation.getAddress();
                    // Apostrophes become spaces, for example "St John's Road" becomes "St John s
                    // Road".
                    address = address.replaceAll("'", " ");
                    latitude = selectedLocation.getLatitude();
                    longitude = selectedLocation.getLongitude();
                    // Skipped on the first resume; see isOnCreate.
                    if (!isOnCreate) {
                        shopAddress.setText(address);
                        shopPincode.setText(selectedLocation.getPostalCode());
                        shopCity.setText(selectedLocation.getCity());
                        shopState.setText(selectedLocation.getState());
                        edtNearby.setText(selectedLocation.getNearby());
                        et_building_number.setText(selectedLocation.getBuildingNumber());
                        et_street_name.setText(selectedLocation.getStreetName());
                    }
                }
            }
        });
        // Any later resume, such as returning from MapActivity, fills the address fields from the
        // map result.
        isOnCreate = false;
    }

    @OnClick(R.id.editGarageButton)
    public void editGarage() {
        if (update_check) {
            shopName.setEnabled(true);
            shopTypeSpinner.setEnabled(true);
            shopCategorySpinner.setEnabled(true);
            shopWorkshopSpinner.setEnabled(true);
            shopTypeSpinner.setClickable(true);
            shopCategorySpinner.setClickable(true);
            shopWorkshopSpinner.setClickable(true);
            edit_view.setVisibility(View.VISIBLE);
            edit_shop_name.setVisibility(View.GONE);
            edit_category.setVisibility(View.GONE);
            shopTypeSpinner.setVisibility(View.VISIBLE);
        } else {
            edit_view.setVisibility(View.GONE);
            edit_shop_name.setVisibility(View.VISIBLE);
            edit_category.setVisibility(View.VISIBLE);
            shopTypeSpinner.setVisibility(View.GONE);
        }

        shopAddress.setEnabled(true);
        edtNearby.setEnabled(true);
        shopCity.setEnabled(true);
        shopState.setEnabled(true);
        shopPincode.setEnabled(true);
        taxId.setEnabled(true);
        invoicePrefix.setEnabled(true);
        upi.setEnabled(true);
        billing.setEnabled(true);
        // Blue text marks the billing entry as usable; cancelEditGarage resets it to grey.
        billing.setTextColor(getResources().getColor(R.color.blue));
        edtNearby.setEnabled(true);
        et_building_number.setEnabled(true);
        et_street_name.setEnabled(true);

        submitGarageButton.setVisibility(View.VISIBLE);
        cancelEditGarageButton.setVisibility(View.VISIBLE);
        editGarageButton.setVisibility(View.GONE);

        et_building_number.setEnabled(true);
        et_street_name.setEnabled(true);
        view.setVisibility(View.GONE);
        // In edit mode a logo tap opens the preview and delete dialog when a logo is set, and the
        // picker otherwise. cancelEditGarage removes this listener.
        logoimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ISIMAGESET) {
                    openAlertWindowforimage();
                } else {
                    openSelectorDialog();
                }
            }
        });

    }

    @OnClick(R.id.cancelEditGarageButton)
    public void cancelEditGarage() {
        if (update_check) {

            edit_view.setVisibility(View.GONE);
            edit_shop_name.setVisibility(View.VISIBLE);
            edit_category.setVisibility(View.VISIBLE);
            shopTypeSpinner.setVisibility(View.GONE);
            shopTypeSpinner.setClickable(false);
            shopCategorySpinner.setClickable(false);
            shopWorkshopSpinner.setClickable(false);
            shopWorkshopSpinner.setEnabled(false);
            shopCategorySpinner.setEnabled(false);
            shopTypeSpinner.setEnabled(false);
            shopName.setEnabled(false);
        } else {
            edit_view.setVisibility(View.GONE);
            edit_shop_name.setVisibility(View.VISIBLE);
            edit_category.setVisibility(View.VISIBLE);
            shopTypeSpinner.setVisibility(View.GONE);
        }

        shopAddress.setEnabled(false);
        edtNearby.setEnabled(false);
        shopState.setEnabled(false);
        shopCity.setEnabled(false);
        shopPincode.setEnabled(false);
        billing.setEnabled(false);
        billing.setTextColor(getResources().getColor(com.esafirm.imagepicker.R.color.ef_grey));
        taxId.setEnabled(false);
        upi.setEnabled(false);
        edtNearby.setEnabled(false);
        invoicePrefix.setEnabled(false);
        et_building_number.setEnabled(false);
        et_street_name.setEnabled(false);
        view.setVisibility(View.VISIBLE);
        logoimage.setOnClickListener(null);
        submitGarageButton.setVisibility(View.GONE);
        cancelEditGarageButton.setVisibility(View.GONE);
        editGarageButton.setVisibility(View.VISIBLE);
        isimagedelete = false;
        isUPIupdate = false;
        // Restores the server logo when a delete had cleared ISIMAGESET. For example, after delete
        // then cancel, setImage(img_url) shows the old logo and sets ISIMAGESET back to true.
        if (!ISIMAGESET) {
            setImage(img_url, logoimage);
        }
    }

    /**
     * Decodes the image to a Bitmap and recompresses it as JPEG at quality 70. It returns the
     * Base64 text with Base64.DEFAULT line wrapping behind a "data:image/jpeg;base64," prefix.
     * Existence is checked on the filepath field, and every caller passes that field; a missing
     * file gives "".
     */
    private String encodeImage(File imageFile) {
        if (filepath != null && filepath.exists()) {
            String imagestring;
            String ext = "";
            System.out.println("imageFile.exists() = " + imageFile.getName());
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(imageFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

//create a byte array from the file
            Bitmap bm = BitmapFactory.decodeStream(fin);
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] b = baos.toByteArray();
            imagestring = Base64.encodeToString(b, Base64.DEFAULT);
            ext = imageFile.getPath().substring(imageFile.getPath().lastIndexOf("."));

            // The prefix always says JPEG because the compress step always writes JPEG, whatever
            // the source file type.
            imagestring = "data:image/jpeg;base64," + imagestring;
            return imagestring;
        }
        return "";
    }

    @OnClick(R.id.submitGarageButton)
    public void submitGarage() {


        if (update_check) {
            // The name is checked only when it is editable, that is, with edit permission.
            if (shopName.getText().toString().trim().length() == 0) {
                aQuery.toast(getResources().getString(R.string.shop_name_err));
            } else if (shopTypeSpinner.getSelectedItem() == null) {
                aQuery.toast(getResources().getString(R.string.shop_type_error));
            } else if (!shopTypeSpinner.getSelectedItem().toString().equals("Workshop")) {
                // At least one selected category is required, otherwise the request is not sent.
                if (shopCategorySpinner.getSelectedItems().size() == 0) {
                    aQuery.toast(getResources().getString(R.string.shop_cate_error));
                } else {
//validation start
                    if (shopAddress.getText().toString().trim().length() == 0 ||
                            invoicePrefix.getText().toString().trim().length() == 0) {
                        aQuery.toast(getResources().getString(R.string.fields_required));
                    } else if (invoicePrefix.getText().toString().trim().length() < 5) {
                        invoicePrefix.setError(getResources().getString(R.string.in_pref_res));
                    } else {
                        aQuery.showPopupLoading();
                        Payload payload = new Payload();
                        payload.adData("SHOP_ID", aQuery.grabString("shop"));
                        payload.adData("DOCUMENT_PROOF", "");
                        payload.adData("SHOP_NAME", shopName.getText().toString().trim());
                        payload.adData("SHOP_TYPE", shopTypeSpinner.getSelectedItem().toString());
                        if (!shopTypeSpinner.getSelectedItem().toString().equals("Workshop")) {
                            // Joins the selected categories with "|", for example [Tyres, Oil]
                            // becomes "Tyres|Oil". This is the separator call_data turns into
                            // commas.
                            payload.adData("SHOP_CATEGORY", TextUtils.join("|", shopCategorySpinner.getSelectedItems()));

                        } else {
                            payload.adData("SHOP_CATEGORY", selectedcategory);
                        }

                        payload.adData("TAX_ID", taxId.getText().toString().trim());

                        payload.adData("SHOP_ZIP", shopPincode.getText().toString().trim());
                        payload.adData("SHOP_STATE", shopState.getText().toString().trim());
                        payload.adData("SHOP_CITY", shopCity.getText().toString().trim());
                        payload.adData("SHOP_ADD1", shopAddress.getText().toString().trim());
                        payload.adData("UPI", upi.getText().toString().trim());
                        payload.adData("SHOP_ADD2", edtNearby.getText().toString().trim());
                        payload.adData("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                        payload.adData("LOCATION_BUILDING_NO", et_building_number.getText().toString().trim());
                        payload.adData("LOCATION_STREET_NAME", et_street_name.getText().toString().trim());

                        // The logo is not deleted here. The server is asked to delete it on this
                        // save when the preview dialog's delete was used.
                        if (isimagedelete) {
                            payload.adData("DELETE_LOGO", 1);
                        } else {
                            payload.adData("DELETE_LOGO", 0);
                        }

                        if (isUPIupdate) {
                            payload.adData("UPDATE_UPI", 1);
                        } else {
                            payload.adData("UPDATE_UPI", 0);
                        }
                        // Image data is sent only for a picked file that is still set. A logo
                        // loaded from a URL has no filepath, so nothing is uploaded for it. The
                        // name is fixed to logo.jpeg because encodeImage always produces JPEG.
                        if (ISIMAGESET && filepath != null) {
                            String ext = filepath.getPath().substring(filepath.getPath().lastIndexOf("."));
                            payload.adData("IMAGE_NAME", "logo.jpeg");
                            payload.adData("IMAGE_DATA", encodeImage(filepath));
                        } else {
                            payload.adData("IMAGE_NAME", "");
                            payload.adData("IMAGE_DATA", "");
                        }


                        ApiRequest apiRequest = new ApiRequest("updateShop", "post", payload);
                        // The logged request includes the full Base64 image when one is attached.
                        Log.d("api_request", new Gson().toJson(apiRequest));
                        InvokeStringApi ir = new InvokeStringApi(getContext(), new ApiResponse() {
                            @Override
                            public void processFinish(Object output) {
                                aQuery.hidePopupLoadin();
                                StringResponse myResponse = (StringResponse) output;
                                // A null response, or a status equal to "failure" in any letter
                                // case, is an error; a response with a null status counts as
                                // success.
                                if (myResponse == null || (myResponse.getStatus() != null &&
                                        myResponse.getStatus().equalsIgnoreCase("failure"))) {
                                    Toast.makeText(getContext(), myResponse == null ? getResources().getString(R.string.some_times) : myResponse.getError(), Toast.LENGTH_LONG).show();
                                } else {
                                    shopAddress.setText(shopAddress.getText().toString().trim());
                                    shopCity.setText(shopCity.getText().toString().trim());
                                    shopState.setText(shopState.getText().toString().trim());
                                    shopPincode.setText(shopPincode.getText().toString().trim());
                                    taxId.setText(taxId.getText().toString().trim().trim());

                                    // Saves the submitted values to storage for other screens.
                                    // Building number and street go under SHOP_BUILDING_NO and
                                    // SHOP_STREET_NAME, which are not the payload's key names.
                                    aQuery.saveString("SHOP_ADD1", shopAddress.getText().toString().trim());
                                    aQuery.saveString("SHOP_ADD2", edtNearby.getText().toString().trim());
                                    aQuery.saveString("SHOP_CITY", shopCity.getText().toString().trim());
                                    aQuery.saveString("SHOP_STATE", shopState.getText().toString().trim());
                                    aQuery.saveString("SHOP_ZIP", shopPincode.getText().toString().trim());
                                    aQuery.saveString("TAX_ID", taxId.getText().toString().trim());
                                    aQuery.saveString("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                                    aQuery.saveString("SHOP_LAT", latitude);
                                    aQuery.saveString("SHOP_LONG", longitude);
                                    aQuery.saveString("SHOP_BUILDING_NO", et_building_number.getText().toString().trim());
                                    aQuery.saveString("SHOP_STREET_NAME", et_street_name.getText().toString().trim());
                                    aQuery.saveString("UPI", upi.getText().toString().trim());
                                    // After an upload the stored logo becomes the local file path;
                                    // a delete then overwrites it with null.
                                    if (filepath != null && ISIMAGESET) {
                                        aQuery.saveString("SHOP_LOGO", filepath.getAbsolutePath());
                                    }
                                    if (isimagedelete) {
                                        aQuery.saveString("SHOP_LOGO", null);

                                    }
                                    Toast.makeText(getContext(), R.string.shop_updated, Toast.LENGTH_LONG).show();
                                    // Replaces this fragment with WpInfoFragment, so the edit
                                    // screen is left only after a successful save.
                                    moveToNextFragment(R.id.nav_host_fragment, fragment, new WpInfoFragment(), "WpInfoFragment");
                                }
                            }
                        });
                        ir.execute(apiRequest);
                    }
                }
            } else {
//validation start

                if (shopAddress.getText().toString().trim().length() == 0 ||
                        invoicePrefix.getText().toString().trim().length() == 0) {
                    aQuery.toast(getResources().getString(R.string.fields_required));
                } else if (invoicePrefix.getText().toString().trim().length() < 5) {
                    invoicePrefix.setError(getResources().getString(R.string.in_pref_res));
                } else {
                    aQuery.showPopupLoading();
                    Payload payload = new Payload();
                    payload.adData("SHOP_ID", aQuery.grabString("shop"));
                    payload.adData("SHOP_NAME", shopName.getText().toString().trim());
                    payload.adData("DOCUMENT_PROOF", "");
                    payload.adData("SHOP_TYPE", shopTypeSpinner.getSelectedItem().toString());
                    // This branch is reached only for the Workshop type, so the value sent is
                    // selectedcategory from the single-choice spinner.
                    if (!shopTypeSpinner.getSelectedItem().toString().equals("Workshop")) {
                        payload.adData("SHOP_CATEGORY", TextUtils.join("|", shopCategorySpinner.getSelectedItems()));

                    } else {
                        payload.adData("SHOP_CATEGORY", selectedcategory);
                    }
                    payload.adData("TAX_ID", taxId.getText().toString().trim());
                    payload.adData("SHOP_ZIP", shopPincode.getText().toString().trim());
                    payload.adData("SHOP_STATE", shopState.getText().toString().trim());
                    payload.adData("SHOP_CITY", shopCity.getText().toString().trim());
                    payload.adData("SHOP_ADD1", shopAddress.getText().toString().trim());
                    payload.adData("UPI", upi.getText().toString().trim());
                    payload.adData("SHOP_ADD2", edtNearby.getText().toString().trim());
                    payload.adData("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                    payload.adData("LOCATION_BUILDING_NO", et_building_number.getText().toString().trim());
                    payload.adData("LOCATION_STREET_NAME", et_street_name.getText().toString().trim());

                    // The flags, image handling, response handling and storage keys here match the
                    // non-Workshop branch above.
                    if (isimagedelete) {
                        payload.adData("DELETE_LOGO", 1);
                    } else {
                        payload.adData("DELETE_LOGO", 0);
                    }

                    if (isUPIupdate) {
                        payload.adData("UPDATE_UPI", 1);
                    } else {
                        payload.adData("UPDATE_UPI", 0);
                    }
                    if (ISIMAGESET && filepath != null) {
                        String ext = filepath.getPath().substring(filepath.getPath().lastIndexOf("."));
                        payload.adData("IMAGE_NAME", "logo.jpeg");
                        payload.adData("IMAGE_DATA", encodeImage(filepath));
                    } else {
                        payload.adData("IMAGE_NAME", "");
                        payload.adData("IMAGE_DATA", "");
                    }


                    ApiRequest apiRequest = new ApiRequest("updateShop", "post", payload);
                    Log.d("api_request", new Gson().toJson(apiRequest));
                    InvokeStringApi ir = new InvokeStringApi(getContext(), new ApiResponse() {
                        @Override
                        public void processFinish(Object output) {
                            aQuery.hidePopupLoadin();
                            StringResponse myResponse = (StringResponse) output;
                            if (myResponse == null || (myResponse.getStatus() != null &&
                                    myResponse.getStatus().equalsIgnoreCase("failure"))) {
                                Toast.makeText(getContext(), myResponse == null ? getResources().getString(R.string.some_times) : myResponse.getError(), Toast.LENGTH_LONG).show();
                            } else {
                                shopAddress.setText(shopAddress.getText().toString().trim());
                                shopCity.setText(shopCity.getText().toString().trim());
                                shopState.setText(shopState.getText().toString().trim());
                                shopPincode.setText(shopPincode.getText().toString().trim());
                                taxId.setText(taxId.getText().toString().trim().trim());

                                aQuery.saveString("SHOP_ADD1", shopAddress.getText().toString().trim());
                                aQuery.saveString("SHOP_ADD2", edtNearby.getText().toString().trim());
                                aQuery.saveString("SHOP_CITY", shopCity.getText().toString().trim());
                                aQuery.saveString("SHOP_STATE", shopState.getText().toString().trim());
                                aQuery.saveString("SHOP_ZIP", shopPincode.getText().toString().trim());
                                aQuery.saveString("TAX_ID", taxId.getText().toString().trim());
                                aQuery.saveString("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                                aQuery.saveString("SHOP_LAT", latitude);
                                aQuery.saveString("SHOP_LONG", longitude);
                                aQuery.saveString("SHOP_BUILDING_NO", et_building_number.getText().toString().trim());
                                aQuery.saveString("SHOP_STREET_NAME", et_street_name.getText().toString().trim());
                                aQuery.saveString("UPI", upi.getText().toString().trim());
                                if (filepath != null && ISIMAGESET) {
                                    aQuery.saveString("SHOP_LOGO", filepath.getAbsolutePath());
                                }
                                if (isimagedelete) {
                                    aQuery.saveString("SHOP_LOGO", null);

                                }
                                Toast.makeText(getContext(), R.string.shop_updated, Toast.LENGTH_LONG).show();
                                moveToNextFragment(R.id.nav_host_fragment, fragment, new WpInfoFragment(), "WpInfoFragment");
                            }
                        }
                    });
                    ir.execute(apiRequest);
                }
            }
        } else {
            // Without edit permission the same address and prefix rules apply, but the type and
            // category come from the read-only fields.
            if (shopAddress.getText().toString().trim().length() == 0 ||
                    invoicePrefix.getText().toString().trim().length() == 0) {
                aQuery.toast(getResources().getString(R.string.fields_required));
            } else if (invoicePrefix.getText().toString().trim().length() < 5) {
                invoicePrefix.setError(getResources().getString(R.string.in_pref_res));
            } else {
                aQuery.showPopupLoading();
                Payload payload = new Payload();
                payload.adData("SHOP_ID", aQuery.grabString("shop"));
                payload.adData("SHOP_NAME", shopName.getText().toString().trim());
                payload.adData("DOCUMENT_PROOF", "");
                payload.adData("SHOP_TYPE", shopType.getText().toString().trim());
                // Turns the displayed commas back into the server's pipes, for example "Tyres,Oil"
                // becomes "Tyres|Oil".
                payload.adData("SHOP_CATEGORY", shopCategory.getText().toString().trim().replace(",", "|"));
                payload.adData("TAX_ID", taxId.getText().toString().trim());
                payload.adData("SHOP_ZIP", shopPincode.getText().toString().trim());
                payload.adData("SHOP_STATE", shopState.getText().toString().trim());
                payload.adData("SHOP_CITY", shopCity.getText().toString().trim());
                payload.adData("SHOP_ADD1", shopAddress.getText().toString().trim());
                payload.adData("UPI", upi.getText().toString().trim());
                payload.adData("SHOP_ADD2", edtNearby.getText().toString().trim());
                payload.adData("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                payload.adData("LOCATION_BUILDING_NO", et_building_number.getText().toString().trim());
                payload.adData("LOCATION_STREET_NAME", et_street_name.getText().toString().trim());

                if (isimagedelete) {
                    payload.adData("DELETE_LOGO", 1);
                } else {
                    payload.adData("DELETE_LOGO", 0);
                }

                if (isUPIupdate) {
                    payload.adData("UPDATE_UPI", 1);
                } else {
                    payload.adData("UPDATE_UPI", 0);
                }
                if (ISIMAGESET && filepath != null) {
                    String ext = filepath.getPath().substring(filepath.getPath().lastIndexOf("."));
                    payload.adData("IMAGE_NAME", "logo.jpeg");
                    payload.adData("IMAGE_DATA", encodeImage(filepath));
                } else {
                    payload.adData("IMAGE_NAME", "");
                    payload.adData("IMAGE_DATA", "");
                }


                ApiRequest apiRequest = new ApiRequest("updateShop", "post", payload);
                Log.d("api_request", new Gson().toJson(apiRequest));
                // Same handling as the other two branches: on success it trims, saves to storage
                // and moves to WpInfoFragment.
                InvokeStringApi ir = new InvokeStringApi(getContext(), new ApiResponse() {
                    @Override
                    public void processFinish(Object output) {
                        aQuery.hidePopupLoadin();
                        StringResponse myResponse = (StringResponse) output;
                        if (myResponse == null || (myResponse.getStatus() != null &&
                                myResponse.getStatus().equalsIgnoreCase("failure"))) {
                            Toast.makeText(getContext(), myResponse == null ? getResources().getString(R.string.some_times) : myResponse.getError(), Toast.LENGTH_LONG).show();
                        } else {
                            shopAddress.setText(shopAddress.getText().toString().trim());
                            shopCity.setText(shopCity.getText().toString().trim());
                            shopState.setText(shopState.getText().toString().trim());
                            shopPincode.setText(shopPincode.getText().toString().trim());
                            taxId.setText(taxId.getText().toString().trim().trim());

                            aQuery.saveString("SHOP_ADD1", shopAddress.getText().toString().trim());
                            aQuery.saveString("SHOP_ADD2", edtNearby.getText().toString().trim());
                            aQuery.saveString("SHOP_CITY", shopCity.getText().toString().trim());
                            aQuery.saveString("SHOP_STATE", shopState.getText().toString().trim());
                            aQuery.saveString("SHOP_ZIP", shopPincode.getText().toString().trim());
                            aQuery.saveString("TAX_ID", taxId.getText().toString().trim());
                            aQuery.saveString("INVOICE_PREFIX", invoicePrefix.getText().toString().trim());
                            aQuery.saveString("SHOP_LAT", latitude);
                            aQuery.saveString("SHOP_LONG", longitude);
                            aQuery.saveString("SHOP_BUILDING_NO", et_building_number.getText().toString().trim());
                            aQuery.saveString("SHOP_STREET_NAME", et_street_name.getText().toString().trim());
                            aQuery.saveString("UPI", upi.getText().toString().trim());
                            if (filepath != null && ISIMAGESET) {
                                aQuery.saveString("SHOP_LOGO", filepath.getAbsolutePath());
                            }
                            if (isimagedelete) {
                                aQuery.saveString("SHOP_LOGO", null);

                            }
                            Toast.makeText(getContext(), R.string.shop_updated, Toast.LENGTH_LONG).show();
                            moveToNextFragment(R.id.nav_host_fragment, fragment, new WpInfoFragment(), "WpInfoFragment");
                        }
                    }
                });
                ir.execute(apiRequest);
            }
        }
    }

    /**
     * Offers Camera, Gallery or Cancel by list position 0, 1 and 2. The picked image returns
     * through this fragment's onActivityResult.
     */
    public void openSelectorDialog() {
        final CharSequence[] items = {"Camera", "Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.upload_logo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // The camera is opened only after the CAMERA permission check succeeds.
                        requestCameraPermission();

                        break;
                    case 1:

                        // The gallery picker allows one image, no videos and no camera tile. It is
                        // started on this fragment so the result arrives in onActivityResult.
                        ImagePicker.create(fragment)
                                .toolbarFolderTitle(getString(R.string.folder))
                                .toolbarImageTitle(getString(R.string.tap_to_select))
                                .includeVideo(false)
                                .multi()
                                .limit(1)
                                .showCamera(false)
                                .theme(R.style.CustomImagePickerTheme)
                                .imageDirectory("Camera")
                                .enableLog(false)
                                .start();

                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    private void requestCameraPermission() {
        // Asks for CAMERA through Dexter. If granted, it opens the camera-only picker with this
        // fragment as the result target. A permanent denial offers the settings dialog; a plain
        // denial does nothing.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        ImagePicker.cameraOnly().start(fragment);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the system request without showing a custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Explains why the permission is needed and offers to open the app's settings page; Cancel
     * just closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.need_per));
        builder.setMessage(getResources().getString(R.string.need_pers));
        builder.setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens the system details page for this app's package. onActivityResult only acts on
        // results that ImagePicker.shouldHandle accepts.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Previews the current logo with options to replace or delete it. A picked file that still
     * exists is shown first; otherwise the stored SHOP_LOGO value is loaded, which may be a URL or
     * a file path saved by an earlier submit.
     */
    void openAlertWindowforimage() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View promptView = inflater.inflate(R.layout.alert_dialog_workshopsetting, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setView(promptView);

        final AlertDialog dialog = alertDialog.create();
        ImageView img_enquiry = promptView.findViewById(R.id.img_enquiry);
        Button btn_close = promptView.findViewById(R.id.btn_close);
        Button btn_delete = promptView.findViewById(R.id.btn_delete);
        ProgressBar progressBar = promptView.findViewById(R.id.progressview);


        if (filepath != null && filepath.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filepath.getAbsolutePath());
            img_enquiry.setImageBitmap(bitmap);
        } else {
            String url = aQuery.grabString("SHOP_LOGO");
            System.out.println("url = " + url);
            if (url != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.noimage);
                options.error(R.drawable.noimage);
                progressBar.setVisibility(View.VISIBLE);
                // Memory and disk caching are skipped, so a logo replaced at the same address is
                // fetched again instead of shown from cache.
                Glide.with(getContext()).setDefaultRequestOptions(options).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                }).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_enquiry);


            }
        }
        // Replaces the logo: it opens the Camera and Gallery chooser, then closes this preview.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openSelectorDialog();

                dialog.cancel();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only marks the deletion and shows the placeholder. The server deletes the logo
                // on the next submit through DELETE_LOGO, and cancelling the edit brings the old
                // logo back.
                ISIMAGESET = false;
                isimagedelete = true;
                Glide.with(getContext()).load(R.drawable.noimage).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(logoimage);
                dialog.cancel();

            }
        });
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            List<Image> images = ImagePicker.getImages(data);
            if (images.size() != 0) {
                File imageFile = new File(images.get(0).getPath());
                System.out.println("file.exists() = " + imageFile.exists());

                Glide.with(getContext()).load(imageFile).placeholder(R.drawable.camera).error(R.drawable.camera).into(logoimage);
                ISIMAGESET = true;
                isimagedelete = false;
                filepath = imageFile;
            }
        }
    }

    /**
     * Loads a logo URL into the given view without caching. A null or empty URL does nothing and
     * leaves the flags as they are. ISIMAGESET becomes true as soon as loading starts, before
     * Glide reports success or failure.
     */
    void setImage(String url, ImageView imageView) {
        System.out.println("url = " + url);
        if (url != null && url.length() > 0) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.noimage);
            options.error(R.drawable.noimage);
            progressBar.setVisibility(View.VISIBLE);

            Glide.with(getContext()).setDefaultRequestOptions(options).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

            }).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            ISIMAGESET = true;
            isimagedelete = false;
        }
    }


    /**
     * Requests the shop type list with TYPE "21" and loads each CONFIG_VALUE into the type
     * spinner. After a successful response it starts prepareShopCategory, so the category request
     * runs only after the types have arrived.
     */
    private void prepareShopType() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();

        payload.adData("TYPE", "21");
        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        InvokeListApi ir = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                aQuery.hidePopupLoadin();
                ListResponse myResponse = (ListResponse) output;
                if (myResponse == null || (myResponse.getStatus() != null &&
                        myResponse.getStatus().equalsIgnoreCase("failure"))) {
                    Toast.makeText(getContext(), myResponse == null ? getResources().getString(R.string.some_times) : myResponse.getError(), Toast.LENGTH_LONG).show();
                } else {
                    List<Data> catlist = myResponse.getData();
                    categoryValues = new ArrayList<>();
                    for (Data d : catlist) {
                        categoryValues.add(d.CONFIG_VALUE);
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_spinner_item, categoryValues);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    shopTypeSpinner.setAdapter(spinnerArrayAdapter);
                    // Switches between the single and multi category inputs whenever a type is
                    // chosen, the same "Workshop" test submitGarage uses.
                    shopTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String item = parent.getItemAtPosition(position).toString();
                            if (item.equals("Workshop")) {
                                shopWorkshopSpinner.setVisibility(View.VISIBLE);
                                shopCategorySpinner.setVisibility(View.GONE);
                            } else {
                                shopWorkshopSpinner.setVisibility(View.GONE);
                                shopCategorySpinner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    shopType.setEnabled(false);
                    // Started here, where categoryValues has just been filled; the type
                    // preselection in prepareShopCategory reads that list.
                    prepareShopCategory();
                }
            }
        });
        ir.execute(apiRequest);
    }

    /**
     * Requests the category list with TYPE "1". It fills both category spinners, preselects the
     * shop's current categories in the multi spinner, and records the single spinner's choice in
     * selectedcategory.
     */
    private void prepareShopCategory() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();

        payload.adData("TYPE", "1");
        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        InvokeListApi ir = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                aQuery.hidePopupLoadin();
                ListResponse myResponse = (ListResponse) output;
                if (myResponse == null || (myResponse.getStatus() != null &&
                        myResponse.getStatus().equalsIgnoreCase("failure"))) {
                    Toast.makeText(getContext(), myResponse == null ? getResources().getString(R.string.some_times) : myResponse.getError(), Toast.LENGTH_LONG).show();
                } else {
                    List<Data> catlist = myResponse.getData();
                    categoryValues2 = new ArrayList<>();
                    for (Data d : catlist) {
                        categoryValues2.add(d.CONFIG_VALUE);
                    }
                    Log.d("categories", categoryValues2.size() + "");
                    shopCategorySpinner.setItems(categoryValues2);
                    List list = new ArrayList();
                    String compareValue = shop_category;

                    // Splits the stored comma list, for example "Tyres,Oil" becomes [Tyres, Oil],
                    // which is then preselected in the multi spinner.
                    list.addAll(Arrays.asList(compareValue.split(",")));
                    ArrayList<String> list2 = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        list2.add((String) list.get(i));
                    }

                    shopCategorySpinner.setSelection(list2);
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_spinner_item, categoryValues2);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    shopWorkshopSpinner.setAdapter(spinnerArrayAdapter);
                    shopWorkshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Keeps the last single-category choice for a Workshop submit.
                            selectedcategory = parent.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        });
        ir.execute(apiRequest);

        // Runs as soon as the request is queued, using the type list prepareShopType already
        // built. The spinner position is one past the list index, for example a match at i = 2
        // selects position 3. No match leaves the selection unchanged.
        for (int i = 0; i < categoryValues.size(); i++) {
            if (shop_types.equals(categoryValues.get(i))) {
                shopTypeSpinner.setSelection(i + 1);
                break;
            }

        }

    }

    /**
     * Opens the billing address dialog, prefilled from storage when a billing id is known. Pincode
     * typing is debounced into a geocoding lookup, and Save sends the address only when every
     * field passes.
     */
    private void billing_address() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.bill_address, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog1 = dialogBuilder.create();
        // A transparent window background lets the layout draw its own dialog shape.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close = dialogView.findViewById(R.id.close);
        address1 = dialogView.findViewById(R.id.address1);
        address2 = dialogView.findViewById(R.id.shopAddress);
        zip_code = dialogView.findViewById(R.id.billPin);
        city = dialogView.findViewById(R.id.billCity);
        state = dialogView.findViewById(R.id.billState);
        save_bill = dialogView.findViewById(R.id.bill_submit);
        loading = dialogView.findViewById(R.id.loading);
        // Prefills only when an address was cached by call_data or send_data; each missing value
        // shows as empty text.
        if (aQuery.grabString("SHOP_BILLING_ID") != null) {
            billing_id = aQuery.grabString("SHOP_BILLING_ID");
            if (aQuery.grabString("SHOP_BILLING_LINE_1") != null) {
                address1.setText(aQuery.grabString("SHOP_BILLING_LINE_1"));
            } else {
                address1.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_LINE_2") != null) {
                address2.setText(aQuery.grabString("SHOP_BILLING_LINE_2"));
            } else {
                address2.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_PINCODE") != null) {
                zip_code.setText(aQuery.grabString("SHOP_BILLING_PINCODE"));
            } else {
                zip_code.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_CITY") != null) {
                city.setText(aQuery.grabString("SHOP_BILLING_CITY"));
            } else {
                city.setText("");
            }
            if (aQuery.grabString("SHOP_BILLING_STATE") != null) {
                state.setText(aQuery.grabString("SHOP_BILLING_STATE"));
            } else {
                state.setText("");
            }
        }


        // Shows the dialog only when it is not already showing.
        if (dialog1 != null && !dialog1.isShowing()) {
            dialog1.show();
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
            }
        });

        // Look up city and state once the pincode has stopped changing
        zip_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke cancels the pending lookup and the pending error, and shows the
                // spinner until a lookup or the error finishes.
                if (timer != null) {
                    timer.cancel();
                }
                zip_code.setError(null);
                loading.setVisibility(View.VISIBLE);

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                loading.setVisibility(View.VISIBLE);
                zip_code.setError(null);
                // Six or more characters schedule a lookup 3000 ms after the last change; shorter
                // text posts the invalid-pin error after the same delay. For example, typing
                // "56000" and then "1" within 3 seconds removes the error queued for five digits,
                // and the lookup fires 3 s after the "1".
                if (s.length() >= 6) {
                    zip_code.setError(null);

                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread. It only adds a Volley request, and
                            // Volley delivers the response on the main thread.
                            getDataFromPinCode(s.toString().trim());
                        }
                    }, 3000);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loading.getVisibility() == View.VISIBLE) {
                                loading.setVisibility(View.GONE);
                            }
                            zip_code.setError(getResources().getString(R.string.valid_pin));
                        }
                    }, 3000);
                }
            }
        });
        save_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failing field gets its own error mark, so the user sees every problem at
                // once. The later combined check decides whether to send.
                if (address1.getText().toString().trim().length() == 0) {
                    address1.setError(getResources().getString(R.string.fill_add));
                }
                // The pincode needs at least 6 trimmed characters, for example "56001" is
                // rejected.
                if (zip_code.getText().toString().trim().length() == 0 || zip_code.getText().toString().trim().length() <= 5) {
                    zip_code.setError(getResources().getString(R.string.pin_err));
                }
                if (state.getText().toString().trim().length() == 0) {
                    state.setError(getResources().getString(R.string.state_err));
                }
                if (city.getText().toString().trim().length() == 0) {
                    city.setError(getResources().getString(R.string.city_err));
                }
                if (address1.getText().toString().trim().length() > 0 &&
                        zip_code.getText().toString().trim().length() > 0 && zip_code.getText().toString().trim().length() >= 6 && state.getText().toString().trim().length() > 0 && city.getText().toString().trim().length() > 0) {
                    send_data();


                }
            }
        });
    }

    /**
     * Posts the billing address with the known billing id, or an empty ID when none is known,
     * along with the stored location and shop ids. On success it caches the returned address and
     * switches the label to edit.
     */
    private void send_data() {
        aQuery.showPopupLoading();
        Payload payload = new Payload();
        if (billing_id.length() > 0) {
            payload.adData("ID", billing_id);

        } else {
            payload.adData("ID", "");

        }
        payload.adData("LOCATION_ID", aQuery.grabString("location"));
        payload.adData("SHOP_ID", aQuery.grabString("shop"));
        payload.adData("LINE_1", address1.getText().toString().trim());
        payload.adData("LINE_2", address2.getText().toString().trim());
        payload.adData("CITY", city.getText().toString().trim());
        payload.adData("STATE", state.getText().toString().trim());
        payload.adData("PINCODE", zip_code.getText().toString().trim());
        ApiRequest apiRequest = new ApiRequest("createAndUpdateBillingAddress", "post", payload);
        Log.d("api_request", new Gson().toJson(apiRequest));
        InvokeObjectApi ir = new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse myResponse = (ObjectResponse) output;
                aQuery.hidePopupLoadin();
                // Any exception thrown while handling the response, for example from a null
                // status, is caught with no message, and the dialog stays open.
                try {
                    if (myResponse != null) {
                        if (myResponse.getStatus().equalsIgnoreCase("failure")) {
                            Toast.makeText(getContext(), myResponse.getError(), Toast.LENGTH_LONG).show();
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                        } else {
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }

                            Toast.makeText(getContext(), getResources().getString(R.string.billing_success), Toast.LENGTH_LONG).show();
                            // Remembering the returned id makes the next save in this session send
                            // that id.
                            billing_id = myResponse.getData().getID();
                            aQuery.saveString("SHOP_BILLING_ID", myResponse.getData().getID());
                            aQuery.saveString("SHOP_BILLING_LINE_1", myResponse.getData().getLINE_1());
                            aQuery.saveString("SHOP_BILLING_LINE_2", myResponse.getData().getLINE_2());
                            aQuery.saveString("SHOP_BILLING_CITY", myResponse.getData().getCITY());
                            aQuery.saveString("SHOP_BILLING_STATE", myResponse.getData().getSTATE());
                            aQuery.saveString("SHOP_BILLING_PINCODE", myResponse.getData().getPINCODE());
                            billing.setText(getResources().getString(R.string.edit_bill_address));
                        }

                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.some_times), Toast.LENGTH_LONG).show();
                        if (dialog1 != null && dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        ir.execute(apiRequest);
    }

    /**
     * Asks the Google Geocoding API about the pincode and fills city and state from the first
     * result. A field that was found is locked; a field left empty stays editable.
     */
    private void getDataFromPinCode(String pincode) {
        // Clears Volley's cache first, so the same pincode entered again is looked up anew.
        mRequestQueue.getCache().clear();
        // The pincode is URL-encoded before it goes into the address query.
        String address_url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(pincode) + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        RequestQueue requestQueue = mRequestQueue;
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                address_url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jobj) {
                        // Process the JSON
                        try {
                            // Get the JSON array
                            JSONArray array = jobj.getJSONArray("results");
                            if (array.length() > 0) {
                                // Only the first result is used. Each address component is read as
                                // raw JSON text.
                                JSONArray addressarray = new JSONObject(array.get(0).toString()).getJSONArray("address_components");
                                String adm_area_2 = "";
                                for (int i = 0; i < addressarray.length(); i++) {
                                    // Get current json object
                                    String str = addressarray.getString(i);
                                    Log.d("pin_address", str);

                                    // This is a substring test on the component's JSON, so a
                                    // "sublocality" type also matches, and the last matching
                                    // component wins.
                                    if ((addressarray.getString(i)).contains("locality")) {
                                        adm_area_2 = new JSONObject(addressarray.getString(i)).getString("long_name");

                                    }
                                }
                                String adm_area_1 = "";
                                for (int i = 0; i < addressarray.length(); i++) {
                                    // The state is the long_name of a component whose JSON text
                                    // contains "administrative_area_level_1"; again the last match
                                    // wins.
                                    if ((addressarray.getString(i)).contains("administrative_area_level_1")) {
                                        adm_area_1 = new JSONObject(addressarray.getString(i)).getString("long_name");

                                    }
                                }
                                city.setText(adm_area_2);
                                state.setText(adm_area_1);
                                // An empty state or city stays editable so the user can type it; a
                                // value that was found is locked.
                                if (adm_area_1.length() == 0) {
                                    state.setEnabled(true);
                                } else {
                                    state.setEnabled(false);
                                }
                                if (adm_area_2.length() == 0) {
                                    city.setEnabled(true);
                                } else {
                                    city.setEnabled(false);
                                }
                                zip_code.setError(null);
                                city.setError(null);
                                state.setError(null);
                            } else {
                                // An empty result list marks the pincode invalid and clears city
                                // and state.
                                zip_code.setError(getResources().getString(R.string.valid_pin));
                                city.setText("");
                                state.setText("");
                            }
                            loading.setVisibility(View.GONE);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            Log.d("pin_lookup", "" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.setVisibility(View.GONE);
                        Log.d("pin_lookup", "" + error.toString());
                        Toast.makeText(getContext(), "Please enter valid Pincode", Toast.LENGTH_LONG).show();
                    }
                }
        );
        requestQueue.add(objectRequest);
    }
}
