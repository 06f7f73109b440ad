// Stand-in for a Bukkit server, not the real one: it loads the plug-in that plugin.yml names and is
// also its plug-in manager and scheduler. Its main reads lines from standard input: "alice: /day"
// is player alice typing /day, "alice: yes" is alice chatting, any other line is a console command.
// Chat is fired on the thread that reads the line, off the main thread as a real server fires it;
// commands must run on the main thread, which runs the other lines and scheduled tasks. A tick is 50 ms.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private Thread main;
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task -> main = new Thread(task));
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console;
	private JavaPlugin plugin;

	public Server(File folder, PrintStream out){
		this.folder = folder;
		this.out = out;
		console = new CommandSender(){
			public String getName(){
				return "CONSOLE";
			}

			public void sendMessage(String message){
				out.println(message);
			}
		};
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;)
			server.run(line);
		server.stop();
	}

	/** Reads plugin.yml from the class path, registers its plug-in and commands, and enables it. */
	public void load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		File plugins = new File(folder, "plugins");
		plugins.mkdirs();
		plugin.init(this, name, new File(plugins, name), new Logger(name, null){
			public void log(LogRecord record){
				out.println("[" + name + "] " + record.getMessage());
			}
		});
		for(Object command : ((Map<?, ?>) description.get("commands")).keySet())
			commands.put(command.toString(), new Command(command.toString()));
		plugin.setEnabled(true);
	}

	/** Runs one input line and waits for it and for the tasks that it hands to the main thread. */
	public void run(String line) throws Exception {
		String text = line.trim();
		int colon = text.indexOf(": ");
		Player player = colon < 0 ? null : player(text.substring(0, colon));
		String message = colon < 0 ? text : text.substring(colon + 2);
		if(player != null && !message.startsWith("/") && !fire(new AsyncPlayerChatEvent(player, message)))
			out.println("<" + player.getName() + "> " + message);
		thread.submit(() -> handle(player, message)).get();
	}

	public void stop(){
		thread.shutdownNow();
	}

	private Player player(String name){
		return players.computeIfAbsent(name, n -> new Player(n, out));
	}

	/** On the main thread: a console line, or a player's command. */
	private void handle(Player player, String message){
		if(player == null){
			if(!message.isEmpty())
				dispatchCommand(console, message);
		}
		else if(message.startsWith("/") && !fire(new PlayerCommandPreprocessEvent(player, message)))
			dispatchCommand(player, message.substring(1));
	}

	/** Calls the enabled plug-in's handlers of the event; true when the event ends cancelled. */
	private boolean fire(PlayerEvent event){
		if(!plugin.isEnabled())
			return false;
		for(Listener listener : listeners){
			for(Method method : listener.getClass().getMethods()){
				EventHandler handler = method.getAnnotation(EventHandler.class);
				if(handler != null && method.getParameterTypes()[0] == event.getClass() && !(handler.ignoreCancelled() && event.isCancelled())){
					try{
						method.invoke(listener, event);
					}
					catch(ReflectiveOperationException e){
						out.println("Could not pass event to " + plugin.getName() + ": " + e.getCause());
					}
				}
			}
		}
		return event.isCancelled();
	}

	/** A plugin.yml command goes to its executor; "perm <player> <node>" from the console grants a node. */
	public boolean dispatchCommand(CommandSender sender, String commandLine){
		if(Thread.currentThread() != main)
			throw new IllegalStateException("Command dispatched off the main thread: " + commandLine);
		String[] words = commandLine.split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if(command != null){
			if(plugin.isEnabled())
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			sender.sendMessage(plugin.getName() + " is disabled.");
		}
		else if(sender == console && words[0].equals("perm") && words.length == 3)
			player(words[1]).permissions.add(words[2]);
		else
			out.println(sender.getName() + " ran: " + commandLine);
		return true;
	}

	public Server getPluginManager(){
		return this;
	}

	public Plugin getPlugin(String name){
		return name.equals(plugin.getName()) ? plugin : null;
	}

	public Command getPluginCommand(String name){
		return commands.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin){
		listeners.add(listener);
	}

	public void disablePlugin(Plugin plugin){
		this.plugin.setEnabled(false);
		out.println("Disabled " + this.plugin.getName());
	}

	public void runTask(Plugin plugin, Runnable task){
		runTaskLater(plugin, task, 0);
	}

	public void runTaskLater(Plugin plugin, Runnable task, long ticks){
		thread.schedule(() -> {
			if(this.plugin.isEnabled())
				task.run();
		}, ticks * 50, TimeUnit.MILLISECONDS);
	}
}
