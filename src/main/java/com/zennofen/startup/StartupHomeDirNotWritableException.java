/*
 * Thrown when the home directory exists but cannot be written; carries its absolute path and
 * reports exit code 2.
 */
package com.zennofen.startup;

public class StartupHomeDirNotWritableException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String path;

    public StartupHomeDirNotWritableException(String path) {
        this.path = path;
    }

    public int getExitCode() {
        return 2;
    }

    public String getPath() {
        return path;
    }

}
