// Stand-in for the Bukkit API's ChatColor: the colours the plug-in uses, as section-sign codes.
package org.bukkit;

public final class ChatColor {
	public static final String GRAY = "\u00A77";
	public static final String YELLOW = "\u00A7e";
}
