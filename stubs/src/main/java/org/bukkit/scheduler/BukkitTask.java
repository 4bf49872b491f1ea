package org.bukkit.scheduler;

// Stand-in for the server's BukkitTask, written from its callers.
public interface BukkitTask {
	
	void cancel();
	
}
