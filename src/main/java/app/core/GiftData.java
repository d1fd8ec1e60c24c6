/*
 * Carries one gift as read from a JSON object: ids and texts, image and package URLs, sender
 * details, and placement and playback settings.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftData {

    /**
     * Both lists start empty, and this class never fills them.
     */
    public List<DrawableItem> drawableItemList = new ArrayList<>();
    public List<Drawable> drawableList = new ArrayList<>();

    public String id;
    public String title;
    public String text;
    public String packageUrl;
    public String backgroundImageUrl;
    public String foregroundImageUrl;
    public int style;

    public String userName;
    /**
     * Empty rather than null for a gift built with the no-argument constructor.
     */
    public String userId = "";
    public String userAvatar;

    public boolean fadeOut;
    public int repeat;

    public int positionX;
    public int positionY;
    public int width;
    public int height;
    public int gravity;

    public GiftData() {

    }

    /**
     * Missing keys read as empty strings and zero ints, except that fadeOut defaults to true,
     * repeat to 1 and style explicitly to 0. A null object leaves every field at its initial
     * value.
     */
    public GiftData(@NonNull JSONObject jsonObject) {

        if (null != jsonObject) {
            id = jsonObject.optString("giftId");
            title = jsonObject.optString("title");
            text = jsonObject.optString("text");
            backgroundImageUrl = jsonObject.optString("bgImgUrl");
            foregroundImageUrl = jsonObject.optString("imgUrl");
            packageUrl = jsonObject.optString("packageUrl");

            style = jsonObject.optInt("style", 0);

            userName = jsonObject.optString("senderNick");
            userId = jsonObject.optString("senderUid");
            userAvatar = jsonObject.optString("avatar");
            positionX = jsonObject.optInt("x");
            positionY = jsonObject.optInt("y");

            gravity = jsonObject.optInt("gravity");

            fadeOut = jsonObject.optBoolean("fadeOut", true);
            repeat = jsonObject.optInt("repeat", 1);

            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
        }
    }
}
