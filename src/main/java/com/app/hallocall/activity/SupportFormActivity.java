/*
 * Lets the user attach one file and hand a subject, message and that file to an email app the user
 * chooses. The attach button opens a content picker with request code 5. onActivityResult stores
 * the returned uri in fileUri and shows its name. The send button later puts that uri into the
 * send intent, or null if nothing was picked.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;

import app.databinding2.SupportFormBindingBase;

import java.io.File;

public class SupportFormActivity extends AppCompatActivity {

    private SupportFormBindingBase binding;
    /**
     * Set only by a successful pick and kept for the activity's lifetime; a new pick replaces the
     * earlier one.
     */
    private Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_support_form);
        bindListeners();
    }

    private void bindListeners() {
        binding.toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        binding.attachFileButton.setOnClickListener((view)->{
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // Request code 5 must match the check in onActivityResult.
            startActivityForResult(Intent.createChooser(intent,"Choose a file"),5);
        });
        binding.sendButton.setOnClickListener((view) -> {
            // Only an exactly empty subject blocks sending; a subject of only spaces passes this
            // check and is then trimmed to empty below.
            if(binding.subjectInput.getText().toString().isEmpty()){
                binding.subjectInput.setError("Please add Subject");
            }else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@helpdesk.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, binding.subjectInput.getText().toString().trim());
                intent.putExtra(Intent.EXTRA_TEXT, binding.messageInput.getText().toString().trim());
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, "Pick an Email provider"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }else {
                    fileUri = data.getData();
                    // The shown name is the last segment of the uri path, so a path ending in
                    // /document/42 displays 42.
                    File file = new File(fileUri.getPath());
                    binding.fileNameText.setText(file.getName());
                }
            }
        }
    }
}
