package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatColor;

// Stand-in for the server's CommandSender, written from its callers: the console, or a player.
// Keeps and prints the messages it is sent, colour codes stripped.
public class CommandSender {
	
	private final String name;
	private boolean op;
	private final List<String> messages = new CopyOnWriteArrayList<>();
	
	public CommandSender(String name, boolean op) {
		
		this.name = name;
		this.op = op;
		
	}
	
	public boolean isOp() {
		
		return op;
		
	}
	
	public void setOp(boolean op) {
		
		this.op = op;
		
	}
	
	// As on a server, a permission that no plug-in declares is held by operators alone.
	public boolean hasPermission(String permission) {
		
		return op;
		
	}
	
	public void sendMessage(String message) {
		
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[" + name + "] " + text);
		
	}
	
	public List<String> getMessages() {
		
		return messages;
		
	}
	
}
