package com.zennofen.gui;

/**
 * Information that can be used by SWTBot.
 *
 */
public class BotInfo {

  /**
   * The widget data key used by SWTBot to identify UI objects.
   */
  public static final String key = "org.eclipse.swtbot.widget.key";

}
