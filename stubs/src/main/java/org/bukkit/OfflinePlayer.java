// Stand-in for Bukkit's OfflinePlayer, the type Vault's economy takes.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();
}
