// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender {
  World getWorld();

  PermissionAttachment addAttachment(Plugin plugin);

  void removeAttachment(PermissionAttachment attachment);
}
