package app.core;

/**
 * A commodity shown with a reply: its picture, title, price and the page that opens it.
 */
public class CommodityData {
    public String picUrl;
    public String title;
    public String price;
    public String itemAddress;
}
