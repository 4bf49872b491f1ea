package org.bukkit;

// Stand-in for the server's Location, written from its callers: only the world is kept.
public class Location {
	
	private final World world;
	
	public Location(World world) {
		
		this.world = world;
		
	}
	
	public World getWorld() {
		
		return world;
		
	}
	
}
