// Stand-in for Bukkit's FireworkEffect and its builder.
package org.bukkit;

public class FireworkEffect {
	public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

	private final Color color;
	private final Type type;

	private FireworkEffect(Color color, Type type) {
		this.color = color;
		this.type = type;
	}

	public Color getColor() { return color; }
	public Type getType() { return type; }

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		/**
		 * Defaults to white here; Bukkit's build refuses an effect with no colour.
		 */
		private Color color = Color.fromRGB(0xFFFFFF);
		private Type type = Type.BALL;

		public Builder withColor(Color color) { this.color = color; return this; }
		public Builder with(Type type) { this.type = type; return this; }
		public FireworkEffect build() { return new FireworkEffect(color, type); }
	}
}
