package app.core;

import java.util.List;

/**
 * The file names of an atmosphere package's floating images.
 */
public class SpiritInfo {
    public List<String> icons;
}
