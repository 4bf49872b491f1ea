package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the server's BukkitRunnable, written from its callers: runs on daemon threads, a
// tick being 50 ms.
public abstract class BukkitRunnable implements Runnable {
	
	public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, r -> {
		
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
		
	});
	
	public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
		
		ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(this, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return () -> future.cancel(false);
		
	}
	
}
