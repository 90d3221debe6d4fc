// Stand-in for the Bukkit API's Server and for a Minecraft server: no registry here serves either. Written from what RenviLix calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final List<World> worlds = new ArrayList<World>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	public final CommandSender console;

	public Server(final PrintStream out) {
		console = message -> out.println("[console] " + message);
		for(String name : new String[] {"world", "world_nether", "world_the_end"})
			worlds.add(new World(name));
		Bukkit.server = this;
	}

	//Sends a message to every online player and the console.
	public void broadcastMessage(String message) {
		for(Player player : players.values())
			player.sendMessage(message);
		console.sendMessage(message);
	}

	//The overworld first.
	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for(World world : worlds)
			if(world.getName().equals(name))
				return world;
		return null;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	//Each tick adds one to every world's time, then runs the tasks that are due.
	public void tick(int ticks) {
		for(int i = 0; i < ticks; i++) {
			for(World world : worlds)
				world.setTime(world.getTime() + 1);
			scheduler.tick();
		}
	}

	//Runs a command line such as "/renvilix new" for the sender, through the plug-in that declares it.
	public void dispatch(CommandSender sender, String line) {
		// The first character is always dropped, so the line needs its slash; Bukkit's
		// dispatchCommand takes one without.
		String[] words = line.substring(1).trim().split(" +");
		for(JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if(command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
