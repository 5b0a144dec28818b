/*
 * Draws a time-series line chart of an area's hourly readings inside the fragment's layout.
 * onAttach keeps the host APIDetailActivity and creates the dataset, series and renderers that
 * generateChart later fills. onCreateView inflates the layout once and hands back the same view
 * afterwards. onResume builds the chart on the first call and only repaints it on later calls.
 * generateChart picks the database query by the country of the activity's area code, plots each
 * reading that has a non-zero value and a parsable date, and fits the Y axis to the plotted range.
 */
package com.teldenia.android.myapi1.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.activity.APIDetailActivity;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.database.SQLiteService;
import com.teldenia.android.myapi1.enums.EnumCountry;
import com.teldenia.android.myapi1.enums.MapCoordinates;
import com.teldenia.android.myapi1.misc.StaticField;
import com.teldenia.android.myapi1.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class APIDetailGraphFragment extends Fragment {

	private APIDetailActivity mActivity;
	private View v;
	private XYMultipleSeriesDataset dataset;
	private TimeSeries series;
	private XYSeriesRenderer renderer;
	private XYMultipleSeriesRenderer mRenderer ;
	private GraphicalView chartView;
	private LinearLayout chartViewLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mActivity = (APIDetailActivity)activity;
        
        dataset = new XYMultipleSeriesDataset();
		series =  new TimeSeries("API Value");
		renderer = new XYSeriesRenderer();
		mRenderer = new XYMultipleSeriesRenderer();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Keeping the first inflated view means chartViewLayout and the chart added to it stay
        // valid across view recreation.
        if (v == null) {
            v = inflater.inflate(R.layout.api_detail_graph_fragment, container, false);
        }
        return v;
    }

	@Override
	public void onResume() {
		super.onResume();
		// chartView is set only at the end of generateChart, so the series is added to the dataset
		// once per fragment instance.
		if (chartView == null){	
			chartViewLayout =  (LinearLayout)v.findViewById(R.id.view_api_detail_graph);
			generateChart();
		}else{
			chartView.repaint();
		}
	}	

	private void generateChart() {
		double yMax =0;
		double yMin= 0;
		double apiValue;
		List<? extends BaseAPI> mAPIList;
		// Enum valueOf throws IllegalArgumentException when the area code is not a MapCoordinates
		// constant name.
		MapCoordinates coord = MapCoordinates.valueOf(mActivity.getAreaCode());
		if(coord.getCountry().equals(EnumCountry.SG)){
			series.setTitle("PSI Value");
			mAPIList = SQLiteService.getSgAreaAPIList(mActivity.getAreaCode());
		}else if(coord.getCountry().equals(EnumCountry.INDO)){
			series.setTitle("AQI Value");
			mAPIList = SQLiteService.getIndoAreaAPIList(mActivity.getAreaCode());
		}else{
			series.setTitle("API Value");
			mAPIList = SQLiteService.getAreaAPIList(mActivity.getAreaCode());
		}
		
		for(BaseAPI api:mAPIList){
			
			// "#" is turned into "0" so it parses, and the zero check below then drops it from the
			// chart.
			apiValue = Double.parseDouble("#".equals(api.getValueInNumber())? "0": api.getValueInNumber());
			
			if(apiValue != 0){
				Date date ;
				try {
					date = DateUtils.parseDate(api.getDate()+" "+api.getHour(),"yyyy-MM-dd HH");
					
					// yMin starts at 0, so it is seeded with the first plotted value; otherwise
					// the minimum below could never rise above 0.
					if(yMin == 0 )
					yMin = apiValue;

				} catch (Exception e) {
					// A reading whose date and hour do not parse is skipped, and yMin is left as
					// it was.
					continue;
				}
				
				series.add(date, apiValue);
				
				
				// Example: plotted values 40, 35, 50 give yMax 50 and yMin 35, so the axis below
				// runs from 34 to 50.
				if(apiValue > yMax){
					yMax = apiValue;
				}
				if(apiValue < yMin){
					yMin = apiValue;
				}
			}	
		}
		
		dataset.addSeries(series);
	
		// Every point uses this single color, whatever its value.
		int apiColor = StaticField.COLOR_NO_VALUE;
		
		// API series and rendering
		renderer.setLineWidth(2f);
		renderer.setColor(apiColor);
		renderer.setDisplayBoundingPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setPointStrokeWidth(3);
		

		mRenderer.addSeriesRenderer(renderer);

		// X and Y axis names
		mRenderer.setXTitle("Hour");
		mRenderer.setYTitle("Value");

		// Chart Design
		mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		mRenderer.setPanEnabled(false, false);
		mRenderer.setYLabels(12);
		mRenderer.setXLabels(12);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0,Color.BLACK);
		mRenderer.setShowGrid(true);
		mRenderer.setGridColor(Color.parseColor("#BDBDBD"));
		mRenderer.setYAxisMax(yMax);	
		// Subtracting 1 keeps the lowest point above the bottom edge. With no plotted points, the
		// axis runs from -1 to 0.
		mRenderer.setYAxisMin(yMin-1);
		
		mRenderer.setLegendTextSize(18);
		mRenderer.setLabelsTextSize(16);
		
		// "h a" is a SimpleDateFormat pattern, so X labels read as hour plus AM/PM, for example "3
		// PM".
		chartView = ChartFactory.getTimeChartView(mActivity.getApplicationContext(),dataset, mRenderer,"h a");
		chartViewLayout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
