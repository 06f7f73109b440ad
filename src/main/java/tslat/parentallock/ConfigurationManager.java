/*
 * Loads the plugin's YAML configuration into the shared static state of ParentalLock. init must
 * run first, from onEnable, because it sets the file that reload reads later. On first run it
 * copies the bundled default file out, then parses the file and fills the command map. reload
 * re-reads that same file, clears the map and pauses the plugin while it does so.
 */
package tslat.parentallock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigurationManager {
	
	private static FileConfiguration config;
	
	private static File configFile;
	
	/**
	 * Resolved when the class first loads, so the plugin named "ParentalLock" must already be
	 * registered by then.
	 */
	private final static File serverConfigFolder = Bukkit.getServer().getPluginManager().getPlugin("ParentalLock").getDataFolder();
	
	public static boolean init()
	{
		boolean result = true;

		if (!serverConfigFolder.exists())
		{
			serverConfigFolder.mkdir();
		}
		
		configFile = new File(serverConfigFolder, "config.yml");
		// The returned flag reflects only extraction, because importConfig handles its own errors
		// by disabling the plugin.
		result = extractConfig();
		config = YamlConfiguration.loadConfiguration(configFile);
		
		importConfig();
		
		return result;
	}
	
	@SuppressWarnings("deprecation")
	protected static void importConfig(){
		ParentalLock.debugging = config.getBoolean("General.DebugEnabled", false);
		ParentalLock.confirming = config.getBoolean("General.ConfirmCommands", true);
		ParentalLock.graceTime = config.getInt("General.GracePeriod", 5);
		
		try{	
			// A missing Commands section makes this throw, and the catch below then disables the
			// plugin; entries added before a later failure stay in the map.
			Set<String> cmdSet = config.getConfigurationSection("Commands").getKeys(false);
			
			String perm;
			String feedback;
			CommandLocker cmd;
			SortedSet<String> subCmds;
			
			for(String key : cmdSet){
				perm = config.getString("Commands." + key + ".Permission");
				feedback = config.getString("Commands." + key + ".ConfirmMessage");
				// The TreeSet sorts the listed commands and drops duplicates, so they later run in
				// alphabetical order rather than the order written.
				subCmds = new TreeSet<String>(config.getStringList("Commands." + key + ".Commands"));
				
				if(feedback == null){
					cmd = new CommandLocker(key.toLowerCase(), perm, subCmds);
				}
				else{
					cmd = new CommandLocker(key.toLowerCase(), perm, subCmds, feedback);
				}
				
				// Keys are lowercased to match the lowercased typed command; two keys differing
				// only by case leave the later one in the map.
				ParentalLock.cmds.put(key.toLowerCase(), cmd);
			}
		}
		catch(Exception e){
			ParentalLock.logger.info("ParentalLock has found an error trying to import from config, shutting down");
			e.printStackTrace();
			Bukkit.getPluginManager().disablePlugin(ParentalLock.plugin);
		}
	}
	
	private static final boolean extractConfig(){
		boolean result = true;
		InputStream input = null;
       	OutputStream output = null; 
		 
		try {
		
		// An existing file is never overwritten, so edits survive restarts.
		if (!configFile.exists()) {
			input   = ParentalLock.class.getResourceAsStream( "/config.yml" );	
			final byte[] buffer = new byte[4096];
			output = new FileOutputStream(configFile);
			int readBytes;
			// Copies in 4096-byte chunks until read returns zero or less.
			while ((readBytes = input.read(buffer)) > 0) {
				output.write(buffer, 0, readBytes);
			}
        }
		}
		catch (Exception e){
			ParentalLock.logger.info("Error while extracting configuration file.");	
			result = false;	
		}
		finally{
			try{
				if(output != null)
					output.close();
				if(input != null)
					input.close();
			}
			catch(Exception e){
				result = false;
			}
		}
			
            return result;
	}
	
	protected static void reload(){
		ParentalLock.logger.info("ParentalLock disabling while it reloads itself from configuration...");
		ParentalLock.enabled = false;
		config = YamlConfiguration.loadConfiguration(configFile);
		ParentalLock.cmds.clear();
		importConfig();
		ParentalLock.enabled = true;
		ParentalLock.logger.info("ParentalLock reload complete");
	}
}
