package app.core;

/**
 * The social bar's love card: the hand and the subject's like count.
 */
public class LoveItemView extends CustomIconItemView {

    public LoveItemView(PraiseData data) {
        super(data);
    }
}
