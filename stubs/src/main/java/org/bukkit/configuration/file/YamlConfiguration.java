// Stand-in for the Bukkit API's YamlConfiguration: a YAML file parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	/** Empty when the file is missing or can't be read as YAML. */
	public static FileConfiguration loadConfiguration(File file){
		try(Reader reader = new FileReader(file, StandardCharsets.UTF_8)){
			return new FileConfiguration(new Yaml().load(reader) instanceof Map<?, ?> values ? values : Map.of());
		}
		catch(Exception e){
			return new FileConfiguration(Map.of());
		}
	}
}
