// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Material;

//How many items of each material a player holds.
public class PlayerInventory {
	private final Map<Material, Integer> items = new EnumMap<Material, Integer>(Material.class);

	public boolean contains(Material type, int amount) {
		return items.getOrDefault(type, 0) >= amount;
	}

	public void addItem(ItemStack item) {
		items.put(item.type, items.getOrDefault(item.type, 0) + item.amount);
	}

	//Takes as many of the items as there are, up to the stack's amount.
	public void removeItem(ItemStack item) {
		// Bukkit also returns what it couldn't remove.
		items.put(item.type, Math.max(0, items.getOrDefault(item.type, 0) - item.amount));
	}
}
