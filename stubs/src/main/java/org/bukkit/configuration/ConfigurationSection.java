// Stand-in for Bukkit's ConfigurationSection: a dotted-path view over nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		String[] parts = split(path);
		ConfigurationSection parent = walk(parts, false);
		return parent == null ? null : parent.values.get(parts[parts.length - 1]);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		// Strings are not parsed here: "5" gives 0, unlike Bukkit, which reads it as 5.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				// Every element is kept as its String.valueOf, so null becomes "null" and a map
				// its toString; Bukkit keeps only strings and primitive wrappers.
				result.add(String.valueOf(element));
			}
		}
		return result;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public void set(String path, Object value) {
		String[] parts = split(path);
		String key = parts[parts.length - 1];
		ConfigurationSection parent = walk(parts, value != null);
		if (parent == null) {
			return;
		}
		if (value == null) {
			parent.values.remove(key);
		} else {
			parent.values.put(key, parent.adopt(value));
		}
	}

	public Set<String> getKeys(boolean deep) {
		// deep is ignored here, giving only this level's keys, where Bukkit's true adds nested
		// paths.
		return new LinkedHashSet<String>(values.keySet());
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	protected final void putAll(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (entry.getValue() != null) {
				values.put(String.valueOf(entry.getKey()), adopt(entry.getValue()));
			}
		}
	}

	protected final Map<String, Object> toPlainMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			map.put(entry.getKey(), plain(entry.getValue()));
		}
		return map;
	}

	private static Object plain(Object value) {
		if (value instanceof ConfigurationSection) {
			return ((ConfigurationSection) value).toPlainMap();
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				list.add(plain(element));
			}
			return list;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
			}
			return map;
		}
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		return value.toString();
	}

	private Object adopt(Object value) {
		if (value instanceof ConfigurationSection) {
			value = ((ConfigurationSection) value).toPlainMap();
		}
		if (value instanceof Map) {
			ConfigurationSection section = new ConfigurationSection();
			section.putAll((Map<?, ?>) value);
			return section;
		}
		if (value instanceof List) {
			return new ArrayList<Object>((List<?>) value);
		}
		return value;
	}

	private ConfigurationSection walk(String[] parts, boolean create) {
		ConfigurationSection section = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = section.values.get(parts[i]);
			if (!(next instanceof ConfigurationSection)) {
				if (!create) {
					return null;
				}
				next = new ConfigurationSection();
				section.values.put(parts[i], next);
			}
			section = (ConfigurationSection) next;
		}
		return section;
	}

	private static String[] split(String path) {
		return path.split("\\.", -1);
	}
}
