package app.core;

/**
 * An undoable change to the doodle, made by a layer's {@link BaseDoodleView#onCreateCommand()}.
 */
public class DoodleCommand {
}
