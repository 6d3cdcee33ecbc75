// Stand-in for Vault's Economy: player balances that can be paid into and drawn from.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);

	double getBalance(OfflinePlayer player);
}
