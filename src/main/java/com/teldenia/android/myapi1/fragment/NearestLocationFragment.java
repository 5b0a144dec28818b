/*
 * Shows the latest stored reading for one area, chosen either as the nearest area or as the user's
 * own area according to the pref_primary_area setting. onAttach loads the fonts, and onCreateView
 * inflates the views and wires a tap on the value panel to APIDetailActivity. onActivityCreated
 * calls loadData once the views exist. loadData fills in the area name, the distance reported by
 * MainActivity, the reading's time and weekday, and the value with its band label. It then colours
 * the panel and saves that colour in MainActivity's data store.
 */
package com.teldenia.android.myapi1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.activity.MainActivity;
import com.teldenia.android.myapi1.custom.TypefaceCache;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.misc.StaticField;
import com.teldenia.android.myapi1.utils.DateUtils;

import java.util.Date;
import java.util.Locale;

public class NearestLocationFragment extends Fragment {

    private TextView textViewLocationInfo;
    private TextView textViewLocationDistance;
    private TextView textViewApiValue;
    private TextView textViewApiValueDesc;
    private TextView textViewApiDate;
    private RelativeLayout apiValueLayout;

    private Typeface robotoLight;
    private Typeface robotoLightItalic;

    /**
     * Root of the inflated layout. loadData does nothing while it is null, so calls made before
     * onCreateView are ignored.
     */
    private View v;

    /**
     * Area last chosen by loadData; the panel's click listener reads it at click time.
     */
    private MapCoordinates mapCoordinate;

    private MainActivity mActivity;

    public NearestLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a MainActivity can host this fragment: the cast fails otherwise, and loadData
        // relies on the activity's distance and data-store methods.
        mActivity = (MainActivity) getActivity();

        robotoLight = TypefaceCache.get(activity.getAssets(),"font/Roboto-Light.ttf");
        robotoLightItalic = TypefaceCache.get(activity.getAssets(),"font/Roboto-LightItalic.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.nearest_location_fragment,container,false);

        textViewLocationInfo = (TextView) v.findViewById(R.id.nearest_location_name_txt);
        textViewLocationInfo.setTypeface(robotoLight);

        textViewLocationDistance = (TextView) v.findViewById(R.id.nearest_location_distance_txt);
        textViewLocationDistance.setTypeface(robotoLightItalic);

        textViewApiValue = (TextView) v.findViewById(R.id.nearest_location_api_value_text);

        textViewApiValueDesc = (TextView) v.findViewById(R.id.nearest_location_api_value_desc_text);

        textViewApiDate = (TextView) v.findViewById(R.id.nearest_location_date_txt);
        textViewApiDate.setTypeface(robotoLight);

        apiValueLayout = (RelativeLayout) v.findViewById(R.id.nearest_location_api_value_view);
        apiValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mActivity, APIDetailActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Passes the enum constant name as the area code, the same form the map markers
                // send.
                mIntent.putExtra("api_area",mapCoordinate.name());
                startActivity(mIntent);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so v and every TextView are already set when loadData reads
        // them.
        loadData();
    }

    /**
     * Public so the host can refresh it. Each call re-reads the preferences, so changed settings
     * take effect on the next call.
     */
    public void loadData(){

        if(v != null){

            BaseAPI baseAPI;

            int color = StaticField.COLOR_NO_VALUE, primaryLoc;
            String apiValueNumber, apiHour, apiDate;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);

            // The setting is stored as a string: "0" selects the stored nearest area and "1" the
            // user's chosen area. Any other number leaves mapCoordinate as it was.
            primaryLoc = Integer.parseInt(sharedPref.getString("pref_primary_area", "0"));

            String defaultAreaCode = MapCoordinates.CHERAS.name();

            if(primaryLoc == 0){

                try{
                    // valueOf throws IllegalArgumentException when the stored name is not a
                    // constant, and that case falls back to CHERAS.
                    mapCoordinate = MapCoordinates.valueOf(sharedPref.getString("pref_nearest_area", defaultAreaCode));
                }catch(IllegalArgumentException e){
                    mapCoordinate = MapCoordinates.CHERAS;
                }

            }else if(primaryLoc == 1){

                try{
                    mapCoordinate = MapCoordinates.valueOf(sharedPref.getString("pref_my_area", defaultAreaCode));
                }catch(IllegalArgumentException e){
                    mapCoordinate = MapCoordinates.CHERAS;
                }

            }

            // Load from Database
            baseAPI = SQLiteService.getLatestValueByArea(mapCoordinate);

            apiValueNumber = baseAPI == null ? "#" : baseAPI.getValueInNumber();

            // Without a stored reading, the date falls back to today in that zone, so the weekday
            // parse below still gets a yyyy-MM-dd string.
            apiDate = baseAPI == null ? DateUtils.formatDate(new Date(),"yyyy-MM-dd", "Asia/Kuala_Lumpur") : baseAPI.getDate();

            apiHour = baseAPI == null ? String.valueOf(DateUtils.getCurrentTimeHour(-1,"Asia/Kuala_Lumpur")) : String.valueOf(baseAPI.getHour());

            textViewLocationInfo.setText(mapCoordinate.getDesc()+"\n("+mapCoordinate.getState().getDesc()+")");

            // Divides the activity's distance by 1000, and Locale.ENGLISH keeps a "." separator.
            // For example, 1500 becomes "1.50", giving the label "~1.50KM from current location".
            String approxDistance = String.format(Locale.ENGLISH ,"%.2f", mActivity.calculateLocationDistance(mapCoordinate.getLatitude(),mapCoordinate.getLongitute())/1000f);

            textViewLocationDistance.setText("~"+approxDistance+"KM from current location");

            // The date is parsed back from yyyy-MM-dd only to format its weekday name with the
            // EEEE pattern.
            textViewApiDate.setText(DateUtils.formatTime(apiHour) + ", "+apiDate+"\n("+DateUtils.formatDate(DateUtils.parseDate(apiDate,"yyyy-MM-dd"),"EEEE")+")");

            // Cleared first because the views persist between loadData calls, so the old label
            // would otherwise remain.
            textViewApiValueDesc.setText("");
            try{
                int num = Integer.parseInt(apiValueNumber);

                // These are the same bands the map markers use. In the no-value branches the
                // description stays empty.
                if (num >= 0 && num <= 50) {

                    color = StaticField.COLOR_GOOD;
                    textViewApiValue.setText(apiValueNumber);
                    textViewApiValueDesc.setText("Good");

                } else if (num >= 51 && num <= 100) {

                    color = StaticField.COLOR_MODERATE;
                    textViewApiValue.setText(apiValueNumber);
                    textViewApiValueDesc.setText("Moderate");

                } else if (num >= 101 && num <= 200) {

                    color = StaticField.COLOR_UNHEALTHY;
                    textViewApiValue.setText(apiValueNumber);
                    textViewApiValueDesc.setText("Unhealthy");

                } else if (num >= 201 && num <= 300) {

                    color = StaticField.COLOR_VERY_UNHEALTHY;
                    textViewApiValue.setText(apiValueNumber);
                    textViewApiValueDesc.setText("Very Unhealthy");

                } else if (num > 300) {

                    color = StaticField.COLOR_HAZARDOUS;
                    textViewApiValue.setText(apiValueNumber);
                    textViewApiValueDesc.setText("Hazardous");

                } else {

                    // Negative numbers land here and show "#", whereas the map draws them under
                    // band 0.
                    color = StaticField.COLOR_NO_VALUE;
                    textViewApiValue.setText("#");

                }

            }catch(NumberFormatException e){

                color = StaticField.COLOR_NO_VALUE;
                textViewApiValue.setText("#");

            }finally{

                // The finally block runs on both the numeric and the "#" path, so the panel colour
                // and the saved pref_api_color always match the value just shown; apply writes the
                // preference asynchronously.
                apiValueLayout.setBackgroundColor(color);
                mActivity.getApiDataStore().edit().putInt("pref_api_color",color).apply();

            }

        }

    }
}
