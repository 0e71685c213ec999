// Stand-in for the Bukkit API.
package org.bukkit;

public final class Bukkit {
  private static Server server;

  public static Server getServer() { return server; }

  /**
   * Replaces any earlier server; Bukkit throws once one is set.
   */
  public static void setServer(Server server) { Bukkit.server = server; }
}
