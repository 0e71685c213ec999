/*
 * Drives whole sessions through StandInServer by typing join, op, quit, command and chat lines. It
 * then checks the players' messages, the YAML files under plugins/PowerRanks/Ranks and the granted
 * permissions. Each test starts without either file; the first run call creates the server, and it
 * is stopped after the test.
 */
package me.prirafen.PowerRanks;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.standin.StandInServer;
import org.bukkit.standin.StandInServer.StandInPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PowerRanksTest {
  File ranks = new File("plugins/PowerRanks/Ranks/Ranks.yml");
  File players = new File("plugins/PowerRanks/Ranks/Players.yml");
  StandInServer server;

  @Before public void clean() {
    ranks.delete();
    players.delete();
  }

  @After public void stop() throws Exception { server.stop(); }

  /**
   * Each server.run call waits until its line is handled, so assertions after run see its effects.
   */
  void run(String... lines) throws Exception {
    if (server == null) server = new StandInServer();
    for (String line : lines) server.run(line);
  }

  StandInPlayer player(String name) { return (StandInPlayer) server.getPlayer(name); }

  /**
   * Joined with newlines so has and endsWith can check across all messages or at the end of them.
   */
  String got(String name) { return String.join("\n", player(name).messages); }

  void has(String name, String... texts) {
    for (String text : texts) assertTrue(text, got(name).contains(text));
  }

  YamlConfiguration yaml(File file) throws Exception {
    YamlConfiguration y = new YamlConfiguration();
    y.load(file);
    return y;
  }

  @Test public void enableCreatesDefaultRanksAndKeepsExistingOnes() throws Exception {
    run();
    assertEquals("[Owner]", yaml(ranks).getString("Groups.Owner.prefix"));
    assertEquals("Member", yaml(ranks).getString("Default"));
    assertTrue(players.exists());
    server.stop();
    // Written while the server is stopped, so the restart must leave an existing Ranks.yml byte
    // for byte as it was.
    Files.write(ranks.toPath(), "Default: Vip\n".getBytes());
    server = new StandInServer();
    assertEquals("Default: Vip\n", new String(Files.readAllBytes(ranks.toPath())));
  }

  @Test public void setWritesTheRankOfAnOnlinePlayerInAnExistingGroup() throws Exception {
    // Carl never joins and owner differs in case from the group Owner, so both are refused; the
    // usage line, sent when onCommand returns false, must not show up.
    run("join Alice", "op Alice", "join Bob", "Alice /powerranks set Bob Vip", "Alice /powerranks set Carl Vip",
        "Alice /powerranks set Bob owner");
    assertEquals("Vip", yaml(players).getString("players.Bob"));
    has("Bob", "You have been promoted to: Vip by Alice");
    has("Alice", "Set 'Bob' to rank: Vip", "Player 'Carl' not found!", "Group 'owner' not found!");
    assertFalse(got("Alice").contains("help|set|check"));
  }

  @Test public void checkShowsOwnAndOtherRanks() throws Exception {
    // The lowercase bob still finds Bob, as player lookup ignores case.
    run("join Alice", "op Alice", "join Bob", "Alice /powerranks check", "Alice /powerranks check bob",
        "Alice /powerranks check Carl");
    has("Alice", "your rank is: Member", "Bob's rank is: Member", "Player 'Carl' not found!");
  }

  @Test public void helpAndErrorsFollowPermissions() throws Exception {
    run("join Alice", "op Alice", "join Bob", "Alice /powerranks help", "Bob /powerranks help");
    has("Alice", "/powerranks check [playerName]");
    assertFalse(got("Alice").contains("not found"));
    assertEquals("Argument help not found", player("Bob").messages.get(1));
    run("join Carl", "Carl /powerranks");
    assertEquals(3, player("Carl").messages.size());
    run("CONSOLE /powerranks help");
    assertEquals(6, server.console.messages.size());
  }

  @Test public void repeatingTaskPrintsTheLoadErrorOfABrokenRanksFile() throws Exception {
    ranks.getParentFile().mkdirs();
    // Unparseable YAML; the plug-in's repeating task must print the InvalidConfigurationException
    // to System.err within 1.5 seconds, which is captured and then restored.
    Files.write(ranks.toPath(), "Groups: [\n".getBytes());
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr(new PrintStream(printed, true));
    try {
      run();
      Thread.sleep(1500);
    } finally {
      System.setErr(err);
    }
    assertTrue(printed.toString().contains("InvalidConfigurationException"));
  }

  @Test public void joinGivesTheGroupAndInheritedPermissionsInItsWorlds() throws Exception {
    run("join Alice", "op Alice", "join Bob");
    assertEquals("Member", yaml(players).getString("players.Bob"));
    YamlConfiguration y = yaml(ranks);
    y.set("Groups.Moderator.permissions", Arrays.asList("powerranks.cmd.check"));
    // Admin inherits Moderator and itself, so the lookup has to stop at a group it has already
    // done.
    y.set("Groups.Admin.interance", Arrays.asList("Moderator", "Admin"));
    y.save(ranks);
    // Permissions are only built on join, so Bob is refused check until he rejoins.
    run("Alice /powerranks set Bob Admin", "Bob /powerranks check");
    has("Bob", "Argument check not found");
    run("quit Bob", "join Bob", "Bob /powerranks check");
    assertTrue(got("Bob").endsWith("your rank is: Admin"));
    StandInPlayer bob = player("Bob");
    // bob holds the object from before this quit, whose attachment was removed; the Bob joining
    // world_nether must not get the permission, as the group is not enabled for that world.
    run("quit Bob", "join Bob world_nether");
    assertFalse(bob.hasPermission("powerranks.cmd.check"));
    assertFalse(player("Bob").hasPermission("powerranks.cmd.check"));
  }

  @Test public void chatShowsTheRankPrefix() throws Exception {
    run("join Alice", "op Alice", "join Bob", "Alice /powerranks set Bob Vip", "Bob hi");
    // Chat is sent to every online player, with the format now prefixed by Bob's [Vip].
    assertTrue(got("Alice").endsWith("\n[Vip] <Bob> hi"));
    assertTrue(got("Bob").endsWith("\n[Vip] <Bob> hi"));
  }
}
