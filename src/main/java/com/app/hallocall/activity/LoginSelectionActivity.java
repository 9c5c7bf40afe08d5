/*
 * Offers a choice between logging in and signing up. Each handler opens the chosen screen and
 * finishes this one, so back does not return here.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.hallocall.R;

public class LoginSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selection);


    }


    /**
     * Public, with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void GoToLogin(View v)
    {
        startActivity(new Intent(LoginSelectionActivity.this, LoginActivity.class));
        finish();
    }

    public void GoToSignUp(View v)
    {
        startActivity(new Intent(LoginSelectionActivity.this, SignupActivity.class));
        finish();
    }
}
