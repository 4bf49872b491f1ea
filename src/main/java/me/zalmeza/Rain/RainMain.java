package me.zalmeza.Rain;

import org.bukkit.plugin.java.JavaPlugin;

public class RainMain extends JavaPlugin {
	
	private Commands cmd;
	
	public void onEnable() {
		
		// Maps are seeded before the executor is registered; a world loaded later reads as false.
		cmd = new Commands();
        
        cmd.putWorlds();
        
		getCommand("rain").setExecutor(this.cmd);
		
	}
	
}
