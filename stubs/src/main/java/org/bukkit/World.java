package org.bukkit;

// Stand-in for the server's World, written from its callers: a name, a storm flag and a weather
// duration in ticks. No weather runs.
public class World {
	
	private final String name;
	private volatile boolean storm;
	private volatile int weatherDuration;
	
	public World(String name) {
		
		this.name = name;
		
	}
	
	public String getName() {
		
		return name;
		
	}
	
	public boolean hasStorm() {
		
		return storm;
		
	}
	
	public void setStorm(boolean storm) {
		
		this.storm = storm;
		
	}
	
	public int getWeatherDuration() {
		
		return weatherDuration;
		
	}
	
	public void setWeatherDuration(int weatherDuration) {
		
		this.weatherDuration = weatherDuration;
		
	}
	
}
