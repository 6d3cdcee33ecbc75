/*
 * Represents one player start point in a game: constructing it encases the point in a glass
 * column, setPlayer teleports a player inside, and open removes the floor so they drop out. The
 * player field only records occupancy; removePlayer clears it without moving anyone.
 */
package com.RenvoNo.skywars.game;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Spawn {
	
	private Location loc;
	private Player player;
	
	public Spawn(Location loc) {
		this.loc=loc;
		createHousing();
	}

	public void removePlayer(){
		player = null;
	}
	
	public void setPlayer(Player player) {
		this.player=player;
		tpPlayer();
	}
	
	public boolean hasPlayer() {
		if(player!=null) return true;
		return false;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public Location getLocation(){
		return loc;
	}
	
	public void tpPlayer(){
		if(player!=null){
			// The player's current facing is copied into the stored location, so teleporting keeps
			// where they were looking; this changes loc itself.
			float yaw   = player.getLocation().getYaw();
			float pitch = player.getLocation().getPitch();
			loc.setYaw(yaw);
			loc.setPitch(pitch);
			player.teleport(loc);
		}
	}
	
	public void open() {
		World world = loc.getWorld();
		// Only the floor block under the point is cleared; the walls stay.
		Block block = world.getBlockAt(loc.getBlockX(), loc.getBlockY() - 1, loc.getBlockZ());
		block.setType(Material.AIR);
		block.setData((byte)0);
	}

	public void createHousing() {
		createHousing(Material.GLASS,0);
	}
	
	// Builds a floor block and three layers of walls around the spawn point
	public void createHousing(Material material,int blockData){
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		World world = loc.getWorld();
		// Block data is cut down to a byte.
		byte data = (byte)blockData;
		
		Block block = world.getBlockAt(x, y-1, z);
		block.setType(material);
		block.setData(data);
		
		// Steps of 2 visit only the two neighbours, e.g. x 10 gives 9 and 11, leaving the centre
		// open for the player and the corners unfilled.
		for(int x2=x-1;x2<=x+1;x2+=2){
			block = world.getBlockAt(x2, y, z);
			block.setType(material);
			block.setData(data);
		}
		for(int z2=z-1;z2<=z+1;z2+=2){
			block = world.getBlockAt(x, y, z2);
			block.setType(material);
			block.setData(data);
		}
		
		for(int x2=x-1;x2<=x+1;x2+=2){
			block = world.getBlockAt(x2, y+1, z);
			block.setType(material);
			block.setData(data);
		}
		for(int z2=z-1;z2<=z+1;z2+=2){
			block = world.getBlockAt(x, y+1, z2);
			block.setType(material);
			block.setData(data);
		}
		for(int x2=x-1;x2<=x+1;x2+=2){
			block = world.getBlockAt(x2, y+2, z);
			block.setType(material);
			block.setData(data);
		}
		for(int z2=z-1;z2<=z+1;z2+=2){
			block = world.getBlockAt(x, y+2, z2);
			block.setType(material);
			block.setData(data);
		}
	}
}
