package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server, written from the plug-in's calls: it holds the worlds, the
 * players, the console and the plug-ins' commands. Its main does the host's part: it loads each
 * plug-in jar named on the command line, then reads console lines until end of input or "stop".
 */
public class Server {
	
	private List<World> worlds = new ArrayList<>();
	private Map<String, Player> players = new ConcurrentHashMap<>();
	private Map<String, PluginCommand> commands = new HashMap<>();
	private CommandSender console = new CommandSender("CONSOLE", true);
	
	public Server() {
		
		worlds.add(new World("world"));
		worlds.add(new World("world_nether"));
		worlds.add(new World("world_the_end"));
		Bukkit.server = this;
		
	}
	
	public World getWorld(String name) {
		
		for(World w : worlds) {
			
			if(w.getName().equals(name)) {
				
				return w;
				
			}
			
		}
		
		return null;
		
	}
	
	public List<World> getWorlds() {
		
		return worlds;
		
	}
	
	public CommandSender getConsoleSender() {
		
		return console;
		
	}
	
	/**
	 * Returns the player of that name; one who has not played yet joins, not op, in "world".
	 */
	public Player join(String name) {
		
		return players.computeIfAbsent(name, n -> new Player(n, worlds.get(0)));
		
	}
	
	public PluginCommand getPluginCommand(String name) {
		
		return commands.get(name);
		
	}
	
	public void broadcastMessage(String message) {
		
		console.sendMessage(message);
		
		for(Player p : players.values()) {
			
			p.sendMessage(message);
			
		}
		
	}
	
	public boolean dispatchCommand(CommandSender sender, String line) {
		
		String[] words = line.trim().split(" +");
		PluginCommand command = commands.get(words[0].toLowerCase());
		
		if(command == null) {
			
			sender.sendMessage("Unknown command");
			return false;
			
		}
		
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		
	}
	
	/**
	 * Loads a plug-in as a server does: reads its plugin.yml, creates its main class, registers its
	 * commands and enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
		
		for(String name : ((Map<String, Object>) yml.get("commands")).keySet()) {
			
			commands.put(name, new PluginCommand(name));
			
		}
		
		plugin.onEnable();
		
	}
	
	/**
	 * Takes a console line: "rain ..." from the console, "NAME@WORLD rain ..." from player NAME
	 * standing in WORLD, "op NAME", or "weather WORLD [rain|clear]".
	 */
	private void console(String line) {
		
		String[] words = line.split(" +");
		
		if(words[0].contains("@")) {
			
			String[] at = words[0].split("@", 2);
			World world = getWorld(at[1]);
			
			if(world == null) {
				
				System.out.println("Unknown world");
				return;
				
			}
			
			Player player = join(at[0]);
			player.setWorld(world);
			dispatchCommand(player, line.substring(words[0].length()).trim().replaceFirst("^/", ""));
			
		}else if(words[0].equals("op") && words.length > 1) {
			
			join(words[1]).setOp(true);
			
		}else if(words[0].equals("weather") && words.length > 1 && getWorld(words[1]) != null) {
			
			World world = getWorld(words[1]);
			
			if(words.length > 2) {
				
				world.setStorm(words[2].equals("rain"));
				
			}
			
			System.out.println(world.getName() + ": storm " + world.hasStorm() + ", weather duration " + world.getWeatherDuration());
			
		}else if(!line.isEmpty()) {
			
			dispatchCommand(console, line.replaceFirst("^/", ""));
			
		}
		
	}
	
	public static void main(String[] args) throws Exception {
		
		Server server = new Server();
		
		for(String jar : args) {
			
			server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
			
		}
		
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		
		while((line = in.readLine()) != null && !line.trim().equals("stop")) {
			
			server.console(line.trim());
			
		}
		
		BukkitRunnable.scheduler.shutdownNow();
		
	}
	
}
