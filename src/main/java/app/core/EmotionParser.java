/*
 * Turns emotion tokens in text, either bracketed words or slash short codes, into inline image
 * spans. Each EmotionIdentifier constant pairs a token with raw image resource names, and static
 * setup builds one regex alternation and one token-to-constant map from all constants. A parser
 * call scans the text with that regex and resolves each match through the map to a raw resource,
 * or in one overload to a PNG file located by the token. It then sets a CenterImageSpan over the
 * match. Decoded bitmaps are shared through resourceCache, while each call wraps them in a new
 * Drawable, and the limit overload first shortens long text without splitting a token before
 * handing off to one of the other two.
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

public class EmotionParser {
    private static final String TAG = ReflectMap.getSimpleName(EmotionParser.class);
    /**
     * Maps every token, bracketed and short code alike, to its constant; loadEmotion fills it, so
     * a token declared twice resolves to whichever constant comes later.
     */
    private static final HashMap<String, EmotionIdentifier> sEmotionMapping;
    /**
     * Compiled once during class setup and shared by every parser overload, so it only ever
     * recognises tokens declared in EmotionIdentifier.
     */
    public static final Pattern mPattern;
    /**
     * Bitmaps keyed by raw resource name or by a PNG file's base name; the methods here only add
     * entries, and both getEmotionByFile and getEmotionRawByName read and write the same map.
     */
    public static final Map<String, Bitmap> resourceCache;

    /**
     * Each constant holds a text token, the raw resource names for its image, a group and an
     * order. Constants built with false are alternate short-code spellings: they share the image
     * and order of a bracketed twin but stay out of visibleValues.
     */
    public enum EmotionIdentifier {
        emotion_001("[愉快]", "emotion_small_01", "emotion_small_01", 1),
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
        /**
         * The five-argument constructor gives these group 1 and hides them from the panel, so for
         * example "/::)" draws the same emotion_small_60 image as "[微笑]".
         */
        emotion_001_s("/:,@-D", "emotion_small_01", "emotion_small_01", 1, false),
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
        /**
         * This token is identical to emotion_041_s's. In sEmotionMapping this later entry
         * overwrites that one, so the text renders emotion_small_66. The regex is unaffected
         * because both alternatives match the same characters.
         */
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
        emotion_100_s("/:no", "emotion_small_100", "emotion_small_100", 100, false),
        emotion_101_s("/:ok", "emotion_small_101", "emotion_small_101", 101, false),
        emotion_102_s("/:handclap", "emotion_small_102", "emotion_small_102", 102, false),
        emotion_104_s("/:rose", "emotion_small_104", "emotion_small_104", 104, false),
        emotion_105_s("/:fade", "emotion_small_105", "emotion_small_105", 105, false),
        emotion_106_s("/:showlove", "emotion_small_106", "emotion_small_106", 106, false),
        emotion_107_s("/:heart", "emotion_small_107", "emotion_small_107", 107, false),
        emotion_108_s("/:break", "emotion_small_108", "emotion_small_108", 108, false),
        emotion_110_s("/:pd", "emotion_small_110", "emotion_small_110", 110, false),
        emotion_111_s("/:coffee", "emotion_small_111", "emotion_small_111", 111, false),
        emotion_112_s("/:eat", "emotion_small_112", "emotion_small_112", 112, false),
        emotion_113_s("/:pig", "emotion_small_113", "emotion_small_113", 113, false),
        emotion_114_s("/:footb", "emotion_small_114", "emotion_small_114", 114, false),
        emotion_115_s("/:shit", "emotion_small_115", "emotion_small_115", 115, false),
        emotion_116_s("/:gift", "emotion_small_116", "emotion_small_116", 116, false),
        emotion_119_s("/:cake", "emotion_small_119", "emotion_small_119", 119, false);
        
        /**
         * Panel-visible constants in display order, built once by the static block below.
         */
        private static final EmotionIdentifier[] visibleEmotions;
        /**
         * Primary sort key ahead of order; every constant declared above gets 1 through its
         * constructor chain.
         */
        public int egroup;
        private String key;
        private boolean isVisibleInEmotionPanel;
        public int order;
        public String resName;
        private String smallresName;

        static {
            // Enum static blocks run after all constants are constructed, so values() is complete
            // here.
            List<EmotionIdentifier> visible = new ArrayList();
            for (EmotionIdentifier e : values()) {
                if (e.isVisibleInEmotionPanel) {
                    visible.add(e);
                }
            }
            // Sorts by group, then by order. Since all visible constants share group 1 and their
            // orders run 1 to 121 in declaration order, the array ends up holding the 121
            // bracketed constants in that order.
            Collections.sort(visible, new Comparator<EmotionIdentifier>() {
                @Override
                public int compare(EmotionIdentifier first, EmotionIdentifier second) {
                    if (first.egroup != second.egroup) {
                        if (first.egroup < second.egroup) {
                            return -1;
                        }
                        // In this branch the groups differ and first is not the smaller, so the
                        // ternary yields 1.
                        return first.egroup == second.egroup ? 0 : 1;
                    } else if (first.order < second.order) {
                        return -1;
                    } else {
                        return first.order == second.order ? 0 : 1;
                    }
                }
            });
            // Copied into a fixed array so visibleValues needs no list conversion per call.
            visibleEmotions = new EmotionIdentifier[visible.size()];
            for (int i = 0; i < visible.size(); i++) {
                visibleEmotions[i] = visible.get(i);
            }
        }

        /**
         * Shorthand for a panel-visible constant; continues through the five-argument form, which
         * assigns group 1.
         */
        private EmotionIdentifier(String key, String resName, String smallResName, int order) {
            this(key, resName, smallResName, order, true);
        }

        /**
         * Fixes the group at 1, then passes the visibility flag through to the full constructor.
         */
        private EmotionIdentifier(String key, String resName, String smallResName, int order, boolean isVisibleInEmotionPanel) {
            this(1, key, resName, smallResName, order, isVisibleInEmotionPanel);
        }

        /**
         * Lets a constant choose its group while staying visible.
         */
        private EmotionIdentifier(int egroup, String key, String resName, String smallResName, int order) {
            this(egroup, key, resName, smallResName, order, true);
        }

        /**
         * The only constructor that assigns fields; every other one ends here.
         */
        private EmotionIdentifier(int egroup, String key, String resName, String smallResName, int order, boolean isVisibleInEmotionPanel) {
            this.key = key;
            this.resName = resName;
            this.smallresName = smallResName;
            this.order = order;
            this.isVisibleInEmotionPanel = isVisibleInEmotionPanel;
            this.egroup = egroup;
        }

        public String key() {
            return this.key;
        }

        public String resName() {
            return this.resName;
        }

        public String smallresName() {
            return this.smallresName;
        }

        /**
         * Returns the same array instance on every call, so a caller writing into it changes what
         * all later callers see.
         */
        public static EmotionIdentifier[] visibleValues() {
            return visibleEmotions;
        }

        public int egroup() {
            return this.egroup;
        }
    }

    static {
        // Sized to the constant count because loadEmotion inserts one entry per constant. It must
        // be assigned before loadEmotion runs, since loadEmotion writes into it.
        sEmotionMapping = new HashMap(EmotionIdentifier.values().length);
        resourceCache = new HashMap();
        // Reading EmotionIdentifier.values() here triggers the enum's own setup first, so
        // visibleEmotions is ready as well.
        mPattern = getEmotionTextPattern();
        loadEmotion();
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private EmotionParser() {
    }

    /**
     * Loads a PNG file as a 62 by 62 Drawable, reusing a cached bitmap keyed by the file name
     * without ".png". It returns null if decoding fails or anything throws.
     */
    public static Drawable getEmotionByFile(File src) {
        try {
            String key = src.getName();
            // For "[微笑].png" the key becomes "[微笑]". replace removes every ".png" in the name, not
            // only the suffix, so "a.png.png" also yields "a".
            if (key.endsWith(".png")) {
                key = key.replace(".png", "");
            }
            Bitmap bitmap = resourceCache.get(key);
            // The file is decoded only on a cache miss; a hit skips disk access entirely.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
            }
            if (bitmap == null) {
                return null;
            }
            // A new Drawable per call lets callers resize their own copy, while the bitmap
            // underneath stays shared with the cache.
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, 62, 62);
            // Runs on hits too, storing the same bitmap again, and on a miss records the freshly
            // decoded one.
            resourceCache.put(key, bitmap);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns exactly what getEmotionRawByName returns for the same name.
     */
    public static Drawable getEmotionByName(String name) {
        return getEmotionRawByName(name);
    }

    /**
     * Resolves name as a raw resource and returns it as a 62 by 62 Drawable, using the shared
     * cache before touching resources.
     */
    public static Drawable getEmotionRawByName(String name) {
        try {
            Bitmap bitmap = resourceCache.get(name);

            if (bitmap == null) {
                // getIdentifier returns 0 when no raw resource has this name. openRawResource(0)
                // then throws, and the catch below turns that into null.
                int resId = ApplicationHolder.getApplication().getResources().getIdentifier(name, "raw", "com.tmall.wireless");
                // try-with-resources closes the stream even if decodeStream throws.
                try (InputStream in = ApplicationHolder.getApplication().getResources().openRawResource(resId)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, 62, 62);
            resourceCache.put(name, bitmap);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a token into its small image. For example, "[微笑]" finds emotion_060, whose small name
     * "emotion_small_60" is then loaded as a raw resource. An unknown token such as "[abc]"
     * returns null.
     */
    public static Drawable getEmotionSmallDrawableByName(String name) {
        // Refills the map if it is ever found empty; class setup normally fills it already.
        if (sEmotionMapping == null || sEmotionMapping.isEmpty()) {
            loadEmotion();
        }
        // Passes only when the token has a constant, so unmapped tokens fall through to null.
        if (!(sEmotionMapping == null || sEmotionMapping.get(name) == null)) {
            return getEmotionByName(sEmotionMapping.get(name).smallresName());
        }
        return null;
    }

    /**
     * Builds one alternation of every token in declaration order, each wrapped by Pattern.quote so
     * characters like "[", "(", "?" and "|" match literally.
     */
    public static Pattern getEmotionTextPattern() {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        EmotionIdentifier[] identifiers = EmotionIdentifier.values();
        for (EmotionIdentifier e : identifiers) {
            sb.append(Pattern.quote(e.key()));
            sb.append('|');
        }
        // Swaps the trailing "|" for the closing parenthesis. Two tokens "[愉快]" and "/::~" give
        // "(\Q[愉快]\E|\Q/::~\E)".
        sb.replace(sb.length() - 1, sb.length(), ")");
        return Pattern.compile(sb.toString());
    }

    /**
     * Inserts in declaration order, so for a token declared twice the later constant is the one
     * kept.
     */
    private static void loadEmotion() {
        for (EmotionIdentifier e : EmotionIdentifier.values()) {
            sEmotionMapping.put(e.key(), e);
        }
    }

    /**
     * Returns a copy of str with an image span over each recognised token, drawn at the default 62
     * by 62. The text itself is not changed.
     */
    public static CharSequence parser(Context context, CharSequence str) {
        SpannableStringBuilder value = new SpannableStringBuilder(str);
        Matcher matcher = mPattern.matcher(str);
        // Matches do not overlap and scanning resumes after each one. At any one position, the
        // first token in declaration order that matches is the one taken.
        while (matcher.find()) {
            String key = matcher.group();
            Drawable drawable = getEmotionSmallDrawableByName(key);
            if (drawable == null) {
                // Fallback when the raw resource cannot be loaded: a PNG named after the token
                // itself, such as "[微笑].png", located under "base".
                File file = ImageFileLocator.getImgFilePath("base", key + ".png");
                // Only an existing regular file is decoded; a missing path or a directory leaves
                // the token as plain text.
                if (!(file == null || !file.exists() || !file.isFile())) {
                    drawable = getEmotionByFile(file);
                }
            }
            if (drawable != null) {
                // value holds the same characters as str, so the match offsets index into it
                // directly. With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge
                // is not covered by the span.
                value.setSpan(new CenterImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Tokens for which no image was found remain as their original characters with no span.
        return value;
    }

    /**
     * Same scan as the two-argument form, but each image is sized to size by size and there is no
     * file fallback.
     */
    public static CharSequence parser(Context context, CharSequence str, int size) {
        SpannableStringBuilder value = new SpannableStringBuilder(str);
        Matcher matcher = mPattern.matcher(str);
        while (matcher.find()) {
            String key = matcher.group();
            Drawable drawable = getEmotionSmallDrawableByName(key);
            if (drawable != null) {
                // The Drawable is new for this call, so resizing it does not affect other spans. A
                // size of 0 gives empty bounds.
                drawable.setBounds(0, 0, size, size);
                value.setSpan(new CenterImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return value;
    }

    /**
     * Shortens text longer than limit, adds "...", then spans it. A size of 0 selects the
     * default-sized overload; any other size sets the image size.
     */
    public static CharSequence parser(Context context, CharSequence str, int limit, int size) {
        int i = 0;
        CharSequence value = str;
        Matcher matcher;
        // Example: limit 5 and "ab[微笑]cdef" (length 10). "[微笑]" starts at 2 and ends at 6, which
        // is at or past 5, so i becomes 6 and the result is "ab[微笑]...". A limit of 0 reduces any
        // non-empty text to "...". A negative limit passes a negative end to subSequence, which
        // throws.
        if (str.length() > limit) {
            // Cut at the limit, or past an emotion that spans across it
            i = limit;
            matcher = mPattern.matcher(str);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Matches arrive in order, so once one starts at or beyond the limit, no later
                // match can straddle it.
                if (start >= limit) {
                    break;
                }
                if (end >= limit) {
                    // Extends the cut to the end of a token that crosses the limit, so the token
                    // is kept whole instead of being split.
                    i = end;
                }
            }
            if (i >= limit) {
                // Concatenation produces a String, so any spans already on str are dropped from
                // the shortened text.
                value = str.subSequence(0, i) + "...";
            }
        }
        // Text at or under the limit reaches this point unchanged.
        if (size == 0) {
            return parser(context, value);
        }
        return parser(context, value, size);
    }

    /**
     * A String argument selects this overload over the CharSequence one; it sizes the images the
     * same way.
     */
    public static CharSequence parser(Context context, String str, int size) {
        // The cast makes this call resolve to the CharSequence overload; without it, the call
        // would choose this method again and recurse without end.
        return parser(context, (CharSequence) str, size);
    }
}
