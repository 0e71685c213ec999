// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
  /**
   * Only nine of Bukkit's colour codes exist here.
   */
  BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_RED('4'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), RESET('r');

  private final char code;

  ChatColor(char code) { this.code = code; }

  @Override public String toString() { return "\u00A7" + code; }
}
