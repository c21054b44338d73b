package com.zennofen.startup;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides application directories.
 */
public class Directories {
    private static Logger log = LoggerFactory.getLogger(Directories.class);

    /**
     * The base directory where to store application settings and database for zennoFen.
     * This is ALLUSERSPROFILE if set, otherwise user.home.
     * @return File directory
     */
    public static File getHomeDir() {
        // ALLUSERSPROFILE is normally set only on Windows; when it is blank elsewhere, the user's
        // home directory is used.
        String tmp = System.getenv("ALLUSERSPROFILE");
        if (StringUtils.isBlank(tmp)) {
            tmp = System.getProperty("user.home");
        }
        return new File(tmp);
    }

    /**
     * Get the directory where we put the application data,
     * logs and preferences of zennoFen, below the home directory.
     * @return The base directory where to store application settings for zennoFen.
     * @throws StartupNoHomeDirException
     * @throws StartupHomeDirNotWritableException
     */
    public static File getDefaultAppDataDir() throws StartupNoHomeDirException, StartupHomeDirNotWritableException {
        File homeDir = getHomeDir();
        if (!homeDir.isDirectory()) {
            log.error("Directory does not exist: " + homeDir);
            throw new StartupNoHomeDirException(homeDir.getAbsolutePath());
        }
        if (!homeDir.canWrite()){
            log.error("Cannot write to directory: " + homeDir);
            throw new StartupHomeDirNotWritableException(homeDir.getAbsolutePath());
        }
        return new File(homeDir, "ZENNOFENSoftware/zennofen");
    }

    /**
     * Get directory to store preferences
     *
     * This is usually below the appDataDir, but a special case on Windows for the
     * APPDATA directory exists.
     *
     * @param appDataDir
     */
    public static File getPreferencesDir(File appDataDir) {
        // APPDATA is used only on the win32 SWT platform, and only if it is an existing, writable
        // directory; otherwise preferences sit below appDataDir.
        if(SWT.getPlatform().equals("win32")) {
            String profileDirName = System.getenv("APPDATA");
            if (null != profileDirName) {
                File profileDir = new File(profileDirName);
                if (profileDir.isDirectory() && profileDir.canWrite()) {
                    return new File(profileDir, "ZENNOFENSoftware/zennofen/preferences");
                }
            }
        }
        return new File(appDataDir, "preferences");
    }

}
