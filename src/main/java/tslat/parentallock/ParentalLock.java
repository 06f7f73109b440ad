package tslat.parentallock;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ParentalLock extends JavaPlugin {
	protected static final String version = "V1.0";
	
	protected static Plugin plugin;
	protected static boolean enabled = true;
	protected static boolean debugging = false;
	protected static boolean confirming = true;

	
	/**
	 * Grace period in seconds for answering yes or no; it is converted to ticks when scheduled.
	 */
	protected static int graceTime = 5;
	protected static Logger logger;
	
	protected static HashMap<String, CommandLocker> cmds = new HashMap<String, CommandLocker>();
	/**
	 * This holds at most one pending command name per player. The async chat thread reads it too.
	 */
	protected static ConcurrentHashMap<Player, String> playerConfirms = new ConcurrentHashMap<Player, String>();

	public void onEnable()
	{
		logger = getLogger();
		plugin = this;
		
		//Register command executor
		getCommand("plock").setExecutor(new PLockCommandHandler());
		
		//Register event manager
		getServer().getPluginManager().registerEvents(new EventManager(), this);
	
		// Config is loaded last because importConfig uses the logger and plugin fields set above.
		ConfigurationManager.init();
	}
}
