/*
 * Callback for the title bar's back view, called by TitleBarHelper on each click.
 */
package unnamed;

public interface AppListStatusListener {
    public void onTitleBack();
}
