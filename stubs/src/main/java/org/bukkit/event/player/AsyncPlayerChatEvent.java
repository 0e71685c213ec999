// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
  private String format = "<%1$s> %2$s";

  public AsyncPlayerChatEvent(Player player) { super(player); }

  public String getFormat() { return format; }

  /**
   * Unchecked; Bukkit's setFormat throws on a format it can't apply.
   */
  public void setFormat(String format) { this.format = format; }
}
