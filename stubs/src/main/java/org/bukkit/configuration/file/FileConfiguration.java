// Stand-in for the Bukkit API's FileConfiguration: values of a parsed YAML map, read by dotted path.
package org.bukkit.configuration.file;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileConfiguration {
	private final Map<?, ?> values;

	FileConfiguration(Map<?, ?> values){
		this.values = values;
	}

	private Object get(String path){
		Object value = values;
		for(String key : path.split("\\."))
			value = value instanceof Map<?, ?> map ? map.get(key) : null;
		return value;
	}

	public boolean getBoolean(String path, boolean def){
		return get(path) instanceof Boolean value ? value : def;
	}

	public int getInt(String path, int def){
		return get(path) instanceof Number value ? value.intValue() : def;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path){
		return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
	}

	/** Null when the path holds no section. */
	public FileConfiguration getConfigurationSection(String path){
		return get(path) instanceof Map<?, ?> section ? new FileConfiguration(section) : null;
	}

	/** The section's own keys in the file's order; deep keys are never asked for. */
	public Set<String> getKeys(boolean deep){
		Set<String> keys = new LinkedHashSet<>();
		for(Object key : values.keySet())
			keys.add(String.valueOf(key));
		return keys;
	}
}
