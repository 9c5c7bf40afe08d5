/*
 * Builds the absolute paths of four media folders once, when the class is first loaded. Each joins
 * the external storage root, the platform separator and an AppState folder name, so a later change
 * of the storage root is not picked up.
 */
package app.common;

import android.os.Environment;

import app.messaging.state.AppState;

import java.io.File;

/**
 * Where received chat files are kept: the AppState media folders under the external storage.
 */
public class AppConstants {

    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.IMAGE_FOLDER;
    public static final String VIDEO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.VIDEO_FOLDER;
    public static final String AUDIO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.AUDIO_FOLDER;
    public static final String DOCUMENT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.DOCUMENT_FOLDER;
}
