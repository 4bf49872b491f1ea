package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

// Stand-in for the server's Player, written from its callers: a sender standing in a world.
public class Player extends CommandSender {
	
	private World world;
	
	public Player(String name, World world) {
		
		super(name, false);
		this.world = world;
		
	}
	
	public World getWorld() {
		
		return world;
		
	}
	
	public void setWorld(World world) {
		
		this.world = world;
		
	}
	
	public Location getLocation() {
		
		return new Location(world);
		
	}
	
}
