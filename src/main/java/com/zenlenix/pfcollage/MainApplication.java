/*
 * Empty Application subclass that adds nothing to the platform default.
 */
package com.zenlenix.pfcollage;

import android.app.Application;

public class MainApplication extends Application {
}
