/*
 * Turns configured commands into confirm-then-run actions. A typed locked command either
 * dispatches its entry's commands at once or, in confirm mode, is recorded as pending for the
 * player and expires after the grace period. A later "yes" in chat runs the entry's commands and
 * "no" drops them. Both handlers share ParentalLock.playerConfirms and do nothing while the plugin
 * is disabled.
 */
package tslat.parentallock;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class EventManager implements Listener {
	
	@EventHandler(ignoreCancelled = true)
	public void playerCommand(PlayerCommandPreprocessEvent e){
		if(ParentalLock.enabled){
			// Every slash is removed and the whole message must equal a key, so "/Foo" matches
			// "foo" but "/foo bar" only matches a key "foo bar".
			String command = e.getMessage().toLowerCase().replace("/", "");
					
			if(ParentalLock.cmds.containsKey(command)){
				final Player player = e.getPlayer();
				CommandLocker cmdLocker = ParentalLock.cmds.get(command);
				
				// A player with neither the permission nor the bypass node gets no handling here,
				// and their typed command goes ahead uncancelled.
				if(cmdLocker.getPermission() == null || player.hasPermission(cmdLocker.getPermission()) || player.hasPermission("plock.bypass." + cmdLocker.cmdName)){
					if(!ParentalLock.confirming){
						for(String cmd : cmdLocker.getCmds())
							Bukkit.dispatchCommand(player, cmd);
					}
					else
					{
						if(cmdLocker.feedbackMsg != null)
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', cmdLocker.feedbackMsg));
						// put replaces any earlier pending command, so each player has at most
						// one.
						ParentalLock.playerConfirms.put(player, command);
						
						Bukkit.getScheduler().runTaskLater(ParentalLock.plugin, new Runnable(){
							public void run() {
								// The two-argument remove clears the entry only if it still holds
								// this command, so a newer pending command for a different entry
								// survives.
								ParentalLock.playerConfirms.remove(player, command);
							}
						}, ParentalLock.graceTime * 20);
						
						
						if(ParentalLock.debugging)
							ParentalLock.logger.info(player.getName() + " attempting command " + command);
					}
					
					// Cancelling keeps the typed command itself from running in both modes.
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void playerTalk(AsyncPlayerChatEvent e){
		if(ParentalLock.enabled){
			final Player player = e.getPlayer();
			
			// The whole message must be exactly yes or no, ignoring case; anything else passes
			// through as normal chat.
			switch(e.getMessage().toLowerCase()){
				case "no":{
					if(ParentalLock.playerConfirms.containsKey(player)){
						if(ParentalLock.debugging)
							ParentalLock.logger.info(e.getPlayer() + " rejected a command");
						
						ParentalLock.playerConfirms.remove(e.getPlayer());
						e.setCancelled(true);
					}
					break;
				}
				case "yes":{
					if(ParentalLock.playerConfirms.containsKey(player)){
						final CommandLocker cmdLocker = ParentalLock.cmds.get(ParentalLock.playerConfirms.get(player));
						
						if(ParentalLock.debugging)
							ParentalLock.logger.info(player + " confirmed command " + cmdLocker.getName());
						
						// Chat runs off the main thread, so the commands are handed to it.
						Bukkit.getScheduler().runTask(ParentalLock.plugin, new Runnable(){
							public void run() {
								for(String cmd : cmdLocker.getCmds())
									Bukkit.dispatchCommand(player, cmd);
							}
						});
					}
					
					// Once the commands are handed on, the pending entry is cleared and the "yes" is
					// kept out of chat.
					if(ParentalLock.playerConfirms.containsKey(player)){
						ParentalLock.playerConfirms.remove(e.getPlayer());
						e.setCancelled(true);
					}
					break;
				}
			}
		}
	}
}
