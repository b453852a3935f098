/*
 * Mutates builder in place, appending parts in order; null parts append "null".
 */
package audio;

/**
 * 把各部分依次追加到 builder 后返回整个文本
 */
public class TextJoiner {

    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
