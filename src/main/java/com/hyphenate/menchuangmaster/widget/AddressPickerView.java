/*
 * Builds its own children in code: the selection line on top, the choice list taking the remaining
 * height, and the confirm button below. The region table is a JSON object whose keys are
 * provinces; each province is an object whose keys are cities, and each city is an array of
 * district names. Which of province, city and district are still null decides the level listed
 * next, so every tap on the list or the selection line just changes those fields and calls
 * showChoices again.
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks province, city and district one after another from the region table (res/raw/region),
 * then hands the chosen address to the listener on "确定". Tapping the selection line goes back
 * to choosing the province.
 */
public class AddressPickerView extends LinearLayout {

    /**
     * Parsed once in the constructor and never changed; a table that is not a JSON object makes
     * the constructor throw.
     */
    private final JsonObject regions;
    private final TextView selectionView;
    private final ArrayAdapter<String> adapter;
    /**
     * The adapter's own backing list, so it is cleared and refilled in place rather than replaced.
     */
    private final List<String> choices = new ArrayList<>();
    /**
     * Null means this level is not chosen yet; province, city and district are set in that order
     * and cleared together.
     */
    private String province;
    private String city;
    private String district;
    private AddressPickerSureListener sureListener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        InputStreamReader regionReader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.region));
        // The reader is closed even when parsing throws, and the exception still leaves the
        // constructor.
        try {
            regions = new JsonParser().parse(regionReader).getAsJsonObject();
        } finally {
            try {
                regionReader.close();
            } catch (IOException ignored) {
            }
        }

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        selectionView = new TextView(context);
        selectionView.setPadding(padding, padding, padding, padding);
        selectionView.setTextColor(Color.parseColor("#333333"));
        selectionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all three starts over at the province list, whatever level was reached.
                province = null;
                city = null;
                district = null;
                showChoices();
            }
        });
        addView(selectionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, choices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String choice = choices.get(position);
                // Once a district is chosen, the list keeps showing that city's districts, and a
                // further tap replaces the district.
                if (province == null) {
                    province = choice;
                } else if (city == null) {
                    city = choice;
                } else {
                    district = choice;
                }
                showChoices();
            }
        });
        // A height of 0 with weight 1 lets the list fill what the selection line and the button
        // leave.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        Button sureButton = new Button(context);
        sureButton.setText("确定");
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs all three levels, and district is only set after the other two.
                if (district == null) {
                    Toast.makeText(getContext(), "请选择完整的省市区", Toast.LENGTH_SHORT).show();
                } else if (sureListener != null) {
                    // The full address is the three names joined with no separator, so "A", "B"
                    // and "C" give "ABC".
                    sureListener.onSureClick(province + city + district, province, city, district);
                }
            }
        });
        addView(sureButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs last, once regions, selectionView and adapter are all assigned.
        showChoices();
    }

    public void setOnAddressPickerSure(AddressPickerSureListener listener) {
        this.sureListener = listener;
    }

    /**
     * Lists the next level to choose from and shows what is chosen so far.
     */
    private void showChoices() {
        choices.clear();
        if (province == null) {
            addKeys(regions);
            selectionView.setText("请选择省份");
        } else if (city == null) {
            addKeys(regions.getAsJsonObject(province));
            selectionView.setText(province + " > 请选择城市");
        } else {
            // At the district level, the city's value is an array of plain strings and not an
            // object.
            for (JsonElement element : regions.getAsJsonObject(province).getAsJsonArray(city)) {
                choices.add(element.getAsString());
            }
            selectionView.setText(province + " " + city + " " + (district == null ? "> 请选择区县" : district));
        }
        adapter.notifyDataSetChanged();
    }

    private void addKeys(JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            choices.add(entry.getKey());
        }
    }

    public interface AddressPickerSureListener {
        void onSureClick(String address, String province, String city, String district);
    }
}
