/*
 * Handles the /powerranks command by choosing a subcommand from the argument count, the first
 * argument and a per-subcommand permission, then replying in chat. "set" checks that the rank
 * exists under Groups in Ranks.yml and writes players.<name> to Players.yml; "check" reads that
 * key back. Both files are loaded from disk on every call, so an edit made by hand is seen on the
 * next command. Any input that matches no branch, including a missing permission, goes to Main's
 * error messages.
 */
package me.prirafen.PowerRanks.Commands;

import java.io.File;

import me.prirafen.PowerRanks.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Cmd implements CommandExecutor { // Commands
  Main m;
  
  /**
   * The plugin instance supplies the data folder path, the chat prefix and the shared error
   * messages.
   */
  public Cmd(Main m) {
    this.m = m;
  }
  
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    // Any other command name still returns true without sending a reply.
    if(cmd.getName().equalsIgnoreCase("powerranks"))
    {
      // Exactly one argument is accepted, so "/powerranks help x" falls to the unknown-argument
      // message.
      if(args.length == 1 && args[0].equalsIgnoreCase("help") && sender.hasPermission("powerranks.cmd.help")) {
          sender.sendMessage(ChatColor.RED + "--------" + ChatColor.DARK_BLUE + m.pdf.getName() + ChatColor.RED + "--------");
          sender.sendMessage(ChatColor.AQUA + "[Optional] <Requires>");
          sender.sendMessage(ChatColor.GREEN + "/powerranks help" + ChatColor.DARK_GREEN + "-Shows this menu");
          sender.sendMessage(ChatColor.GREEN + "/powerranks set <playerName> <Rank (CaSeSeNsEtIvE)>" + ChatColor.DARK_GREEN + "-Sets a player's rank");
          sender.sendMessage(ChatColor.GREEN + "/powerranks check [playerName]" + ChatColor.DARK_GREEN + "-Shows your or a player's rank");
          sender.sendMessage(ChatColor.RED + "--------------------------");
      }
      else if(args.length == 3 && args[0].equalsIgnoreCase("set") && sender.hasPermission("powerranks.cmd.set")) {
        // The target must be online; the command stops here when no player is returned.
        Player target = Bukkit.getServer().getPlayer(args[1]);
        if(target != null) {
          File rankFile = new File(m.fileLoc + "Ranks" + ".yml");
          File playerFile = new File(m.fileLoc + "Players" + ".yml");
          YamlConfiguration y = new YamlConfiguration();
          YamlConfiguration y1 = new YamlConfiguration();
          try {
            y1.load(rankFile);
            // The rank must be a key directly under Groups, and YAML paths are case-sensitive, so
            // "vip" fails when the file holds "Vip".
            if(y1.get("Groups." + args[2]) != null)
            {
              y.load(playerFile);
              // The entry is keyed by the resolved player's name, not by the text typed in
              // args[1].
              y.set("players." + target.getName(), args[2]);
              y.save(playerFile);
              sender.sendMessage(m.plp + " Set '" + args[1] + "' to rank: " + args[2]);
              target.sendMessage(m.plp + " You have been promoted to: " + args[2] + " by " + sender.getName() + ChatColor.RED + " Rejoin to get the rank!");
            } else {
              sender.sendMessage(m.plp + " Group '" + args[2] + "' not found! " + ChatColor.RED + "Group names must be CaSeNsEtIvE");
            }
          } catch(Exception e1) {
            // Any load or save failure is reported to the sender as the exception's text and is
            // also printed to the console.
            sender.sendMessage(m.plp + " " + e1);
            e1.printStackTrace();
          } 
        } else {
          sender.sendMessage(m.plp + " Player '" + args[1] + "' not found!");
        }
      }
      else if(args.length > 0 && args.length < 3 && args[0].equalsIgnoreCase("check") && sender.hasPermission("powerranks.cmd.check")) {
        if(args.length == 1) { // No player name given: check own rank
          File playerFile = new File(m.fileLoc + "Players" + ".yml");
          YamlConfiguration y = new YamlConfiguration();
          try {
            y.load(playerFile);
            // If the sender has no entry, getString returns null and the reply reads "your rank
            // is: null".
            sender.sendMessage(m.plp + " your rank is: " + y.getString("players." + sender.getName()));
          } catch(Exception e1) {
            sender.sendMessage(m.plp + " " + e1);
            e1.printStackTrace();
          }
        } else {
          // The second argument names the player to look up; only online players can be checked.
          Player target = Bukkit.getServer().getPlayer(args[1]);
          if(target == null) {
            sender.sendMessage(m.plp + " Player '" + args[1] + "' not found!");
          } else {
            File playerFile = new File(m.fileLoc + "Players" + ".yml");
            YamlConfiguration y = new YamlConfiguration();
            try {
              y.load(playerFile);
              sender.sendMessage(m.plp + " " + target.getName() + "'s rank is: " + y.getString("players." + target.getName()));
            } catch(Exception e1) {
              sender.sendMessage(m.plp + " " + e1);
              e1.printStackTrace();
            }
          }
        }
      }
      else if(args.length > 0) {
        // Also reached when the subcommand is valid but the sender lacks its permission, so "help"
        // without rights is reported as an unknown argument.
        m.errorMessage(sender, args[0]);
      } else {
        m.errorMessageNoArgs(sender);
      }
    }
    // Returning true in every case keeps Bukkit from printing the plugin.yml usage text.
    return true;
  }
}
