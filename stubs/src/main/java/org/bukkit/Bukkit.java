package org.bukkit;

import java.util.List;

// Stand-in for the server's Bukkit class, written from its callers: hands on to the running Server.
public class Bukkit {
	
	static Server server;
	
	public static Server getServer() {
		
		return server;
		
	}
	
	public static World getWorld(String name) {
		
		return server.getWorld(name);
		
	}
	
	public static List<World> getWorlds() {
		
		return server.getWorlds();
		
	}
	
}
