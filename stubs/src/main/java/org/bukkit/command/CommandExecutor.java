package org.bukkit.command;

// Stand-in for the server's CommandExecutor, written from its callers.
public interface CommandExecutor {
	
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
	
}
