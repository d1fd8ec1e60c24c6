/*
 * A table of built-in plugin class names looked up by position, so an entry's index is its plugin
 * type.
 */
package app.core;

/**
 * 内置插件：下标即 pluginType（pluginId）。
 */
public class PluginRegistry {

    public static final String[] INTERNAL_PLUGINS = {
            "app.core.LayerManager",
            "app.core.ImageViewerPlugin",
            "com.tmall.wireless.interfun.manager.layer.plugins.TMScratchViewPlugin",
    };
}
