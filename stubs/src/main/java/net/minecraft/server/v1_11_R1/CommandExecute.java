package net.minecraft.server.v1_11_R1;

// Stand-in for the Minecraft server's class of this name: Commands extends it and calls nothing on it.
public class CommandExecute {
	
}
