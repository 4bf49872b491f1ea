package org.bukkit.command;

// Stand-in for the server's PluginCommand, written from its callers: a plug-in's command and the
// executor it is handed to.
public class PluginCommand extends Command {
	
	private CommandExecutor executor;
	
	public PluginCommand(String name) {
		
		super(name);
		
	}
	
	public void setExecutor(CommandExecutor executor) {
		
		this.executor = executor;
		
	}
	
	public boolean execute(CommandSender sender, String label, String[] args) {
		
		return executor.onCommand(sender, this, label, args);
		
	}
	
}
