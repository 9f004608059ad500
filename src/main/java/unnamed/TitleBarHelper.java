/*
 * Sets title on views[0], which must be a TextView, and makes clicks on views[1] call
 * listener.onTitleBack. A null listener makes the click throw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TitleBarHelper {

    public static void setupTitleBar(Context context, View[] views, int[] ids, String title,
            final AppListStatusListener listener) {
        ((TextView) views[0]).setText(title);
        views[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleBack();
            }
        });
    }
}
