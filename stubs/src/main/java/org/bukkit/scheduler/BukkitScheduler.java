// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
  /** Delay and period in ticks of 50 ms. */
  int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
