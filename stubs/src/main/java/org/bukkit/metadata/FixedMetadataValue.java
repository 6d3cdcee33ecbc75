// Stand-in for Bukkit's FixedMetadataValue: a value a plugin sets on a block.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Object value;

	public FixedMetadataValue(Plugin owner, Object value) {
		this.value = value;
	}

	public Object value() { return value; }

	public int asInt() {
		// A string that is not a number throws here, while Bukkit gives 0.
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
	}
}
