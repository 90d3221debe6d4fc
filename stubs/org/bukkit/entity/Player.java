// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	//The permissions granted at the stand-in's console.
	public final Set<String> permissions = new HashSet<String>();

	public Player(String name, World world, PrintStream out) {
		this.name = name;
		this.world = world;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public boolean hasPermission(String permission) {
		// Only grants count; Bukkit also applies plugin.yml defaults and ops.
		return permissions.contains(permission);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
