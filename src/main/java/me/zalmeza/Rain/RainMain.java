package me.zalmeza.Rain;

import org.bukkit.plugin.java.JavaPlugin;

public class RainMain extends JavaPlugin {
	
	private Commands cmd;
	
	public void onEnable() {
		
		// Maps must be seeded before the executor is registered.
		cmd = new Commands();
        
        cmd.putWorlds();
        
		getCommand("rain").setExecutor(this.cmd);
		
	}
	
}
