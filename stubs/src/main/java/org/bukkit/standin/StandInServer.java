// Stand-in for a Bukkit server: loads the plug-in in plugin.yml and plays players typed on its console.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
  final Map<String, StandInPlayer> players = new LinkedHashMap<>();
  final Map<String, PluginCommand> commands = new HashMap<>();
  final List<Object[]> handlers = new ArrayList<Object[]>();
  final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
  int tasks;
  public final StandInSender console = new StandInSender("CONSOLE");
  public JavaPlugin plugin;

  public StandInServer() throws Exception {
    Bukkit.setServer(this);
    console.op = true;
    PluginDescriptionFile pdf = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    for (Map.Entry<String, Map<String, Object>> c : pdf.getCommands().entrySet())
      commands.put(c.getKey(), new PluginCommand(c.getKey(), (String) c.getValue().get("usage")));
    plugin = (JavaPlugin) Class.forName(pdf.getMain()).newInstance();
    thread.submit(() -> plugin.onEnable()).get();
  }

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) server.run(line);
    server.stop();
  }

  public void run(String line) throws Exception {
    thread.submit(() -> { handle(line.trim().split(" ", 2)); return null; }).get();
  }

  public void stop() throws Exception {
    thread.submit(() -> plugin.onDisable()).get();
    thread.shutdownNow();
  }

  private void handle(String[] word) throws Exception {
    String rest = word.length > 1 ? word[1] : "";
    String[] name = (Arrays.asList("join", "quit", "op").contains(word[0]) ? rest : word[0]).split(" ");
    StandInPlayer p = players.get(name[0].toLowerCase());
    StandInSender s = word[0].equals("CONSOLE") ? console : p;
    if (word[0].equals("join")) {
      players.put(name[0].toLowerCase(), p = new StandInPlayer(name[0], name.length > 1 ? name[1] : "world"));
      callEvent(new PlayerJoinEvent(p));
    } else if (s == null) {
      System.out.println(name[0] + " is not online");
    } else if (word[0].equals("quit")) {
      callEvent(new PlayerQuitEvent(p));
      players.remove(name[0].toLowerCase());
    } else if (word[0].equals("op")) {
      p.op = true;
    } else if (rest.startsWith("/")) {
      String[] args = rest.substring(1).split(" ");
      PluginCommand c = commands.get(args[0].toLowerCase());
      if (c == null) s.sendMessage("Unknown command.");
      else if (!c.getExecutor().onCommand(s, c, args[0], Arrays.copyOfRange(args, 1, args.length)))
        s.sendMessage(c.getUsage().replace("<command>", args[0]));
    } else if (s == p) {
      AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p);
      callEvent(e);
      for (StandInPlayer to : players.values()) to.sendMessage(String.format(e.getFormat(), p.getName(), rest));
    }
  }

  private void callEvent(Object event) throws Exception {
    // Handlers run in registration order; Bukkit orders them by EventPriority.
    for (Object[] h : handlers)
      if (((Method) h[1]).getParameterTypes()[0].isInstance(event)) ((Method) h[1]).invoke(h[0], event);
  }

  @Override public void registerEvents(Listener listener, Plugin plugin) {
    // Only public methods are scanned; Bukkit also registers non-public @EventHandler methods.
    for (Method m : listener.getClass().getMethods())
      if (m.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, m});
  }

  @Override public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    // A task that throws stops repeating, as ScheduledExecutorService suppresses later runs;
    // Bukkit logs the error and keeps the task.
    thread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    return ++tasks;
  }

  @Override public Player getPlayer(String name) {
    // Matches only the whole name, ignoring case; Bukkit also finds an online player whose name
    // starts with it.
    return players.get(name.toLowerCase());
  }

  @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }

  @Override public PluginManager getPluginManager() { return this; }

  @Override public BukkitScheduler getScheduler() { return this; }

  public static class StandInSender implements CommandSender {
    final String name;
    final List<PermissionAttachment> attachments = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public boolean op;

    StandInSender(String name) { this.name = name; }

    @Override public String getName() { return name; }

    @Override public void sendMessage(String message) {
      messages.add(message);
      System.out.println("[" + name + "] " + message);
    }

    @Override public boolean hasPermission(String permission) {
      // A false entry doesn't deny here, so an op still passes; in Bukkit an explicit false wins.
      for (PermissionAttachment a : attachments) if (Boolean.TRUE.equals(a.getPermissions().get(permission))) return true;
      return op;
    }
  }

  public static class StandInPlayer extends StandInSender implements Player {
    private final String world;

    StandInPlayer(String name, String world) {
      super(name);
      this.world = world;
    }

    @Override public World getWorld() { return () -> world; }

    @Override public PermissionAttachment addAttachment(Plugin plugin) {
      PermissionAttachment a = new PermissionAttachment();
      attachments.add(a);
      return a;
    }

    @Override public void removeAttachment(PermissionAttachment attachment) { attachments.remove(attachment); }
  }
}
