/*
 * Shows a Google map with one marker per area of the countries chosen in settings. Each marker is
 * an icon whose colour band and drawn number come from that area's latest stored reading.
 * onCreateView inflates the layout once, and initializeMap gets the embedded SupportMapFragment's
 * GoogleMap. loadMap then clears and rebuilds the markers, fills mapMarkerMap keyed by marker
 * title, and positions the camera from the location saved in preferences. The info window adapter
 * and the info-window click listener both look markers up in that map: the first fills a reused
 * contents view, and the second opens APIDetailActivity with the area code.
 */
package com.teldenia.android.myapi1.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.beans.MapMarker;
import com.teldenia.android.myapi1.custom.TypefaceCache;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.utils.DateUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MapFragment extends Fragment {

    private static final String TAG = MapFragment.class.getName();

    /**
     * Zoom the camera animates to at the end of loadMap. It starts at 4 and becomes 10 once a
     * saved location differs from the fallback, and nothing sets it back to 4 for this instance.
     */
    private float defaultZoom = 4;

    // Map view
    private View mapView;

    // Our google map
    private GoogleMap map;

    /**
     * Set in onAttach by casting the host, and used as the Intent context when an info window is
     * tapped.
     */
    private MainActivity mActivity;

    /**
     * Font for the numbers drawn on marker icons. It is loaded in onAttach, so loadMap must run
     * after attach.
     */
    private Typeface robotoRegular;

    /**
     * Both preference stores are fetched on the first loadMap and then kept: defaultPreference
     * holds user settings and apiDataStore holds the saved user location.
     */
    private SharedPreferences defaultPreference;
    private SharedPreferences apiDataStore;

    /**
     * Maps each marker title to its area details and is rebuilt on every loadMap. Because the keys
     * are titles, two areas with the same description leave only the later area's entry.
     */
    private Map<String, MapMarker> mapMarkerMap;

    public MapFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Because of this cast, the fragment can only attach to a MainActivity; any other host
        // throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
        robotoRegular = TypefaceCache.get(activity.getAssets(),"font/Roboto-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment only once and reuse it afterwards
        if (mapView == null) {
            mapView = inflater.inflate(R.layout.map_fragment, container, false);
            initializeMap();
        } else {
            // A reused view may still belong to the container from an earlier creation. An Android
            // view can have only one parent, so it is detached before being returned for the new
            // container.
            ViewGroup parent = (ViewGroup) mapView.getParent();
            if (parent != null) {
                parent.removeView(mapView);
            }
        }

        return mapView;
    }

    /**
     * Function to initiate google map object
     * */
    private void initializeMap() {
        try {
            // Looks up the map fragment declared with id mapView through this fragment's
            // FragmentManager; getMap can return null while the maps services are not ready.
            map = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();
            if(map == null){
                // Initialises the maps library so that the retry inside loadMap can still obtain a
                // map.
                MapsInitializer.initialize(getActivity());
            }
            loadMap();
        }catch (Exception e){
            // Any failure, including a missing or differently typed map fragment, is only printed,
            // so onCreateView still returns the view.
            e.printStackTrace();
        }
    }

    /**
     * Public so the host can refresh the markers. It does nothing until onCreateView has inflated
     * mapView, and it shows a toast if no GoogleMap can be obtained.
     */
    public void loadMap() {

        if (mapView != null) {

            if (map == null) {
                map = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();
            }

            if (map != null) {

                // Clearing first and replacing mapMarkerMap keeps repeated calls from stacking
                // markers or leaving stale entries.
                map.clear();

                mapMarkerMap = new HashMap<String, MapMarker>();

                if (apiDataStore == null) {
                    apiDataStore = getActivity().getSharedPreferences("myAPIPreference", Context.MODE_PRIVATE);
                }

                if (defaultPreference == null) {
                    defaultPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
                }

                // Coordinates are stored as strings. When none are saved, these fallback strings
                // serve both as the position and as the "no saved location" test below.
                String latitute = apiDataStore.getString("USER_LOCATION_LAT", "4.258768");
                String longitute = apiDataStore.getString("USER_LOCATION_LONG", "107.596664");

                LatLng currentLocation = new LatLng(Double.parseDouble(latitute), Double.parseDouble(longitute));

                // Both strings must differ for the closer zoom, so a saved location whose latitude
                // alone matches the fallback keeps the current zoom.
                if (!latitute.equals("4.258768")
                        && !longitute.equals("107.596664")) {
                    defaultZoom = 10;
                }

                map.setMyLocationEnabled(true);

                boolean showThreeHrOverallAverage = defaultPreference.getBoolean("pref_map_sg_show_3_hr_overall_only", false);

                String selectedCountries = defaultPreference.getString("pref_country_selected",getString(R.string.pref_country_selected_default));
                Log.i(TAG,"Selected countries: "+selectedCountries);

                // The selected-countries string is passed unparsed to MapCoordinates, which
                // decides which areas get markers.
                for(MapCoordinates coord: MapCoordinates.getMapCoordinateByCountry(selectedCountries)){

                    BaseAPI baseAPI = SQLiteService.getLatestValueByArea(coord);

                    // "#" marks an area with no stored reading. It fails parseInt below, so it
                    // gets marker 5, and it is also the text drawn on the icon.
                    String api_value_number = baseAPI == null ? "#" : baseAPI.getValueInNumber();

                    String api_hour = baseAPI == null ? String.valueOf(DateUtils.getCurrentTimeHour(-1,"Asia/Kuala_Lumpur")) : String.valueOf(baseAPI.getHour());

                    String api_date = baseAPI == null ? "" : baseAPI.getDate();

                    String formatHour = DateUtils.formatTime(api_hour);

                    LatLng latLng = new LatLng(coord.getLatitude(), coord.getLongitute());

                    int marker_index;

                    try{

                        // The bands pick the icon: for example, 75 gives index 1 and drawable
                        // ic_marker_1, 250 gives 3, and 301 gives 4; negative numbers fall to 0.
                        int num = Integer.parseInt(api_value_number);

                        if (num >= 0 && num <= 50) {
                            marker_index = 0;

                        } else if (num >= 51 && num <= 100) {
                            marker_index = 1;

                        } else if (num >= 101 && num <= 200) {
                            marker_index = 2;

                        } else if (num >= 201 && num <= 300) {
                            marker_index = 3;

                        } else if (num > 300) {
                            marker_index = 4;

                        } else{
                            marker_index = 0;
                        }

                    }catch(NumberFormatException e){
                        marker_index = 5;
                    }

                    // getIdentifier resolves the drawable by name at runtime, so drawables
                    // ic_marker_0 to ic_marker_5 must exist in this package.
                    int resID = getResources().getIdentifier("ic_marker_"+marker_index , "drawable", "com.teldenia.android.myapi1");
                    Bitmap img = drawTextToBitmap(api_value_number,resID);
                    Marker marker  = map.addMarker(new MarkerOptions().position(latLng)
                            .title(coord.getDesc())
                            .snippet(coord.getState().getDesc())
                            .icon(BitmapDescriptorFactory.fromBitmap(img)));

                    // The stored time text joins the formatted hour with the date, which is empty
                    // when no reading exists.
                    MapMarker mapMarker = new MapMarker(coord.name(),coord.getDesc(),coord.getState().getDesc(),formatHour+", "+api_date);
                    mapMarkerMap.put(marker.getTitle(),mapMarker);
                }

                // Setting the view of the InfoWindow by overriding the methods getInfoContents() and getInfoWindow()
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Use default InfoWindow frame
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null makes the map call getInfoContents next.
                        return null;
                    }

                    // Defines the contents of the InfoWindow
                    @SuppressLint("InflateParams")
                    private final View contents = MapFragment.this.getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);

                    @Override
                    public View getInfoContents(Marker marker) {

                        // One contents view, inflated when the adapter is created, is reused for
                        // every marker. If a title has no entry, the view keeps the text of the
                        // last marker shown.
                        MapMarker mapMarker = mapMarkerMap.get(marker.getTitle());

                        if (mapMarker != null) {

                            TextView txtTitle = (TextView) contents.findViewById(R.id.txtInfoWindowTitle);
                            txtTitle.setText(mapMarker.getAreaName());

                            TextView txtState = (TextView) contents.findViewById(R.id.txtInfoWindowState);
                            txtState.setText(mapMarker.getState());

                            TextView txtDateTime = (TextView) contents.findViewById(R.id.txtInfoWindowDateTime);
                            txtDateTime.setText("(" + mapMarker.getDateTime() + ")");

                        }

                        return contents;
                    }
                });

                // Move the camera instantly to your current location with a zoom of 15.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                // Zoom in, animating the camera.
                map.animateCamera(CameraUpdateFactory.zoomTo(defaultZoom), 1000, null);

                // Setting a click listener for the info windows of the google map
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        // On clicking InfoWindow go to API Detail Activity
                        MapMarker curMapMarker = mapMarkerMap.get(marker.getTitle());

                        // A marker whose title is not in mapMarkerMap opens nothing.
                        if (curMapMarker != null) {

                            Intent mIntent = new Intent(mActivity, APIDetailActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an APIDetailActivity already in the
                            // task and removes the activities above it, instead of stacking a new
                            // copy.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The extra carries the MapCoordinates constant name under api_area.
                            mIntent.putExtra("api_area", curMapMarker.getAreaCode());
                            startActivity(mIntent);

                        }

                    }

                });

            } else {
                Toast.makeText(getActivity(), "Unable to load map at this time", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns a mutable copy of the marker drawable with gText centred on it; the decoded resource
     * bitmap itself is not drawn on.
     */
    private Bitmap drawTextToBitmap(String gText, int res_id) {

        Resources resources = getResources();
        // Density converts the dp sizes below to pixels; for example, density 2.0 turns 22 into 44
        // px.
        float scale = resources.getDisplayMetrics().density;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, res_id);

        Bitmap.Config bitmapConfig = bitmap.getConfig();

        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // text color - #F2F2F2
        paint.setColor(Color.rgb(242, 242, 242));

        int gTextSize;
        // Texts longer than three characters get the smaller size: for example, "75" draws at 22
        // dp and "1000" at 16 dp.
        if(gText.length() > 3){
            // text size in pixels
            gTextSize = (int) (16 * scale);
        }else{
            // text size in pixels
             gTextSize = (int) (22 * scale);
        }

        paint.setTextSize(gTextSize);
        paint.setTypeface(robotoRegular);
        paint.setShadowLayer(1f, 0f, 1f, Color.rgb(236, 236, 236));

        // draw text to the Canvas center
        Rect bounds = new Rect();

        paint.setTextAlign(Paint.Align.CENTER);

        // Only the measured height is used here; horizontal centring comes from Align.CENTER
        // anchoring the text at x.
        paint.getTextBounds(gText, 0, gText.length(), bounds);

        int x = (bitmap.getWidth())/2;
        // y is the text baseline, half of the bitmap height plus the text height. For example, a
        // 100 px icon with 30 px text gives 65, which leaves the glyphs roughly centred
        // vertically.
        int y = (bitmap.getHeight()+bounds.height())/2;

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }
}
