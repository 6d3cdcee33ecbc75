// Stand-in for Bukkit's YamlConfiguration: loads and saves a configuration as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Logger;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A failed load is logged as a warning under the "Minecraft" logger, where Bukkit logs it as
 * severe; both return an empty configuration.
 */
public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.isFile()) {
			return new YamlConfiguration();
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return load(reader, file.getPath());
		} catch (IOException e) {
			return warn(file.getPath(), e);
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		return load(reader, "reader");
	}

	@Override
	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create folder " + parent);
		}
		String text = yaml().dump(toPlainMap());
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(text);
		}
	}

	private static YamlConfiguration load(Reader reader, String name) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			Object data = yaml().load(reader);
			if (data instanceof Map) {
				config.putAll((Map<?, ?>) data);
			} else if (data != null) {
				throw new IllegalArgumentException("top level is not a map");
			}
			return config;
		} catch (RuntimeException e) {
			return warn(name, e);
		}
	}

	private static YamlConfiguration warn(String name, Exception e) {
		// Bukkit also keeps no defaults here, but logs this failure at severe level rather than as
		// a warning.
		Logger.getLogger("Minecraft").warning("Cannot load configuration " + name + ": " + e.getMessage());
		return new YamlConfiguration();
	}

	private static Yaml yaml() {
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dump.setIndent(2);
		dump.setAllowUnicode(true);
		LoaderOptions load = new LoaderOptions();
		return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
	}
}
