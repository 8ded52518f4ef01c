// Stand-in for mobile-ffmpeg's Config (not served): keeps the last command's output for printing.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    private static String lastCommandOutput = "";

    private Config() {
    }

    static int finish(int returnCode, String output) {
        lastCommandOutput = output;
        return returnCode;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }
}
