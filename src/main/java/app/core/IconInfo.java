package app.core;

/**
 * One icon theme of an atmosphere package: image file names and text colours ("#RRGGBB").
 */
public class IconInfo {
    public String type;
    public String center;
    public String outer;
    public String textBgColor;
    public String textColor;
}
