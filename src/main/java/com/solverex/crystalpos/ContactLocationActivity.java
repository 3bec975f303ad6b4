/*
 * Shows contacts passed in as intent extras on a map and in a list of the nearest ones around the
 * device. onCreate checks the fine-location permission and connects a Play services client.
 * onConnected then asks for the map, and onMapReady reads the last known location, builds the
 * radius and contact-count spinners, drops a marker for each contact with coordinates and fills
 * the list. Spinner changes and the refresh button rebuild the list through addViews, which
 * filters by distance, sorts nearest first and caps the count. Marker or list taps set
 * selectedLocation, which the route and map buttons pass to external map intents.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class ContactLocationActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        AdapterView.OnItemSelectedListener {

    private GoogleApiClient mGoogleApiClient;
    private static final int DEFAULT_ZOOM = 17;
    /**
     * Also acts as a flag that a usable device location exists: getDeviceLocation and
     * onClickRefresh clear it when no last location comes back, and addViews does nothing while it
     * is false.
     */
    private Boolean mLocationPermissionGranted = false;
    private GoogleMap mMap;
    private CameraPosition mCameraPosition;
    /**
     * Maps a row position in the nearby list to that contact's coordinates; addViews writes it and
     * the list click handler reads it.
     */
    private Map<Integer,LatLng> latLngMap;
    /**
     * Destination for the route and map buttons, set by a marker tap or a list tap; null until one
     * of those happens.
     */
    private LatLng selectedLocation;
    private Location mLastKnownLocation;
    private Spinner radiusSpinner;
    private Spinner contactSpinner;
    /**
     * Caps offered by the contact-count spinner, indexed by spinner position.
     */
    private List<Integer> contactList;
    /**
     * Radii in kilometres offered by the radius spinner, indexed by spinner position.
     */
    private List<Double> radiusList;
    /**
     * Intent extras: each key maps to an ArrayList of strings holding the name at index 0 and
     * latitude and longitude as text at indexes 1 and 2.
     */
    private Bundle contact_list;
    private ListView contactViewList;


    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get user default data
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_contact_location);

        latLngMap = new HashMap<Integer,LatLng>();

        // Check for permission
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        }else{
            // The answer arrives in onRequestPermissionsResult; until then the flag stays false
            // and addViews shows nothing.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }

        // Construct a GoogleApiClient for the {@link Places#GEO_DATA_API} and {@link
        // Places#PLACE_DETECTION_API} APIs.

        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();

        mGoogleApiClient.connect();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMapToolbarEnabled(false);

        updateLocationUI();
        // Runs before the list is built so getDistance has a device location to measure from;
        // without one every distance is null and no contact is listed.
        getDeviceLocation();

        contact_list = getIntent().getExtras();
        // Both spinners must exist before addViews, which reads radiusList, contactList and the
        // selected positions.
        setupRadiusSpinner();
        setupContactSpinner();
        addMarkers();
        addViews();

        // Position 5 is 10 km and position 3 is 100 contacts; when these selections are delivered,
        // onItemSelected rebuilds the list with them.
        radiusSpinner.setSelection(5);
        contactSpinner.setSelection(3);

        mMap.setOnMarkerClickListener(this);
    }

    /**
     * Labels show radii below 1 km as whole metres, so 0.25 becomes "250 m", and larger ones as
     * whole kilometres, so 5.0 becomes "5 km". Labels are added in radiusList order, so one
     * spinner position indexes both.
     */
    public void setupRadiusSpinner(){
        radiusSpinner = (Spinner) findViewById(R.id.radiusSpinner);
        // Create content list
        radiusList = new ArrayList<>();
        radiusList.add(0,0.1);
        radiusList.add(1,0.25);
        radiusList.add(2,0.5);
        radiusList.add(3,1.0);
        radiusList.add(4,5.0);
        radiusList.add(5,10.0);
        radiusList.add(6,25.0);
        radiusList.add(7,50.0);
        radiusList.add(8,100.0);
        radiusList.add(9,250.0);
        radiusList.add(10,500.0);
        radiusList.add(11,1000.0);


        List<String> radiuslist2 = new ArrayList<>();
        for(Double radius : radiusList){
            if(radius < 1.0){
                radiuslist2.add(String.valueOf((new Double(radius*1000.0)).intValue())+" m");
            }else{
                radiuslist2.add(String.valueOf(radius.intValue())+" km");
            }
        }

        // Create the adapter class for the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, radiuslist2);
        // Set spinner layout
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set spinner adapter
        radiusSpinner.setAdapter(adapter);
        // Set listener for spinner
        radiusSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Labels read like "100 contacts", one per contactList entry in the same order, so the spinner
     * position picks the cap used in addViews.
     */
    public void setupContactSpinner(){
        contactSpinner = (Spinner) findViewById(R.id.contactNumberSpinner);
        // Create content list
        contactList = new ArrayList<>();
        contactList.add(0,10);
        contactList.add(1,25);
        contactList.add(2,50);
        contactList.add(3,100);
        contactList.add(4,250);
        contactList.add(5,500);
        contactList.add(6,1000);
        List<String> contactlist2 = new ArrayList<>();
        for(Integer contact : contactList){
            contactlist2.add(contact+" contacts");
        }

        // Create the adapter class for the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, contactlist2);
        // Set spinner layout
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set spinner adapter
        contactSpinner.setAdapter(adapter);
        // Set listener for spinner
        contactSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        addViews();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Rebuilds the nearby list in two passes: the first keeps contacts closer than the selected
     * radius, and the second walks them nearest first until the selected cap is reached. It also
     * records each row's coordinates so a tap can centre the map on that contact.
     */
    public void addViews(){

        if (mLocationPermissionGranted) {

            Map<String,Double> distanceList = new HashMap<String,Double>();

            // k counts only contacts that passed the radius filter. The selected count is applied
            // after sorting, so the nearest matches are the ones kept.
            int k =0;
            for (String key : contact_list.keySet()) {

                ArrayList<String> info = (ArrayList<String>) contact_list.get(key);

                // Contacts missing either coordinate are skipped; text that is present but not a
                // number makes parseDouble throw.
                if(info.get(1)!= null && info.get(2)!= null) {
                    Double contactLatitude = Double.parseDouble(info.get(1));
                    Double contactLongitude = Double.parseDouble(info.get(2));

                    Double distance = getDistance(contactLatitude, contactLongitude);

                    // distance is null while the device location is unknown
                    if(distance != null && distance < radiusList.get(radiusSpinner.getSelectedItemPosition())) {
                        distanceList.put(key, distance);
                        k++;
                    }
                }
            }

            // Sorting happens before the cap, so the list shows the nearest matches first.
            Map<String,Double> distanceListSorted = sortByValue(distanceList);

            List<String> viewList = new ArrayList<>();

            int k2 = 0;
            //read the nearby contacts, nearest first
            for (String key : distanceListSorted.keySet()) {
                // Stops at the selected cap, so with 100 selected and 140 contacts in range only
                // the nearest 100 are shown.
                if(k2==contactList.get(contactSpinner.getSelectedItemPosition())){
                    break;
                }
                // get contact info
                ArrayList<String> info = (ArrayList<String>) contact_list.get(key);

                String contactName = info.get(0);
                Double contactLatitude = Double.parseDouble(info.get(1));
                Double contactLongitude = Double.parseDouble(info.get(2));
                Double distance = distanceListSorted.get(key);

                // For example, 0.4321 km shows as "432 m away" and 3.456 km as "3.46 km away".
                if(distance < 1.0) {
                    viewList.add("Name: " + contactName + "\n" + String.valueOf((new Double(distance * 1000.0)).intValue()) + " m away");
                }else
                    viewList.add("Name: " + contactName + "\n" + String.format("%.2f",distance) + " km away");

                // Keyed by row position, so a tap on row n finds these coordinates.
                latLngMap.put(k2,new LatLng(contactLatitude,contactLongitude));

                k2++;

            }
            // Create new array adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, viewList);
            contactViewList = findViewById(R.id.contactList);
            contactViewList.setAdapter(adapter);
            contactViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // ArrayAdapter uses the position as the item id, so l is the row index that
                    // keys latLngMap.
                    LatLng location = latLngMap.get((int)l);
                    selectedLocation = location;

                    CameraUpdate location2 = CameraUpdateFactory.newLatLngZoom(latLngMap.get((int)l), DEFAULT_ZOOM);
                    mMap.animateCamera(location2);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);

                }
            });

        }
    }

    /**
     * Adds one titled marker for each contact that has both coordinates, regardless of radius or
     * cap. The map therefore shows every contact while the list shows only the nearby subset.
     * Called once, from onMapReady.
     */
    public void addMarkers(){
        //read all contacts
        for (String key : contact_list.keySet()) {
            // get contact info
            ArrayList<String> info = (ArrayList<String>) contact_list.get(key);

            if(info.get(1)!= null && info.get(2)!= null) {
                Double contactLatitude = Double.parseDouble(info.get(1));
                Double contactLongitude = Double.parseDouble(info.get(2));

                LatLng contactLatLng = new LatLng(contactLatitude, contactLongitude);
                Marker contact = mMap.addMarker(new MarkerOptions().position(contactLatLng));
                contact.setTitle(info.get(0));
            }
        }
    }

    /**
     * Returns a LinkedHashMap that iterates in ascending distance. Collections.sort is stable, so
     * equal distances keep the order the HashMap gave them.
     */
    private static Map<String, Double> sortByValue(Map<String, Double> unsortMap) {

        // 1. Convert Map to List of Map entries
        List<Map.Entry<String, Double>> list =
                new LinkedList<Map.Entry<String, Double>>(unsortMap.entrySet());

        // 2. Sort list with Collections.sort(), provide a custom Comparator
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> o1,
                               Map.Entry<String, Double> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        // 3. Loop the sorted list and put it into a new insertion order Map LinkedHashMap
        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        for (Map.Entry<String, Double> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Haversine great-circle distance in kilometres from the last known device location, or null
     * when none is known. For example, one degree of latitude at the same longitude gives
     * latDistance 0.017453 rad, a ≈ 7.615e-5 and c ≈ 0.017453, so the result is 6371 × 0.017453 ≈
     * 111.19 km.
     */
    public Double getDistance(Double lat, Double lng){
        if(mLastKnownLocation == null)
            return null;

        Double startLatitude = mLastKnownLocation.getLatitude();
        Double startLongitude = mLastKnownLocation.getLongitude();

        // Kilometres, so results compare directly with the values in radiusList.
        final int R = 6371; // Radius of the earth

        double latDistance = Math.toRadians(lat - startLatitude);
        double lonDistance = Math.toRadians(lng - startLongitude);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(lat))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return  R * c;
    }

    @Override
    public void onConnected(Bundle bundle) {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is requested only after the client connects, so getDeviceLocation in onMapReady
        // can query it; the null check stops a reconnect from setting up the map a second time.
        if (mMap == null)
            mapFragment.getMapAsync(this);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(ContactLocationActivity.this,"Connection Failed",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(ContactLocationActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectedLocation = marker.getPosition();

        CameraUpdate location = CameraUpdateFactory.newLatLngZoom((marker.getPosition()), DEFAULT_ZOOM);
        mMap.animateCamera(location);

        // Returning false keeps the map's default behaviour, which includes showing the marker's
        // title in its info window.
        return false;
    }

    @SuppressLint("MissingPermission")
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Clearing the location makes getDistance return null, so no contact passes the
                // radius filter.
                mLastKnownLocation = null;

            }
        } catch (SecurityException e)  {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
                // Relaunching with the same intent runs onCreate again with the permission already
                // held, so the client and map are rebuilt; the flag and the zero transition
                // suppress the animation.
                restart();
            }
        }
        // Runs for any request code and outcome, so a denial turns the my-location layer off.
        updateLocationUI();
    }
    public void restart(){
        finish();
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Reads the last known location from the fused provider, which may return null. A saved camera
     * position takes precedence, then the device location at DEFAULT_ZOOM; with neither, the
     * camera moves to latitude and longitude 0 and the flag is cleared, so addViews shows nothing
     * until a refresh finds a location.
     */
    @SuppressLint("MissingPermission")
    private void getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            mLastKnownLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            // Set before the checks below because a read that does not throw means the permission
            // is held.
            mLocationPermissionGranted = true;
            if (mCameraPosition != null) {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
            }else if (mLastKnownLocation != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(mLastKnownLocation.getLatitude(),
                                mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
            } else {
                Log.d("Test", "Current location is null. Using defaults.");
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(0,0), DEFAULT_ZOOM));
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mLocationPermissionGranted = false;
            }
        } catch (SecurityException e)  {
            mLocationPermissionGranted = false;
        }
    }

    /**
     * Opens turn-by-turn navigation to the selected point, with setPackage limiting the intent to
     * the maps app package; while no destination is selected it shows a toast instead.
     */
    public void onClickRoute(View v){
        if(selectedLocation == null)
            Toast.makeText(this,"กรุณาเลือกจุดหมายปลายทาง",Toast.LENGTH_SHORT).show();
        else {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + selectedLocation.latitude + "," + selectedLocation.longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
    }

    /**
     * Opens a web maps URL with a loc: query for the selected point, so any app that handles the
     * link can show it; while nothing is selected it shows a toast instead.
     */
    public void onClickGoogleMap(View v){
        if(selectedLocation == null)
            Toast.makeText(this,"กรุณาเลือกจุดหมายปลายทาง",Toast.LENGTH_SHORT).show();
        else {
            String location = String.valueOf(selectedLocation.latitude);
            String location2 = String.valueOf(selectedLocation.longitude);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?q=loc:" + location +","+location2));
            startActivity(intent);
        }
    }

    /**
     * Re-reads the last location and rebuilds the list. The flag now tracks only whether a
     * location came back, so a null result empties the work of addViews until a later refresh
     * succeeds; on SecurityException the list is left as it was.
     */
    public void onClickRefresh(View v) {
        try {
            mLastKnownLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            mLocationPermissionGranted = mLastKnownLocation != null;

            // This reflects the result of the read just above.
            if(!mLocationPermissionGranted){
                Toast.makeText(this,"ไม่สามารถระบุพิกัดปัจจุบัน",Toast.LENGTH_SHORT).show();
            }else
                Toast.makeText(this,"Updated", Toast.LENGTH_SHORT).show();

            addViews();
        }catch (SecurityException e){
            Toast.makeText(this,"ไม่สามารถระบุพิกัดปัจจุบัน",Toast.LENGTH_SHORT).show();
        }

    }


}
