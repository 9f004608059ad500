/*
 * Background task that loads a bitmap for a URL, first from ImageUtils's file cache and then by
 * download. It optionally stores the bitmap in ImageCache and sets it on its ImageView on the main
 * thread. The view is held weakly and is updated only if ImageUtils still maps it to this task.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 图片加载：先读文件缓存，没有再下载，放进ImageCache
 */
public class ImageLoadTask extends AsyncTaskEx<Object, Void, Bitmap> {
    String url;
    private final WeakReference<ImageView> imageViewReference;

    public ImageLoadTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // params must be { Context, String url, Integer }. Only a third value of 2 puts the bitmap
        // into ImageCache.
        Context context = (Context) params[0];
        url = (String) params[1];
        Bitmap bitmap = ImageUtils.loadImageFile(context, url, false);
        if (bitmap == null) {
            bitmap = ImageUtils.download(context, url, false);
        }
        if (bitmap != null && (Integer) params[2] == 2) {
            ImageCache.getInstance(context).put(context, url, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        // The identity check drops results for a view that has since been given another task, such
        // as a recycled list row.
        if (bitmap != null && imageView != null && ImageUtils.getImageTask(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
