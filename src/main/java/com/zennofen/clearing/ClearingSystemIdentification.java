/*
 * Maps country codes to clearing system identifier strings and back, using two static hash maps
 * filled once when the class is initialised. The forward map is written entry by entry. The
 * reverse map is then built from it by swapping key and value, after which one entry is overridden
 * because two countries share an identifier. Both lookups are plain HashMap gets, so an unknown
 * key gives null.
 */
package com.zennofen.clearing;

import com.zennofen.domain.CountryCode;

import java.util.HashMap;
import java.util.Map;

public class ClearingSystemIdentification {

    /**
     * Reverse lookup. "CHBCC" gives CH, not LI, because of the override at the end of the static
     * block; an identifier not in the table gives null.
     */
    public static CountryCode getCountryCode(final String id) {
        return clearingSystemIdReverseMap.get(id);
    }

    /**
     * Forward lookup. LI and CH both give "CHBCC", so getCountryCode(getId(LI)) yields CH rather
     * than LI.
     */
    public static String getId(CountryCode countryCode) {
        return clearingSystemIdMap.get(countryCode);
    }

    private static final Map<CountryCode, String> clearingSystemIdMap =
            new HashMap<>();

    private static final Map<String, CountryCode> clearingSystemIdReverseMap =
            new HashMap<>();

    static {
        clearingSystemIdMap.put(CountryCode.AT, "ATBLZ");
        clearingSystemIdMap.put(CountryCode.AU, "AUBSB");
        clearingSystemIdMap.put(CountryCode.CA, "CACPA");
        clearingSystemIdMap.put(CountryCode.CH, "CHBCC");
        clearingSystemIdMap.put(CountryCode.CN, "CNAPS");
        clearingSystemIdMap.put(CountryCode.DE, "DEBLZ");
        clearingSystemIdMap.put(CountryCode.ES, "ESNCC");
        clearingSystemIdMap.put(CountryCode.GB, "GBDSC");
        clearingSystemIdMap.put(CountryCode.GR, "GRBIC");
        clearingSystemIdMap.put(CountryCode.HK, "HKNCC");
        clearingSystemIdMap.put(CountryCode.IE, "IENCC");
        clearingSystemIdMap.put(CountryCode.IN, "INFSC");
        clearingSystemIdMap.put(CountryCode.IT, "ITNCC");
        clearingSystemIdMap.put(CountryCode.JP, "JPZGN");
        // LI reuses the CH identifier. The reverse map can hold only one country for "CHBCC", and
        // it is set to CH after the loop below.
        clearingSystemIdMap.put(CountryCode.LI, "CHBCC");
        clearingSystemIdMap.put(CountryCode.NZ, "NZNCC");
        clearingSystemIdMap.put(CountryCode.PL, "PLKNR");
        clearingSystemIdMap.put(CountryCode.PT, "PTNCC");
        clearingSystemIdMap.put(CountryCode.RU, "RUCBC");
        clearingSystemIdMap.put(CountryCode.SE, "SESBA");
        clearingSystemIdMap.put(CountryCode.SG, "SGIBG");
        clearingSystemIdMap.put(CountryCode.TW, "TWBCC");
        clearingSystemIdMap.put(CountryCode.US, "USABA");
        clearingSystemIdMap.put(CountryCode.ZA, "ZANCC");

        // HashMap iteration order is unspecified, so for the shared identifier this loop may leave
        // either CH or LI in the reverse map.
        for (Map.Entry<CountryCode, String> entry: clearingSystemIdMap.entrySet()) {
            clearingSystemIdReverseMap.put(entry.getValue(), entry.getKey());
        }
        // This must stay after the loop; placed before it, the loop could overwrite the entry with
        // LI.
        clearingSystemIdReverseMap.put("CHBCC", CountryCode.CH);
    }
}
