// Stand-in for the Bukkit API's JavaPlugin: what the stand-in Server hands a plug-in it loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private File dataFolder;
	private Logger logger;
	private boolean enabled;

	public void init(Server server, String name, File dataFolder, Logger logger){
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.logger = logger;
	}

	public void onEnable(){
	}

	public String getName(){
		return name;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public boolean isEnabled(){
		return enabled;
	}

	/** Turning it on calls onEnable. */
	public void setEnabled(boolean enabled){
		// Turning it off calls nothing in this stub, unlike Bukkit's JavaPlugin, which calls
		// onDisable.
		this.enabled = enabled;
		if(enabled)
			onEnable();
	}

	public Server getServer(){
		return server;
	}

	public Logger getLogger(){
		return logger;
	}

	public Command getCommand(String name){
		return server.getPluginCommand(name);
	}
}
