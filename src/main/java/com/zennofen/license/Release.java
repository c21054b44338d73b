/*
 * Holds a fixed table of software versions with their release dates, listed newest first, and
 * builds Gson instances that serialize for a given numeric version. The table is built once when
 * the class loads, and getReleases hands out that same array. getGsonInstance creates a fresh
 * pretty-printing Gson on every call, with a date pattern for java.util.Date and adapters for
 * LocalDate and LocalDateTime.
 */
package com.zennofen.license;

import static org.apache.commons.lang3.time.DateUtils.parseDateStrictly;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;
import com.zennofen.gson.LocalDateTypeAdapter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the software releases and their release date
 */
public class Release {
	private static Logger log = LoggerFactory.getLogger(Release.class);
    public final Date releaseDate;
    public final String version;
    /**
     * Stays null if any date fails to parse, because the whole array is assigned in one
     * expression; getReleases then returns null.
     */
    private static Release[] releases;
    
    static {
        try {
	        // parseDateStrictly rejects out-of-range fields such as month 13 instead of rolling
	        // them over, so a mistyped date fails the whole table rather than giving a wrong date.
	        // Entries run from the newest version down, and some versions share a date.
	        releases = new Release[]{new Release(parseDateStrictly("2025-01-06", "yyyy-MM-dd"), "6.0.2"),
			        new Release(parseDateStrictly("2025-01-06", "yyyy-MM-dd"), "6.0.0"),
			        new Release(parseDateStrictly("2023-01-27", "yyyy-MM-dd"), "5.2.2"),
			        new Release(parseDateStrictly("2021-03-01", "yyyy-MM-dd"), "5.0.0"),
                    new Release(parseDateStrictly("2020-04-01", "yyyy-MM-dd"), "4.0.6"), 
                    new Release(parseDateStrictly("2019-02-12", "yyyy-MM-dd"), "3.4.8"),
                    new Release(parseDateStrictly("2018-05-25", "yyyy-MM-dd"), "3.4.4"),
                    new Release(parseDateStrictly("2017-11-20", "yyyy-MM-dd"), "3.4.0"),
                    new Release(parseDateStrictly("2017-02-15", "yyyy-MM-dd"), "3.2.0"),
                    new Release(parseDateStrictly("2016-09-10", "yyyy-MM-dd"), "3.0.2"),
                    new Release(parseDateStrictly("2016-09-10", "yyyy-MM-dd"), "3.0.0"),
                    new Release(parseDateStrictly("2016-03-31", "yyyy-MM-dd"), "2.0.50"),
                    new Release(parseDateStrictly("2015-10-06", "yyyy-MM-dd"), "2.0.48"),
                    new Release(parseDateStrictly("2015-10-06", "yyyy-MM-dd"), "2.0.46"),
                    new Release(parseDateStrictly("2015-06-09", "yyyy-MM-dd"), "2.0.44"),
                    new Release(parseDateStrictly("2014-12-30", "yyyy-MM-dd"), "2.0.42"),
                    new Release(parseDateStrictly("2014-09-24", "yyyy-MM-dd"), "2.0.40"),
                    new Release(parseDateStrictly("2014-09-24", "yyyy-MM-dd"), "2.0.38"),
                    new Release(parseDateStrictly("2014-06-27", "yyyy-MM-dd"), "2.0.36"),
                    new Release(parseDateStrictly("2014-06-27", "yyyy-MM-dd"), "2.0.34"),
                    new Release(parseDateStrictly("2014-06-27", "yyyy-MM-dd"), "2.0.32"),
                    new Release(parseDateStrictly("2014-04-18", "yyyy-MM-dd"), "2.0.30"),
                    new Release(parseDateStrictly("2014-04-18", "yyyy-MM-dd"), "2.0.28"),
                    new Release(parseDateStrictly("2014-03-12", "yyyy-MM-dd"), "2.0.26"),
                    new Release(parseDateStrictly("2014-02-13", "yyyy-MM-dd"), "2.0.24"),
                    new Release(parseDateStrictly("2013-12-03", "yyyy-MM-dd"), "2.0.22"),
                    new Release(parseDateStrictly("2013-12-03", "yyyy-MM-dd"), "2.0.20"),
                    new Release(parseDateStrictly("2013-12-03", "yyyy-MM-dd"), "2.0.18"),
                    new Release(parseDateStrictly("2013-11-19", "yyyy-MM-dd"), "2.0.16"),
                    new Release(parseDateStrictly("2013-11-05", "yyyy-MM-dd"), "2.0.14"),
                    new Release(parseDateStrictly("2013-11-04", "yyyy-MM-dd"), "2.0.12"),
                    new Release(parseDateStrictly("2013-09-26", "yyyy-MM-dd"), "2.0.10"),
                    new Release(parseDateStrictly("2013-07-20", "yyyy-MM-dd"), "2.0.8"),
                    new Release(parseDateStrictly("2013-06-07", "yyyy-MM-dd"), "2.0.6"),
                    new Release(parseDateStrictly("2013-06-06", "yyyy-MM-dd"), "2.0.4"),

            };
        }
        catch (Exception e) {
        	log.error("Cannot initialize release dates", e);
        }

    }
    
    /**
     * The fields are public and final, so a Release cannot be repointed once built, although the
     * referenced Date object itself can still be changed.
     */
    public Release(Date releaseDate, String version) {
        this.releaseDate = releaseDate;
        this.version = version;
    }
    
    /**
	 * @return the releases
	 */
	public static Release[] getReleases() {
		// Returns the internal array itself, so writing into it changes the table for all later
		// callers.
		return releases;
	}

	public static Gson getGsonInstance(double version)
    {
        // setVersion makes Gson skip fields whose @Since is above the given version or whose
        // @Until is at or below it; with 5.0, for example, a field marked @Since(6.0) is left out.
        // The argument must therefore use the same scale as those annotations.
        return new GsonBuilder().setPrettyPrinting()
            .setDateFormat("yyyy-MM-dd")
            .setVersion(version)
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter())
            .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
            .create();
    }
    

}
