/*
 * Recognizes no header: getFileTypeForHeader always returns null.
 */
package com.zennofen.importer;

public class OwnBankAccountFileTypeDetector implements FileTypeDetector
{
  @Override
  public ImportFileType getFileTypeForHeader(String[] header)
  {
    return null;
  }
}
