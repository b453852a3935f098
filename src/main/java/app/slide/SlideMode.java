/*
 * Lists five slide modes; the empty constructor gives the constants no state of their own.
 */
package app.slide;

public enum SlideMode {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout;

    SlideMode() {
    }
}
