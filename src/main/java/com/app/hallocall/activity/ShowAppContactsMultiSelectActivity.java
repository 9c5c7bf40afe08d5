/*
 * Contact names are read once from DbFacade.queryContacts to build the letter sections, and the
 * same cursor backs ContactCursorAdapter inside a SectionedAdapter. Taps toggle numbers in the
 * static selectedNumbers list, and the adapter reads that list when it redraws. Done either adds
 * members to the existing group straight away, or registers a receiver, asks GroupManager to
 * create the group and waits for a chatUpdateAction broadcast. When that broadcast's group carries
 * the typed subject, the receiver adds the members and opens the group chat.
 */
package com.app.hallocall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.hallocall.R;

import app.account.DbFacade;
import app.account.GroupManager;
import app.adapters.ContactCursorAdapter;
import app.adapters.SectionedAdapter;
import app.common.ChatActions;

import java.util.ArrayList;

/**
 * Picks contacts, under letter headers, to be members of a group: of the group in extra
 * "groupid", or of a new group under the name typed, which is created and gets them once the
 * server reports it (then its chat opens). The user's own number has no checkbox.
 */
public class ShowAppContactsMultiSelectActivity extends AppCompatActivity {

    /** The numbers ticked; ContactCursorAdapter reads them. */
    public static ArrayList<String> selectedNumbers = new ArrayList<>();

    /**
     * The same manager creates the group and later adds its members.
     */
    private final GroupManager groups = new GroupManager();
    private ContactCursorAdapter contacts;
    private String groupId;
    /**
     * Set when Done is pressed; the receiver compares group names against it, so it must be set
     * before createGroup is called.
     */
    private String subject = "";

    /** A new group: the one created under subject gets the members. */
    private final BroadcastReceiver created = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("groupid");
            // Only broadcasts that report a creation and carry a group id are considered.
            if (intent.getBooleanExtra("created", false) && id != null) {
                Cursor group = DbFacade.queryGroups("group_id", id);
                // The match uses the name alone: the first created group whose row has the typed
                // subject is taken as this one.
                boolean ours = group.moveToFirst() && subject.equals(group.getString(group.getColumnIndexOrThrow("group_name")));
                group.close();
                if (ours) {
                    // A copy is passed, so the static list can later be cleared by the next
                    // opening of this screen.
                    groups.addMembers(id, new ArrayList<>(selectedNumbers));
                    startActivity(new Intent(ShowAppContactsMultiSelectActivity.this, GroupChatAdvancedActivity.class).putExtra("groupid", id));
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_app_contacts_multi_select);
        // The list is static and outlives earlier openings, so it is emptied before the adapter
        // reads it.
        selectedNumbers.clear();
        groupId = getIntent().getStringExtra("groupid");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(groupId == null ? R.string.msg_new_group : R.string.msg_add_members);
        EditText subjectInput = findViewById(R.id.group_subject);
        // The subject field is shown only when a new group is being made (no "groupid" extra).
        subjectInput.setVisibility(groupId == null ? View.VISIBLE : View.GONE);

        Cursor cursor = DbFacade.queryContacts();
        ArrayList<String> names = new ArrayList<>();
        // The names are taken in cursor order, one per row, which is the order SectionedAdapter
        // receives to build its headers.
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
        }
        // The user's own number, which the adapter draws without a checkbox and which taps never
        // select.
        ArrayList<String> own = new ArrayList<>();
        own.add(DbFacade.getPhoneNumber());
        contacts = new ContactCursorAdapter(own, this, cursor, 0);
        SectionedAdapter sections = new SectionedAdapter(this, getLayoutInflater(), contacts, names);
        ListView list = findViewById(R.id.contacts_list);
        list.setAdapter(sections);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Object item = sections.getItem(position);
            // Section headers are not cursors, so tapping a header changes nothing.
            if (item instanceof Cursor) {
                String number = ((Cursor) item).getString(((Cursor) item).getColumnIndexOrThrow("contact_number"));
                // remove returns true when the number was already ticked, which unticks it;
                // otherwise it is added. The own number is never added.
                if (!own.contains(number) && !selectedNumbers.remove(number)) {
                    selectedNumbers.add(number);
                }
                contacts.notifyDataSetChanged();
            }
        });
        findViewById(R.id.contacts_done).setOnClickListener(v -> {
            subject = subjectInput.getText().toString().trim();
            // Nothing happens without at least one contact, nor for a new group without a subject;
            // the toast says which is missing.
            if (selectedNumbers.isEmpty() || (groupId == null && subject.isEmpty())) {
                Toast.makeText(this, groupId == null ? R.string.msg_group_needs : R.string.str_select_contacts, Toast.LENGTH_SHORT).show();
            } else if (groupId != null) {
                groups.addMembers(groupId, new ArrayList<>(selectedNumbers));
                finish();
            } else {
                // Registered just before createGroup, so the broadcast for the new group cannot
                // come before the receiver is listening.
                LocalBroadcastManager.getInstance(this).registerReceiver(created, new IntentFilter(ChatActions.chatUpdateAction));
                groups.createGroup(subject, "", "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(created);
        // Handing the adapter a null cursor lets go of the contacts query when the screen closes.
        contacts.changeCursor(null);
    }
}
