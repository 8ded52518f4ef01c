// Stand-in for mobile-ffmpeg's FFmpeg (not served): no filters here, the output is the first input copied.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FFmpeg {

    private FFmpeg() {
    }

    /**
     * Runs the command given as ffmpeg arguments (the output file last) and returns its return
     * code: {@link Config#RETURN_CODE_SUCCESS} once the output is written.
     */
    public static int execute(String[] arguments) {
        String input = null;
        for (int i = 0; i + 1 < arguments.length && input == null; i++) {
            if ("-i".equals(arguments[i])) {
                input = arguments[i + 1];
            }
        }
        if (input == null || arguments.length < 3) {
            return Config.finish(1, "No input or output file given");
        }
        File output = new File(arguments[arguments.length - 1]);
        try {
            Files.copy(new File(input).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return Config.finish(1, input + ": " + e);
        }
        return Config.finish(Config.RETURN_CODE_SUCCESS, "Output #0, to '" + output + "'");
    }
}
