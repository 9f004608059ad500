/*
 * Callback that AppListAdapter fires when removing a row leaves its list empty.
 */
package unnamed;

public interface AppListResultListener {
    public void onNoApps();
}
