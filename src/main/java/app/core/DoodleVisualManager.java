package app.core;

/**
 * The doodle's visual state, handed to its layers and operations.
 */
public class DoodleVisualManager {
}
