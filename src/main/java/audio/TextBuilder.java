/*
 * Four interchangeable static factories, each returning a fresh StringBuilder seeded with the
 * text; a null text throws NullPointerException.
 */
package audio;

/**
 * 以给定文字开头的StringBuilder（四个名字，同一件事）
 */
public class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
