/*
 * One static Context field, shared by every reader, and null until MainApplication first assigns
 * it.
 */
package com.calbelia.services;

import android.content.Context;

/**
 * Holds the application context for the parts of the app that are not handed one (CacheDb, the
 * messaging core, the call sessions). MainApplication sets it in onCreate and again on every
 * activity resume and pause.
 */
public class CACommonService {

    public static Context appContext;
}
