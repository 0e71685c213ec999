/*
 * Grants a joining player the permissions of their rank group from Ranks.yml, first recording the
 * Default group for a player missing from Players.yml, and removes them on quit.
 * addGroupPermissions collects the permissions into the plug-in's shared GroupPermissions. They
 * are then set true on one PermissionAttachment, which m.attachments holds under the player's name
 * until onQuit takes it back out.
 */
package me.prirafen.PowerRanks.Events;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.prirafen.PowerRanks.Main;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissionAttachment;

/**
 * Gives a joining player their group's permissions, where it is on in their world.
 */
public class Events implements Listener { // Events
  Main m;
  
  public Events(Main m) {
    this.m = m;
  }
  
  @EventHandler
  public void onJoin(PlayerJoinEvent e) {
    Player player = e.getPlayer();
    File rankFile = new File(m.fileLoc + "Ranks" + ".yml");
    File playerFile = new File(m.fileLoc + "Players" + ".yml");
    YamlConfiguration y = new YamlConfiguration();
    YamlConfiguration y1 = new YamlConfiguration();
    try {
      y1.load(rankFile);
      y.load(playerFile);
      if(y.get("players." + player.getName()) == null) {
        y.set("players." + player.getName(), y1.getString("Default"));
        y.save(playerFile);
      }
      String group = y.getString("players." + player.getName());
      // GroupPermissions is shared between joins, so it is emptied here; otherwise the previous
      // player's permissions would be granted as well.
      m.GroupPermissions.clear();
      // Only a literal true under Groups.<group>.worlds.<world> adds permissions; otherwise an
      // empty attachment is still made and stored.
      if(y1.getBoolean("Groups." + group + ".worlds." + player.getWorld().getName()))
        addGroupPermissions(y1, group, new ArrayList<String>());
      PermissionAttachment attachment = player.addAttachment(m);
      for(String permission : m.GroupPermissions)
        attachment.setPermission(permission, true);
      m.attachments.put(player.getName(), attachment);
    } catch(Exception e1) {
      e1.printStackTrace();
    }
  }
  
  @EventHandler
  public void onQuit(PlayerQuitEvent e) {
    PermissionAttachment attachment = m.attachments.remove(e.getPlayer().getName());
    if(attachment != null)
      e.getPlayer().removeAttachment(attachment);
  }
  
  // Each group once
  void addGroupPermissions(YamlConfiguration y1, String group, List<String> done) {
    // done stops repeats and cycles: Admin inheriting Moderator and Admin adds Admin's list, then
    // Moderator's, then returns on Admin again.
    if(done.contains(group))
      return;
    done.add(group);
    m.GroupPermissions.addAll(y1.getStringList("Groups." + group + ".permissions"));
    for(String inherited : y1.getStringList("Groups." + group + ".interance"))
      addGroupPermissions(y1, inherited, done);
  }
}
