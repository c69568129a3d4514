package com.pribevan.mars;

/**
 * The SDK's settings and state shared by its parts. MarsDefines.Init fills the app's values.
 */
public class MarsDefine
{
    /** The SDK version sent with each request (mars_version). */
    public static final String MARS_VERSION = "4.3.0";

    /** State of the settings request (protocol 0) sent at start. */
    public static final int CLIENT_SETTING_STATUS_NONE = 0;
    public static final int CLIENT_SETTING_STATUS_SUCCESS = 1;
    public static final int CLIENT_SETTING_STATUS_FAILED = 2;
    public static volatile int CLIENT_SETTING_STATUS = CLIENT_SETTING_STATUS_NONE;

    /** true: Facebook login uses the publisher's app id and client token pair, false the game's. */
    public static boolean USE_PRIBEVAN_FACEBOOK = true;

    public static String BUNDLE_NAME = "";
    public static String BUNDLE_VERSION = "";
    /** The "Pribevan_debugMode" resource is "true". */
    public static boolean DEBUG_MODE = false;
}
