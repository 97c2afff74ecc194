/*
 * Shows a support screen from which the user can either phone the support number or send a written
 * message. Name, mobile and shop fields are filled from values stored through AQuery and then
 * hidden, so only the message field is visible, yet their text still feeds the submitted payload.
 * The call path asks for CALL_PHONE through Dexter and dials only once it is granted, offering app
 * settings after a permanent denial. The submit path posts a sendSupportMail request through
 * InvokeObjectApi and, on success, moves to JobCardLandingFragment.
 */
package com.welrevik.app.ui.support;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.ui.home.JobCardLandingFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.spareitapp.application.R;

public class SupportFragment extends BaseFragment {
    /**
     * Created in onCreateView and used again by submitMessage and its callback to read the stored
     * mobile number and to show toasts.
     */
    private AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @BindView(R.id.userNameTxt)
    EditText userName;

    @BindView(R.id.mobile_number_txt)
    EditText mobileNumber;

    @BindView(R.id.shop_name_txt)
    EditText shopName;

    @BindView(R.id.message_txt)
    EditText message;

    @BindView(R.id.callButton)
    Button callBtn;

    @BindView(R.id.submitButton)
    Button submitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, view);

        aQuery = new AQuery(getActivity());
        userName.setText(aQuery.grabString("userName"));
        mobileNumber.setText(aQuery.grabString("mobile"));
        shopName.setText(aQuery.grabString("SHOP_NAME"));

        // The three contact fields stay hidden but keep their prefilled text, which submitMessage
        // later reads for CONTACT_NAME and SHOP_NAME.
        userName.setVisibility(View.GONE);
        mobileNumber.setVisibility(View.GONE);
        shopName.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the fragment records its tag and the navigation markers in
        // ApplicationUtil, with lastFragment set to start, and sets the action bar title; the host
        // must be a MainActivity or the cast throws ClassCastException.
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ApplicationUtil.lastFragment = "start";
        ApplicationUtil.currentFragment = "support_fragment";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.support));
    }

    @OnClick(R.id.callButton)
    void callSupport() {
        // CALL_PHONE is checked on every press of the call button; Dexter shows the system prompt
        // only when the permission is not yet held.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        openCallActivity();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A plain denial does nothing, so the next press asks again; only a
                        // permanent denial, where the system no longer shows the prompt, leads to
                        // the settings dialog.
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes straight on to the system prompt without showing any custom
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void openCallActivity() {
        // ACTION_CALL places the call directly, which is why CALL_PHONE must be granted before
        // this runs; the number is the support_number string resource with a tel: prefix.
        String phoneNumber = getString(R.string.support_number);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @OnClick(R.id.submitButton)
    void submitMessage() {
        // A message that is empty or only whitespace gets an inline error and a toast, and no
        // request is sent.
        if (message.getText().toString().trim().isEmpty()) {
            message.setError(getResources().getString(R.string.enter_mes));
            aQuery.toast(getResources().getString(R.string.enter_mes));
        } else {
            Payload payload = new Payload();
            // The contact number comes from stored preferences, not from the hidden mobile field,
            // while name and shop name come from their fields' text.
            String phone = aQuery.grabString("mobile");
            payload.adData("CONTACT_NAME", userName.getText().toString());
            payload.adData("CONTACT_NO", phone);
            payload.adData("SHOP_NAME", shopName.getText().toString());
            payload.adData("MESSAGE", message.getText().toString());
            ApiRequest request = new ApiRequest("sendSupportMail", "post", payload);
            new InvokeObjectApi(getActivity(), new ApiResponse() {
                @Override
                public void processFinish(Object response) {
                    // A reply after the user has left this screen changes nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    // A failure is shown and the message stays for another try.
                    ObjectResponse result = (ObjectResponse) response;
                    // A null result, or any status other than failure (compared ignoring case),
                    // counts as success.
                    if (result != null && "failure".equalsIgnoreCase(result.getStatus())) {
                        aQuery.toast(result.getError());
                        return;
                    }
                    // Otherwise the button is disabled and the screen moves to
                    // JobCardLandingFragment.
                    submitBtn.setEnabled(false);
                    aQuery.toast(getResources().getString(R.string.query));
                    moveToNextFragment(R.id.nav_host_fragment, SupportFragment.this, new JobCardLandingFragment(), "JobCardLandingFragment");
                }
            }).execute(request);
        }
    }

    private void showSettingsDialog() {
        // The dialog explains why the permission is needed and offers two buttons: Settings closes
        // it and opens this app's details page, and Cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.need_per));
        builder.setMessage(getResources().getString(R.string.need_pers));
        builder.setPositiveButton(getResources().getString(R.string.settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's package name opens the settings screen on this
        // app's own page; request code 101 tags the launch.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }
}
