/*
 * Detects an import file type from a header row by checking whether the row contains every column
 * name of a known header; the only registered header is the one IngImportService.getHeader
 * supplies, for ING_ADDRESS_BOOK.
 */
package com.zennofen.importer;

import com.zennofen.ing.IngImportService;

import java.util.HashSet;
import java.util.Set;

public class PeerBankAccountFileTypeDetector implements FileTypeDetector
{
  private static class KnownHeader
  {
    public KnownHeader(ImportFileType type, String[] header)
    {
      this.type = type;
      for (String h : header)
      {
        this.header.add(h);
      }
    }

    public Set<String> header = new HashSet<>();
    public ImportFileType type;
  };

  static final KnownHeader[] knownHeaders = new KnownHeader[]
  {
    new KnownHeader(ImportFileType.ING_ADDRESS_BOOK, IngImportService.getHeader()),
  };

  @Override
  public ImportFileType getFileTypeForHeader(String[] header)
  {
    for (KnownHeader knownHeader : knownHeaders)
    {
      // A shorter header cannot cover the known set. Otherwise each column seen is removed from a
      // copy, so order and extra columns don't matter: known {A,B,C} matches [C,X,A,B].
      if (header.length < knownHeader.header.size()) continue;

      Set<String> headersToMatchSet = new HashSet<>(knownHeader.header);

      for (int i = 0; i < header.length; ++i)
      {
        headersToMatchSet.remove(header[i]);
      }

      if (headersToMatchSet.isEmpty()) return knownHeader.type;
    }

    return null;
  }
}
