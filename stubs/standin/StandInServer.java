// Stand-in for a Minecraft server's console: no registry here serves one. It loads RenviLix as a server does and lets a tester act as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	public final Server server;
	private final PrintStream out;

	//Makes the worlds, then loads and enables the plug-in with its data folder under plugins.
	public StandInServer(PrintStream out, File plugins) throws ReflectiveOperationException {
		this.out = out;
		server = new Server(out);
		JavaPlugin.load(server, plugins);
	}

	//Runs one console line.
	public void run(String line) {
		line = line.trim();
		String[] words = line.split(" +");
		Player player = server.players.get(words[0]);
		if(words[0].startsWith("/"))
			server.dispatch(server.console, line);
		else if(player != null && words.length > 1 && words[1].startsWith("/"))
			server.dispatch(player, line.substring(words[0].length()).trim());
		else if(words[0].equals("join"))
			server.players.put(words[1], new Player(words[1], server.getWorld(words.length > 2 ? words[2] : "world"), out));
		else if(words[0].equals("grant"))
			server.players.get(words[1]).permissions.add(words[2]);
		else if(words[0].equals("give"))
			server.players.get(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
		else if(words[0].equals("time"))
			server.getWorlds().get(0).setTime(Long.parseLong(words[1]));
		else if(words[0].equals("tick"))
			server.tick(Integer.parseInt(words[1]));
		else
			out.println("Lines: join <player> [world] | grant <player> <permission> | give <player> <material> <amount> | time <time> | tick <ticks> | <player> /<command> | /<command>");
	}

	public static void main(String[] args) throws Exception {
		StandInServer console = new StandInServer(System.out, new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				console.run(line);
			}
			catch(RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
	}
}
