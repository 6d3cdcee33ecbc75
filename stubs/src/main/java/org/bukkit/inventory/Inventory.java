// Stand-in for Bukkit's Inventory: a named row of slots.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final ItemStack[] slots;
	private final String name;

	public Inventory(int size, String name) {
		this.slots = new ItemStack[size];
		this.name = name;
	}

	public int getSize() { return slots.length; }
	public String getName() { return name; }
	public ItemStack getItem(int slot) { return slots[slot]; }
	public void setItem(int slot, ItemStack item) { slots[slot] = item; }
	public ItemStack[] getContents() { return slots.clone(); }

	public void clear() {
		java.util.Arrays.fill(slots, null);
	}

	public void setContents(ItemStack[] items) {
		clear();
		for (int i = 0; items != null && i < items.length && i < slots.length; i++) {
			slots[i] = items[i];
		}
	}

	// Puts each item in the first empty slot; what finds none is returned by its index.
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			// Never fills a matching partial stack first, unlike Bukkit.
			int slot = java.util.Arrays.asList(slots).indexOf(null);
			if (slot < 0) left.put(i, items[i]);
			else slots[slot] = items[i];
		}
		return left;
	}
}
