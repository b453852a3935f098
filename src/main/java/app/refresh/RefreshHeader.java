/*
 * Refresh component that adds one method, which takes a flag about a successful finish and returns
 * a boolean.
 */
package app.refresh;

public interface RefreshHeader extends RefreshComponent {
    boolean onSuccessfulFinish(boolean z);
}
