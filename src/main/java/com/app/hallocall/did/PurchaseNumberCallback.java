/*
 * Handles the server's answer to a number purchase made from PurchaseDIDNumberActivity. It closes
 * the progress dialog and shows the outcome through the activity's info dialog. On success it
 * flags the balance for an update. Unless the launching intent sets isNumberAvailable, it then
 * sends a second request that sets the bought number as the caller ID before reporting success.
 * Server errors show the message found at error.message in the error body.
 */
package com.app.hallocall.did;

import android.app.ProgressDialog;

import app.account.DbFacade;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

class PurchaseNumberCallback implements Callback<JsonObject> {

    final PurchaseDIDNumberActivity activity;
    final ProgressDialog dialog;
    final DidNumber number;
    final String token;

    PurchaseNumberCallback(PurchaseDIDNumberActivity activity, ProgressDialog dialog, DidNumber number, String token) {
        this.activity = activity;
        this.dialog = dialog;
        this.number = number;
        this.token = token;
    }


    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        dialog.dismiss();
        activity.showInfoDialog("Something went wrong please try again later", false);

    }

    @Override
    public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
        // isSuccessful accepts any 2xx code, but the extra check keeps only 200; a 201 reply, for
        // example, goes to the error branch.
        if (response != null && response.isSuccessful() && response.code() == 200) {
            AppPreferences preferences = new AppPreferences(activity.getApplicationContext());
            // Set on every successful purchase, before either branch below runs.
            preferences.putBoolean("UpdateBalance", true);
            if (activity.getIntent().getBooleanExtra("isNumberAvailable", false)) {
                dialog.dismiss();
                activity.showInfoDialog("You have successfully purchased the number " + number.getNumber(), true);
            } else {
                ApiServiceFactory.createRetrofit().create(ApiService.class)
                        .setCliNumber(DbFacade.getPhoneNumber(), token, number.getNumber())
                        .enqueue(new Callback<JsonObject>() {

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // If the caller ID request fails outright, the dialog closes and
                                // no message is shown.
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Any reply here, including an error status, reports the purchase
                                // as successful.
                                dialog.dismiss();
                                activity.showInfoDialog("You have successfully purchased the number " + number.getNumber(), true);
                            }
                        });
            }
        } else {
            dialog.dismiss();
            try {
                // A null response also lands in this branch. The exception from reading its error
                // body falls to the generic message, as does a body that is not JSON or has no
                // error.message.
                JSONObject object = new JSONObject(AppUtils.bodyToString(response.errorBody().byteStream()));
                activity.showInfoDialog(object.getJSONObject("error").getString("message"), false);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showInfoDialog("Something went wrong please try again later", false);
            }
        }
    }
}
