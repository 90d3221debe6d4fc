// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls, with the stand-in server's loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private Server server;
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	//The commands that plugin.yml declares.
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	//Copies the plug-in's config.yml into its data folder, only when no file is there.
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if(file.exists())
			return;
		dataFolder.mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, file.toPath());
		}
		catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	//Reads config.yml from the data folder.
	public FileConfiguration getConfig() {
		if(config == null)
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	//Loads the plug-in as a server does: plugin.yml's main class, name and commands, the data folder plugins/<name>; then enables it.
	@SuppressWarnings("unchecked")
	public static void load(Server server, File plugins) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.dataFolder = new File(plugins, (String) description.get("name"));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : commands.entrySet())
			plugin.commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
		server.plugins.add(plugin);
		plugin.onEnable();
	}
}
