/*
 * Checks that the emotion parser turns known emoticon keys, in bracket and slash forms, into
 * CenterImageSpan images of the requested pixel size and leaves unknown keys as plain text. It
 * also checks that the length-limited form cuts plain text but never splits a key. Robolectric
 * supplies the application context the parser is given.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmotionParserTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void twoEmoticonKeysGetTwoImageSpansAndUnknownKeysStayText() {
        Spanned text = (Spanned) EmotionHelper.parser(mContext, "你好[微笑]再见/::~[不存在]", 40);

        CenterImageSpan[] spans = text.getSpans(0, text.length(), CenterImageSpan.class);
        // Only "[微笑]" and "/::~" are known, so "[不存在]" gets no span; the spans are checked in text
        // order by their start and end.
        assertEquals(2, spans.length);
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("/::~", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        assertEquals(40, spans[0].getDrawable().getBounds().width());

        // a String with a size: the size is the images', and the text is not cut
        Spanned sized = (Spanned) EmotionParser.parser(mContext, "[微笑]", 3);
        assertEquals("[微笑]", sized.toString());
        assertEquals(3, sized.getSpans(0, 4, CenterImageSpan.class)[0].getDrawable().getBounds().width());
    }

    @Test
    public void cuttingTextKeepsEmoticonKeysWhole() {
        // Limit 5, size 30: "abc" plus the four-character key "[微笑]" passes 5, but the key is kept
        // whole and "..." follows, so the span runs from 3 to 7. Plain "abcdefgh" with limit 6 is
        // cut to "abcdef...".
        Spanned cut = (Spanned) EmotionParser.parser(mContext, "abc[微笑]def", 5, 30);

        assertEquals("abc[微笑]...", cut.toString());
        CenterImageSpan[] spans = cut.getSpans(0, cut.length(), CenterImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, cut.getSpanStart(spans[0]));
        assertEquals(7, cut.getSpanEnd(spans[0]));
        assertEquals("abcdef...", EmotionParser.parser(mContext, "abcdefgh", 6, 30).toString());
    }
}
