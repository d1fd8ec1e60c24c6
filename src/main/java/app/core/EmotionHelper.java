/*
 * Turns emoticon tokens in message text into inline images. The nested enum pairs each token,
 * either a bracketed word or a slash-prefixed text form, with an image resource name. The class's
 * static setup builds one alternation regex over all tokens and a map from token to constant.
 * parser finds every token with that regex, resolves it through the map to a raw resource, and
 * puts an image span over the token. Decoded bitmaps go into one cache shared by the raw-resource
 * and file loaders, keyed by resource name. The enum also keeps a sorted subset of constants for
 * the picker panel.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ali.mobisecenhance.ReflectMap;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理器
 */
public class EmotionHelper {

    private static final String TAG = ReflectMap.getSimpleName(EmotionHelper.class);
    // 表情key拼装成的正则，形如：(\Q[愉快]\E|\Q[撇嘴]\E|...)
    public static final Pattern mPattern;
    /**
     * Shared by getEmotionByFile and getEmotionRawByName under one key space: a file
     * "emotion_small_01.png" and the raw resource "emotion_small_01" both use key
     * "emotion_small_01", so whichever loads first supplies the bitmap for both. Nothing in this
     * class removes entries, so it grows by one bitmap per distinct key. It is a plain HashMap,
     * written on every successful lookup.
     */
    public static final Map<String, Bitmap> resourceCache = new HashMap<String, Bitmap>();
    /**
     * 表情key与{@link EmotionIdentifier}的键值对
     */
    private static final HashMap<String, EmotionIdentifier> sEmotionMapping = new HashMap<String, EmotionIdentifier>(
            EmotionIdentifier.values().length);

    /**
     * 初始化正则对象，并建立表情key到{@link EmotionIdentifier}的映射
     */
    static {
        // This static block must stay below the sEmotionMapping declaration, because static
        // initializers run in text order. Moved above it, loadEmotion would find the map still
        // null. The first call to values() here also runs the enum's own static block, so
        // visibleEmotions is built before this line returns.
        mPattern = getEmotionTextPattern();
        // Fills the token map once at class load. getEmotionSmallDrawableByName refills it only if
        // it is found empty.
        loadEmotion();
    }

    private EmotionHelper() {
    }

    /**
     * Loads an image from a file path and caches it under the file name with ".png" removed. It
     * returns a new 62x62-bounded drawable over the cached bitmap, or null if the file cannot be
     * decoded or any exception is thrown.
     */
    public static Drawable getEmotionByFile(File file) {
        try {
            String key = file.getName();
            // replace removes every ".png" in the name, not only the suffix: "a.png.png" becomes
            // "a". A name without the suffix is used whole as the key.
            if (key.endsWith(".png")) {
                key = key.replace(".png", "");
            }
            // A cache hit skips the disk read, even if the file's contents have changed since the
            // bitmap was first decoded under this key.
            Bitmap bitmap = resourceCache.get(key);
            if (bitmap == null) {
                // decodeFile returns null for a missing or undecodable file, and the next check
                // turns that into a null result rather than an exception.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (bitmap == null) {
                return null;
            }
            Drawable d = new BitmapDrawable(bitmap);
            // This is a default size only. parser overrides it with its own emotionWidth, so each
            // caller sizing the image must set bounds itself.
            d.setBounds(0, 0, 62, 62);
            // The bitmap is stored again even on a cache hit. That is harmless, because it is the
            // same object under the same key.
            resourceCache.put(key, bitmap);
            return d;
        } catch (Exception e) {
            // Every failure gives null, so callers cannot tell a missing file from a decode error.
            return null;
        }
    }

    /**
     * 根据资源名得到表情图片
     */
    public static Drawable getEmotionByName(String key) {
        // Adds nothing beyond delegation, so both names behave the same for any key.
        return getEmotionRawByName(key);
    }

    /**
     * Resolves a resource name in the raw folder of a fixed application package through the
     * application's Resources, decodes it, and caches the bitmap by name. It returns a fresh
     * drawable sized 62x62, or null for an unknown name or an undecodable stream.
     */
    public static Drawable getEmotionRawByName(String key) {
        Bitmap bitmap = null;
        try {
            bitmap = resourceCache.get(key);
            if (bitmap == null) {
                // getIdentifier returns 0 when no raw resource has this name. openRawResource(0)
                // then throws Resources.NotFoundException, which the outer catch turns into a null
                // result.
                int rawID = ApplicationHolder.getApplication().getResources()
                        .getIdentifier(key, "raw", "com.tmall.wireless");
                // try-with-resources closes the stream even if decoding throws. Only the decoded
                // bitmap outlives this block.
                try (InputStream in = ApplicationHolder.getApplication().getResources().openRawResource(rawID)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) {
                return null;
            }
            Drawable d = new BitmapDrawable(bitmap);
            d.setBounds(0, 0, 62, 62);
            // Each call wraps the shared bitmap in a new BitmapDrawable. Changing one drawable's
            // bounds therefore leaves other returned drawables unchanged.
            resourceCache.put(key, bitmap);
            return d;
        } catch (Exception e) {
            // Failures are not cached, so a bad name retries the resource lookup on every call.
            return null;
        }
    }

    /**
     * 根据key得到小图表情
     */
    public static Drawable getEmotionSmallDrawableByName(String key) {
        // Lazily refills the token map if it is empty. The static block normally fills it at class
        // load, so this branch matters only if the map has been emptied.
        if (sEmotionMapping == null || sEmotionMapping.isEmpty()) {
            loadEmotion();
        }
        // A token absent from the map, such as text the regex did not produce, returns null here
        // and leaves that text unstyled in parser.
        if (sEmotionMapping != null && sEmotionMapping.get(key) != null) {
            // Uses smallresName, not resName, as the raw resource name. For example, "[愉快]" maps
            // to emotion_001 and then to "emotion_small_01".
            return getEmotionByName(sEmotionMapping.get(key).smallresName());
        }
        return null;
    }

    /**
     * 获取表情文本拼装的正则表达式
     */
    public static Pattern getEmotionTextPattern() {
        // Builds "(" + quoted key + "|" for every constant in declaration order, then turns the
        // final "|" into ")". With three keys A, B, C this gives (\QA\E|\QB\E|\QC\E). This relies
        // on at least one constant existing: with none, the lone "(" would become ")" and compile
        // would throw.
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        EmotionIdentifier identifiers[] = EmotionIdentifier.values();
        for (EmotionIdentifier ei : identifiers) {
            // Quoting makes characters such as "[", "?", "(", "*" and "$" in the keys match
            // literally. Without it, "[愉快]" would be read as a character class and "/:?" as an
            // optional colon.
            patternString.append(Pattern.quote(ei.key()));
            patternString.append('|');
        }
        // 将最后一个竖线"|"去掉，改成")"
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        // Alternation tries keys left to right in declaration order, and the first key that
        // matches at a position wins. If one key were a prefix of a later one, the later key could
        // never match at that spot.
        return Pattern.compile(patternString.toString());
    }

    /**
     * 加载表情，将表情的key与{@link EmotionIdentifier}的通过遍历
     * {@link EmotionIdentifier#values()}的方式进行键值对的区分
     */
    private static void loadEmotion() {
        // Keys are the map's lookup keys, so if two constants share a key, the one declared later
        // replaces the earlier in the map. Both still appear in the regex.
        for (EmotionIdentifier ei : EmotionIdentifier.values()) {
            sEmotionMapping.put(ei.key(), ei);
        }
    }

    /**
     * 解析文本消息中的表情
     * 
     * @return 处理表情结束后的文字
     */
    public static CharSequence parser(Context context, CharSequence content, int emotionWidth) {
        // 整个文字内容
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The matcher runs on the original content while spans go on the builder. The offsets
        // agree because the builder holds the same characters in the same positions.
        Matcher m = mPattern.matcher(content);
        // find walks non-overlapping matches from left to right. In "hi[愉快]ok", the single match
        // has start 2 and end 6, so the span covers exactly the four token characters.
        while (m.find()) {
            // Each match loads its own drawable instance, so resizing one here does not resize
            // images placed for earlier matches.
            Drawable d = getEmotionSmallDrawableByName(m.group());
            if (d != null) {
                // Makes the image a square of emotionWidth pixels, replacing the 62x62 default
                // from the loader. A token whose image cannot be loaded keeps its plain text.
                d.setBounds(0, 0, emotionWidth, emotionWidth);
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a
                // match does not join the span.
                builder.setSpan(
                        new CenterImageSpan(d),
                        m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
            }
        }

        // Returns the builder even when nothing matched. It then holds the same text as content,
        // plus any spans the content already had if it was Spanned.
        return builder;
    }

    /**
     * 表情标识：文字key与资源名的对应关系
     */
    public static enum EmotionIdentifier {
        /*
         * 如果需要在表情窗口隐藏某些表情，可以重载构造器设置isVisibleInEmotionPanel参数的值
         * ，false为不显示，true为显示
         */
        emotion_001("[愉快]", "emotion_small_01", "emotion_small_01", 1),
        /**
         * Bracketed tokens use the four-argument constructor, so each is visible in the panel, has
         * group 1, and uses the same name for resName and smallresName. order follows the numeric
         * suffix and sets the panel position.
         */
        emotion_002("[撇嘴]", "emotion_small_02", "emotion_small_02", 2),
        emotion_003("[色]", "emotion_small_03", "emotion_small_03", 3),
        emotion_004("[傻笑]", "emotion_small_04", "emotion_small_04", 4),
        emotion_005("[得意]", "emotion_small_05", "emotion_small_05", 5),
        emotion_006("[流泪]", "emotion_small_06", "emotion_small_06", 6),
        emotion_007("[色眯眯]", "emotion_small_07", "emotion_small_07", 7),
        emotion_008("[闭嘴]", "emotion_small_08", "emotion_small_08", 8),
        emotion_009("[可怜]", "emotion_small_09", "emotion_small_09", 9),
        emotion_010("[亲亲]", "emotion_small_10", "emotion_small_10", 10),
        emotion_011("[无聊]", "emotion_small_11", "emotion_small_11", 11),
        emotion_012("[发怒]", "emotion_small_12", "emotion_small_12", 12),
        emotion_013("[做鬼脸]", "emotion_small_13", "emotion_small_13", 13),
        emotion_014("[呲牙]", "emotion_small_14", "emotion_small_14", 14),
        emotion_015("[难过]", "emotion_small_15", "emotion_small_15", 15),
        emotion_016("[抢劫]", "emotion_small_16", "emotion_small_16", 16),
        emotion_017("[抠鼻]", "emotion_small_17", "emotion_small_17", 17),
        emotion_018("[冷汗]", "emotion_small_18", "emotion_small_18", 18),
        emotion_019("[阴险]", "emotion_small_19", "emotion_small_19", 19),
        emotion_020("[竖中指]", "emotion_small_20", "emotion_small_20", 20),
        emotion_021("[鄙视]", "emotion_small_21", "emotion_small_21", 21),
        emotion_022("[抓狂]", "emotion_small_22", "emotion_small_22", 22),
        emotion_023("[偷笑]", "emotion_small_23", "emotion_small_23", 23),
        emotion_024("[敲打]", "emotion_small_24", "emotion_small_24", 24),
        emotion_025("[白眼]", "emotion_small_25", "emotion_small_25", 25),
        emotion_026("[吐血]", "emotion_small_26", "emotion_small_26", 26),
        emotion_027("[大笑]", "emotion_small_27", "emotion_small_27", 27),
        emotion_028("[尴尬]", "emotion_small_28", "emotion_small_28", 28),
        emotion_029("[困]", "emotion_small_29", "emotion_small_29", 29),
        emotion_030("[惊恐]", "emotion_small_30", "emotion_small_30", 30),
        emotion_031("[流汗]", "emotion_small_31", "emotion_small_31", 31),
        emotion_032("[憨笑]", "emotion_small_32", "emotion_small_32", 32),
        emotion_033("[休闲]", "emotion_small_33", "emotion_small_33", 33),
        emotion_034("[大哭]", "emotion_small_34", "emotion_small_34", 34),
        emotion_035("[奋斗]", "emotion_small_35", "emotion_small_35", 35),
        emotion_036("[咒骂]", "emotion_small_36", "emotion_small_36", 36),
        emotion_037("[疑问]", "emotion_small_37", "emotion_small_37", 37),
        emotion_038("[晕]", "emotion_small_38", "emotion_small_38", 38),
        emotion_039("[震惊]", "emotion_small_39", "emotion_small_39", 39),
        emotion_040("[疯了]", "emotion_small_40", "emotion_small_40", 40),
        emotion_041("[嘘]", "emotion_small_41", "emotion_small_41", 41),
        emotion_042("[露齿笑]", "emotion_small_42", "emotion_small_42", 42),
        emotion_043("[衰]", "emotion_small_43", "emotion_small_43", 43),
        emotion_044("[骷髅]", "emotion_small_44", "emotion_small_44", 44),
        emotion_045("[骂人]", "emotion_small_45", "emotion_small_45", 45),
        emotion_046("[睡]", "emotion_small_46", "emotion_small_46", 46),
        emotion_047("[再见]", "emotion_small_47", "emotion_small_47", 47),
        emotion_048("[笑哭]", "emotion_small_48", "emotion_small_48", 48),
        emotion_049("[擦汗]", "emotion_small_49", "emotion_small_49", 49),
        emotion_050("[飞吻]", "emotion_small_50", "emotion_small_50", 50),
        emotion_051("[爱慕]", "emotion_small_51", "emotion_small_51", 51),
        emotion_052("[惊讶]", "emotion_small_52", "emotion_small_52", 52),
        emotion_053("[糗大了]", "emotion_small_53", "emotion_small_53", 53),
        emotion_054("[坏笑]", "emotion_small_54", "emotion_small_54", 54),
        emotion_055("[左哼哼]", "emotion_small_55", "emotion_small_55", 55),
        emotion_056("[右哼哼]", "emotion_small_56", "emotion_small_56", 56),
        emotion_057("[哈欠]", "emotion_small_57", "emotion_small_57", 57),
        emotion_058("[吐]", "emotion_small_58", "emotion_small_58", 58),
        emotion_059("[委屈]", "emotion_small_59", "emotion_small_59", 59),
        emotion_060("[微笑]", "emotion_small_60", "emotion_small_60", 60),
        emotion_061("[快哭了]", "emotion_small_61", "emotion_small_61", 61),
        emotion_062("[对不起]", "emotion_small_62", "emotion_small_62", 62),
        emotion_063("[邪恶]", "emotion_small_63", "emotion_small_63", 63),
        emotion_064("[傲慢]", "emotion_small_64", "emotion_small_64", 64),
        emotion_065("[安慰]", "emotion_small_65", "emotion_small_65", 65),
        emotion_066("[吓]", "emotion_small_66", "emotion_small_66", 66),
        emotion_067("[口罩]", "emotion_small_67", "emotion_small_67", 67),
        emotion_068("[害羞]", "emotion_small_68", "emotion_small_68", 68),
        emotion_069("[思考]", "emotion_small_69", "emotion_small_69", 69),
        emotion_070("[财迷]", "emotion_small_70", "emotion_small_70", 70),
        emotion_071("[饥饿]", "emotion_small_71", "emotion_small_71", 71),
        emotion_072("[享受]", "emotion_small_72", "emotion_small_72", 72),
        emotion_073("[天使]", "emotion_small_73", "emotion_small_73", 73),
        emotion_074("[调皮]", "emotion_small_74", "emotion_small_74", 74),
        emotion_075("[加油]", "emotion_small_75", "emotion_small_75", 75),
        emotion_076("[恭喜发财]", "emotion_small_76", "emotion_small_76", 76),
        emotion_077("[好主意]", "emotion_small_77", "emotion_small_77", 77),
        emotion_078("[呼叫]", "emotion_small_78", "emotion_small_78", 78),
        emotion_079("[酷]", "emotion_small_79", "emotion_small_79", 79),
        emotion_080("[发呆]", "emotion_small_80", "emotion_small_80", 80),
        emotion_081("[牛X]", "emotion_small_81", "emotion_small_81", 81),
        emotion_082("[老大]", "emotion_small_82", "emotion_small_82", 82),
        emotion_083("[怀疑]", "emotion_small_83", "emotion_small_83", 83),
        emotion_084("[背]", "emotion_small_84", "emotion_small_84", 84),
        emotion_085("[生病]", "emotion_small_85", "emotion_small_85", 85),
        emotion_086("[没办法]", "emotion_small_86", "emotion_small_86", 86),
        emotion_087("[拥抱]", "emotion_small_87", "emotion_small_87", 87),
        emotion_088("[闪电]", "emotion_small_88", "emotion_small_88", 88),
        emotion_089("[月亮]", "emotion_small_89", "emotion_small_89", 89),
        emotion_090("[太阳]", "emotion_small_90", "emotion_small_90", 90),
        emotion_091("[强]", "emotion_small_91", "emotion_small_91", 91),
        emotion_092("[弱]", "emotion_small_92", "emotion_small_92", 92),
        emotion_093("[握手]", "emotion_small_93", "emotion_small_93", 93),
        emotion_094("[胜利]", "emotion_small_94", "emotion_small_94", 94),
        emotion_095("[抱拳]", "emotion_small_95", "emotion_small_95", 95),
        emotion_096("[勾引]", "emotion_small_96", "emotion_small_96", 96),
        emotion_097("[拳头]", "emotion_small_97", "emotion_small_97", 97),
        emotion_098("[差劲]", "emotion_small_98", "emotion_small_98", 98),
        emotion_099("[我爱你]", "emotion_small_99", "emotion_small_99", 99),

        /**
         * Names with three-digit suffixes follow the same pattern. Only the string values are used
         * as resource names, so the names only need to match a raw resource.
         */
        emotion_100("[NO]", "emotion_small_100", "emotion_small_100", 100),
        emotion_101("[OK]", "emotion_small_101", "emotion_small_101", 101),
        emotion_102("[鼓掌]", "emotion_small_102", "emotion_small_102", 102),
        emotion_103("[合十]", "emotion_small_103", "emotion_small_103", 103),
        emotion_104("[玫瑰]", "emotion_small_104", "emotion_small_104", 104),
        emotion_105("[凋谢]", "emotion_small_105", "emotion_small_105", 105),
        emotion_106("[嘴唇]", "emotion_small_106", "emotion_small_106", 106),
        emotion_107("[爱心]", "emotion_small_107", "emotion_small_107", 107),
        emotion_108("[心碎]", "emotion_small_108", "emotion_small_108", 108),
        emotion_109("[红包]", "emotion_small_109", "emotion_small_109", 109),
        emotion_110("[菜刀]", "emotion_small_110", "emotion_small_110", 110),
        emotion_111("[咖啡]", "emotion_small_111", "emotion_small_111", 111),
        emotion_112("[饭]", "emotion_small_112", "emotion_small_112", 112),
        emotion_113("[猪头]", "emotion_small_113", "emotion_small_113", 113),
        emotion_114("[足球]", "emotion_small_114", "emotion_small_114", 114),
        emotion_115("[便便]", "emotion_small_115", "emotion_small_115", 115),
        emotion_116("[礼物]", "emotion_small_116", "emotion_small_116", 116),
        emotion_117("[钱]", "emotion_small_117", "emotion_small_117", 117),
        emotion_118("[恶魔]", "emotion_small_118", "emotion_small_118", 118),
        emotion_119("[蛋糕]", "emotion_small_119", "emotion_small_119", 119),
        emotion_120("[打屁股]", "emotion_small_120", "emotion_small_120", 120),
        emotion_121("[招财猫]", "emotion_small_121", "emotion_small_121", 121),

        // 文本形式的表情，不显示在表情面板中
        emotion_001_s("/:,@-D", "emotion_small_01", "emotion_small_01", 1, false),
        /**
         * These text-form tokens reuse the smallresName and order of the bracketed constant with
         * the same number, so both spellings of a token render the same image. Passing false keeps
         * them out of visibleEmotions while leaving them in the regex and in the token map.
         */
        emotion_002_s("/::~", "emotion_small_02", "emotion_small_02", 2, false),
        emotion_003_s("/::B", "emotion_small_03", "emotion_small_03", 3, false),
        emotion_005_s("/:8-)", "emotion_small_05", "emotion_small_05", 5, false),
        emotion_006_s("/::<", "emotion_small_06", "emotion_small_06", 6, false),
        emotion_008_s("/::X", "emotion_small_08", "emotion_small_08", 8, false),
        emotion_009_s("/:8*", "emotion_small_09", "emotion_small_09", 9, false),
        emotion_010_s("/::*", "emotion_small_10", "emotion_small_10", 10, false),
        emotion_012_s("/::@", "emotion_small_12", "emotion_small_12", 12, false),
        emotion_014_s("/::D", "emotion_small_14", "emotion_small_14", 14, false),
        emotion_015_s("/::(", "emotion_small_15", "emotion_small_15", 15, false),
        emotion_017_s("/:dig", "emotion_small_17", "emotion_small_17", 17, false),
        emotion_018_s("/:--b", "emotion_small_18", "emotion_small_18", 18, false),
        emotion_019_s("/:X-)", "emotion_small_19", "emotion_small_19", 19, false),
        emotion_021_s("/:>-|", "emotion_small_21", "emotion_small_21", 21, false),
        emotion_022_s("/::Q", "emotion_small_22", "emotion_small_22", 22, false),
        emotion_023_s("/:,@P", "emotion_small_23", "emotion_small_23", 23, false),
        emotion_024_s("/:xx", "emotion_small_24", "emotion_small_24", 24, false),
        emotion_025_s("/::d", "emotion_small_25", "emotion_small_25", 25, false),
        emotion_028_s("/::-|", "emotion_small_28", "emotion_small_28", 28, false),
        emotion_029_s("/:|-)", "emotion_small_29", "emotion_small_29", 29, false),
        emotion_030_s("/::!", "emotion_small_30", "emotion_small_30", 30, false),
        emotion_031_s("/::L", "emotion_small_31", "emotion_small_31", 31, false),
        emotion_032_s("/::>", "emotion_small_32", "emotion_small_32", 32, false),
        emotion_033_s("/::,@", "emotion_small_33", "emotion_small_33", 33, false),
        emotion_034_s("/::'(", "emotion_small_34", "emotion_small_34", 34, false),
        emotion_035_s("/:,@f", "emotion_small_35", "emotion_small_35", 35, false),
        emotion_036_s("/::-S", "emotion_small_36", "emotion_small_36", 36, false),
        emotion_037_s("/:?", "emotion_small_37", "emotion_small_37", 37, false),
        emotion_038_s("/:,@@", "emotion_small_38", "emotion_small_38", 38, false),
        emotion_040_s("/::8", "emotion_small_40", "emotion_small_40", 40, false),
        emotion_041_s("/:,@x", "emotion_small_41", "emotion_small_41", 41, false),
        emotion_043_s("/:,@!", "emotion_small_43", "emotion_small_43", 43, false),
        emotion_044_s("/:!!!", "emotion_small_44", "emotion_small_44", 44, false),
        emotion_046_s("/::Z", "emotion_small_46", "emotion_small_46", 46, false),
        emotion_047_s("/:bye", "emotion_small_47", "emotion_small_47", 47, false),
        emotion_049_s("/:wipe", "emotion_small_49", "emotion_small_49", 49, false),
        emotion_050_s("/:<L>", "emotion_small_50", "emotion_small_50", 50, false),
        emotion_052_s("/::O", "emotion_small_52", "emotion_small_52", 52, false),
        emotion_053_s("/:&-(", "emotion_small_53", "emotion_small_53", 53, false),
        emotion_054_s("/:B-)", "emotion_small_54", "emotion_small_54", 54, false),
        emotion_055_s("/:<@", "emotion_small_55", "emotion_small_55", 55, false),
        emotion_056_s("/:@>", "emotion_small_56", "emotion_small_56", 56, false),
        emotion_057_s("/::-O", "emotion_small_57", "emotion_small_57", 57, false),
        emotion_058_s("/::T", "emotion_small_58", "emotion_small_58", 58, false),
        emotion_059_s("/:P-(", "emotion_small_59", "emotion_small_59", 59, false),
        emotion_060_s("/::)", "emotion_small_60", "emotion_small_60", 60, false),
        emotion_061_s("/::'|", "emotion_small_61", "emotion_small_61", 61, false),
        emotion_064_s("/:,@o", "emotion_small_64", "emotion_small_64", 64, false),
        emotion_066_s("/:,@x", "emotion_small_66", "emotion_small_66", 66, false),
        emotion_068_s("/::$", "emotion_small_68", "emotion_small_68", 68, false),
        emotion_071_s("/::g", "emotion_small_71", "emotion_small_71", 71, false),
        emotion_074_s("/::P", "emotion_small_74", "emotion_small_74", 74, false),
        emotion_079_s("/::+", "emotion_small_79", "emotion_small_79", 79, false),
        emotion_080_s("/::|", "emotion_small_80", "emotion_small_80", 80, false),
        emotion_087_s("/:hug", "emotion_small_87", "emotion_small_87", 87, false),
        emotion_088_s("/:li", "emotion_small_88", "emotion_small_88", 88, false),
        emotion_089_s("/:moon", "emotion_small_89", "emotion_small_89", 89, false),
        emotion_090_s("/:sun", "emotion_small_90", "emotion_small_90", 90, false),
        emotion_091_s("/:strong", "emotion_small_91", "emotion_small_91", 91, false),
        emotion_092_s("/:weak", "emotion_small_92", "emotion_small_92", 92, false),
        emotion_093_s("/:share", "emotion_small_93", "emotion_small_93", 93, false),
        emotion_094_s("/:v", "emotion_small_94", "emotion_small_94", 94, false),
        emotion_095_s("/:@)", "emotion_small_95", "emotion_small_95", 95, false),
        emotion_096_s("/:jj", "emotion_small_96", "emotion_small_96", 96, false),
        emotion_097_s("/:@@", "emotion_small_97", "emotion_small_97", 97, false),
        emotion_098_s("/:bad", "emotion_small_98", "emotion_small_98", 98, false),
        emotion_099_s("/:lvu", "emotion_small_99", "emotion_small_99", 99, false),
        emotion_100_s("/:no", "emotion_small_100", "emotion_small_100", 
                100, false),
        emotion_101_s("/:ok", "emotion_small_101", "emotion_small_101", 
                101, false),
        emotion_102_s("/:handclap", "emotion_small_102", "emotion_small_102", 
                102, false),
        emotion_104_s("/:rose", "emotion_small_104", "emotion_small_104", 
                104, false),
        emotion_105_s("/:fade", "emotion_small_105", "emotion_small_105", 
                105, false),
        emotion_106_s("/:showlove", "emotion_small_106", "emotion_small_106", 
                106, false),
        emotion_107_s("/:heart", "emotion_small_107", "emotion_small_107", 
                107, false),
        emotion_108_s("/:break", "emotion_small_108", "emotion_small_108", 
                108, false),
        emotion_110_s("/:pd", "emotion_small_110", "emotion_small_110", 
                110, false),
        emotion_111_s("/:coffee", "emotion_small_111", "emotion_small_111", 
                111, false),
        emotion_112_s("/:eat", "emotion_small_112", "emotion_small_112", 
                112, false),
        emotion_113_s("/:pig", "emotion_small_113", "emotion_small_113", 
                113, false),
        emotion_114_s("/:footb", "emotion_small_114", "emotion_small_114", 
                114, false),
        emotion_115_s("/:shit", "emotion_small_115", "emotion_small_115", 
                115, false),
        emotion_116_s("/:gift", "emotion_small_116", "emotion_small_116", 
                116, false),
        emotion_119_s("/:cake", "emotion_small_119", "emotion_small_119", 
                119, false);

        /**
         * 文字表情KEY
         */
        private String key;
        /**
         * 表情源的名称
         */
        public String resName;

        /**
         * 表情缩略图源的名称, 在Raw文件中的名称
         */
        private String smallresName;
        /**
         * 表情序列 用于排列表情
         */
        public int order;
        /**
         * 表情分组 1为默认表情
         */
        public int egroup;

        /**
         * 该表情是否需要显示在表情选择器内部
         */
        private boolean isVisibleInEmotionPanel = true;

        /**
         * Assigned once in the enum's static block, holding only the panel-visible constants in
         * group-then-order sequence.
         */
        private static final EmotionIdentifier visibleEmotions[];

        /**
         * The common case: visible in the panel, with group 1 supplied by the next constructor.
         */
        EmotionIdentifier(String key, String resName, String smallresName, int order) {
            this(key, resName, smallresName, order, true);
        }

        /**
         * @param key 表情的文字key，例如[愉快]
         * @param resName 表情源的名称
         * @param smallresName 表情缩略图源的名称, 在Raw文件中的名称
         * @param order 表情序列 用于排列表情
         * @param isVisbleInEmotionPanel 该表情是否显示到表情选择器内部
         */
        EmotionIdentifier(String key, String resName, String smallresName, int order,
                boolean isVisbleInEmotionPanel) {
            // Fixes the group at 1. Every constant in this enum is built through this constructor
            // or the one above, so all of them share group 1.
            this(1, key, resName, smallresName, order, isVisbleInEmotionPanel);
        }

        /**
         * Lets a constant choose a group while staying visible in the panel.
         */
        EmotionIdentifier(int egroup, String key, String resName, String smallresName, int order) {
            this(egroup, key, resName, smallresName, order, true);
        }

        /**
         * 构造表情配置内容
         * 
         * @param egroup 表情分组
         * @param key 表情key
         * @param resName 表情图片源文件名
         * @param smallresName 表情缩略图源文件名
         * @param order 排列序号
         * @param isVisbleInEmotionPanel 是否显示在表情面板内
         */
        EmotionIdentifier(int egroup, String key, String resName, String smallresName, int order,
                boolean isVisbleInEmotionPanel) {
            // All constructors end here. The assignments are plain field sets, and key may be any
            // string, since the regex quotes it.
            this.key = key;
            this.resName = resName;
            this.smallresName = smallresName;
            this.order = order;
            this.isVisibleInEmotionPanel = isVisbleInEmotionPanel;
            this.egroup = egroup;
        }

        static {
            // 对Emotion根据分组序列做升序排列
            List<EmotionIdentifier> visible = new ArrayList<EmotionIdentifier>();
            // Enum constants are always constructed before the enum's static block runs, so
            // values() is complete here and every visibility flag has been set.
            for (EmotionIdentifier e : EmotionIdentifier.values()) {
                if (e.isVisibleInEmotionPanel) {
                    visible.add(e);
                }

            }
            // Collections.sort is stable, so constants with equal group and order keep their
            // declaration order.
            Collections.sort(visible, new Comparator<EmotionIdentifier>() {

                @Override
                public int compare(EmotionIdentifier o1, EmotionIdentifier o2) {
                    // Sorts by egroup ascending, then by order ascending. Because every constant
                    // has group 1, the visible list ends up ordered by order alone, 1 through 121.
                    if (o1.egroup < o2.egroup) {
                        // 分组序号优先
                        return -1;
                    } else if (o1.egroup == o2.egroup) {
                        // 分组序号相同的情况下,按照order排序
                        if (o1.order < o2.order) {
                            return -1;
                        } else if (o1.order == o2.order) {
                            // A tie returns 0, which, with the stable sort, leaves tied constants
                            // in declaration order.
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                }

            });
            // Copies the sorted list into a fixed array once, so later calls to visibleValues do
            // no sorting.
            visibleEmotions = new EmotionIdentifier[visible.size()];
            for (int i = 0; i < visible.size(); i++) {
                visibleEmotions[i] = visible.get(i);
            }
        }

        /**
         * Returns the same internal array on every call, not a copy, so a caller that writes into
         * it changes the panel order for all later callers.
         */
        public static EmotionIdentifier[] visibleValues() {
            return visibleEmotions;
        }

        /**
         * Returns the public egroup field, the first key of the panel sort.
         */
        public int egroup() {
            return egroup;
        }

        /**
         * This key feeds both the regex alternation and the token map, so it must be unique among
         * constants to resolve to a single image.
         */
        public String key() {
            return key;
        }

        /**
         * resName is returned as stored. The lookup in getEmotionSmallDrawableByName uses
         * smallresName instead.
         */
        public String resName() {
            return resName;
        }

        /**
         * The raw resource name that getEmotionSmallDrawableByName passes on to
         * getEmotionRawByName.
         */
        public String smallresName() {
            return smallresName;
        }
    }
}
