// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls.
package org.bukkit.command;

//A command that a plug-in declares in its plugin.yml.
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	//Runs the command through its executor; when that returns false, the sender gets the usage.
	public void execute(CommandSender sender, String label, String[] args) {
		// An unset executor throws here; Bukkit defaults to the owning plug-in.
		if(!executor.onCommand(sender, this, label, args) && usage != null)
			sender.sendMessage(usage.replace("<command>", label));
	}
}
