package com.app.hallocall.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.app.hallocall.R;

/**
 * Login with the phone number and password of an existing account. The fields are checked the
 * way SetNewActivity checks its password: trimmed, not empty, at least 4 characters.
 */
public class LoginActivity extends AppCompatActivity {

    EditText phoneNumberEdt;
    EditText passwordEdt;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneNumberEdt = (EditText) findViewById(R.id.phoneNumberEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        loginButton = (Button) findViewById(R.id.loginButton);

        loginButton.setOnClickListener(v -> {
            if (isFormValid()) {
                login(phoneNumberEdt.getText().toString().trim(), passwordEdt.getText().toString().trim());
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

    /** Joined to the account core (AccountController) with the account issue. */
    private void login(String number, String password) {
    }
}
