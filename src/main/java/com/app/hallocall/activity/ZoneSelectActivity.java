/*
 * Builds two static country tables once, when the class is first loaded, from the CountryCodes
 * string array. It then lets the user pick a country from a letter-sectioned list. onCreate sorts
 * the names and pairs each with its display text for an AlphabetSectionAdapter. Tapping a country
 * row returns that text and finishes, while taps on section headers are ignored.
 */
package com.app.hallocall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.hallocall.R;
import com.calbelia.services.CACommonService;

import app.adapters.AlphabetSectionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Country picker. Lists R.array.CountryCodes ("ISO,code,Name") sorted by name under letter sections and
 * returns the chosen country as "Name(+code)" in the zone_intent_zone extra.
 */
public class ZoneSelectActivity extends AppCompatActivity {

    /** Country name -> "+code". */
    public static final Map<String, String> countryCodes = new LinkedHashMap<>();
    /** ISO country code -> dialling code. */
    public static final Map<String, String> countryDialCodes = new LinkedHashMap<>();

    static {
        // Runs on first use of the class, so CACommonService.appContext must already be set by
        // then. Both maps are filled here and never cleared.
        load(CACommonService.appContext);
    }

    private static void load(Context context) {
        for (String entry : context.getResources().getStringArray(R.array.CountryCodes)) {
            String[] fields = entry.split(",");
            // Each entry needs at least three comma-separated fields, and a repeated name or ISO
            // code keeps the later value. For example, "AB,12,Alpha" stores Alpha -> "+12" and AB
            // -> "12".
            countryCodes.put(fields[2], "+" + fields[1]);
            countryDialCodes.put(fields[0], fields[1]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_select);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> zones = new ArrayList<>();
        // The TreeMap copy sorts by the names' natural String order, so names and zones stay
        // aligned index for index.
        for (Map.Entry<String, String> country : new TreeMap<>(countryCodes).entrySet()) {
            names.add(country.getKey());
            zones.add(country.getKey() + "(" + country.getValue() + ")");
        }
        AlphabetSectionAdapter adapter = new AlphabetSectionAdapter(this, getLayoutInflater(),
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, zones), names);
        ListView zoneList = findViewById(R.id.zoneList);
        zoneList.setAdapter(adapter);
        zoneList.setOnItemClickListener((parent, view, position, id) -> {
            // isSectionPosition filters out the letter header rows, so only a country row sets a
            // result.
            if (!adapter.isSectionPosition(position)) {
                // The returned text has the form "Alpha(+12)", which is the display string built
                // in the loop above.
                setResult(RESULT_OK, new Intent().putExtra(getString(R.string.zone_intent_zone), (String) adapter.getItem(position)));
                finish();
            }
        });
    }
}
