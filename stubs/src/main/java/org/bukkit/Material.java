// Stand-in for Bukkit's Material: the blocks and items the plugin, its bundled files and the sample map use, with their numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), LOG(17), GLASS(20), WOOL(35),
	TNT(46), CHEST(54), SIGN_POST(63), WALL_SIGN(68), BEACON(138),
	IRON_PICKAXE(257), FLINT_AND_STEEL(259), BOW(261), ARROW(262), DIAMOND(264), IRON_INGOT(265),
	IRON_SWORD(267), WOOD_SWORD(268), STONE_SWORD(272), DIAMOND_SWORD(276), STICK(280), BREAD(297),
	IRON_HELMET(306), IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309), GOLDEN_APPLE(322),
	WATER_BUCKET(326), LAVA_BUCKET(327), SNOW_BALL(332), EGG(344), COOKED_BEEF(364), ENDER_PEARL(368), POTION(373);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}
}
