package com.app.hallocall.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.app.hallocall.R;

/**
 * Registration of a new account: phone number and the password chosen for it.
 */
public class SignupActivity extends AppCompatActivity {

    EditText phoneNumberEdt;
    EditText passwordEdt;
    Button signupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        phoneNumberEdt = (EditText) findViewById(R.id.phoneNumberEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        signupButton = (Button) findViewById(R.id.signupButton);

        signupButton.setOnClickListener(v -> {
            if (isFormValid()) {
                register(phoneNumberEdt.getText().toString().trim(), passwordEdt.getText().toString().trim());
            }
        });
    }

    boolean isFormValid() {
        if (phoneNumberEdt.getText().toString().trim().isEmpty()) {
            phoneNumberEdt.setError(getString(R.string.login_error_number));
            return false;
        }
        String password = passwordEdt.getText().toString().trim();
        if (password.isEmpty()) {
            passwordEdt.setError(getString(R.string.login_error_password));
            return false;
        }
        if (password.length() < 4) {
            passwordEdt.setError(getString(R.string.login_error_password_length));
            return false;
        }
        return true;
    }

    /** Joined to the account core (MessageGateway registration) with the account issue. */
    private void register(String number, String password) {
    }
}
