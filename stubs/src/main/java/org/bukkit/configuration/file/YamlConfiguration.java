// Stand-in for the Bukkit API: YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
  private Map<String, Object> root = new LinkedHashMap<>();

  public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
    try {
      Object o = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
      root = o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
    } catch (YAMLException | ClassCastException e) {
      throw new InvalidConfigurationException(e);
    }
  }

  public void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    Files.write(file.toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
  }

  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<String, Object> section = root;
    for (int i = 0; i < keys.length - 1; i++) {
      Object child = section.get(keys[i]);
      if (!(child instanceof Map)) section.put(keys[i], child = new LinkedHashMap<>());
      section = (Map<String, Object>) child;
    }
    if (value == null) section.remove(keys[keys.length - 1]);
    else section.put(keys[keys.length - 1], value);
  }

  public Object get(String path) {
    Object o = root;
    // Nested sections come back as plain Maps; Bukkit returns ConfigurationSection objects.
    for (String key : path.split("\\.")) o = o instanceof Map ? ((Map<String, Object>) o).get(key) : null;
    return o;
  }

  public String getString(String path) {
    Object o = get(path);
    return o == null ? null : o.toString();
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    Object o = get(path);
    // Keeps every item, including nulls as "null" and maps; Bukkit keeps only strings and
    // primitive wrappers.
    if (o instanceof List) for (Object item : (List<Object>) o) list.add(String.valueOf(item));
    return list;
  }

  public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
}
