// Stand-in for WorldEdit's SchematicFormat: reads MCEdit .schematic files (gzipped NBT) with flow-nbt.
package com.sk89q.worldedit.schematic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.flowpowered.nbt.ByteArrayTag;
import com.flowpowered.nbt.CompoundMap;
import com.flowpowered.nbt.CompoundTag;
import com.flowpowered.nbt.ShortTag;
import com.flowpowered.nbt.Tag;
import com.flowpowered.nbt.stream.NBTInputStream;
import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.data.DataException;

public class SchematicFormat {
	private static final SchematicFormat MCEDIT = new SchematicFormat();

	private SchematicFormat() {}

	public static SchematicFormat getFormat(File file) {
		try {
			return readRoot(file) instanceof CompoundTag ? MCEDIT : null;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	public CuboidClipboard load(File file) throws IOException, DataException {
		Tag<?> root = readRoot(file);
		if (!(root instanceof CompoundTag)) throw new DataException("No Schematic compound in " + file);
		CompoundMap map = ((CompoundTag) root).getValue();
		int width = get(map, "Width", ShortTag.class).getValue();
		int height = get(map, "Height", ShortTag.class).getValue();
		int length = get(map, "Length", ShortTag.class).getValue();
		// AddBlocks, WEOffset, WEOrigin and TileEntities are not read here, so ids stay 0 to 255
		// and the offset stays zero, unlike WorldEdit's loader.
		byte[] ids = get(map, "Blocks", ByteArrayTag.class).getValue();
		byte[] data = get(map, "Data", ByteArrayTag.class).getValue();
		int volume = width * height * length;
		if (ids.length < volume || data.length < volume) throw new DataException("Block arrays too short in " + file);
		CuboidClipboard cc = new CuboidClipboard(new Vector(width, height, length));
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				for (int z = 0; z < length; z++) {
					int i = (y * length + z) * width + x;
					cc.setBlock(new Vector(x, y, z), new BaseBlock(ids[i] & 0xFF, data[i] & 0xFF));
				}
			}
		}
		return cc;
	}

	private static Tag<?> readRoot(File file) throws IOException {
		try (NBTInputStream in = new NBTInputStream(new FileInputStream(file), true)) {
			Tag<?> root = in.readTag();
			return "Schematic".equals(root.getName()) ? root : null;
		}
	}

	private static <T extends Tag<?>> T get(CompoundMap map, String name, Class<T> type) throws DataException {
		Tag<?> tag = map.get(name);
		if (!type.isInstance(tag)) throw new DataException("Schematic has no " + type.getSimpleName() + " " + name);
		return type.cast(tag);
	}
}
