/*
 * Runs one chat screen, either for a group or for a single person. The choice is fixed in onCreate
 * by whether the group id is non-empty, and isGroup, destination and query all branch on it. The
 * list is a cursor adapter that reload refills from DbFacade on resume, on chat-update broadcasts
 * and after deletes. A static reference to the resumed instance lets the adapter report selected
 * positions. Pickers return through onActivityResult by request code, and the receiver also passes
 * on typing state and storage-permission requests. The receiver and the static reference are live
 * only between onResume and onPause.
 */
package com.app.hallocall.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.utils.CallHelper;
import com.calbelia.db.CacheDb;

import app.account.ChatMessenger;
import app.account.DbFacade;
import app.account.GroupManager;
import app.adapters.GroupChatAdapter;
import app.common.ChatActions;
import app.model2.ContactCard;
import app.model2.LocationInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat (GroupChatAdapter): with the group in extra "groupid", or with the person whose number is
 * in extra "number" (titled with extra "name" when there is one). Text, files, a location and
 * contact cards go out through ChatMessenger; an empty message is not sent. Long presses select
 * messages, which the selection bar deletes or forwards. A group's menu adds members, renames,
 * clears the chat and leaves the group; a person's menu calls them (audio or video).
 */
public class GroupChatAdvancedActivity extends AppCompatActivity {

    /** The request code of the storage permission that GroupChatAdapter and this screen ask for. */
    public static final int STORAGE_PERMISSION = 101;
    private static final int LOCATION_PERMISSION = 102;
    /**
     * Request codes for startActivityForResult. Each onActivityResult branch is keyed on exactly
     * one of them, while the permission codes above are matched in onRequestPermissionsResult.
     */
    private static final int PICK_IMAGES = 1;
    private static final int PICK_VIDEO = 2;
    private static final int PICK_DOCUMENT = 3;
    private static final int PICK_AUDIO = 4;
    private static final int PICK_CONTACTS = 5;
    private static final int PICK_FORWARD = 6;

    /** The chat shown, which the adapter's selection reaches through updateSelectionBar. */
    private static GroupChatAdvancedActivity shown;

    private final ChatMessenger messenger = new ChatMessenger();
    private final GroupManager groups = new GroupManager();
    private GroupChatAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView list;
    private EditText input;
    private View selectionBar;
    private TextView selectionCount;
    private String groupId;
    private String number;
    /**
     * The last composing state sent, so a status message goes out only when the field changes
     * between empty and non-empty.
     */
    private boolean typing;
    /**
     * Adapter positions, meaningful only against the current query's row order. updateSelectionBar
     * replaces the whole list.
     */
    private ArrayList<Integer> selected = new ArrayList<>();
    /**
     * Chat ids captured when Forward is pressed and held until the recipient picker returns.
     */
    private final ArrayList<String> forwarded = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatActions.presenceUpdateAction.equals(intent.getAction())) {
                // a group's typing from its group id, a person's from the number with no group id
                if (intent.hasExtra("composing") && groupId.equals(intent.getStringExtra("groupid"))
                        && (isGroup() || number.equals(intent.getStringExtra("number")))) {
                    // A null subtitle removes the line, so "typing" disappears when composing
                    // turns false.
                    toolbar.setSubtitle(intent.getBooleanExtra("composing", false) ? getString(R.string.msg_typing) : null);
                }
            } else if (ChatActions.ACTION_PERMISSION_NEEDED.equals(intent.getAction())) {
                // ChatMessenger needs storage to send or keep a file
                if ("WRITE_EXTERNAL_STORAGE".equals(intent.getStringExtra("neededpermission"))) {
                    ActivityCompat.requestPermissions(GroupChatAdvancedActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
                }
            } else {
                // Any other registered action (chat updates) refreshes the title, the input bar
                // and the list.
                reload();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_advanced);
        // A missing extra becomes "". Without groupid the screen is a direct chat, and a group
        // chat has number "".
        groupId = getIntent().hasExtra("groupid") ? getIntent().getStringExtra("groupid") : "";
        number = getIntent().hasExtra("number") ? getIntent().getStringExtra("number") : "";
        toolbar = findViewById(R.id.toolbar);
        if (isGroup()) {
            // The menu and its handler are fixed for the life of the screen.
            toolbar.inflateMenu(R.menu.group_chat);
            toolbar.setOnMenuItemClickListener(this::onGroupAction);
        } else {
            toolbar.inflateMenu(R.menu.direct_chat);
            toolbar.setOnMenuItemClickListener(this::onCallAction);
        }
        input = findViewById(R.id.message_input);
        selectionBar = findViewById(R.id.selection_bar);
        selectionCount = findViewById(R.id.selection_count);
        list = findViewById(R.id.chat_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The two adapter forms differ: the group one takes the group id, and the direct one takes
        // an empty group id and the number.
        adapter = isGroup() ? new GroupChatAdapter(this, query(), groupId) : new GroupChatAdapter(this, query(), "", number);
        list.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the other side sees "typing" from the first character until the field is empty
                if (typing != (s.length() > 0)) {
                    typing = s.length() > 0;
                    messenger.sendMessageStatus(destination(), isGroup(), typing);
                }
            }
        });
        findViewById(R.id.send_button).setOnClickListener(v -> send());
        findViewById(R.id.attach_button).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(R.array.msg_attach, (dialog, which) -> attach(which)).show());
        findViewById(R.id.selection_delete).setOnClickListener(v -> deleteSelected());
        findViewById(R.id.selection_forward).setOnClickListener(v -> {
            forwarded.clear();
            // Ids are taken now, while the positions still match the cursor. The selection may
            // change before the picker returns.
            forwarded.addAll(selectedIds());
            startActivityForResult(new Intent(this, ShowCORGMultiSelectActivity.class), PICK_FORWARD);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the resumed instance receives selection updates. It is cleared in onPause, so
        // updates while paused are ignored.
        shown = this;
        IntentFilter filter = new IntentFilter(ChatActions.chatUpdateAction);
        filter.addAction(ChatActions.presenceUpdateAction);
        filter.addAction(ChatActions.ACTION_PERMISSION_NEEDED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Reloading on each resume picks up messages that arrived while paused, when no receiver
        // was registered.
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        shown = null;
    }

    /** GroupChatAdapter: the positions now selected. */
    public static void updateSelectionBar(ArrayList<Integer> positions) {
        // Does nothing when no chat is resumed. The positions are copied, so later changes to the
        // caller's list do not reach this screen.
        if (shown != null) {
            shown.selected = new ArrayList<>(positions);
            shown.selectionBar.setVisibility(positions.isEmpty() ? View.GONE : View.VISIBLE);
            shown.selectionCount.setText(String.valueOf(positions.size()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted location permission retries the share. A denial does nothing. Any storage
        // result reloads the list.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareLocation();
        } else if (requestCode == STORAGE_PERMISSION) {
            reload();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Any failure while copying, sending or building JSON shows one "not sent" toast. Items
        // sent before the failure stay sent.
        try {
            if (requestCode == PICK_IMAGES || requestCode == PICK_VIDEO) {
                // Each picked path becomes its own message with an empty caption.
                for (String path : data.getStringArrayListExtra("filepaths")) {
                    if (requestCode == PICK_IMAGES) {
                        messenger.sendImage(destination(), path, isGroup(), "");
                    } else {
                        messenger.sendVideo(destination(), path, isGroup(), "");
                    }
                }
            } else if (requestCode == PICK_DOCUMENT) {
                // Documents and audio arrive as content URIs and are copied into the cache dir to
                // get a file path for sending.
                messenger.sendDocument(destination(), copyToCache(data.getData()), isGroup(), "");
            } else if (requestCode == PICK_AUDIO) {
                messenger.sendAudio(destination(), copyToCache(data.getData()), isGroup(), "");
            } else if (requestCode == PICK_CONTACTS) {
                // Each picked number becomes its own card, named from CacheDb and labelled
                // "mobile".
                for (String contact : (ArrayList<String>) data.getSerializableExtra("contactnumbers")) {
                    messenger.sendContact(destination(), new ContactCard(CacheDb.getContactName(contact),
                            Collections.singletonList(contact), Collections.singletonList("mobile")), isGroup(), "");
                }
            } else if (requestCode == PICK_FORWARD) {
                List<String> recipients = new ArrayList<>();
                for (String item : data.getStringArrayListExtra("selecteditems")) {
                    // Each picked recipient is a JSON object string, and the forwarded ids are
                    // added under "messages". For example, "{}" with ids [a, b] becomes
                    // {"messages":["a","b"]}.
                    recipients.add(new JSONObject(item).put("messages", new JSONArray(forwarded)).toString());
                }
                messenger.forwardMessages(recipients);
                // Reached only when forwarding threw nothing. After an exception the selection
                // stays.
                clearSelection();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_not_sent, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isGroup() {
        // The group id is the only thing that decides the mode.
        return !groupId.isEmpty();
    }

    private String destination() {
        return isGroup() ? groupId : number;
    }

    private Cursor query() {
        // The rows that the adapter shows and that selectedIds reads by position both come from
        // this same query.
        return isGroup() ? DbFacade.queryDocuments("destination_groupid", groupId) : DbFacade.queryDirectChats(number);
    }

    private void reload() {
        // Title precedence: for a group, the stored group name, else the name extra. For a person,
        // the name extra, else the contact name, else the number.
        String title = getIntent().getStringExtra("name");
        if (isGroup()) {
            Cursor group = DbFacade.queryGroups("group_id", groupId);
            // a group the user left keeps its messages but takes no new ones
            title = group.moveToFirst() ? group.getString(group.getColumnIndexOrThrow("group_name")) : title;
            findViewById(R.id.input_bar).setVisibility(group.getCount() > 0 ? View.VISIBLE : View.GONE);
            group.close();
        } else if (title == null || title.isEmpty()) {
            title = CacheDb.getContactName(number).isEmpty() ? number : CacheDb.getContactName(number);
        }
        toolbar.setTitle(title);
        // Each reload swaps in a fresh cursor from query.
        adapter.swapCursor(query(), false, "");
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void send() {
        // Only the emptiness check uses the trimmed text. The message itself is sent with its
        // spaces.
        String text = input.getText().toString();
        // an empty message is not sent
        if (text.trim().isEmpty()) {
            return;
        }
        messenger.sendText(destination(), text, isGroup(), "", "");
        // Clearing the field triggers afterTextChanged, which sends the composing-off status.
        input.setText("");
    }

    /** The items of R.array.msg_attach: image, video, document, audio, location, contact. */
    private void attach(int item) {
        if (item == 0 || item == 1) {
            // Images and video share one picker, and the "video" flag chooses which kind it shows.
            startActivityForResult(new Intent(this, ShowImagesActivity.class).putExtra("video", item == 1),
                    item == 0 ? PICK_IMAGES : PICK_VIDEO);
        } else if (item == 2 || item == 3) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(item == 2 ? "*/*" : "audio/*"), item == 2 ? PICK_DOCUMENT : PICK_AUDIO);
        } else if (item == 4) {
            // A location needs no picker. It is read and sent at once.
            shareLocation();
        } else {
            // Index 5, contact, and any higher index reach this branch.
            startActivityForResult(new Intent(this, GetMultipleContactsActivity.class), PICK_CONTACTS);
        }
    }

    private void shareLocation() {
        // Without the permission it asks and returns. A grant comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        LocationManager locations = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are used: the last GPS fix first, then the last network fix. No new
        // fix is requested, and if both are missing only a toast is shown.
        Location location = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, R.string.msg_no_location, Toast.LENGTH_SHORT).show();
            return;
        }
        messenger.sendLocation(destination(), new LocationInfo(location.getLatitude(), location.getLongitude(), ""), isGroup(), "");
    }

    /** A picked document or audio file, copied where ChatMessenger can send it from. */
    private String copyToCache(Uri uri) throws Exception {
        // The URI's last path segment is the fallback name when the display-name query returns
        // nothing.
        String name = uri.getLastPathSegment();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                name = c.getString(0);
            }
        }
        // new File(name).getName() keeps only the final component, so the copy lands directly in
        // the cache dir. A second file with the same name replaces the first.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private boolean onGroupAction(MenuItem item) {
        if (item.getItemId() == R.id.group_add_members) {
            // The member picker receives the group id and applies its additions itself.
            startActivity(new Intent(this, ShowAppContactsMultiSelectActivity.class).putExtra("groupid", groupId));
        } else if (item.getItemId() == R.id.group_rename) {
            EditText name = new EditText(this);
            // The field starts with the current title, which is the group name when one is stored.
            name.setText(toolbar.getTitle());
            new AlertDialog.Builder(this).setTitle(R.string.msg_group_rename).setView(name)
                    .setPositiveButton(R.string.msg_done, (dialog, which) -> groups.renameGroup(groupId, name.getText().toString()))
                    .setNegativeButton(R.string.msg_cancel, null).show();
        } else if (item.getItemId() == R.id.group_clear) {
            groups.clearGroupChat(groupId);
        } else {
            // Any menu item other than the three above leaves the group.
            groups.exitGroup(groupId);
        }
        return true;
    }

    /** A direct chat's Audio call (CallHelper) or Video call (the call screen places it on its views). */
    private boolean onCallAction(MenuItem item) {
        if (item.getItemId() == R.id.chat_audio_call) {
            CallHelper.placeCall(this, number, "audio");
        } else {
            startActivity(new Intent(this, CallActivity.class).putExtra("number", number).putExtra("callType", "video"));
        }
        return true;
    }

    private List<String> selectedIds() {
        List<String> ids = new ArrayList<>();
        // Positions are looked up in a fresh query with the adapter's row order. A position past
        // the end is skipped.
        Cursor c = query();
        for (int position : selected) {
            if (c.moveToPosition(position)) {
                ids.add(c.getString(c.getColumnIndexOrThrow("chat_id")));
            }
        }
        c.close();
        return ids;
    }

    private void deleteSelected() {
        for (String id : selectedIds()) {
            // Rows are deleted one at a time, then the selection is cleared and the list reloaded,
            // so the old positions are never reused.
            messenger.deleteChatRecord(id, destination());
        }
        clearSelection();
        reload();
    }

    private void clearSelection() {
        adapter.clearSelection();
        // The empty list hides the bar and sets the count to "0", but only while this chat is the
        // resumed one.
        updateSelectionBar(new ArrayList<>());
    }
}
