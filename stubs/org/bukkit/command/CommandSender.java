// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
