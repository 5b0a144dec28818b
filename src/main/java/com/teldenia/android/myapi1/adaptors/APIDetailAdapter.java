package com.teldenia.android.myapi1.adaptors;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldenia.android.myapi1.R;
import com.teldenia.android.myapi1.database.BaseAPI;
import com.teldenia.android.myapi1.misc.StaticField;
import com.teldenia.android.myapi1.utils.DateUtils;

import java.util.List;

/**
 * One row a reading: its hour and date, its value and a circle in its band colour.
 */
public class APIDetailAdapter extends ArrayAdapter<BaseAPI> {

    private final int layout;

    @SuppressWarnings("unchecked")
    public APIDetailAdapter(Context context, int layout, List<? extends BaseAPI> apiList) {
        super(context, layout, (List<BaseAPI>) apiList);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        BaseAPI api = getItem(position);
        String apiValueNumber = api.getValueInNumber();

        TextView dateTime = (TextView) convertView.findViewById(R.id.api_detail_datetime);
        dateTime.setText(DateUtils.formatTime(String.valueOf(api.getHour())) + ", " + api.getDate());
        ((TextView) convertView.findViewById(R.id.api_detail_value)).setText(apiValueNumber);
        ImageView circle = (ImageView) convertView.findViewById(R.id.api_detail_circle);
        circle.setColorFilter(StaticField.getAPIColor(apiValueNumber), PorterDuff.Mode.SRC_IN);
        return convertView;
    }
}
