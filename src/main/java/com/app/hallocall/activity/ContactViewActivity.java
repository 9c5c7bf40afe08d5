/*
 * Fetches the stored contact card for a chat row through ChatMessenger. It shows the card's name
 * and one text line per number in a list, joining each number to the label at the same index.
 */
package com.app.hallocall.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.account.ChatMessenger;
import app.adapters.TextListAdapter;
import app.model2.ContactCard;

import com.app.hallocall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact card sent in a chat, the chat row in extra "chatId": its name, and its numbers each
 * with its label.
 */
public class ContactViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.msg_contact_card);
        ContactCard card = new ChatMessenger().getContactInfo(getIntent().getStringExtra("chatId"));
        ((TextView) findViewById(R.id.contact_name)).setText(card.getName());
        List<String> labels = card.getLabels();
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < card.getNumbers().size(); i++) {
            // Labels pair with numbers by position. A number with no label at its index, or with
            // an empty label, is shown bare. For example, numbers [a, b] with labels [mobile] give
            // "a  (mobile)" and "b".
            String label = i < labels.size() ? labels.get(i) : "";
            lines.add(card.getNumbers().get(i) + (label.isEmpty() ? "" : "  (" + label + ")"));
        }
        ((ListView) findViewById(R.id.contact_numbers)).setAdapter(new TextListAdapter(this, lines));
    }
}
