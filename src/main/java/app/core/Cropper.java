package app.core;

/**
 * Marks a crop tool, such as {@link CropImageBase}.
 */
public interface Cropper {
}
