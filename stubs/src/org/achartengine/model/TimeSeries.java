/*
 * Replacement for AChartEngine's TimeSeries (the library is not served): a titled series of
 * values at dates.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {

    private String title;
    private final List<Date> dates = new ArrayList<Date>();
    private final List<Double> values = new ArrayList<Double>();

    public TimeSeries(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(Date date, double value) {
        dates.add(date);
        values.add(value);
    }

    public int getItemCount() {
        return dates.size();
    }

    /** The date of point i in milliseconds. */
    public double getX(int i) {
        return dates.get(i).getTime();
    }

    public double getY(int i) {
        return values.get(i);
    }
}
