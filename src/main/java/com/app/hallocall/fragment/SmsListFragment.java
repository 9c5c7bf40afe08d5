/*
 * Shows the SMS conversations from the local database and routes taps to the screens that open,
 * compose or delete them. Every cursor comes from query(), which chooses between latest-per-number
 * and a text search depending on the search box. reload() swaps a fresh cursor into the adapter on
 * each text change, on resume, on a chat-updated broadcast and after a delete. Adapter clicks
 * arrive through static methods that reach the resumed instance via shown, set in onResume and
 * cleared in onPause, so clicks while paused are dropped.
 */
package com.app.hallocall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.activity.GetMultipleContactsActivity;
import com.app.hallocall.activity.GroupChatAdvancedActivity;
import com.app.hallocall.activity.ShowAppContactsMultiSelectActivity;
import com.app.hallocall.activity.ShowCORGMultiSelectActivity;
import com.app.hallocall.activity.SmsAdvancedActivity;
import com.calbelia.db.CacheDb;

import app.account.DbFacade;
import app.adapters.SmsRecyclerAdapter;
import app.common.ChatActions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SMS conversations, newest first, one row a number with its latest message
 * (SmsRecyclerAdapter): a tap opens the thread, a long press offers to delete it, the search box
 * keeps the conversations whose name, number or text contains what is typed, and the compose
 * button picks a contact to write to. Its header opens the chat with a contact or a group
 * picked (the first one picked) and creates a group. The home screen hosts it; it refreshes
 * itself on the chat-updated broadcast while shown.
 */
public class SmsListFragment extends Fragment {

    /**
     * These request codes tell onActivityResult which picker answered: the contact picker for
     * composing, or the contact-or-group picker for a chat.
     */
    private static final int PICK_NUMBER = 1;
    private static final int PICK_CHAT = 2;

    /** What is searched for; SmsRecyclerAdapter highlights it. */
    public static EditText searchInput;
    /** The fragment shown, which the adapter's clicks reach through the statics below. */
    private static SmsListFragment shown;

    /**
     * Created in onCreateView, so reload() works only after the view exists. Each reload gives it
     * a new cursor instead of requerying the old one.
     */
    private SmsRecyclerAdapter adapter;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while hidden are missed.
     * onResume reloads anyway to catch up.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_list, container, false);
        // Stored in a static field that query() and the adapter read. It is replaced each time the
        // view is created.
        searchInput = view.findViewById(R.id.sms_search);
        RecyclerView list = view.findViewById(R.id.sms_conversations);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SmsRecyclerAdapter(getActivity(), query());
        list.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the query and swaps the cursor, so the list follows the text
                // character by character.
                reload();
            }
        });
        view.findViewById(R.id.sms_compose).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), GetMultipleContactsActivity.class), PICK_NUMBER));
        view.findViewById(R.id.sms_new_chat).setOnClickListener(v -> startActivityForResult(new Intent(getActivity(),
                ShowCORGMultiSelectActivity.class).putExtra("title", R.string.msg_new_chat), PICK_CHAT));
        view.findViewById(R.id.sms_new_group).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ShowAppContactsMultiSelectActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static methods below use shown to find this fragment. It points at an instance only
        // while that instance is resumed.
        shown = this;
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter(ChatActions.chatUpdateAction));
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        shown = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_NUMBER && resultCode == Activity.RESULT_OK && data != null) {
            // The contact picker returns a serializable list of numbers. Only the first number is
            // used, and its name is looked up in CacheDb.
            ArrayList<String> numbers = (ArrayList<String>) data.getSerializableExtra("contactnumbers");
            if (numbers != null && !numbers.isEmpty()) {
                openThread(numbers.get(0), CacheDb.getContactName(numbers.get(0)));
            }
        } else if (requestCode == PICK_CHAT && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> items = data.getStringArrayListExtra("selecteditems");
            if (items != null && !items.isEmpty()) {
                try {
                    JSONObject item = new JSONObject(items.get(0));
                    // Each selected item is a JSON string with type, id and optionally name. Type
                    // "Group" sends the id as groupid, and any other type sends it as number.
                    boolean group = item.getString("type").equals("Group");
                    String name = item.optString("name");
                    if (group) {
                        // For a group, the stored group_name for that group_id replaces the picked
                        // name. If no row matches, the picked name stays.
                        Cursor row = DbFacade.queryGroups("group_id", item.getString("id"));
                        if (row.moveToFirst()) name = row.getString(row.getColumnIndexOrThrow("group_name"));
                        row.close();
                    }
                    startActivity(new Intent(getActivity(), GroupChatAdvancedActivity.class)
                            .putExtra(group ? "groupid" : "number", item.getString("id"))
                            .putExtra("name", name));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** SmsRecyclerAdapter: the row at position was tapped; its thread opens. */
    public static void onItemClick(int position) {
        if (shown == null) {
            return;
        }
        // Re-runs query() and moves to the same index, relying on it ordering rows as the
        // adapter's cursor does. If the position is past the end, nothing opens. The cursor is
        // closed either way.
        Cursor c = shown.query();
        if (c.moveToPosition(position)) {
            shown.openThread(c.getString(c.getColumnIndexOrThrow("sms_destination_number")),
                    c.getString(c.getColumnIndexOrThrow("sms_destination_name")));
        }
        c.close();
    }

    /** SmsRecyclerAdapter: the row at position was long pressed; its thread may be deleted. */
    public static void onItemLongClick(int position) {
        if (shown == null) {
            return;
        }
        // Captured locally because the delete button runs later, when shown may already be null.
        SmsListFragment fragment = shown;
        Cursor c = fragment.query();
        if (c.moveToPosition(position)) {
            String number = c.getString(c.getColumnIndexOrThrow("sms_destination_number"));
            String name = c.getString(c.getColumnIndexOrThrow("sms_destination_name"));
            // The dialog title falls back to the number when the stored name is empty.
            new AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(name.isEmpty() ? number : name)
                    .setMessage(R.string.msg_delete_conversation)
                    .setPositiveButton(R.string.msg_delete, (dialog, which) -> {
                        // Deletes every stored SMS with this destination number, which is the
                        // whole thread, and then refreshes the list.
                        CacheDb.deleteSms("sms_destination_number", number);
                        fragment.reload();
                    })
                    .setNegativeButton(R.string.msg_cancel, null)
                    .show();
        }
        c.close();
    }

    private void openThread(String number, String name) {
        startActivity(new Intent(getActivity(), SmsAdvancedActivity.class).putExtra("number", number).putExtra("name", name));
    }

    /** The rows shown: the latest SMS of each number, or of the numbers that match the search. */
    private Cursor query() {
        // The text is not trimmed, so a lone space still counts as a search.
        String text = searchInput.getText().toString();
        return text.isEmpty() ? DbFacade.queryLatestSms() : CacheDb.searchSms(text);
    }

    private void reload() {
        adapter.swapCursor(query());
    }
}
