package audio;

/**
 * 拼接字符串：开头的内容后接两段文字
 */
public class TextJoiner {

    public static String join(CharSequence head, String first, String second) {
        return new StringBuilder(head).append(first).append(second).toString();
    }
}
