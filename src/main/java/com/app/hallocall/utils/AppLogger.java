package com.app.hallocall.utils;

import java.util.logging.Logger;

/** The screens' log. */
public class AppLogger {

    public static final Logger logger = Logger.getLogger("app.screens");
}
