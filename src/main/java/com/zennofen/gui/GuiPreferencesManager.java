/*
 * Declares how GUI preferences are saved and read back: the sort property and direction and the
 * column order for each domain class and list id, and the default main window view. SortOrder is
 * an immutable holder that only code in the same package can create.
 */
package com.zennofen.gui;

import com.zennofen.domain.AbstractModelObject;

import java.util.List;

public interface GuiPreferencesManager {


  void saveSortOrder(Class<? extends AbstractModelObject> clazz, String listId, String property, int direction);

  SortOrder getSortOrder(Class<? extends AbstractModelObject> clazz, String listId);

  void saveDefaultMainWindowView(MainWindowView view);

  MainWindowView getDefaultMainWindowView();

  void saveColumnOrder(Class<? extends AbstractModelObject> clazz, String listId, List<String> columns);
  
  List<String> getColumnOrder(Class<? extends AbstractModelObject> clazz, String listId);

  static class SortOrder {

    private String property;
    private int direction;

    SortOrder(String property, int direction) {
      this.property = property;
      this.direction = direction;
    }

    public String getProperty() {
      return property;
    }

    public int getDirection() {
      return direction;
    }
  }

}
