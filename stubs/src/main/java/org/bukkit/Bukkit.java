// Stand-in for the Bukkit API: static access to the running stand-in Server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
	static Server server;

	public static Server getServer(){
		return server;
	}

	public static Server getPluginManager(){
		return server;
	}

	public static Server getScheduler(){
		return server;
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine){
		return server.dispatchCommand(sender, commandLine);
	}
}
