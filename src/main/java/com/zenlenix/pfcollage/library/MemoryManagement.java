package com.zenlenix.pfcollage.library;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManagement {

    /**
     * Returns the app's memory class in megabytes minus 24, never below 1: 64 gives 40, 16 gives
     * 1.
     */
    public static float free(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int memoryClass = am.getMemoryClass() - 24;
        if(memoryClass < 1) {
            memoryClass = 1;
        }
        return memoryClass;
    }
}
