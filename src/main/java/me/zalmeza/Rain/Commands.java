/*
 * Handles the rain command, which shortens a storm that is already falling or starts a repeating
 * task that shortens every storm in a world. Players act on the world they stand in, while the
 * console must name a world in the arguments. Each world's auto task is tracked in three maps: the
 * running flag, the task itself, and whether the current storm has already been shortened. The
 * plugin's enable step must call putWorlds before commands arrive, and every lookup uses
 * getOrDefault(false) for worlds missing from the maps.
 */
package me.zalmeza.Rain;

import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.minecraft.server.v1_11_R1.CommandExecute;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Commands extends CommandExecute implements CommandExecutor {
	
	/**
	 * Per world, true from the moment an auto task is scheduled until stop cancels it; the start
	 * branches check it to refuse a second task.
	 */
	private HashMap<World, Boolean> autoRunningChecker = new HashMap<>();
	/**
	 * Per world, true once an auto task has shortened the current storm and false again after the
	 * sky clears, so each storm is shortened once.
	 */
	private HashMap<World, Boolean> durSet = new HashMap<>();
	
	/**
	 * Holds ticks, not seconds; each auto task keeps its own copy of it.
	 */
	private int duration; 
	/**
	 * Holds the auto task of each world; stop cancels the one of its world.
	 */
	private HashMap<World, BukkitTask> rainstop = new HashMap<>();
	
	/**
	 * Puts false in both maps for every world loaded at the time of the call.
	 */
	public void putWorlds() {
	
		for(World w : Bukkit.getWorlds()) {
			
			autoRunningChecker.put(w, false);
			durSet.put(w, false);
			
		}
		
	}
	
	/**
	 * Returns true on every path, so the server never answers with the command's usage text; all
	 * replies are sent here instead.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// A sender with neither the permission nor operator status falls through to the final
		// return with no reply.
		if(sender.hasPermission("rain.use") || sender.isOp()) {
			
			if(cmd.getName().equalsIgnoreCase("rain")) {
				
				if(args.length == 0) {
					
					sender.sendMessage(ChatColor.RED + "Please make sure you have args!");
					
					// Usage differs by sender because the console has no current world and must
					// name one.
					if(sender instanceof Player == true) {
						
						sender.sendMessage(ChatColor.YELLOW + "/rain set <duration>");
						sender.sendMessage(ChatColor.YELLOW + "/rain auto <duration>");
						sender.sendMessage(ChatColor.YELLOW + "/rain auto stop");
						
					}else {
						
						sender.sendMessage(ChatColor.YELLOW + "/rain set <world name> <duration>");
						sender.sendMessage(ChatColor.YELLOW + "/rain auto <world name> <duration>");
						sender.sendMessage(ChatColor.YELLOW + "/rain auto stop <world name>");
						
					}
					
					return true;
				}
				
				/**
				 * IF ARGS[0] IS SET THEN THIS WILL RUN AND SET THE DURATION
				 */
				
				if(args[0].equalsIgnoreCase("set") == true) {
					
					// The length is checked before args[1] is read.
					if(args.length < 2) {
						
						if(sender instanceof Player == true) {
							
							sender.sendMessage(ChatColor.RED + "Please set a duration");
							sender.sendMessage(ChatColor.YELLOW + "/rain set <duration>");
							return true;
							
						}else {
							
							sender.sendMessage(ChatColor.RED + "Please set a world and duration");
							sender.sendMessage(ChatColor.YELLOW + "/rain set <world name> <duration>");
							return true;
							
						}
						
					}
						
					if(sender instanceof Player == false) {
							
							// Yields null when no loaded world has that name, which the check
							// below reports.
							World world = Bukkit.getServer().getWorld(args[1]);
							
							if(world != null) {
								
								if(args.length >= 3) {
									
									try {
										
										// The input is read as seconds and stored as ticks, at 20
										// per second: "30" becomes 600. Text that is not a number
										// throws and is reported in the catch.
										duration = Integer.parseInt(args[2]);
										duration = duration * 20;
										
									}catch(Exception e) {
										
										sender.sendMessage(ChatColor.YELLOW + args[2] + " §cis not a valid number or you entered 0");
										return true;
										
									}
									
									// Zero, a negative number, or a product that wraps below one
									// when multiplied is refused here.
									if(duration < 1) {
										
										sender.sendMessage(ChatColor.YELLOW + args[2] + " §cis not a valid number or you entered 0");
										return true;
										
									}
									
									// Only a storm in progress is shortened; the weather duration
									// is the tick count left before the weather changes.
									if(world.hasStorm() == true) {
										
										world.setWeatherDuration(duration);
										// Dividing by 20 turns the ticks back into seconds: 600
										// gives 30.
										sender.sendMessage(ChatColor.GREEN + "You have set the rain to stop in " + ChatColor.YELLOW + (duration / 20) + " seconds" + ChatColor.GREEN + " in world " + ChatColor.YELLOW + world.getName());
										return true;
										
									}else {
										
										sender.sendMessage(ChatColor.YELLOW + "It is not raining in world " + ChatColor.GREEN + world.getName());
										return true;
										
									}
									
								}else {
									
									sender.sendMessage(ChatColor.RED + "Please set a duration");
									sender.sendMessage(ChatColor.YELLOW + "/rain set <world name> <duration>");
									return true;
									
								}
								
							}else {
								
								sender.sendMessage(ChatColor.YELLOW + args[1] + " §cworld does not exist");
								return true;
								
							}
							
				}
				
					// Reached only by players, since every path through the console branch above
					// returns.
					if(sender instanceof Player == true) {
						
						try {
							
							duration = Integer.parseInt(args[1]);
							duration = duration * 20;
							
						}catch(Exception e) {
							
							sender.sendMessage(ChatColor.YELLOW + args[1] + " §cis not a valid number or you entered 0");
							return true;
							
						}
						
						if(duration < 1) {
							
							sender.sendMessage(ChatColor.RED + "You have no value set for duration.");
							return true;
							
						}else {
							
							Player player = (Player) sender;
							Location loc = player.getLocation();
							
							if(loc.getWorld().hasStorm() == true) {
								
								loc.getWorld().setWeatherDuration(duration);
								// The seconds shown are the raw argument text, not a value
								// recomputed from the ticks.
								player.sendMessage(ChatColor.GREEN + "You have set the rain to stop in " + ChatColor.YELLOW + args[1] + " seconds");
								return true;
								
							}else {
								
								player.sendMessage(ChatColor.YELLOW + "It is not raining!");
								return true;
								
							}
							
						}
						
					}
					
				}
				
				if(args[0].equalsIgnoreCase("auto") == true) {
					
					if(sender instanceof Player == true) {
						
						Player player = (Player) sender;
						World w = player.getWorld();
						
						if(args.length < 2) {
							
							sender.sendMessage(ChatColor.RED + "Please set a world and duration");
							sender.sendMessage(ChatColor.YELLOW + "/rain auto <duration>");
							sender.sendMessage(ChatColor.RED + "or");
							sender.sendMessage(ChatColor.YELLOW + "/rain auto stop");
							return true;
							
						}else {
							
							// "stop" is tested before parsing, so it is never read as a number.
							if(args[1].equalsIgnoreCase("stop") == true) {
								
								// When the flag is true, rainstop also holds a task for this
								// world, because both are written together when a task starts.
								if(autoRunningChecker.getOrDefault(w, false) == true) {
									
									rainstop.get(w).cancel();
									sender.sendMessage(ChatColor.GREEN + "You have stopped the auto rain stopper");
									autoRunningChecker.put(w, false);
									return true;
									
								}else {
										
									sender.sendMessage(ChatColor.RED + "Auto rains stopper is not running in that world!");
									return true;
									
								}
								
							}
							
							try {
								
								duration = Integer.parseInt(args[1]);
								duration = duration * 20;
								
							}catch(Exception e) {
							
								sender.sendMessage(ChatColor.YELLOW + args[1] + " §cis not a valid number or you entered 0");
								return true;
								
							}
							
							if(duration >= 1) {
							
								if(autoRunningChecker.getOrDefault(w, false) == false) {
									
									sender.sendMessage(ChatColor.GREEN + "You have turned on auto rain stop. When it starts raining it will stop in " + ChatColor.YELLOW + args[1] + " seconds.");
									autoRunningChecker.put(w, true);
									
									System.out.println(1);
									
									// The task keeps this copy because the shared duration field
									// is overwritten by every later set or auto command.
									int autoDuration = duration;
									
									// The task runs at once and then every 20 ticks, which is once
									// a second, off the main server thread. It is stored so stop
									// can cancel it.
									rainstop.put(w, new BukkitRunnable() {
										
										@Override
										public void run() {
												
											if(w.hasStorm() == true) {
												
												// The durSet gate makes the first tick of a storm
												// set the duration and broadcast the message, and
												// later ticks of that storm do nothing.
												if(durSet.getOrDefault(w, false) == false) {
												
													w.setWeatherDuration(autoDuration);
													Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "Rain will stop in " + ChatColor.YELLOW + (autoDuration / 20) + " seconds!");
													durSet.put(w, true);
												
												}
												
											} else {
												
												// Clearing the flag when the sky is clear lets the
												// next storm be shortened again.
												durSet.put(w, false);
												
											}
											
										}
									
									}.runTaskTimerAsynchronously(RainMain.getPlugin(RainMain.class), 0, 20));
									
									return true;
									
								}else {
									
									sender.sendMessage(ChatColor.YELLOW + "Auto rain stop is already running in this world!");
									return true;
									
								}
								
							}else {
								
								// A duration below one tick ends here without a message.
								return true;
								
							}
							
						}
						
						}else {
						
							// The console always needs a third argument, either the world after
							// "stop" or the duration after the world name.
							if(args.length < 3) {
								
								sender.sendMessage(ChatColor.RED + "Please set a world and duration");
								sender.sendMessage(ChatColor.YELLOW + "/rain auto <world> <duration>");
								sender.sendMessage(ChatColor.RED + "or Please set a world");
								sender.sendMessage(ChatColor.YELLOW + "/rain auto stop <world>");
								return true;
								
							}
							
							/*
							 * 
							 *	STOPS AUTO RAIN STOP!
							 * 
							 */
							
							if(args[1].equalsIgnoreCase("stop") == true) {
								
								World world = Bukkit.getWorld(args[2]);
								
								if(world != null) {
									
									if(autoRunningChecker.getOrDefault(world, false) == true) {
										
										// Stopping leaves durSet as it is, so a task started again
										// during the same storm waits for the next storm.
										autoRunningChecker.put(world, false);
										rainstop.get(world).cancel();
										sender.sendMessage(ChatColor.GREEN + "You have stopped the auto rain stopper in world " + ChatColor.YELLOW + world.getName());
										return true;
										
									}else {
										
										sender.sendMessage(ChatColor.RED + "Auto rains stopper is not running in that world!");
										return true;
									
									}
									
								}else {
									
									sender.sendMessage(ChatColor.YELLOW + (args[2] + "§c is not a valid world."));
									return true;
									
								}
								
							}
							
							// The world is looked up first but checked only after the number
							// parses, so "/rain auto nowhere abc" reports the bad number, not the
							// world.
							World world = Bukkit.getWorld(args[1]);
							
							try {
								
								duration = Integer.parseInt(args[2]);
								duration = duration * 20;
								
							}catch(Exception e) {

								sender.sendMessage(ChatColor.YELLOW + args[2] + " §cis not a valid number or you entered 0");
								return true;
							}
							
							// For the console, a duration below one skips this block and reaches
							// the final return with no message.
							if(duration >= 1) {
								
								if(world != null) {
									
									if(autoRunningChecker.getOrDefault(world, false) == false) {
										
										sender.sendMessage(ChatColor.GREEN + "You have turned on auto rain stop in world " + ChatColor.YELLOW + world.getName() +  ChatColor.GREEN + " When it starts raining it will stop in " + ChatColor.YELLOW + args[2] + " seconds.");
										
										autoRunningChecker.put(world, true);
										
										int autoDuration = duration;
										// This matches the player's task but uses the named world,
										// with the same one-second period and once-per-storm gate.
										rainstop.put(world, new BukkitRunnable() {
												
											@Override
											public void run() {
													
												if(world.hasStorm() == true) {
													
													if(durSet.getOrDefault(world, false) == false) {
														
														world.setWeatherDuration(autoDuration);
														Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "Rain will stop in " + ChatColor.YELLOW + (autoDuration / 20) + " seconds!");
														durSet.put(world, true);
														
													}
													
												} else {    
													
													durSet.put(world, false);
														
												}
												
											}
												
										}.runTaskTimerAsynchronously(RainMain.getPlugin(RainMain.class), 0, 20));
										
										return true;
										
									}else {
										
										sender.sendMessage(ChatColor.YELLOW + "Auto rain stop is already running in world: " + ChatColor.GREEN + world.getName());
										return true;
										
									}
									
									}else {
									
										sender.sendMessage(ChatColor.YELLOW + (args[1] + "§c is not a valid world."));
										return true;
										
									}
									
								}
								
							}
							
						}else {
							
							// Any first argument other than "set" or "auto" ends here.
							sender.sendMessage(ChatColor.RED + "That is not a valid Rain command.");
							return true;
							
						}
						
				}
			}
			
		// Reached without a reply when permission is missing, when the command name is not rain,
		// or when a console auto duration is below one tick.
		return true;
		
	}
	
}
