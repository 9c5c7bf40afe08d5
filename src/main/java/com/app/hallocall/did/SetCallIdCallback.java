/*
 * Handles the server's answer to a caller ID change made from SetCallIDActivity. It closes the
 * progress dialog, then shows either a success message naming the chosen number or the server's
 * error message.
 */
package com.app.hallocall.did;

import android.app.ProgressDialog;

import com.app.hallocall.utils.AppUtils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

class SetCallIdCallback implements Callback<JsonObject> {

    final SetCallIDActivity activity;
    final ProgressDialog dialog;

    SetCallIdCallback(SetCallIDActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A network failure only closes the dialog; no message is shown.
        dialog.dismiss();
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response != null && response.isSuccessful() && response.code() == 200) {
            dialog.dismiss();
            // Reads activity.selectedNumber when the reply arrives, so it must still hold the
            // chosen number at that point.
            activity.showInfoDialog("You have successfully set Your Caller ID with " + activity.selectedNumber.getNumber(), true);
        } else {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(AppUtils.bodyToString(response.errorBody().byteStream()));
                activity.showInfoDialog(object.getJSONObject("error").getString("message"), false);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showInfoDialog("Something went wrong please try again later", false);
            }
        }
    }
}
