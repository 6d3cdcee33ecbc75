/*
 * Handles /sw. Help is open to any sender; every other subcommand needs a player. join and leave
 * pass a config-controlled permission check and state checks before calling GameManager and Game.
 * start lets moderators attempt a normal start, while admins fall back to a forced start. kit
 * lists kits with ownership and price, buys a kit through the Vault economy and records it in
 * UserData, or selects an owned kit while the player is in a game. Every branch returns true.
 */
package com.RenvoNo.skywars.commands;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.config.UserData;
import com.RenvoNo.skywars.game.Game;
import com.RenvoNo.skywars.game.GameManager;
import com.RenvoNo.skywars.game.GameState;
import com.RenvoNo.skywars.game.SPlayer;
import com.RenvoNo.skywars.kit.Kit;
import com.RenvoNo.skywars.kit.KitManager;
import com.RenvoNo.skywars.managers.SPlayerManager;
import com.RenvoNo.skywars.schematic.MapCache;
import com.RenvoNo.skywars.utils.PluginUtils;
import com.RenvoNo.skywars.utils.WorldUtils;

import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SkywarsCommands implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		
		if(args.length == 0 || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("info")){
			sendHelp(sender);
		}else{ //commands that can only be run by a player
			if(!(sender instanceof Player)){
				sender.sendMessage(ChatColor.RED + "You must be a player to run this command!");
				return true;
			}
			Player p = (Player) sender;
			if(args[0].equalsIgnoreCase("join")){
				// This permission is only enforced when use-permissions is true in the plugin
				// config; see hasPermission.
				if(!hasPermission(sender,"skywars.commands.join")){
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
					return true;
				}
				if(GameManager.isInGame(p)){
					sender.sendMessage(ChatColor.RED + "You are already ingame! Leave that game first!");
					return true;
				}
				// A null world means the world is either still being generated or missing, and the
				// message tells the player which.
				if(GameManager.getWorld() == null){
					if(WorldUtils.isGeneratingWorld()){
						sender.sendMessage(ChatColor.RED + "Still generating world!");
					}else{
						sender.sendMessage(ChatColor.RED + "Can't find the Skywars world!");
					}
					return true;
				}
				if(!MapCache.mapsAvailable()){
					sender.sendMessage(ChatColor.RED + "There are no maps available!");
					return true;
				}
				// GameManager chooses the game, then the player's SPlayer wrapper is added to it.
				Game g = GameManager.getNewGame(p);
				sender.sendMessage(ChatColor.GOLD + "Joined game " + g.getMap().getName() + "!");
				g.addPlayer(SPlayerManager.getPlayer(p));
			}else if(args[0].equalsIgnoreCase("leave")){
				// leave reuses the join permission node.
				if(!hasPermission(sender,"skywars.commands.join"))
				{
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
					return true;
				}
				if(!GameManager.isInGame(p)){
					sender.sendMessage(ChatColor.RED + "You are not ingame!");
					return true;
				}
				// isInGame passing does not guarantee that a game is found here, so the null case
				// is handled as well.
				Game g = GameManager.getGameFromPlayer(p);
				if(g == null){
					sender.sendMessage(ChatColor.RED + "You are not ingame!");
					return true;
				}
				g.removePlayer(SPlayerManager.getPlayer(p));
				sender.sendMessage(ChatColor.GOLD + "Left the game!");
			}else if(args[0].equalsIgnoreCase("start")){
				// Unlike join and leave, start always checks real permissions, whatever
				// use-permissions is set to.
				if(!(sender.hasPermission("skywars.mod") || sender.hasPermission("skywars.admin"))){
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
					return true;
				}
				Game g = GameManager.getGameFromPlayer(p);
				if(g == null){
					sender.sendMessage(ChatColor.RED + "You are not ingame!");
					return true;
				}
				if(g.getState() != GameState.WAITING){
					sender.sendMessage(ChatColor.RED + "The game has already started!");
					return true;
				}
				// Admin is checked first, so a sender with both nodes gets the forced-start
				// fallback.
				if(sender.hasPermission("skywars.admin")){
					boolean started = g.start();
					if(started){
						sender.sendMessage(ChatColor.GOLD + "Game Started!");
					}else{
						g.forceStart();
						sender.sendMessage(ChatColor.GOLD + "Couldn't start game, force started game.");
					}
				}else if(sender.hasPermission("skywars.mod")){
					boolean started = g.start();
					if(started){
						sender.sendMessage(ChatColor.GOLD + "Game Started!");
					}else{
						sender.sendMessage(ChatColor.RED + "Couldn't start game!");
					}
				}
			}else if(args[0].equalsIgnoreCase("kit")){
				if(args.length < 2){
					sender.sendMessage(ChatColor.RED + "/sw Kit <KitName|Buy <KitName>|List>");
					return true;
				}
				// The owned kits are loaded once and shared by all three kit subcommands below.
				List<Kit> owned = UserData.getOwnedKits(p);
				if(args[1].equalsIgnoreCase("list")){
					sender.sendMessage(ChatColor.GOLD + "List of all the kits: ");
					List<Kit> kits = KitManager.getKits();
					// Kits are numbered from 1 in KitManager's list order. Owned kits are shown in
					// green without a price.
					for(int i = 0; i < kits.size(); i++){
						Kit kit = kits.get(i);
						String name = kit.getName();
						boolean own = owned.contains(kit);
						if(own){
							sender.sendMessage(ChatColor.RED + "#" + (i+1) + ". " + ChatColor.GREEN + name );
						}else{
							sender.sendMessage(ChatColor.RED + "#" + (i+1) + ". " + name + ChatColor.GOLD + " (" + kit.getCost() + "$)" );
						}
					}
				}else if(args[1].equalsIgnoreCase("buy")){
					if(args.length < 3){
						sender.sendMessage(ChatColor.RED + "Usage: /sw Kit Buy <KitName>");
						return true;
					}
					
					Kit kit = KitManager.getByName(args[2]);
					if(kit == null){
						sender.sendMessage(ChatColor.RED + "'" + args[2] + "' is not a kit! Type /sw Kit List to see a list of all the kits." );
						return true;
					}
					if(owned.contains(kit)){
						sender.sendMessage(ChatColor.RED + "You already own that kit!");
						return true;
					}
					// Only when the withdrawal succeeds is the kit's config name appended and the
					// whole list written back; on failure nothing is recorded.
					EconomyResponse response = PluginUtils.getEconomy().withdrawPlayer(p, kit.getCost());
					if(response.transactionSuccess()){
						List<String> kitsOwned = UserData.getOwnedKitsConfigNames(p);
						kitsOwned.add(kit.getConfigName());
						UserData.setKitsOwned(kitsOwned, p);
						sender.sendMessage(ChatColor.GOLD + "Succesfully bought kit " + kit.getName() + " for " + kit.getCost() + "$!");
					}else{
						sender.sendMessage(ChatColor.RED + "Could not affor " + kit.getCost() + "$!");
					}
					
				}else{
					// Any other second word is treated as a kit name. The player must be in a game
					// and own the kit, and the choice is stored on their SPlayer.
					Kit kit = KitManager.getByName(args[1]);
					if(kit == null){
						sender.sendMessage(ChatColor.RED + "'" + args[1] + "' is not a kit! Type /sw Kit List to see a list of all the kits." );
						return true;
					}
					Game g = GameManager.getGameFromPlayer(p);
					if(g == null){
						sender.sendMessage(ChatColor.RED + "You are not ingame!");
						return true;
					}
					if(owned.contains(kit)){
						SPlayer sp = SPlayerManager.getPlayer(p);
						sp.setChosenKit(kit);
						sender.sendMessage(ChatColor.GREEN + "Chosen kit " + kit.getName() + "!");
					}else{
						sender.sendMessage(ChatColor.RED + "You do not own that kit yet! Buy it by typing /sw Kit Buy " + kit.getName() + "!");
					}
				}
			}else{
				sender.sendMessage(ChatColor.RED + "Command not recognized. Type /sw Help for help." );
			}
		}

		return true;
	}
	
	
	private void sendHelp(CommandSender sender){
		sender.sendMessage(ChatColor.RED + "/sw Help" + ChatColor.GOLD + " - Help of /sw.");
		sender.sendMessage(ChatColor.RED + "/sw Join" + ChatColor.GOLD + " - Join a game.");
		sender.sendMessage(ChatColor.RED + "/sw Leave" + ChatColor.GOLD + " - Leave your current game.");
		// The start line is shown only to senders who pass the same permission test that start
		// uses.
		if(sender.hasPermission("skywars.mod") || sender.hasPermission("skywars.admin")){
			sender.sendMessage(ChatColor.RED + "/sw Start" + ChatColor.GOLD + " - Start your current game.");
		}
		sender.sendMessage(ChatColor.RED + "/sw Kit <KitName|Buy <KitName>|List>" + ChatColor.GOLD + " - Set your current kit.");
	}
	
	/**
	 * When use-permissions is false, every sender passes. The config is read on each call, so a
	 * change to it is picked up without re-creating this executor.
	 */
	private boolean hasPermission(CommandSender sender, String perm){
		if(Skywars.plugin.getConfig().getBoolean("use-permissions")){
			return sender.hasPermission(perm);
		}
		return true;
	}

}
