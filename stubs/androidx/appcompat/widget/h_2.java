// Stand-in for a statistics SDK (Baidu Mobstat, not served) text helper minified into androidx.appcompat.widget.h_2:
// a(builder, parts...) joins the parts (CuidManager builds the pre-23 id from android_id and a UUID with it).
package androidx.appcompat.widget;

public class h_2 {
    public static String a(StringBuilder builder, String... parts) {
        StringBuilder sb = builder == null ? new StringBuilder() : builder;
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
