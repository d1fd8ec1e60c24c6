package app.core;

import java.util.List;

/**
 * The info.json of an atmosphere package: its icon themes and its floating images.
 */
public class ResourceInfo {
    public List<IconInfo> icon;
    public List<SpiritInfo> spirit;
}
