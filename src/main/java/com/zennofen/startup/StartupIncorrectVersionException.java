/*
 * Checked startup exception with no detail fields; it reports exit code 3.
 */
package com.zennofen.startup;

public class StartupIncorrectVersionException extends Exception {
    private static final long serialVersionUID = 1L;

    public int getExitCode() {
        return 3;
    }

}
