// Stand-in for the Bukkit API: no registry here serves it. Written from what RenviLix calls; SnakeYAML reads the file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;

	public FileConfiguration(File file) {
		try(Reader in = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> read = new Yaml().load(in);
			values = read == null ? new HashMap<String, Object>() : read;
		}
		catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	//0, false and null stand for a missing key.
	public int getInt(String key) {
		// Top-level keys only; Bukkit follows dotted keys into sections.
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}
}
