/*
 * Implements every Processor step as a no-op, so a subclass can override just the steps it needs.
 */
package com.zennofen.directorywatchservice;

import java.nio.file.Path;

public class ProcessorAdapter implements Processor {

  @Override
  public void process(Path path) {}

  @Override
  public void commit() {}

  @Override
  public void rollback() {}

  @Override
  public void clear() {}
}
