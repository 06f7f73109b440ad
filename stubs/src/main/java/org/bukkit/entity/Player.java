// Stand-in for the Bukkit API's Player: a name, the permission nodes granted to it, and its chat.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	public final Set<String> permissions = new HashSet<>();

	public Player(String name, PrintStream out){
		this.name = name;
		this.out = out;
	}

	public String getName(){
		return name;
	}

	public boolean hasPermission(String node){
		return permissions.contains(node);
	}

	public void sendMessage(String message){
		out.println("[to " + name + "] " + message);
	}

	public String toString(){
		return name;
	}
}
