// Stand-in for Bukkit's EntityEquipment: the four armor slots.
package org.bukkit.inventory;

public class EntityEquipment {
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getArmorContents() { return armor.clone(); }

	public void setArmorContents(ItemStack[] items) {
		armor = new ItemStack[4];
		for (int i = 0; items != null && i < items.length && i < 4; i++) {
			armor[i] = items[i];
		}
	}
}
