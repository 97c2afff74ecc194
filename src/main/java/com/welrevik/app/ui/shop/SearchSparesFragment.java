/*
 * Runs a multi-item spare-parts enquiry form. When the view is created it asks the server for a
 * new enquiry, keeps the returned ENQID and adds one blank item. All item rows are kept in
 * listdata, and loadEnqdata rebuilds every row view from it. Choosing a vehicle type in a row
 * fetches that type's brands, and picking a brand fetches its models; each fetch stores its list
 * in the item and rebuilds the rows. Photos are attached to the item whose photo button was last
 * tapped. Sending validates every row and then posts all items, with their images Base64-encoded,
 * under the saved ENQID.
 */
package com.welrevik.app.ui.shop;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.api.shoppingCart.EnquiryApiRequest;
import com.welrevik.app.util.api.shoppingCart.EnquiryModel;
import com.welrevik.app.util.api.shoppingCart.EnquiryStringApi;
import com.welrevik.app.util.models.shop.EnquiryListModel;
import com.spareitapp.application.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Fragment holding the whole enquiry flow; item i in listdata is always drawn as child i of
 * enq_form_layout, and most methods rely on that index match.
 */
public class SearchSparesFragment extends BaseFragment {

    /**
     * Container for the separate vehicle-type step; onCreateView hides it so the form opens
     * straight away.
     */
    @BindView(R.id.ll_shopCategorySpinner)
    LinearLayout shopCategorylayout;

    @BindView(R.id.ll_main_layout)
    LinearLayout mainlayout;

    /**
     * Self reference so anonymous listeners can start ImagePicker with this fragment as the result
     * target.
     */
    SearchSparesFragment fragment;

    /**
     * One model per enquiry row; it holds the typed values, the fetched brand and model lists, and
     * the picked image files.
     */
    ArrayList<EnquiryListModel> listdata = new ArrayList<>();
    @BindView(R.id.shopCategorySpinner)
    MaterialSpinner shopCategorySpinner;
    /**
     * Vehicle type from the stored SHOP_CATEGORY value, replaced by the spinner choice in
     * onNextBtn.
     */
    String shopCategory;

    /**
     * Thirty years, 2020 down to 1991, used both as the year suggestions and as the only values
     * that pass validation.
     */
    String[] years = {"2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010", "2009"
            , "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000", "1999", "1998", "1997", "1996", "1995", "1994", "1993", "1992", "1991"};

    @BindView(R.id.ll_enq_list)
    LinearLayout enq_form_layout;

    /**
     * Replaced by a new list on each brand fetch; the item that asked for brands then keeps that
     * list object.
     */
    ArrayList<String> brandsNames;
    @BindView(R.id.btn_cancel)
    Button cancel;

    @BindView(R.id.vehicle_type)
    TextView vehicle_type;

    @BindView(R.id.tv_enqid)
    TextView enquiryID;

    @BindView(R.id.tv_date)
    TextView date;

    String enqID;

    @BindView(R.id.btn_add_more)
    Button add_more;

    @BindView(R.id.btn_send)
    Button send;

    @BindView(R.id.rv_enq_list)
    RecyclerView enq_list;

    @BindView(R.id.rl_bottomlayout)
    RelativeLayout bottomlayout;
    @BindView(R.id.ll_addmore)
    LinearLayout add_more_layout;

    /**
     * Overall result of the last send validation; reset to true at the start of each send.
     */
    boolean isvalid = true;

    private AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Uri mCapturedImageURI = null;
    private final static int INPUT_FILE_REQUEST_CODE = 15;

    /**
     * Index of the row whose photo button was tapped last; -1 until a tap happens, and
     * onActivityResult ignores images while it is -1.
     */
    private int selectedPosition = -1;
    private final static int FILECHOOSER_RESULTCODE = 15;
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri[]> mUploadMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // AQuery is used here for stored string values and toasts.
        aQuery = new AQuery(getActivity());
        View view = inflater.inflate(R.layout.fragment_search_spares, container, false);
        fragment = this;
        // ButterKnife fills every @BindView field from this view; the unbinder goes to
        // BaseFragment.
        setUnbinder(ButterKnife.bind(this, view));
        // The label is filled but then hidden, because the vehicle type is now picked per row.
        vehicle_type.setText("Vehicle Type: " + aQuery.grabString("SHOP_CATEGORY"));
        vehicle_type.setVisibility(View.GONE);
        shopCategory = aQuery.grabString("SHOP_CATEGORY");
        // Shows the form and hides the category step, so the enquiry request below starts at once
        // instead of waiting for btn_next.
        mainlayout.setVisibility(View.VISIBLE);
        shopCategorylayout.setVisibility(View.GONE);
        // Creates the enquiry on the server; the first blank row appears only when that call
        // succeeds.
        getEnqueryUrl();
        Date c = Calendar.getInstance().getTime();
        // Shows today's date as day/month/four-digit year in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String formattedDate = df.format(c);
        date.setText("Date: " + formattedDate);
        brandsNames = new ArrayList<>();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records this class name in the tag field inherited from BaseFragment.
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.spares_enquiry));
    }

    /**
     * Appends an empty row; loadEnqdata first saves what is typed in the current rows and then
     * redraws all of them, including the new one.
     */
    @OnClick(R.id.btn_add_more)
    void onAddMoreItem() {
        EnquiryListModel model = new EnquiryListModel();
        // An empty category matches no spinner entry, so the new row's spinner stays on its first
        // entry and its listener fetches brands for that entry.
        model.setSHOP_CATEGORY("");
        listdata.add(model);
        loadEnqdata(listdata);
    }

    @OnClick(R.id.btn_next)
    void onNextBtn() {

        // The vehicle-type step needs a selection before the enquiry can be created.
        if (shopCategorySpinner.getSelectedItem() == null) {
            aQuery.toast(getResources().getString(R.string.select_vehicle_type));
        } else {
            // Uses the spinner's displayed text as the category.
            shopCategory = shopCategorySpinner.getSelectedItem().toString();

            vehicle_type.setText("Vehicle Type: " + shopCategory);
            mainlayout.setVisibility(View.VISIBLE);
            shopCategorylayout.setVisibility(View.GONE);
            getEnqueryUrl();
        }
    }

    @OnClick(R.id.btn_cancel)
    void onCancel_item() {
        // Leaves the screen through the activity's normal back handling.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_send)
    void onSendEnquiry() {
        // The progress dialog stays up through validation; it is hidden here if validation fails,
        // or in SendEnquiry's callback otherwise.
        hideKeyboard(getActivity());
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        isvalid = true;
        // Walks the row views by index and writes into listdata.get(i), so this depends on rows
        // and models matching one to one.
        int childCount = enq_form_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = enq_form_layout.getChildAt(i);
            AutoCompleteTextView autocomplete_brand_txt = (AutoCompleteTextView) view
                    .findViewById(R.id.actv_brand);
            AutoCompleteTextView autocomplete_model_txt = (AutoCompleteTextView) view
                    .findViewById(R.id.actv_model);
            AutoCompleteTextView autocomplete_year_txt = (AutoCompleteTextView) view
                    .findViewById(R.id.actv_year);
            TextInputEditText des_txt = view.findViewById(R.id.et_description);
            TextInputEditText qty_txt = view.findViewById(R.id.et_qty);
            TextInputEditText remarks_txt = view.findViewById(R.id.et_remarks);
            // Copies the free-text fields and the year into the model. Brand and model are not
            // copied here; they are set only by the row listeners when the text matches a fetched
            // entry.
            listdata.get(i).setDESCRIPTION(des_txt.getText().toString());
            listdata.get(i).setREMARKS(remarks_txt.getText().toString());
            listdata.get(i).setQTY(qty_txt.getText().toString());
            listdata.get(i).setYEAR(autocomplete_year_txt.getText().toString());

            // A brand that was typed but never matched a fetched brand stays empty and fails here.
            if (listdata.get(i).getBRAND() == null || listdata.get(i).getBRAND().equals("")) {
                isvalid = false;
                autocomplete_brand_txt.setError(getResources().getString(R.string.select_brand));
            }

            if (listdata.get(i).getMODEL() == null || listdata.get(i).getMODEL().equals("")) {
                isvalid = false;
                autocomplete_model_txt.setError(getResources().getString(R.string.select_model));
            }

            // Looks for the year in the years list: a match breaks out of the loop, and reaching
            // the last index with no match flags it. For example, "2021" matches nothing, so at j
            // = 29 the valid_year error is set; "2005" breaks early.
            if (listdata.get(i).getYEAR() == null) {
                isvalid = false;
                autocomplete_year_txt.setError(getResources().getString(R.string.select_year));
            } else if (listdata.get(i).getYEAR() != null) {

                for (int j = 0; j < years.length; j++) {
                    if (!years[j].equals(listdata.get(i).getYEAR())) {
                        if (j == years.length - 1) {
                            isvalid = false;
                            autocomplete_year_txt.setError(getResources().getString(R.string.valid_year));
                        }

                    } else {
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(listdata.get(i).getDESCRIPTION())) {
                isvalid = false;
                des_txt.setError(getResources().getString(R.string.des));
            }

            // An empty quantity gets qty_err. Anything that is not a positive integer gets
            // in_qty_err1: "abc" parses to 0 through the catch, and "-2" is below 1.
            if (TextUtils.isEmpty(listdata.get(i).getQTY())) {
                isvalid = false;
                qty_txt.setError(getResources().getString(R.string.qty_err));
            } else {
                int qty;
                try {
                    qty = Integer.parseInt(listdata.get(i).getQTY());
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if (qty <= 0) {
                    isvalid = false;
                    qty_txt.setError(getResources().getString(R.string.in_qty_err1));
                }
            }

        }

        // Sends only when every row passed every check; all rows are checked first so each bad
        // field shows its own error at once.
        if (isvalid) {
            SendEnquiry();
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Asks the server to open a new enquiry for the stored user and shop details, with empty
     * SHOP_CATEGORY and LAST_NAME.
     */
    private void getEnqueryUrl() {

        Payload payload = new Payload();
        showProgressDialog(getActivity(), getString(R.string.loading_lbl));
        payload.adData("MOBILE", aQuery.grabString("mobile"));
        payload.adData("SHOP_NAME", aQuery.grabString("SHOP_NAME"));
        payload.adData("SHOP_CATEGORY", "");
        payload.adData("FIRST_NAME", aQuery.grabString("userName"));
        payload.adData("LAST_NAME", "");
        payload.adData("EMAIL",
                aQuery.grabString("email"));

        ApiRequest apiRequest = new ApiRequest("sparesEnquiryMobile", "post", payload);
        // InvokeObjectApi runs the request and hands an ObjectResponse to processFinish.
        InvokeObjectApi invokeObjectApi = new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ObjectResponse response = (ObjectResponse) output;
                Gson gson = new Gson();
                // Any non-null response is taken as success unless its status is "failure",
                // matched case-insensitively; a missing status also counts as success.
                if (response != null && (response.getStatus() == null || !response.getStatus().equalsIgnoreCase("failure"))) {

                    Data data = response.getData();
                    // ENQID is kept for SendEnquiry's payload; ENQ_NO is only displayed.
                    enqID = data.ENQID;
                    enquiryID.setText("Enquiry No: " + data.ENQ_NO);
                    // The first blank row is added only after the enquiry exists, so items are
                    // never shown without an ENQID to send them under.
                    EnquiryListModel model = new EnquiryListModel();
                    model.setSHOP_CATEGORY("");
                    listdata.add(model);
                    loadEnqdata(listdata);
                    bottomlayout.setVisibility(View.VISIBLE);

                } else {
                    // On failure the whole response is shown as JSON in a toast.
                    aQuery.toast(gson.toJson(response));
                    hideProgressDialog();
                }
            }
        });
        invokeObjectApi.execute(apiRequest);
    }

    /**
     * Loads the brand list for one row's vehicle type and stores it in item pos.
     */
    private void getItemByServices_Brands(String shopCategory, int pos) {

        String bikes_cars = "";
        // Picks the CONFIG value from words in the category text: "Two" gives BIKES, "Car" gives
        // CARS, "Mini" gives PICKUPS, and anything else leaves it empty.
        if (shopCategory != null && shopCategory.contains("Two")) {
            bikes_cars = "BIKES";
        } else if (shopCategory.contains("Car")) {
            bikes_cars = "CARS";
        } else if (shopCategory.contains("Mini")) {
            bikes_cars = "PICKUPS";
        }
        brandsNames = new ArrayList<>();
        Payload payload = new Payload();
        payload.adData("TYPE", "10");
        payload.adData("CATEGORY", "VEHICLE_BRANDS");
        payload.adData("SHOP_CATEGORY", shopCategory);
        payload.adData("CONFIG", bikes_cars);

        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        InvokeListApi invokeObjectApi = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse listResponse = (ListResponse) output;

                // Collects CONFIG_VALUE from each returned entry, in server order.
                for (int i = 0; i < listResponse.getData().size(); i++) {
                    brandsNames.add(listResponse.getData().get(i).CONFIG_VALUE);
                }

                // Empties the row's previous brand list object before putting the new one in its
                // place.
                if (listdata.get(pos).getBrands() != null) {
                    listdata.get(pos).getBrands().clear();
                }
                listdata.get(pos).setBrands(brandsNames);
                // Rebuilding the rows gives brand_txt an adapter for the new brands; the progress
                // dialog is hidden afterwards.
                loadEnqdata(listdata);
                hideProgressDialog();
            }
        });
        invokeObjectApi.execute(apiRequest);

    }

    /**
     * Splits a pipe-separated string into a mutable list; for example "Two Wheeler|Car" gives two
     * entries, and an empty string gives one empty entry.
     */
    private ArrayList<String> getList(String list) {
        ArrayList<String> abv = new ArrayList<>();
        List<String> items = Arrays.asList(list.split("\\|"));
        abv.addAll(items);
        return abv;
    }

    /**
     * Loads the model names for one brand and stores them in item pos; it is called when a brand
     * is picked from the suggestions.
     */
    private void getItemByServices_Models(String shopCategory, String brand, int pos) {
        showProgressDialog(getActivity(), getString(R.string.loading_lbl));
        // A new list for each call, captured by the callback, so each row gets its own list
        // object.
        final ArrayList<String> modelsNames = new ArrayList<>();
        String category = "";
        // Maps the vehicle type to a model category the same way the brand lookup maps it to
        // CONFIG; unmatched text leaves the category empty.
        if (shopCategory.contains("Two")) {
            category = "BIKE_MODEL";
        } else if (shopCategory.contains("Car")) {
            category = "CAR_MODEL";
        } else if (shopCategory.contains("Mini")) {
            category = "PICKUP_MODEL";
        }
        Payload payload = new Payload();
        payload.adData("TYPE", "10");
        payload.adData("CATEGORY", category);
        payload.adData("CONFIG", brand);

        ApiRequest apiRequest = new ApiRequest("getItemByServices", "get", payload);
        InvokeListApi invokeObjectApi = new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse listResponse = (ListResponse) output;

                for (int i = 0; i < listResponse.getData().size(); i++) {
                    modelsNames.add(listResponse.getData().get(i).CONFIG_VALUE);
                }
                // Clears the row's old model list before it is replaced, so the rebuilt row
                // suggests only the new brand's models.
                if (listdata.get(pos).getModelsname() != null) {
                    listdata.get(pos).getModelsname().clear();
                }
                listdata.get(pos).setModelsname(modelsNames);
                loadEnqdata(listdata);
                hideProgressDialog();
            }
        });
        invokeObjectApi.execute(apiRequest);

    }

    /**
     * Lets the user take a photo, pick one from the gallery, or dismiss; either way the image
     * comes back through onActivityResult.
     */
    public void openSelectorDialog() {
        final CharSequence[] items = {"Camera", "Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.select_img));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:

                        // The gallery picker is limited to one image per pick; more photos are
                        // added by tapping the photo button again.
                        ImagePicker.create(fragment)
                                .toolbarFolderTitle(getString(R.string.folder)) // folder selection title
                                .toolbarImageTitle(getString(R.string.tap_to_select)) // image selection title
                                .includeVideo(false) // Show video on image picker
                                .multi() // multi image selection mode
                                .limit(1) // max images can be selected
                                .showCamera(false) // show camera or not
                                .theme(R.style.CustomImagePickerTheme)
                                .imageDirectory("Camera")   // captured image directory name
                                .enableLog(false) // disabling log
                                .start(); // start image picker activity
                        break;

                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Dexter asks for the camera permission before the camera-only picker starts.
     */
    private void requestCameraPermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, open the camera
                        ImagePicker.cameraOnly().start(fragment);

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                        // A permanent denial can only be changed in system settings, so the user
                        // is offered a way there; an ordinary denial does nothing.
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request without showing an explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Explains why the permission is needed and offers the app's settings page or cancel.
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

    private void openSettings() {
        // Opens this app's details page in system settings by building a package: URI from the
        // app's own package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results that ImagePicker recognises as its own; other results are ignored.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            if (images.size() != 0) {
                // Only the first returned image is used, which matches the single-image limit of
                // both picker modes.
                File imageFile = new File(images.get(0).getPath());

                System.out.println("file.exists() = " + imageFile.exists());

                if (selectedPosition != -1) {
                    // Same as checking that selectedPosition is below the list size, so a row
                    // removed after the photo tap is not touched.
                    if (listdata.size() >= selectedPosition + 1) {
                        EnquiryListModel data1 = listdata.get(selectedPosition);
                        if (data1 != null) {
                            if (data1.getfiles() != null) {
                                listdata.get(selectedPosition).getfiles().add(imageFile);
                            } else {
                                // Creates the files list and the empty IMAGE list together;
                                // SendEnquiry encodes files only for items whose IMAGE list is not
                                // null.
                                ArrayList<File> files = new ArrayList<>();
                                listdata.get(selectedPosition).setfiles(files);
                                listdata.get(selectedPosition).getfiles().add(imageFile);
                                ArrayList<String> image = new ArrayList<>();
                                listdata.get(selectedPosition).setIMAGE(image);
                            }

                            // Rebuilds the rows so the new thumbnail appears.
                            loadEnqdata(listdata);
                        }

                    }
                }
            }

        }
    }

    /**
     * Turns every row into an EnquiryModel and posts them all in one request under the ENQID from
     * getEnqueryUrl.
     */
    public void SendEnquiry() {
        ArrayList<EnquiryModel> enquiryItems = new ArrayList<>();

        for (int i = 0; i < listdata.size(); i++) {
            EnquiryModel model = new EnquiryModel();

            model.setBRAND(listdata.get(i).getBRAND());
            model.setMODEL(listdata.get(i).getMODEL());
            model.setDESCRIPTION(listdata.get(i).getDESCRIPTION());
            model.setREMARKS(listdata.get(i).getREMARKS());
            model.setQTY(listdata.get(i).getQTY());
            model.setYEAR(listdata.get(i).getYEAR());
            model.setSHOP_CATEGORY(listdata.get(i).getSHOP_CATEGORY());
            // An item with no IMAGE list is sent with an empty one. Otherwise IMAGE is cleared and
            // filled again from files, so sending twice does not duplicate images, and files
            // removed in the image dialog are left out.
            if (listdata.get(i).getIMAGE() == null) {
                ArrayList<String> images = new ArrayList<>();
                model.setIMAGE(images);
            } else {
                listdata.get(i).getIMAGE().clear();
                for (int j = 0; j < listdata.get(i).getfiles().size(); j++) {
                    String encoded = encodeImage(listdata.get(i).getfiles().get(j));
                    // Images that could not be read or decoded are skipped instead of being sent
                    // as null.
                    if (encoded != null) {
                        listdata.get(i).getIMAGE().add(encoded);
                    }
                }
                model.setIMAGE(listdata.get(i).getIMAGE());
            }

            enquiryItems.add(model);
        }
        Payload payload = new Payload();
        payload.adData("ENQID", enqID);
        // Sends the item objects as a list under ENQUIRY_ITEMS, next to the ENQID string.
        payload.addData("ENQUIRY_ITEMS", enquiryItems);

        String bodyInStringFormat = new Gson().toJson(payload);
        System.out.println("bodyInStringFormat = " + bodyInStringFormat);
        System.out.println("bodyInStringFormat2 = " + Uri.encode(bodyInStringFormat));

        HashMap<String, Object> params = new HashMap<>();
        params.put("Payload", Uri.encode(bodyInStringFormat));

        // The whole payload is sent as one URI-encoded JSON string through EnquiryApiRequest.
        EnquiryApiRequest apiRequest = new EnquiryApiRequest("sparesEnquiryItems", "post", Uri.encode(bodyInStringFormat));
        EnquiryStringApi invokeObjectApi = new EnquiryStringApi(getActivity(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                StringResponse getSetData = (StringResponse) output;
                // Success is a status containing "success"; a null response or status counts as
                // failure.
                if (getSetData != null && getSetData.getStatus() != null && getSetData.getStatus().contains("success")) {
                    aQuery.toast(getResources().getString(R.string.enquiry_msg));
                    // Empties the model list and removes the row views together, so the index
                    // match between them holds, then leaves the screen.
                    listdata.clear();
                    bottomlayout.setVisibility(View.GONE);
                    enq_form_layout.removeAllViews();
                    hideProgressDialog();
                    getActivity().onBackPressed();
                } else {
                    Gson gson = new Gson();
                    if (output != null) {
                        // Failures are logged to Crashlytics with the response as JSON, or a note
                        // that it was null, and the user is told to contact an admin.
                        FirebaseCrashlytics.getInstance().log("Error: " + SearchSparesFragment.class.getName() + gson.toJson(output));
                    } else {
                        FirebaseCrashlytics.getInstance().log("Error: " + SearchSparesFragment.class.getName() + "Response is null");
                    }
                    aQuery.toast(getResources().getString(R.string.contact_Admin));
                }
                // Runs on both paths, so the dialog shown in onSendEnquiry is always hidden.
                hideProgressDialog();
            }
        });
        invokeObjectApi.execute(apiRequest);
    }

    /**
     * Draws every row from listdata. Every action that changes rows calls this: add, remove,
     * fetching brands or models, adding or deleting a photo.
     */
    public void loadEnqdata(List<EnquiryListModel> data) {
        // Before the old rows are thrown away, the typed description, quantity and remarks are
        // saved into their models so nothing typed is lost. After a remove, the removed row's view
        // and model are both gone, so with three rows and row 1 removed, the views of old rows 0
        // and 2 map to models 0 and 1.
        int childCount = enq_form_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = enq_form_layout.getChildAt(i);
            TextInputEditText des_txt = view.findViewById(R.id.et_description);

            TextInputEditText qty_txt = view.findViewById(R.id.et_qty);

            TextInputEditText remarks_txt = view.findViewById(R.id.et_remarks);
            listdata.get(i).setDESCRIPTION(des_txt.getText().toString());
            listdata.get(i).setREMARKS(remarks_txt.getText().toString());
            listdata.get(i).setQTY(qty_txt.getText().toString());


        }

        hideKeyboard(getActivity());
        // Every row is inflated again from scratch; nothing is reused between rebuilds.
        enq_form_layout.removeAllViews();
        LayoutInflater myInflater = LayoutInflater.from(getContext());
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < listdata.size(); i++) {
            View row_add_inflate_enquiry = layoutInflater.inflate(R.layout.inflate_add_enquiry, enq_form_layout, false);
            AutoCompleteTextView brand_txt = (AutoCompleteTextView) row_add_inflate_enquiry
                    .findViewById(R.id.actv_brand);
            AutoCompleteTextView model_txt = (AutoCompleteTextView) row_add_inflate_enquiry
                    .findViewById(R.id.actv_model);
            AutoCompleteTextView year_txt = (AutoCompleteTextView) row_add_inflate_enquiry
                    .findViewById(R.id.actv_year);
            TextInputEditText des_txt = (TextInputEditText) row_add_inflate_enquiry
                    .findViewById(R.id.et_description);
            TextInputEditText qty_txt = (TextInputEditText) row_add_inflate_enquiry
                    .findViewById(R.id.et_qty);
            TextInputEditText remarks_txt = (TextInputEditText) row_add_inflate_enquiry
                    .findViewById(R.id.et_remarks);
            TextView item = row_add_inflate_enquiry.findViewById(R.id.tv_item);
            TextView remove = row_add_inflate_enquiry.findViewById(R.id.tv_remove);
            RelativeLayout hiddenlayout = row_add_inflate_enquiry.findViewById(R.id.rl_hiddenlayout);
            ImageView photo = row_add_inflate_enquiry.findViewById(R.id.img_photo);
            ImageView enquiry_img1 = row_add_inflate_enquiry.findViewById(R.id.img_enquiry1);
            ImageView enquiry_img2 = row_add_inflate_enquiry.findViewById(R.id.img_enquiry2);
            ImageView enquiry_img3 = row_add_inflate_enquiry.findViewById(R.id.img_enquiry3);
            LinearLayout img_layout = row_add_inflate_enquiry.findViewById(R.id.ll_img_layout);
            MaterialSpinner shopCategorySpinner1 = row_add_inflate_enquiry.findViewById(R.id.shopCategorySpinner);
            // Each row's vehicle-type choices are the stored SHOP_CATEGORY value split on pipes.
            final ArrayList<String> abv1 = getList(aQuery.grabString("SHOP_CATEGORY"));
            ArrayAdapter ad
                    = new ArrayAdapter(
                    getContext(), android.R.layout.simple_spinner_item, abv1);

            ad.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);

            shopCategorySpinner1.setAdapter(ad);
            // Picks the entry equal to the row's saved category, or the first entry when nothing
            // matches, as with a new row's empty category.
            shopCategorySpinner1.setSelection(0);
            for (int j = 0; j < abv1.size(); j++) {

                if (abv1.get(j).equals(listdata.get(i).getSHOP_CATEGORY())) {
                    shopCategorySpinner1.setSelection(j);
                    break;
                }
            }
            final int finalI = i;

            // Android reports the selected entry once the spinner is laid out, so this also runs
            // on each rebuild. The comparison with the stored category stops a fetch when the row
            // already has that category, so the fetch-and-rebuild cycle does not repeat.
            shopCategorySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    String abv = parent.getItemAtPosition(position).toString();

                    listdata.get(finalI).setVehicleTypeCilck(abv);
                    if (!listdata.get(finalI).isVehicleTypeCilck().
                            equals(listdata.get(finalI).getSHOP_CATEGORY())) {
                        listdata.get(finalI).setSHOP_CATEGORY(abv);
                        // A new vehicle type clears the brand text, and the brand watcher then
                        // clears the model too, before the new brands are fetched.
                        brand_txt.setText("");
                        getItemByServices_Brands(listdata.get(finalI).getSHOP_CATEGORY(), finalI);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Brand suggestions exist only after a brand fetch has filled the row's list.
            if (listdata.get(i).getBrands() != null) {
                String[] brands = listdata.get(i).getBrands().toArray(new String[listdata.get(i).getBrands().size()]);
                ArrayAdapter<String> brand_autocompleteadapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_dropdown_item, brands);
                brand_txt.setAdapter(brand_autocompleteadapter);

                // Suggestions appear after one typed character.
                brand_txt.setThreshold(1);
                final int insert = i;
                brand_txt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String selection = adapterView.getItemAtPosition(i).toString();

                        listdata.get(insert).setBRAND(selection);
                        // A picked brand is saved and starts the model fetch for this row's
                        // vehicle type.
                        getItemByServices_Models(listdata.get(insert).getSHOP_CATEGORY(), selection, insert);
                    }
                });
                brand_txt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                                                  int arg2, int arg3) {

                    }

                    // Typing never sets a brand that is not in the list. An exact match is saved;
                    // if the loop reaches the last brand without a match, the brand and model are
                    // cleared and model suggestions are removed. With brands [A, B], typing "C"
                    // clears them at j = 1. With an empty list nothing happens.
                    @Override
                    public void afterTextChanged(Editable s) {

                        for (int j = 0; j < listdata.get(insert).getBrands().size(); j++) {

                            if (listdata.get(insert).getBrands().get(j).equals(s.toString())) {
                                listdata.get(insert).setBRAND(s.toString());
                                break;
                            } else {
                                if (j == listdata.get(insert).getBrands().size() - 1) {
                                    model_txt.setText("");
                                    listdata.get(insert).setBRAND("");
                                    if (listdata.get(insert).getModelsname() != null) {
                                        listdata.get(insert).getModelsname().clear();
                                        listdata.get(insert).setMODEL("");
                                        model_txt.setAdapter(null);
                                    }
                                }
                            }

                        }
                    }
                });
            }

            // Model suggestions exist only after a brand was picked and its models were fetched.
            if (listdata.get(i).getModelsname() != null) {
                String[] models = listdata.get(i).getModelsname().toArray(new String[listdata.get(i).getModelsname().size()]);


                ArrayAdapter<String> model_autocompleteadapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_dropdown_item, models);
                model_txt.setAdapter(model_autocompleteadapter);

                model_txt.setThreshold(1);
                model_txt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String selection = adapterView.getItemAtPosition(i).toString();
                    }
                });


                // The model is saved by this watcher only: choosing a suggestion puts its text in
                // the field, and an exact match sets MODEL; anything else leaves it empty.
                int insert1 = i;
                model_txt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                                                  int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        for (int j = 0; j < listdata.get(insert1).getModelsname().size(); j++) {

                            if (listdata.get(insert1).getModelsname().get(j).equals(s.toString())) {
                                listdata.get(insert1).setMODEL(s.toString());
                                break;
                            } else {
                                if (j == listdata.get(insert1).getModelsname().size() - 1) {
                                    listdata.get(insert1).setMODEL("");
                                }
                            }

                        }
                    }
                });


            }

            // Years are always suggested; a picked year is saved here, and a typed year is copied
            // in at send time.
            ArrayAdapter<String> year_autocompleteAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, years);
            year_txt.setAdapter(year_autocompleteAdapter);

            year_txt.setThreshold(1);
            final int insert2 = i;
            year_txt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String selection = adapterView.getItemAtPosition(i).toString();
                    listdata.get(insert2).setYEAR(selection);
                }
            });

            item.setText("Item no: " + (i + 1));

            // With a single row, rl_hiddenlayout is hidden.
            if (listdata.size() == 1) {
                hiddenlayout.setVisibility(View.GONE);
            } else {
                hiddenlayout.setVisibility(View.VISIBLE);
            }

            // Stored values are put back only when present. The brand and model watchers are
            // already attached, so this also runs them against the restored text.
            if (listdata.get(i).getBRAND() != null) {
                brand_txt.setText(listdata.get(i).getBRAND());
            }

            if (listdata.get(i).getMODEL() != null) {
                model_txt.setText(listdata.get(i).getMODEL());
            }

            if (listdata.get(i).getDESCRIPTION() != null) {
                des_txt.setText(listdata.get(i).getDESCRIPTION());
            }
            if (listdata.get(i).getQTY() != null) {
                qty_txt.setText(listdata.get(i).getQTY());
            }

            if (listdata.get(i).getREMARKS() != null) {
                remarks_txt.setText(listdata.get(i).getREMARKS());
            }
            if (listdata.get(i).getYEAR() != null) {
                year_txt.setText(listdata.get(i).getYEAR());
            }
            // The tag carries the row index so the click handler knows which item gets the photo.
            photo.setTag(i);


            final int finalI1 = i;
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(getActivity());
                    selectedPosition = (int) view.getTag();
                    // Allows at most three photos per item, one for each thumbnail slot: sizes 0
                    // to 2 open the chooser, and a fourth tap shows max_limit. The first tap
                    // creates the files and IMAGE lists that onActivityResult and SendEnquiry
                    // expect.
                    if (listdata.get(finalI1).getfiles() == null) {

                        ArrayList<File> imagefile = new ArrayList<>();
                        listdata.get(finalI1).setfiles(imagefile);
                        ArrayList<String> image = new ArrayList<>();
                        listdata.get(finalI1).setIMAGE(image);
                        openSelectorDialog();
                    } else if (listdata.get(finalI1).getfiles().size() <= 2) {
                        openSelectorDialog();
                    } else {
                        aQuery.toast(getResources().getString(R.string.max_limit));
                    }
                }
            });

            remove.setTag(i);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(getActivity());
                    // The model is removed before the view, so loadEnqdata sees the same count of
                    // rows and models.
                    int pos = (int) view.getTag();
                    if (listdata.size() >= pos + 1) {
                        listdata.remove(pos);
                        // Expects the row root three parents above the remove view to be a
                        // LinearLayout in the inflated row layout.
                        LinearLayout row = (LinearLayout) (view.getParent().getParent()).getParent();
                        enq_form_layout.removeView(row);
                        loadEnqdata(listdata);
                    }


                }
            });

            // Shows up to three thumbnails, loaded with Glide and using the camera drawable as
            // placeholder and on error.
            if (listdata.get(i).getfiles() != null && listdata.get(i).getfiles().size() >= 1) {
                img_layout.setVisibility(View.VISIBLE);
                if (listdata.get(i).getfiles().size() >= 1) {
                    Glide.with(getContext()).load(listdata.get(i).getfiles().get(0)).
                            placeholder(R.drawable.camera).error(R.drawable.camera).into(enquiry_img1);
                    // The tag holds "row&image"; the click parses it back, so "2&0" opens image 0
                    // of row 2.
                    enquiry_img1.setTag((i) + "&" + "0");
                    enquiry_img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideKeyboard(getActivity());
                            String tag = (String) view.getTag();
                            int enq_pos, img_pos;
                            enq_pos = Integer.parseInt(tag.split("&")[0]);
                            img_pos = Integer.parseInt(tag.split("&")[1]);
                            openAlertWindowforimage(enq_pos, img_pos);
                        }
                    });
                }

                if (listdata.get(i).getfiles().size() >= 2) {
                    Glide.with(getContext()).load(listdata.get(i).getfiles().get(1)).
                            placeholder(R.drawable.camera).error(R.drawable.camera).into(enquiry_img2);
                    enquiry_img2.setTag((i) + "&" + "1");
                    enquiry_img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideKeyboard(getActivity());
                            String tag = (String) view.getTag();
                            int enq_pos, img_pos;
                            enq_pos = Integer.parseInt(tag.split("&")[0]);
                            img_pos = Integer.parseInt(tag.split("&")[1]);
                            openAlertWindowforimage(enq_pos, img_pos);
                        }
                    });
                }

                if (listdata.get(i).getfiles().size() >= 3) {

                    Glide.with(getContext()).load(listdata.get(i).getfiles().get(2)).
                            placeholder(R.drawable.camera).error(R.drawable.camera).into(enquiry_img3);
                    enquiry_img3.setTag((i) + "&" + "2");
                    enquiry_img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideKeyboard(getActivity());
                            String tag = (String) view.getTag();
                            int enq_pos, img_pos;
                            enq_pos = Integer.parseInt(tag.split("&")[0]);
                            img_pos = Integer.parseInt(tag.split("&")[1]);
                            openAlertWindowforimage(enq_pos, img_pos);
                        }
                    });
                }
            } else {
                img_layout.setVisibility(View.GONE);
            }
            enq_form_layout.addView(row_add_inflate_enquiry);

        }

        // The add-more button is hidden when there are exactly 20 items.
        if (listdata.size() == 20) {
            add_more_layout.setVisibility(View.GONE);
        } else {
            add_more_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows one attached photo full-size, with close and delete buttons.
     */
    void openAlertWindowforimage(int enq_pos, int img_pos) {
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.alert_dialog_enquiry, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle("");
        alert.setView(textEntryView);

        final AlertDialog dialog = alert.create();
        ImageView imageView = textEntryView.findViewById(R.id.img_enquiry);
        Button close_btn = textEntryView.findViewById(R.id.btn_close);
        Button delete_btn = textEntryView.findViewById(R.id.btn_delete);

        // Checks that both indexes are in range before touching the file; if they are not, the
        // dialog shows with no image and no button actions.
        if (listdata.size() >= enq_pos + 1 && listdata.get(enq_pos).getfiles().size() >= img_pos + 1) {

            File imageFile = listdata.get(enq_pos).getfiles().get(img_pos);
            if (imageFile.exists()) {
                // Decodes the full file directly; a file that no longer exists leaves the image
                // view empty.
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            }
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }

            });

            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes the file only from the item's files list; the IMAGE strings are
                    // rebuilt from files at send time, so the deleted photo is not sent.
                    listdata.get(enq_pos).getfiles().remove(img_pos);
                    loadEnqdata(listdata);
                    dialog.cancel();
                }
            });
        }
        dialog.show();
    }

    // Lowers the JPEG quality step by step until the image is at most 200 KB
    private Bitmap compressImage(Bitmap b_original) {
        // The first pass runs at quality 100 and each later pass is 10 lower. The loop stops when
        // the size in whole KB is 200 or less, or after the pass at quality 0. Because of integer
        // division, 205,000 bytes gives 200 and stops, while 250,000 gives 244 and continues.
        int quality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b_original.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        quality -= 10;
        while (stream.toByteArray().length / 1024 > 200 && quality >= 0) {
            stream.reset();
            b_original.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10;
        }
        // Decodes the compressed JPEG bytes back into a bitmap, so the caller gets a bitmap and
        // not bytes.
        InputStream is = new ByteArrayInputStream(stream.toByteArray());
        return BitmapFactory.decodeStream(is, null, null);

    }

    // this is where you encode picture to Base-64
    private String encodeImage(File imageFile) {
        // Returns null when the file cannot be opened or decoded, and SendEnquiry then skips that
        // image.
        System.out.println("imageFile.exists() = " + imageFile.exists());
        FileInputStream imageInFile = null;
        Bitmap decoded = null;

        try {

            imageInFile = new FileInputStream(imageFile.getAbsolutePath());
            decoded = BitmapFactory.decodeStream(imageInFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether decoding worked or not.
            if (imageInFile != null) {
                try {
                    imageInFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (decoded == null) {
            return null;
        }
        // The reduced bitmap is compressed once more at quality 70, and those bytes become the
        // Base64 string.
        Bitmap b_original = compressImage(decoded);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b_original.compress(Bitmap.CompressFormat.JPEG, 70, stream);

        // Base64.DEFAULT inserts line breaks into the output, and the string is sent as it is.
        String imageDataString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        return imageDataString;
    }
}
