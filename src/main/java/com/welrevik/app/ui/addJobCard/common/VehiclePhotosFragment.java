/*
 * Lets the user attach up to eight vehicle photos to the job card and pass them on as Base64 JPEG
 * text. Tapping a slot records which ImageView and slot number are active, then a dialog offers
 * the camera, after a Dexter permission check, or the gallery through ImagePicker. The picked file
 * returns in onActivityResult, is shown in the active slot with Glide and encoded into
 * encodedImages under that slot number. When editing an existing job card, onCreateView loads its
 * stored photos from the server into the slots for display. onNextClick hands any encoded images
 * to addCardData and moves to PersonalDetailsFragment.
 */
package com.welrevik.app.ui.addJobCard.common;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehiclePhotosFragment extends BaseFragment {

    View view;

    @BindView(R.id.iv_image1) ImageView photo1;
    @BindView(R.id.iv_image2) ImageView photo2;
    @BindView(R.id.iv_image3) ImageView photo3;
    @BindView(R.id.iv_image4) ImageView photo4;
    @BindView(R.id.iv_image5) ImageView photo5;
    @BindView(R.id.iv_image6) ImageView photo6;
    @BindView(R.id.iv_image7) ImageView photo7;
    @BindView(R.id.iv_image8) ImageView photo8;

    @BindView(R.id.btn_next) Button next;

    /**
     * Holds this fragment for anonymous listeners, where this refers to the listener; ImagePicker
     * needs the Fragment so its result comes back to onActivityResult here. It is set in
     * onCreateView, before any slot can be tapped.
     */
    VehiclePhotosFragment fragment;

    AQuery aQuery;

    /**
     * selectedPosition and selectedImageView carry the tapped slot from the click handler to
     * onActivityResult; only one pick is tracked, so a new tap before a result arrives retargets
     * it.
     */
    private int selectedPosition;
    private ImageView selectedImageView;

    /**
     * Slot number 1 to 8 mapped to Base64 JPEG text; picking a new photo for a slot replaces its
     * earlier entry.
     */
    Map<Integer, String> encodedImages = new HashMap<>();

    ArrayList<Uri> uriArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shown only after the camera permission is permanently denied, when the system no longer
     * asks; Settings opens the app's details page, Cancel just closes the dialog.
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
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // Request code 101 comes back through onActivityResult, which acts only on results that
        // ImagePicker.shouldHandle accepts.
        startActivityForResult(intent, 101);
    }

    private void requestCameraPermission() {

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        ImagePicker.cameraOnly().start(fragment);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // An ordinary denial does nothing, so the user can tap the slot again to
                        // be asked again.
                        if (response.isPermanentlyDenied()) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vehicle_photos, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        fragment = this;
        aQuery = new AQuery(getContext());

        // In edit mode slot i loads photo i of the job card's folder, e.g. slot 3 gets
        // photo3.jpeg; the camera drawable shows while loading and when no file exists. These
        // loads only fill the views and add nothing to encodedImages, so only photos picked in
        // this session are sent on.
        if (addCardData.isEditingJobCard()) {

            aQuery.grabString("SHOP_CATEGORY");

            for (int i = 1; i <= 8; i++) {
                // The appended current time makes each URL distinct, so Glide fetches afresh
                // instead of reusing a copy cached under the same URL on an earlier visit.
                String imageurl = "https://resources.example/images/" + addCardData.getJobCardNumber() + "/photo" + i + ".jpeg?" + System.currentTimeMillis();

                switch (i) {
                    case 1: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo1);
                        break;
                    case 2: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo2);
                        break;
                    case 3: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo3);
                        break;
                    case 4: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo4);
                        break;
                    case 5: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo5);
                        break;
                    case 6: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo6);
                        break;
                    case 7: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo7);
                        break;
                    case 8: Glide.with(getContext()).load(imageurl)
                            .placeholder(R.drawable.camera)
                            .error(R.drawable.camera)
                            .into(photo8);
                        break;
                    default: Glide.with(getContext()).load(R.drawable.camera)
                            .placeholder(R.drawable.ic_launcher_foreground)
                            .error(R.drawable.camera)
                            .into(photo1);
                        break;
                }

            }

        }

        return view;
    }

    /**
     * Each of the eight slot handlers sets the target view and its 1-based slot number before
     * opening the dialog; the number becomes the key in encodedImages.
     */
    @OnClick(R.id.iv_image1)
    void addPhoto1() {
        selectedImageView = photo1;
        selectedPosition = 1;
        openSelectorDialog();
    }

    @OnClick(R.id.iv_image2)
    void addPhoto2() {
        selectedImageView = photo2;
        selectedPosition = 2;
        openSelectorDialog();

    }

    @OnClick(R.id.iv_image3)
    void addPhoto3() {
        selectedImageView = photo3;
        selectedPosition = 3;
        openSelectorDialog();

    }

    @OnClick(R.id.iv_image4)
    void addPhoto4() {
        selectedImageView = photo4;
        selectedPosition = 4;
        openSelectorDialog();

    }

    @OnClick(R.id.iv_image5)
    void addPhoto5() {
        selectedImageView = photo5;
        selectedPosition = 5;
        openSelectorDialog();

    }

    @OnClick(R.id.iv_image6)
    void addPhoto6() {
        selectedImageView = photo6;
        selectedPosition = 6;
        openSelectorDialog();

    }

    @OnClick(R.id.iv_image7)
    void addPhoto7() {
        selectedImageView = photo7;
        selectedPosition = 7;
        openSelectorDialog();

    }

    @OnClick(R.id.iv_image8)
    void addPhoto8() {
        selectedImageView = photo8;
        selectedPosition = 8;
        openSelectorDialog();

    }

    public void openSelectorDialog() {
        // The dialog reports the chosen row by index, so the switch cases below must follow this
        // order.
        final String options[] = { "Camera", "Gallery", "Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.select_img));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:
                        // Gallery mode allows one image, excludes video and hides the picker's own
                        // camera button; the result returns to this fragment through
                        // onActivityResult.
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
                        dialogInterface.dismiss();
                        break;

                }
            }
        });
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            List<Image> images = ImagePicker.getImages(data);
            // An empty result, such as backing out of the picker, leaves the slot and its stored
            // encoding unchanged.
            if (images.size() == 0) return;
            // Only the first picked image is used, matching the limit of one set for the gallery.
            Uri uri = Uri.fromFile(new File(images.get(0).getPath()));
            Glide.with(getContext())
                    .load(uri)
                    .placeholder(R.drawable.camera)
                    .error(R.drawable.camera)
                    .into(selectedImageView);
            // The preview is shown even if encoding returns null; the slot then keeps whatever
            // entry encodedImages already had for it, or none.
            String imageString = encodeImage(uri.getPath());
            if (imageString != null) encodedImages.put(selectedPosition, imageString);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Reads the file into a Bitmap, recompresses it as JPEG at quality 70 and returns the bytes as
     * Base64 text; returns null when the file cannot be opened.
     */
    private String encodeImage(String path) {
        File imageFile = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        try {
            // The stream can close right after decoding because the Bitmap now holds the pixels; a
            // close failure is logged and ignored.
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines of 76 characters.
        String imageString = Base64.encodeToString(b, Base64.DEFAULT);
        return imageString;
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        // The map is stored only when at least one photo was picked, so with no new photos
        // addCardData keeps what it already held; the move happens either way, making photos
        // optional.
        if (!encodedImages.isEmpty()) addCardData.setEncodedImagesMap(encodedImages);
        moveToNextFragment(R.id.nav_host_fragment, this,
                new PersonalDetailsFragment(), "PersonalDetailsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the screen markers on each resume so they describe this screen after returning
        // from a later one; the cast requires MainActivity as host.
        ApplicationUtil.lastFragment = "vehicle_complaints_fragment";
        ApplicationUtil.currentFragment = "vehicle_photos_fragment";
        FRAGMENT_TAG = getClass().getSimpleName();
        if (addCardData.isEditingJobCard()) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
        }
    }
}
