/*
 * An item stack used as one chest-loot entry. It holds either a fixed amount or an inclusive
 * minimum–maximum range, plus a percentage spawn chance. getAmount is overridden, so each call on
 * a ranged item rolls a new amount, and toItemStack freezes one roll into a plain ItemStack.
 * shouldSpawn raises the chance by tier.
 */
package com.RenvoNo.skywars.chest;

import com.RenvoNo.skywars.utils.Utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ChestItem extends ItemStack{
	
	private boolean useConstAmount; //if false, minAmount and maxAmount are used, else constAmount
	private int constAmount;
	private int minAmount,maxAmount;
	private int chance;
	
	/**
	 * Converts a chest item to a plain item stack
	 */
	public static ItemStack toItemStack(ChestItem other){
		// getAmount is called once here, so each copy made from a ranged item gets its own single
		// random amount.
		return new ItemStack(other.getType(),other.getAmount(), other.getDurability());
	}
	public ChestItem(Material m, int minAmount, int maxAmount, int chance, short damage){
		// The base stack holds minAmount only as a placeholder; the amounts that are actually used
		// come from the overridden getAmount.
		super(m,minAmount, damage);
		if(minAmount > maxAmount)throw new IllegalArgumentException("minAmount cant be more than maxAmount!");
		this.useConstAmount = false;
		this.constAmount = -1;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
		this.chance = chance;
	}
	public ChestItem(Material m, int amount, int chance, short damage){
		super(m,amount, damage);
		this.useConstAmount = true;
		this.constAmount = amount;
		this.minAmount = -1;
		this.maxAmount = -1;
		this.chance = chance;
	}
	public ChestItem(ItemStack is, int chance){
		this(is.getType(), is.getAmount(), chance, is.getDurability());	
	}
	public ItemStack toItemStack(){
		return ChestItem.toItemStack(this);
	}
	@Override
	public void setAmount(int amount){
		// Setting a single amount switches the item to fixed mode and discards any range.
		super.setAmount(amount);
		this.useConstAmount = true;
		this.constAmount = amount;
		this.minAmount = -1;
		this.maxAmount = -1;
	}
	public void setAmount(int minAmount, int maxAmount){
		super.setAmount(minAmount);
		if(minAmount > maxAmount)throw new IllegalArgumentException("minAmount cant be more than maxAmount!");
		this.useConstAmount = false;
		this.constAmount = -1;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
	}
	
	@Override
	public int getAmount(){
		if(this.useConstAmount){
			return this.constAmount;
		}else{
			// The range is inclusive: with min 2 and max 5, nextInt(4) gives 0..3, and adding 2
			// gives 2..5.
			int amount = Utils.RANDOM.nextInt(this.maxAmount-this.minAmount+1)+this.minAmount;
			return amount;
		}
	}
	
	public boolean shouldSpawn(){
		return this.shouldSpawn(0);
	}
	
	public boolean shouldSpawn(int tier){
		// Each tier adds 8 to the chance. The roll is 1..100 and must be strictly below the
		// chance, so a chance of 50 at tier 0 succeeds on rolls 1..49 (49%), and at tier 2 the
		// chance becomes 66 (65%).
		int chance = this.chance + tier*8;
		if(Utils.RANDOM.nextInt(100)+1 < chance)return true;
		return false;
	}


}
