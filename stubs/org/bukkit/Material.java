// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit;

public enum Material {
	AIR, COAL, GOLD_INGOT, IRON_INGOT, DIAMOND
}
