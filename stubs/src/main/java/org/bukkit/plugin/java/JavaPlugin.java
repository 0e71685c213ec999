// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  private final PluginDescriptionFile description =
      new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));

  public PluginDescriptionFile getDescription() { return description; }

  /**
   * A plain Logger, not Bukkit's name-prefixing PluginLogger.
   */
  public Logger getLogger() { return Logger.getLogger(description.getName()); }

  public void onEnable() {}

  public void onDisable() {}
}
