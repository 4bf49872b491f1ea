package org.bukkit.command;

// Stand-in for the server's Command, written from its callers.
public class Command {
	
	private final String name;
	
	public Command(String name) {
		
		this.name = name;
		
	}
	
	public String getName() {
		
		return name;
		
	}
	
}
