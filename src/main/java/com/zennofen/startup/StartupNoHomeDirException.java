/*
 * Thrown when the home directory is not a directory; carries its absolute path and reports exit
 * code 1.
 */
package com.zennofen.startup;

public class StartupNoHomeDirException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String path;

    public StartupNoHomeDirException(String path) {
        this.path = path;
    }

    public int getExitCode() {
        return 1;
    }

    public String getPath() {
        return path;
    }

}
