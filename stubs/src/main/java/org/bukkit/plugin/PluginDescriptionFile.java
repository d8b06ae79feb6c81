// Stand-in of the Paper API (no registry here serves it): what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        this.values = new Yaml().load(stream);
    }

    public String getName() {
        // A missing key gives the text "null" here, whereas Paper rejects a plugin.yml that lacks
        // name, version or main.
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getDepend() {
        return (List<String>) values.getOrDefault("depend", List.of());
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        return values.get("commands") instanceof Map<?, ?> map ? (Set<String>) map.keySet() : Set.of();
    }
}
