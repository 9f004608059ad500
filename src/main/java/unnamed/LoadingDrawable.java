/*
 * Placeholder drawable with a single layer that keeps a weak link to the ImageLoadTask filling its
 * view. getLoadTask returns null once that task has been collected.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.lang.ref.WeakReference;

/**
 * 图片加载时显示的占位图，记住加载它的任务
 */
public class LoadingDrawable extends LayerDrawable {
    private final WeakReference<ImageLoadTask> taskReference;

    public LoadingDrawable(Drawable placeholder, ImageLoadTask task) {
        super(new Drawable[] { placeholder });
        taskReference = new WeakReference<ImageLoadTask>(task);
    }

    public ImageLoadTask getLoadTask() {
        return taskReference.get();
    }
}
