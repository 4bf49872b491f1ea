package org.bukkit.plugin.java;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

// Stand-in for the server's JavaPlugin, written from its callers.
public class JavaPlugin {
	
	private static HashMap<Class<?>, JavaPlugin> plugins = new HashMap<>();
	
	public JavaPlugin() {
		
		plugins.put(getClass(), this);
		
	}
	
	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		
		// A class never constructed gives null in this stub, unlike Bukkit, which throws.
		return clazz.cast(plugins.get(clazz));
		
	}
	
	public PluginCommand getCommand(String name) {
		
		return Bukkit.getServer().getPluginCommand(name);
		
	}
	
	public void onEnable() {
		
	}
	
}
