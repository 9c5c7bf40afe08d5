/*
 * One cursor lists contacts and groups together. Each tap builds that row's JSON text and toggles
 * it in the static selectedItems list, then redraws so that the adapter can show the tick. Done
 * returns a copy of the list and closes the screen.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

import app.account.DbFacade;
import app.adapters.ContactGroupCursorAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Picks contacts and groups (whom messages are forwarded to, or whose chat opens). Returns
 * RESULT_OK with "selecteditems": each the JSON text ContactGroupCursorAdapter matches,
 * {"id", "type"} for a group and {"id", "type", "name"} for a contact.
 */
public class ShowCORGMultiSelectActivity extends AppCompatActivity {

    /** The items ticked; ContactGroupCursorAdapter reads them. */
    public static ArrayList<String> selectedItems = new ArrayList<>();

    private ContactGroupCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_corg_multi_select);
        // Static, so left over from the previous opening until it is cleared here.
        selectedItems.clear();
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getIntExtra("title", R.string.msg_forward_to));
        adapter = new ContactGroupCursorAdapter(this, DbFacade.queryContactsAndGroups(), 0);
        ListView list = findViewById(R.id.corg_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Cursor row = (Cursor) adapter.getItem(position);
            try {
                JSONObject item = new JSONObject();
                // A row whose "iscontactorgroup" is "Group" is keyed by its group id; any other
                // row is treated as a contact, keyed by contactorgroup_desc and given its name.
                if (row.getString(row.getColumnIndexOrThrow("iscontactorgroup")).equals("Group")) {
                    item.put("id", row.getString(row.getColumnIndexOrThrow("congroupid")));
                    item.put("type", "Group");
                } else {
                    item.put("id", row.getString(row.getColumnIndexOrThrow("contactorgroup_desc")));
                    item.put("type", "Contact");
                    item.put("name", row.getString(row.getColumnIndexOrThrow("contactorgroup_name")));
                }
                // The toggle compares exact JSON text: the same row builds the same text, so a
                // second tap removes it, for example {"id":"g1","type":"Group"} added and then
                // removed.
                if (!selectedItems.remove(item.toString())) {
                    selectedItems.add(item.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.corg_done).setOnClickListener(v -> {
            // A copy of the static list goes back in the result.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selecteditems", new ArrayList<>(selectedItems)));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }
}
