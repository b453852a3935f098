/*
 * Static helpers for exceptions, ranges, collections, characters and numbers, built on Kotlin
 * runtime types, plus one call that fetches basic info over ApiClient. Most methods stand alone.
 * closeFinally relies on addSuppressedException, and several methods pass checked exceptions
 * through rethrow so they escape undeclared. getUserInfo simply forwards to loadDefaultData.
 */
package app.net2;

import android.content.Context;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import okio.SegmentedByteString;
import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

public class GeneralUtilsKt {
    /**
     * Attaches er to $this$addSuppressed through Throwable.addSuppressed called by reflection,
     * skipping the case where both are the same object, which that method rejects. Null arguments
     * fail the Kotlin parameter checks, and every failure, reflective ones included, is rethrown
     * unchecked.
     */
    public static final void addSuppressedException(Throwable $this$addSuppressed, Throwable er) {
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$addSuppressed, "$this$addSuppressed");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(er, "exception");
            if ($this$addSuppressed != er) {
                Objects.requireNonNull(kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$addSuppressed, "cause");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(er, "exception");
                // reflectively found method, null when it was not found
                Method addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
                if (addSuppressed != null) {
                    addSuppressed.invoke($this$addSuppressed, er);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable $this$rethrow) throws T {
        // T is erased, so this cast checks nothing and the original throwable, checked or not,
        // leaves unchanged; the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) $this$rethrow;
    }



    /**
     * A progression with step -1: downTo(5, 2) yields 5, 4, 3, 2, and when b is above a it is
     * empty.
     */
    public static final kotlin.ranges.IntProgression downTo(int a, int b) {
        return new kotlin.ranges.IntProgression(a, b, -1);
    }


    /**
     * Order of choice: transform wins when given; otherwise a null or a CharSequence is appended
     * directly (Appendable writes "null" for null), a Character as a single char, and anything
     * else via String.valueOf.
     */
    public static final <T> void appendElement(Appendable $this$appendElement, T element, Function1<? super T, ? extends CharSequence> transform) {
        try {
            if (transform != null) {
                $this$appendElement.append((CharSequence) transform.invoke(element));
            } else if (element == null ? true : element instanceof CharSequence) {
                $this$appendElement.append((CharSequence) element);
            } else if (element instanceof Character) {
                $this$appendElement.append(((Character) element).charValue());
            } else {
                $this$appendElement.append(String.valueOf(element));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    /**
     * Accepts 2 to 36, the range Character.MIN_RADIX to MAX_RADIX: 16 returns 16, while 37 throws
     * with the range in the message.
     */
    public static final int checkRadix(int radix) {
        if (2 <= radix && 36 >= radix) {
            return radix;
        } else {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new kotlin.ranges.IntRange(2, 36));
        }
    }

    /**
     * A null Closeable is skipped. With no cause, a close failure propagates; with a cause, it is
     * added to cause as suppressed and swallowed, so the caller's exception stays primary.
     */
    public static final void closeFinally(Closeable $this$closeFinally, Throwable cause) {
        try {
            if ($this$closeFinally != null) {
                if (cause == null) {
                    $this$closeFinally.close();
                } else {
                    try {
                        $this$closeFinally.close();
                    } catch (Throwable closeException) {
                        addSuppressedException(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    /**
     * toIndex equal to size passes because toIndex is exclusive; only larger values throw, and
     * negatives are not checked here.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Calls ApiClient.getRequest on ApiUrls.basicInfoGetUrl with an empty parameter map; the reply
     * reaches only stringIntListener.
     */
    public static void loadDefaultData(Context context, StringIntListener stringIntListener) {
        HashMap<String,String> params=new HashMap<>();
        ApiClient.getInstance().getRequest(
                context, ApiUrls.basicInfoGetUrl, params,
               stringIntListener);
    }

    // loadDefaultData 的另一调用名
    public static void getUserInfo(Context context, StringIntListener stringIntListener) {
        loadDefaultData(context, stringIntListener);
    }

    /**
     * With ignoreCase, both upper-case and lower-case forms are compared, because some character
     * pairs agree in only one of the two mappings.
     */
    public static final boolean charEquals(char $this$equals, char other, boolean ignoreCase) {
        if ($this$equals == other) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else if (Character.toUpperCase($this$equals) == Character.toUpperCase(other)) {
            return true;
        } else {
            return Character.toLowerCase($this$equals) == Character.toLowerCase(other);
        }
    }

    /**
     * Returns the Java class behind a KClass, swapping primitives for wrappers: int gives
     * Integer.class and void gives Void.class, while non-primitive classes come back as they are.
     * The KClass must be a ClassBasedDeclarationContainer, or the cast throws.
     */
    public static final <T> Class<T> javaObjectType(kotlin.reflect.KClass<T> $this$javaObjectType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$javaObjectType, "$this$javaObjectType");
        Class jClass = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) $this$javaObjectType).getJClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        } else {
            switch (jClass.getName()) {
                case "boolean":
                    jClass = Boolean.class;
                    break;
                case "byte":
                    jClass = Byte.class;
                    break;
                case "char":
                    jClass = Character.class;
                    break;
                case "short":
                    jClass = Short.class;
                    break;
                case "int":
                    jClass = Integer.class;
                    break;
                case "float":
                    jClass = Float.class;
                    break;
                case "long":
                    jClass = Long.class;
                    break;
                case "double":
                    jClass = Double.class;
                    break;
                case "void":
                    jClass = Void.class;
                    break;
                default:
                    break;
            }

            return jClass;
        }
    }

    public static final boolean isWhitespaceChar(char ch) {
        // isWhitespace rejects no-break spaces such as U+00A0, which isSpaceChar accepts, so the
        // two together cover both.
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /**
     * Returns an immutable one-element list; a null element is allowed.
     */
    public static final <T> List<T> singletonListOf(T element) {
        List list = Collections.singletonList(element);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
        return list;
    }

    /**
     * Copies the non-null elements in order into a new mutable list: (a, null, b) gives [a, b],
     * and no arguments give an empty list.
     */
    public static final <T> List<T> listOfNotNull(T... elements) {
        ArrayList<T> list = new ArrayList<>();
        for (T element : elements) {
            if (element != null) {
                list.add(element);
            }
        }
        return list;
    }

    /**
     * Java % keeps the dividend's sign, so for a positive other the result is shifted into 0 to
     * other-1: mod(-7, 3) is -1 + 3 = 2. An other of 0 throws ArithmeticException.
     */
    public static final int mod(int $this$mod, int other) {
        int result = $this$mod % other;
        return result >= 0 ? result : result + other;
    }

    /**
     * Null input returns null rather than throwing; the JVM must support UTF-8, so the catch is
     * not expected to run.
     */
    public static String decodeUtf8(byte[] input) {
        try {
            return input == null ? null : new String(input,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8: " + e);
        }
    }

    /**
     * Size 0 returns Kotlin's shared EmptyList and size 1 a singleton list; longer lists come back
     * unchanged, so the result may be the caller's own mutable list.
     */
    public static final <T> List<T> optimizeReadOnlyList(List<? extends T> $this$optimizeReadOnlyList) {
        int size = $this$optimizeReadOnlyList.size();
        switch(size) {
            case 0:
                $this$optimizeReadOnlyList = (List) kotlin.collections.EmptyList.INSTANCE;
                break;
            case 1:
                $this$optimizeReadOnlyList = singletonListOf($this$optimizeReadOnlyList.get(0));
        }

        return (List)$this$optimizeReadOnlyList;
    }

    /**
     * Binary search over the first segmentCount directory entries, read as running end offsets,
     * for the segment holding byte offset. With segments of 3 and 5 bytes the directory starts [3,
     * 8]. Offset 2 searches 3 and hits index 0; offset 3 searches 4, misses with insertion point
     * 1, and returns segment 1.
     */
    public static final int segmentForOffset(SegmentedByteString segmented, int offset) {
        int[] directory = segmented.getDirectory$okio();
        // Adding 1 lets the last byte of a segment hit its end offset exactly: offset 2 searches
        // 3, not 2.
        offset += 1;
        int segmentCount = segmented.getSegments$okio().length;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(directory, "$this$binarySearch");
        boolean inRange;
        int m = segmentCount - 1;
        int index = 0;

        while(true) {
            if (index <= m) {
                inRange = true;
            } else {
                inRange = false;
            }

            if (!inRange) {
                // A miss stores the insertion point as -(index + 1), and ~index below turns it
                // back into the insertion point, the first segment whose end lies past offset.
                index = -(index + 1);
                break;
            }

            // Unsigned shift keeps the midpoint right even when index + m overflows int.
            int i = index + m >>> 1;
            int key = directory[i];
            if (key < offset) {
                index = i + 1;
            } else {
                if (key <= offset) {
                    return i;
                }

                m = i - 1;
            }
        }

        offset = index;
        if (index < 0) {
            offset = ~index;
        }

        return offset;
    }

    /**
     * Keeps first and last and sets the new step size while keeping the old direction: 10 downTo 1
     * with step 3 gets step -3, giving 10, 7, 4, 1. A zero or negative step throws.
     */
    public static final kotlin.ranges.IntProgression withStep(kotlin.ranges.IntProgression $this$step, int step) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$step, "$this$step");
        boolean isPositive;
        if (step > 0) {
            isPositive = true;
        } else {
            isPositive = false;
        }

        Integer boxedStep = step;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(boxedStep, "step");
        if (isPositive) {
            int first = $this$step.getFirst();
            int last = $this$step.getLast();
            if ($this$step.getStep() <= 0) {
                step = -step;
            }

            return new kotlin.ranges.IntProgression(first, last, step);
        } else {
            throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + '.');
        }
    }

    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static final <K, V> Map<K, V> toSingletonMap(Map<? extends K, ? extends V> $this$toSingletonMap) {
        // Takes only the first entry from the iterator: an empty map throws
        // NoSuchElementException, and any further entries are dropped from the immutable result.
        Map.Entry<? extends K, ? extends V> entry = $this$toSingletonMap.entrySet().iterator().next();
        Map singleton = Collections.singletonMap(entry.getKey(), entry.getValue());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(singleton, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singleton;
    }

    public static final kotlin.ranges.IntRange until(int $this$until, int to) {
        // to - 1 would overflow at Integer.MIN_VALUE, so the shared IntRange.EMPTY is returned instead.
        if (to <= Integer.MIN_VALUE) {
            kotlin.ranges.IntRange.Companion companion = kotlin.ranges.IntRange.Companion;
            return companion.getEMPTY();
        } else {
            // until(0, 3) is 0..2; until(5, 5) is 5..4, which is empty.
            kotlin.ranges.IntRange range = new kotlin.ranges.IntRange($this$until, to - 1);
            return range;
        }
    }

    /**
     * A HashMap capacity that fits the count without resizing at load factor 0.75: 12 gives 12 /
     * 0.75 + 1 = 17. Counts below 3 get +1, negatives pass through, and from 2^30 on the result is
     * Integer.MAX_VALUE.
     */
    public static final int expectedCapacity(int $this$expectedCapacity) {
        if ($this$expectedCapacity < 0) {
            return $this$expectedCapacity;
        } else if ($this$expectedCapacity < 3) {
            return $this$expectedCapacity + 1;
        } else {
            return $this$expectedCapacity < 1073741824 ? (int)((float)$this$expectedCapacity / 0.75F + 1.0F) : Integer.MAX_VALUE;
        }
    }
}
