// Stand-in for io.papermc.paper.plugin.configuration.PluginMeta of the Paper API.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getVersion();
}
