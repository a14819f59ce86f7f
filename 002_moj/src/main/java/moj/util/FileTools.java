package moj.util;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File helpers for the moj tools.
 */
public class FileTools {
    /**
     * Returns the whole file, line breaks included, read in the platform charset. On failure the
     * error is printed and "" is returned.
     */
    public static String readFile2String(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
