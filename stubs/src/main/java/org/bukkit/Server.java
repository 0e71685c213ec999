// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
  PluginManager getPluginManager();

  PluginCommand getPluginCommand(String name);

  BukkitScheduler getScheduler();

  Player getPlayer(String name);
}
