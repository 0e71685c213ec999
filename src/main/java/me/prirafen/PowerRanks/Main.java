/*
 * Acts as the plugin's entry point and holds the state that the command executor reads. On enable
 * it registers itself and two other listeners, binds the command executor, then makes sure the
 * data directory, Ranks.yml and Players.yml exist. The directory has to be created first, because
 * createNewFile fails when its parent folder is missing. Default groups are written only when a
 * file is absent, so later edits survive restarts. The public fields fileLoc, plp and pdf are read
 * from outside to build paths, message prefixes and headers.
 */
package me.prirafen.PowerRanks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import me.prirafen.PowerRanks.Commands.Cmd;
import me.prirafen.PowerRanks.Events.Events;
import me.prirafen.PowerRanks.Events.Prefix;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener { // Main
  public HashMap<String, PermissionAttachment> attachments = new HashMap<String, PermissionAttachment>();
  public List<String> GroupPermissions = new ArrayList<String>();
  /**
   * Read while the instance is being created, so this and plp are fixed before onEnable runs.
   */
  public PluginDescriptionFile pdf = this.getDescription();
  public ChatColor black = ChatColor.BLACK;
  public ChatColor aqua = ChatColor.AQUA;
  public ChatColor red = ChatColor.RED;
  public ChatColor dark_red = ChatColor.DARK_RED;
  public ChatColor blue = ChatColor.BLUE;
  public ChatColor dark_blue = ChatColor.DARK_BLUE;
  public ChatColor reset = ChatColor.RESET;
  /**
   * The chat prefix is the plugin name in aqua inside black brackets, followed by a reset so the
   * rest of the message keeps its own colours.
   */
  public String plp = black + "["+ aqua + pdf.getName() + black + "]" + reset;
  private Logger log;
  /**
   * The path is relative to the server's working directory, and it needs the trailing slash
   * because file names are appended to it directly.
   */
  public String fileLoc = "./plugins/PowerRanks/Ranks/";
  public String rank;

  @Override public void onEnable() { // On enable
    log = getLogger(); // Logger
    Bukkit.getServer().getPluginManager().registerEvents(this, this); // Events
    Bukkit.getServer().getPluginManager().registerEvents(new Events(this), this); // Events
    Bukkit.getServer().getPluginManager().registerEvents(new Prefix(this), this); // Events
    // getPluginCommand returns null for a command that plugin.yml does not declare, so
    // "powerranks" must be declared there.
    Bukkit.getServer().getPluginCommand("powerranks").setExecutor(new Cmd(this)); // Commands
    // This must run before the two file-creation calls below, which need the folder to exist.
    createDir(fileLoc); // Create directory
    // Letters are stripped from the version before logging, so for example "1.2b" is shown as
    // "1.2".
    log.info("Enabled " + pdf.getName() + " v" + pdf.getVersion().replaceAll("[a-zA-Z]", "")); // Logger message
    createFileForRanks();
    createFileForPlayers(); // Create file
    
    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
    // The task runs on the main server thread. It waits 20 ticks before the first run and then
    // repeats every 1000 ticks, which is about 1 second and then 50 seconds at 20 ticks per
    // second.
    scheduler.scheduleSyncRepeatingTask(this, new Runnable(){  // Periodically load the ranks yml
      @Override public void run(){
        File rankFile = new File(fileLoc + "Ranks" + ".yml");
        YamlConfiguration y = new YamlConfiguration();
        try {
          y.load(rankFile);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } catch (InvalidConfigurationException e) {
          e.printStackTrace();
        }
      }
    }, 20, 1000);
  }
  
  @Override public void onDisable() { // On disable
    // Uses the same letter-stripped version format as the enable message.
    log.info("Disabled " + pdf.getName() + " v" + pdf.getVersion().replaceAll("[a-zA-Z]", "")); // Logger message
  }
 
  /**
   * mkdirs also creates any missing parent folders, and nothing happens when the path already
   * exists.
   */
  public void createDir(String path) { // create directory
    File file = new File(path);
    if(!file.exists())
      file.mkdirs();
  }
  
  /**
   * Writes only when Ranks.yml is missing, seeding five groups that share one layout: per-world
   * flags with only the overworld enabled, empty permissions and interance entries, and a
   * bracketed prefix.
   */
  public void createFileForRanks() // Create file for Ranks
  {
    File rankFile = new File(fileLoc + "Ranks" + ".yml");
    YamlConfiguration y = new YamlConfiguration();
    if(!rankFile.exists())
      try {
        // The new file is empty, and it loads as an empty configuration that the sets below fill.
        rankFile.createNewFile();
        y.load(rankFile);
        y.set("Groups", "");
        y.set("Groups.Member", "");
        y.set("Groups.Member.worlds", null);
        y.set("Groups.Member.worlds.world", true);
        y.set("Groups.Member.worlds.world_nether", false);
        y.set("Groups.Member.worlds.world_the_end", false);
        y.set("Groups.Member.permissions", "[]");
        y.set("Groups.Member.interance", "[]");
        y.set("Groups.Member.prefix", "[Member]");
        y.set("Groups.Vip", "");
        y.set("Groups.Vip.worlds", null);
        y.set("Groups.Vip.worlds.world", true);
        y.set("Groups.Vip.worlds.world_nether", false);
        y.set("Groups.Vip.worlds.world_the_end", false);
        y.set("Groups.Vip.permissions", "[]");
        y.set("Groups.Vip.interance", "[]");
        y.set("Groups.Vip.prefix", "[Vip]");
        y.set("Groups.Moderator", "");
        y.set("Groups.Moderator.worlds", null);
        y.set("Groups.Moderator.worlds.world", true);
        y.set("Groups.Moderator.worlds.world_nether", false);
        y.set("Groups.Moderator.worlds.world_the_end", false);
        y.set("Groups.Moderator.permissions", "[]");
        y.set("Groups.Moderator.interance", "[]");
        y.set("Groups.Moderator.prefix", "[Moderator]");
        y.set("Groups.Admin", "");
        y.set("Groups.Admin.worlds", null);
        y.set("Groups.Admin.worlds.world", true);
        y.set("Groups.Admin.worlds.world_nether", false);
        y.set("Groups.Admin.worlds.world_the_end", false);
        y.set("Groups.Admin.permissions", "[]");
        y.set("Groups.Admin.interance", "[]");
        y.set("Groups.Admin.prefix", "[Admin]");
        y.set("Groups.Owner", "");
        y.set("Groups.Owner.worlds", null);
        y.set("Groups.Owner.worlds.world", true);
        y.set("Groups.Owner.worlds.world_nether", false);
        y.set("Groups.Owner.worlds.world_the_end", false);
        y.set("Groups.Owner.permissions", "[]");
        y.set("Groups.Owner.interance", "[]");
        y.set("Groups.Owner.prefix", "[Owner]");
        // Default is a top-level key whose value is the name of the Member group.
        y.set("Default", "Member");
        y.save(rankFile);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InvalidConfigurationException e) {
        e.printStackTrace();
      }
  }
  
  /**
   * Creates Players.yml only when it is missing and writes an empty "players" key, which the "set"
   * subcommand fills with name-to-rank entries.
   */
  public void createFileForPlayers() // Create file for Players
  {
    File playerFile = new File(fileLoc + "Players" + ".yml");
    YamlConfiguration y = new YamlConfiguration();
    if(!playerFile.exists())
      try {
        playerFile.createNewFile();
        y.load(playerFile);
        y.set("players", "");
        if(y.get("Groups") != null)
          y.set("Groups", "");
        if(y.get("Groups") != null)
          y.set("Groups", "");
        y.save(playerFile);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InvalidConfigurationException e) {
        e.printStackTrace();
      }
  }
  
  /**
   * The args parameter is the unrecognised first argument, echoed back between header and footer
   * lines like those of the help menu.
   */
  public void errorMessage(CommandSender sender, String args) // Error message
  {
    sender.sendMessage(ChatColor.RED + "--------" + ChatColor.DARK_BLUE + pdf.getName() + ChatColor.RED + "--------");
    sender.sendMessage("Argument " + args + " not found");
    sender.sendMessage(ChatColor.GREEN + "/powerranks help");
    sender.sendMessage(ChatColor.RED + "--------------------------");
  }
  
  /**
   * Used when /powerranks is typed with no arguments, and it only points the sender to the help
   * command.
   */
  public void errorMessageNoArgs(CommandSender sender) // Error message not enough args
  {
    sender.sendMessage(ChatColor.RED + "--------" + ChatColor.DARK_BLUE + pdf.getName() + ChatColor.RED + "--------");
    sender.sendMessage(ChatColor.GREEN + "/powerranks help");
    sender.sendMessage(ChatColor.RED + "--------------------------");
  }
}
