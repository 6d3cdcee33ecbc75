// Stand-in for the Vault plugin: registers an in-memory Economy where every balance starts at 0.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		Bukkit.getServicesManager().register(Economy.class, new Bank(), this);
	}

	/**
	 * Balances live only in this HashMap and are lost when the process ends, whereas Vault passes
	 * calls on to an economy plugin that keeps its own accounts.
	 */
	public static class Bank implements Economy {
		private final Map<UUID, Double> balances = new HashMap<>();

		public double getBalance(OfflinePlayer player) {
			Double b = balances.get(player.getUniqueId());
			return b == null ? 0 : b;
		}

		public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
			double balance = getBalance(player);
			if (amount < 0) return new EconomyResponse(0, balance, false);
			balances.put(player.getUniqueId(), balance + amount);
			return new EconomyResponse(amount, balance + amount, true);
		}

		public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
			double balance = getBalance(player);
			if (amount < 0 || amount > balance) return new EconomyResponse(0, balance, false);
			balances.put(player.getUniqueId(), balance - amount);
			return new EconomyResponse(amount, balance - amount, true);
		}
	}
}
