/*
 * Lists contacts read from DbFacade.queryLatestMessages in a RecyclerView and returns the numbers
 * the user picks. The adapter reports each tap through onContactToggled, which updates
 * selectedNumbers and shows the selection count in the toolbar subtitle. Pressing done sets
 * RESULT_OK with the list under the "contactnumbers" extra and finishes. The up arrow only calls
 * onBackPressed and sets no result here.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import app.account.DbFacade;
import app.adapters.ContactsAdapter;
import app.callback.ContactToggleListener;
import app.model.ContactItem;

import java.util.ArrayList;

public class GetMultipleContactsActivity extends AppCompatActivity implements ContactToggleListener {

    private RecyclerView recyclerView;
    private Button doneButton;
    private ContactsAdapter adapter;
    private Toolbar toolbar;
    /**
     * Filled once in onCreate and handed to the adapter.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<>();
    /**
     * Selected numbers in the order they were first picked; this list is returned as the result
     * extra.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();

    @Override
    public void onContactToggled(String msg) {
        // Each number toggles its value: a new one is added and a repeated one is removed, so the
        // list never holds duplicates.
        if (!selectedNumbers.contains(msg)) {
            selectedNumbers.add(msg);
        } else {
            selectedNumbers.remove(msg);
        }

        // Example: after taps on two different numbers the size is 2, giving "2 " plus
        // multiple_contact_Selected. Tapping one again leaves 1 and the singular string, and at 0
        // the select prompt comes back.
        if (selectedNumbers.size() > 0) {
            toolbar.setSubtitle(selectedNumbers.size() == 1 ? (selectedNumbers.size() + " " + getString(R.string.single_contact_Selected)) : (selectedNumbers.size() + " " + getString(R.string.multiple_contact_Selected)));
        } else {
            toolbar.setSubtitle(getString(R.string.str_select_contacts));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_multiple_contacts);
        recyclerView = findViewById(R.id.contactRecyclerView);
        doneButton = findViewById(R.id.button_done);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setSubtitle(R.string.str_select_contacts);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Cursor cursor = DbFacade.queryLatestMessages();

        // The cursor starts before its first row, so moveToNext visits every row. For an empty
        // cursor the loop is skipped.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContactItem state = new ContactItem();
                // getColumnIndexOrThrow throws if the query lacks any of these columns.
                state.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("contact_number")));
                state.setId(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
                state.setName(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
                contacts.add(state);
            }
        }
        // The cursor is closed right after copying, so the adapter works only on the ContactItem
        // list.
        cursor.close();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The activity itself is passed as the ContactToggleListener, so taps reach
        // onContactToggled.
        adapter = new ContactsAdapter(getApplicationContext(), this, contacts);
        recyclerView.setAdapter(adapter);
        doneButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("contactnumbers", selectedNumbers);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
