/*
 * Handles /swadmin. It requires the skywars.admin permission and a player sender, then either
 * shows help or saves the sender's position as the hub in the games config. Subcommands are
 * matched case-insensitively, and the method always returns true, so Bukkit never prints its own
 * usage text.
 */
package com.RenvoNo.skywars.commands;

import com.RenvoNo.skywars.config.Games;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminCommands implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		
		if(!sender.hasPermission("skywars.admin")){
			sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
			return true;
		}
		if(!(sender instanceof Player)){
			sender.sendMessage(ChatColor.RED + "You need to be a player to run this command!");
			return true;
		}
		Player p = (Player) sender;
		if(args.length == 0 || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("info")){
			sendHelp(sender);
		}else if(args[0].equalsIgnoreCase("sethub") || args[0].equalsIgnoreCase("sethubspawn")){
			Location loc = p.getLocation();
			// Uses the space-separated "x y z world" format that Skywars.onEnable splits. The hub
			// field is read only during onEnable, so a new hub takes effect at the next enable.
			String f = loc.getX() + " " + loc.getY() + " " + loc.getZ() + " " + loc.getWorld().getName();
			Games.getConfig().set("hub", f);
			Games.saveConfig();
			sender.sendMessage(ChatColor.GOLD + "Succesfully set the hub spawn to your location!");
		}else{
			sender.sendMessage(ChatColor.RED + "Command not recognized. Type /SWadmin Help for help." );
		}

		return true;
	}
	
	
	private void sendHelp(CommandSender sender){
		sender.sendMessage(ChatColor.RED + "/SWadmin Help" + ChatColor.GOLD + " - Help of /SWadmin.");
		sender.sendMessage(ChatColor.RED + "/SWadmin Sethub" + ChatColor.GOLD + " - Sets the hub spawn.");
		
	}
}
