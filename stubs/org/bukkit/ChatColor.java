// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit;

public enum ChatColor {
	RED("\u00A7c"), RESET("\u00A7r");

	private final String code;

	ChatColor(String code) {
		this.code = code;
	}

	//A colour concatenates as its colour code.
	public String toString() {
		return code;
	}
}
