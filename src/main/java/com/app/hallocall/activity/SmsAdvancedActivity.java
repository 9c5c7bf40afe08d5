/*
 * The thread is the set of DbFacade.querySms rows whose sms_destination_number is the number. It
 * is swapped into ChatAdapter on every resume, every chatUpdateAction broadcast and every
 * deletion, then scrolled to the last row. While resumed, the activity publishes itself in the
 * static shown, through which ChatAdapter's updateSelection stores the selected positions and
 * shows the selection bar. Deleting maps those positions back to sms_id values by running the same
 * query again, deletes the rows from CacheDb, then clears the selection.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.calbelia.db.CacheDb;

import app.account.ChatMessenger;
import app.account.DbFacade;
import app.adapters.ChatAdapter;
import app.common.ChatActions;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One SMS thread (ChatAdapter): the messages with the number in extra "number", titled with
 * extra "name" when there is one. What is typed goes out as an SMS from the user's number in
 * extra "did" (the server's choice when there is none); an empty message is not sent. Long
 * presses select messages, which the selection bar deletes.
 */
public class SmsAdvancedActivity extends AppCompatActivity {

    /** The thread shown, which the adapter's selection reaches through updateSelection. */
    private static SmsAdvancedActivity shown;

    private final ChatMessenger messenger = new ChatMessenger();
    private ChatAdapter adapter;
    private RecyclerView list;
    private EditText input;
    private View selectionBar;
    private TextView selectionCount;
    private String number;
    private String did;
    /**
     * Adapter positions, not message ids; updateSelection replaces the whole list.
     */
    private ArrayList<Integer> selected = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any chat update reloads the thread, whatever it concerns.
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_advanced);
        number = getIntent().getStringExtra("number");
        // An empty string when no "did" is given.
        did = getIntent().hasExtra("did") ? getIntent().getStringExtra("did") : "";
        String name = getIntent().getStringExtra("name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Falls back to the number when the name is missing or empty.
        toolbar.setTitle(name == null || name.isEmpty() ? number : name);
        input = findViewById(R.id.sms_input);
        selectionBar = findViewById(R.id.selection_bar);
        selectionCount = findViewById(R.id.selection_count);
        list = findViewById(R.id.sms_thread);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, DbFacade.querySms("sms_destination_number", number), number);
        list.setAdapter(adapter);
        findViewById(R.id.sms_send).setOnClickListener(v -> send());
        findViewById(R.id.selection_delete).setOnClickListener(v -> deleteSelected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before reload and cleared in onPause, so selection callbacks reach only a resumed
        // thread.
        shown = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ChatActions.chatUpdateAction));
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        shown = null;
    }

    /** ChatAdapter: the positions now selected. */
    public static void updateSelection(ArrayList<Integer> positions) {
        // Does nothing while no thread is resumed.
        if (shown != null) {
            // A copy, so later changes to the adapter's list do not change what deleteSelected
            // reads.
            shown.selected = new ArrayList<>(positions);
            shown.selectionBar.setVisibility(positions.isEmpty() ? View.GONE : View.VISIBLE);
            shown.selectionCount.setText(String.valueOf(positions.size()));
        }
    }

    private void send() {
        String text = input.getText().toString();
        // an empty message is not sent
        if (text.trim().isEmpty()) {
            return;
        }
        // Each message gets a new random UUID string; the text is sent as typed, without trimming.
        messenger.sendSMS(number, did, text, UUID.randomUUID().toString());
        input.setText("");
    }

    private void deleteSelected() {
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = DbFacade.querySms("sms_destination_number", number);
        // Positions are read against a fresh copy of the same query, so they match only while its
        // order matches the adapter's; out-of-range positions are skipped. Selecting 0 and 2 in a
        // three-row thread deletes rows 0 and 2.
        for (int position : selected) {
            if (c.moveToPosition(position)) {
                ids.add(c.getString(c.getColumnIndexOrThrow("sms_id")));
            }
        }
        c.close();
        // The ids are all collected, and the cursor closed, before any row is deleted, so
        // deletions cannot shift the rows being read.
        for (String id : ids) {
            CacheDb.deleteSms("sms_id", id);
        }
        adapter.clearSelection();
        // Hides the selection bar and resets the count to 0.
        updateSelection(new ArrayList<>());
        reload();
    }

    private void reload() {
        adapter.swapCursor(DbFacade.querySms("sms_destination_number", number), false, "");
        // Scrolls to the last, newest row after each swap.
        list.scrollToPosition(adapter.getItemCount() - 1);
    }
}
