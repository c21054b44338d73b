/*
 * Maps a header row to an ImportFileType, where null means unrecognized; None always answers null.
 */
package com.zennofen.importer;

public interface FileTypeDetector
{
  public ImportFileType getFileTypeForHeader(String[] header);

  static public class None implements FileTypeDetector
  {
    @Override
    public ImportFileType getFileTypeForHeader(String[] header)
    {
      return null;
    }
  };
}
