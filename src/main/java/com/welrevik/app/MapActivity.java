/*
 * Lets the user pick an address on a map. It starts with lat/lng and optional building, street and
 * nearby extras, checks Play services and fine location permission, and then loads the map
 * asynchronously. Once the map is ready it centers on the passed coordinates or, without them,
 * starts location updates from LocationUpdateListener, whose onUpdate callback recenters on the
 * device. When the camera stops moving, the center is reverse-geocoded into a LocationModel, and
 * its address is shown. Confirming copies the edited text fields into that model, publishes it
 * through the static selectedLocation fields of BaseFragment and BaseActivity, and closes the
 * screen.
 */
package com.welrevik.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.LocationUpdateListener;
import com.welrevik.app.util.models.LocationModel;
import com.spareitapp.application.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapActivity extends LocationUpdateListener implements LocationUpdateListener.onUpdate, OnMapReadyCallback,
        View.OnClickListener {

    private static final String FINE_LOC = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COURSE_LOC = Manifest.permission.ACCESS_COARSE_LOCATION;
    private boolean permissionGranted = false;
    /**
     * Request code passed to the Play services resolution dialog.
     */
    private static final  int ERROR_DIALOG_REQUEST = 9001;

    private EditText et_building_number, et_street_name, et_nearby;

    private TextView tv_selected_address;
    private Button confirmLocation;
    private LatLng selectedLoc;
    /**
     * Kept as text and parsed with Double.parseDouble whenever the camera moves or geocoding runs,
     * so a set value must be numeric text.
     */
    private String latitude,longitude;

    private GoogleMap mMap;
    private Marker marker;

    private LocationModel locationModel;

    /**
     * While true, the next camera-idle event only clears it instead of geocoding; this class only
     * ever clears it, so it starts false.
     */
    private boolean isInitialLoading;

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        // Listeners are attached once the map has loaded. The my-location layer is enabled only
        // with permission. On each camera idle, the center becomes the new lat/lng strings and is
        // geocoded; an IOException is only printed, leaving the previous address in place.
        mMap.setOnMapLoadedCallback(() -> {
            if (permissionGranted) mMap.setMyLocationEnabled(true);

            mMap.setOnCameraIdleListener(() -> {
                if (isInitialLoading) {
                    isInitialLoading = false;
                    return;
                }

                CameraPosition cameraPosition = mMap.getCameraPosition();
                latitude = String.valueOf(cameraPosition.target.latitude);
                longitude = String.valueOf(cameraPosition.target.longitude);
                try {
                    geoCodingToGetAddress();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        });

        // With both passed coordinates present and non-empty, the map centers on them; otherwise
        // location updates start and onUpdate does the centering.
        if (permissionGranted) {
            if(latitude != null && longitude != null && !latitude.isEmpty() && !longitude.isEmpty()) {
                locateAddress();
            }else {
                getLocationUpdate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        confirmLocation = findViewById(R.id.confirm_location);
        tv_selected_address = findViewById(R.id.tv_selected_address);
        et_building_number = findViewById(R.id.et_building_number);
        et_street_name = findViewById(R.id.et_street_name);
        et_nearby = findViewById(R.id.et_nearby);
        confirmLocation.setVisibility(View.VISIBLE);
        confirmLocation.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // Missing lat or lng extras leave these null, which onMapReady treats as no coordinates.
        // Missing or empty text extras give empty fields.
        latitude = extras.getString("lat");
        longitude = extras.getString("lng");
        if(extras.getString("building_no")!= null && extras.getString("building_no").length()>0)
            et_building_number.setText(extras.getString("building_no"));
        else
            et_building_number.setText("");

        if(extras.getString("near_by")!= null && extras.getString("near_by").length()>0)
            et_nearby.setText(extras.getString("near_by"));
        else
            et_nearby.setText("");

        if(extras.getString("street_name")!= null && extras.getString("street_name").length()>0)
            et_street_name.setText(extras.getString("street_name"));
        else
            et_street_name.setText("");

        // Permission and the update listener are set up only when Play services are usable;
        // otherwise the map is never initialised and only the form is shown.
        if (isServicesOk()){
            getLocationPermission();
            setOnUpdateListener(this);
        }

    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error shows the Play services dialog, any
     * other error shows a toast, and both of those return false.
     */
    public boolean isServicesOk(){
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (available == ConnectionResult.SUCCESS){
            return true;
        }
        else if (GoogleApiAvailability.getInstance().isUserResolvableError(available)){
            GoogleApiAvailability.getInstance().getErrorDialog(this,available,ERROR_DIALOG_REQUEST).show();
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.map_req), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void getLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // With permission already held the map loads at once; otherwise the request uses code
        // 1200, answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
            initMap();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reset first; every returned result must be granted. An empty result array, as from a
        // cancelled request, leaves permission false and the map uninitialised.
        permissionGranted = false;
        if (requestCode == 1200) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        return;
                    }
                }
                permissionGranted = true;
                initMap();
            }
        }
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync delivers the map to onMapReady once it is available.
        mapFragment.getMapAsync(this);
    }

    /**
     * Uses only the first result. The model combines the address parts, the current lat/lng
     * strings, a true flag and the current form text, and the label shows its address. With no
     * result, the previous model and label stay.
     */
    private void geoCodingToGetAddress() throws IOException {
        List<Address> addresses = getAddresses();
        if (addresses != null && addresses.size() > 0) {
            Log.i("Address", addresses.get(0).getAddressLine(0) + " - " + addresses.get(0).getLocality() + " - " +
                    addresses.get(0).getAdminArea() + " - " + addresses.get(0).getCountryName() + " - " +
                    addresses.get(0).getPostalCode() + " - " + addresses.get(0).getFeatureName());
            locationModel = new LocationModel(addresses.get(0).getAddressLine(0), addresses.get(0).getLocality(),
                    addresses.get(0).getAdminArea(), addresses.get(0).getCountryName(),
                    addresses.get(0).getPostalCode(), addresses.get(0).getFeatureName(),
                    latitude, longitude, true,
                    et_building_number.getText().toString(),et_street_name.getText().toString(), et_nearby.getText().toString());
            tv_selected_address.setVisibility(View.VISIBLE);
            tv_selected_address.setText(locationModel.getAddress());
        }
    }

    private List<Address> getAddresses() throws IOException {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Asks for at most one address for the current center; this call blocks until the geocoder
        // answers.
        return geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_location) {
            // With no address geocoded yet, the model is null and confirming just goes back
            // without publishing anything. The fields are re-read so edits made after geocoding
            // are kept.
            if (locationModel != null) {
                locationModel.setBuildingNumber(et_building_number.getText().toString());
                locationModel.setStreetName(et_street_name.getText().toString());
                locationModel.setNearby(et_nearby.getText().toString());
                BaseFragment.selectedLocation = locationModel;
                BaseActivity.selectedLocation = locationModel;
            }
            onBackPressed();
        }
    }

    private void locateAddress() {
        // Centers at zoom 17 facing north, clears anything drawn on the map, and geocodes the new
        // center. If the map is not ready yet, nothing moves and nothing is geocoded.
        CameraPosition googlePlex = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                .zoom(17)
                .bearing(0)
                .build();
        if (googlePlex != null && mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
            mMap.clear();
            try {
                geoCodingToGetAddress();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fired through the listener registered in onCreate; replaces the coordinates with the device
     * position and recenters, overwriting any coordinates passed in the intent.
     */
    @Override
    public void onUpdate() {
        latitude = String.valueOf(getCurrentLocLatitude());
        longitude = String.valueOf(getCurrentLocLongitude());
        locateAddress();
    }
}
