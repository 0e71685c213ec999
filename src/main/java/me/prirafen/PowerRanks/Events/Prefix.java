/*
 * Puts the sender's group prefix in front of each chat line's format, reading the group from
 * Players.yml and its prefix from Ranks.yml on every message.
 */
package me.prirafen.PowerRanks.Events;

import java.io.File;

import me.prirafen.PowerRanks.Main;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Prefix implements Listener { // Chat prefix
  Main m;
  
  public Prefix(Main m) {
    this.m = m;
  }
  
  @EventHandler
  public void onChat(AsyncPlayerChatEvent e) {
    File rankFile = new File(m.fileLoc + "Ranks" + ".yml");
    File playerFile = new File(m.fileLoc + "Players" + ".yml");
    YamlConfiguration y = new YamlConfiguration();
    YamlConfiguration y1 = new YamlConfiguration();
    try {
      y1.load(rankFile);
      y.load(playerFile);
      String group = y.getString("players." + e.getPlayer().getName());
      String prefix = y1.getString("Groups." + group + ".prefix");
      // With format "<%1$s> %2$s" and prefix [Vip] the result is "[Vip] <%1$s> %2$s"; no group or
      // no prefix leaves the format as it was.
      if(group != null && prefix != null)
        e.setFormat(prefix + " " + e.getFormat());
    } catch(Exception e1) {
      e1.printStackTrace();
    }
  }
}
