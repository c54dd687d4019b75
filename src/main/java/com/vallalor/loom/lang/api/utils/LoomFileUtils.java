/*
 * Path helper for output files.
 */
package com.vallalor.loom.lang.api.utils;

import java.nio.file.Paths;

public final class LoomFileUtils {

    private LoomFileUtils() {
    }

    /**
     * The absolute, normalized path of an output file; a relative path is resolved against the
     * working directory.
     */
    public static String resolveSampleTflOutputPath(String path) {
        // Works on paths only, with no file access: from working directory /work, "out/../a.tfl"
        // gives "/work/a.tfl".
        return Paths.get(path).toAbsolutePath().normalize().toString();
    }
}
