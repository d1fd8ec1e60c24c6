package core;

import app.core.EmotionItem;

import java.util.List;

/**
 * The signed-in user's custom emoticons for the custom emoticon screen.
 */
public interface CustomEmotionPresenter {

    void initView();

    /**
     * The custom emoticons with the add cell last: the same list on each call.
     */
    List<EmotionItem> getCustomEmotionList();

    /**
     * Adds the emoticon before the add cell; false when one of its id is there already.
     */
    boolean addToCustomList(EmotionItem item);

    /**
     * Uploads the emoticons' pictures; each one uploaded keeps the address it is served at.
     */
    void uploadFiles(List<EmotionItem> items);

    void removeCustomList(List<EmotionItem> items);

    /**
     * Uploads the emoticons not yet uploaded, one by one while the user does not stop it, then
     * sends the list to the server.
     */
    void startSync();

    /**
     * Keeps the list on the phone, where the emoticon keyboard reads it too.
     */
    void saveCustomDataToSp();
}
