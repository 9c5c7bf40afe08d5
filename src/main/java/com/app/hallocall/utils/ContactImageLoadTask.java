/*
 * Fetches a row's picture on a background thread and sets it on an ImageView that is held only
 * weakly once the load finishes.
 */
package com.app.hallocall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.app.hallocall.R;

import app.account.DbFacade;

import java.lang.ref.WeakReference;

/**
 * Loads a row's picture off the main thread: execute(kind, pictureId, id) with kind "group" (the
 * group's stored picture) or "app" (the user's stored picture, else the photo of the phone
 * contact id); the avatar placeholder when there is none.
 */
public class ContactImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final Context context;
    private final WeakReference<ImageView> imageView;
    private final int position;

    public ContactImageLoadTask(Context context, ImageView imageView, int position) {
        // Only the application context is kept, so a slow load never holds on to an activity.
        this.context = context.getApplicationContext();
        // Held weakly: if the view is collected before the load ends, the result is simply
        // dropped.
        this.imageView = new WeakReference<>(imageView);
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The stored picture is tried first for both kinds; params[1] is the picture id.
        Bitmap bitmap = DbFacade.getImageBitmap(params[1]);
        try {
            if (bitmap == null && params[0].equals("app")) {
                // A phone contact id that is not a number throws NumberFormatException, which is
                // caught below, and the placeholder is used instead.
                bitmap = AppUtils.getContactPhoto(context, Long.parseLong(params[2]));
            }
        } catch (Exception e) {
            AppLogger.logger.info("no photo for row " + position + ": " + e);
        }
        // Any kind other than "group" falls back to the contact avatar.
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(),
                params[0].equals("group") ? R.drawable.ic_group_avatar : R.mipmap.ic_contact_avatar);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = imageView.get();
        // A cancelled task never touches the view, even when its bitmap is ready.
        if (view != null && !isCancelled()) {
            view.setImageBitmap(bitmap);
        }
    }
}
