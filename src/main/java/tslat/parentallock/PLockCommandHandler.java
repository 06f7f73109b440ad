/*
 * Handles "/plock" and its sub-commands, which toggle the plugin, toggle debug output, reload
 * configuration and print help. The first argument picks the sub-command. When "help" is followed
 * by another word, that word picks the sub-command instead, and offset 1 makes its case print a
 * one-line description rather than act.
 */
package tslat.parentallock;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PLockCommandHandler implements CommandExecutor {
	/**
	 * blank must stay the last constant: it stands for any unrecognised input, and
	 * buildAvailableCommands trims it off by fixed character counts.
	 */
	private enum subcommand{
		reload,
		enable,
		disable,
		help,
		debug,
		blank
	}
	private subcommand valid(String s){//Checks to see if a command is a valid sub-command for "/plock"
		try{
		// valueOf is case-sensitive and throws on unknown names, so "Reload" and "foo" both become
		// blank and show the usage line.
		return subcommand.valueOf(s);}
		catch(Exception e){
			return subcommand.blank;
		}
	}
	private static String buildAvailableCommands(boolean compact){//Builds a string of all the recognised sub-commands for "/plock", leaving out "blank"
		String res = "";
		if(!compact){
		for(subcommand cmd : subcommand.values())
		{
			res = res.concat(cmd.toString() + ", ");
		}
		// Removes the trailing "blank, " and the ", " before it, 9 characters, leaving "reload,
		// enable, disable, help, debug".
		res = res.substring(0, res.length() - 9);}
		else{
			res = "[";
			for(subcommand cmd : subcommand.values())
			{
				res = res.concat(cmd.toString() + "|");
			}
			// Removes "blank|" and the "|" before it, 7 characters, then closes, giving
			// "[reload|enable|disable|help|debug]".
			res = res.substring(0, res.length() - 7).concat("]");
		}
		return res;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(cmd.getName().equalsIgnoreCase("plock")){
			subcommand sub = subcommand.blank;
			int offset = 0;

			if(args.length == 0){
				sub = subcommand.help;
			}
			else
			{
				// "/plock help" alone takes the else and shows general help; "/plock help help"
				// sets offset 1 but still reaches the general help case.
				if((args[0].equalsIgnoreCase("help")) && (args.length > 1))
				{
					sub = valid(args[1]);
					offset = 1;
				}
				else
					sub = valid(args[0]);
			}
							
			switch(sub){
				case reload:{
					if(offset == 1){
						sender.sendMessage(ChatColor.GRAY + "/plock reload - Reload ParentalLock from configuration");
					}
					else{
						ConfigurationManager.reload();
					}								
					break;
				}
				case enable:{
					if(offset == 1){
						sender.sendMessage(ChatColor.GRAY + "/plock enable - Enable the plugin if it has been disabled");
					}
					else{
					// Each toggle reports when the flag already has the requested value instead of
					// setting it again.
					if(!ParentalLock.enabled){
						ParentalLock.enabled = true;
						sender.sendMessage(ChatColor.GRAY + "ParentalLock enabled.");
					}
					else
						sender.sendMessage(ChatColor.GRAY + "ParentalLock is already enabled.");
					}
					break;
				}
				case disable:{
					if(offset == 1){
						sender.sendMessage(ChatColor.GRAY + "/plock disable - Disable the plugin if it has been enabled");
					}
					else{
					if(ParentalLock.enabled){
						ParentalLock.enabled = false;
						sender.sendMessage(ChatColor.GRAY + "ParentalLock disabled.");
					}
					else
						sender.sendMessage(ChatColor.GRAY + "ParentalLock is already disabled.");
					}
					break;
				}
				case help: {
					sender.sendMessage(ChatColor.GRAY + "ParentalLock " + ParentalLock.version + " by ExampleDev (" + (ParentalLock.enabled ? "enabled" : "disabled") + ")");
					sender.sendMessage(ChatColor.GRAY + "Available Commands: " + ChatColor.YELLOW + buildAvailableCommands(false));
					sender.sendMessage(ChatColor.GRAY + "For help on a specific command, type: \"/plock help [command]\"");
					break;
				}
				case debug:{
					if(offset == 1){
						sender.sendMessage(ChatColor.GRAY + "/plock debug - Toggle debug mode for ParentalLock");
					}
					else{
						if(!ParentalLock.debugging){
							ParentalLock.debugging = true;
							sender.sendMessage(ChatColor.GRAY + "ParentalLock Debugging enabled");
						}
						else{
							ParentalLock.debugging = false;
							sender.sendMessage(ChatColor.GRAY + "ParentalLock Debugging disabled");
						}
					}
					break;
				}
				default: {
					// Reached only for blank, including an unknown word after help such as "/plock
					// help foo".
					sender.sendMessage("Usage: /plock " + buildAvailableCommands(true));						
				}
			}
			
			// Returning true for every "plock" call keeps Bukkit from also printing the command's
			// usage text.
			return true;
		}
		
		return false;
	}

}
