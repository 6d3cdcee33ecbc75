// Stand-in for Bukkit's ItemStack: a material, an amount and a damage value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private Material type;
	private int amount;
	private short durability;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(int id, int amount, short damage) {
		this(Material.getMaterial(id), amount, damage);
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }

	@Override
	public String toString() {
		// A shorter form than Bukkit's, such as "STONE:2 x 5" for damage 2 and amount 5.
		return type + (durability != 0 ? ":" + durability : "") + " x " + getAmount();
	}
}
