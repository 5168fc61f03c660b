/*
 * Downloads one cover image on a worker thread. run fetches and decodes the bitmap and caches it
 * under its URL, tells the manager queue the task is done, then posts an ImageApplyTask to the UI
 * thread. setManager must be called before run, because run calls manager.onTaskFinished in every
 * case. taskId is the list position the task was created for.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public final class ImageLoadTask
    implements Runnable
{

    private String url;
    private Activity activity;
    int taskId;
    private FeedFragment owner;
    private ListView listView;
    private ImageCache cache;
    private ImageTaskQueue manager;

    public ImageLoadTask(String url, Activity activity, FeedFragment owner, ListView listView, int taskId)
    {
        this.url = url;
        this.activity = activity;
        this.owner = owner;
        this.listView = listView;
        this.taskId = taskId;
        cache = this.owner.getCoverCache();
    }

    public void setManager(ImageTaskQueue manager)
    {
        this.manager = manager;
    }

    /**
     * Two tasks are equal when they share taskId, whatever their URLs. A queue that compares by
     * equals therefore sees tasks for the same position as the same task.
     */
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if(obj instanceof ImageLoadTask)
        {
            ImageLoadTask task = (ImageLoadTask)obj;
            equal = task.taskId == taskId;
        }
        return equal;
    }

    public void run()
    {
        System.currentTimeMillis();
        BitmapBackedDrawable image = null;
        // Any Throwable, out-of-memory errors included, is logged and leaves image null, so the
        // fallback icon is shown instead.
        try
        {
            image = loadBitmap();
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        // The queue is told first, whether loading succeeded or not.
        manager.onTaskFinished(this);
        BitmapBackedDrawable fallback = owner.getDefaultIcon();
        // ImageApplyTask uses this holder only as a tag key, and ItemHolder.equals compares
        // positions.
        ItemHolder itemHolder = owner.newItemHolder(taskId);
        ImageApplyTask task = new ImageApplyTask(listView, itemHolder, image, fallback);
        activity.runOnUiThread(task);
    }

    /**
     * Returns null for a non-200 status, a failed request, an IO error or data that BitmapFactory
     * can't decode. Only a decoded bitmap is cached.
     */
    private BitmapBackedDrawable loadBitmap()
    {
        BitmapBackedDrawable image = null;
        HttpGet request = new HttpGet(url);
        request.setHeader("User-Agent", "Stanza/2.1.1 iPhone OS/3.1.2/iPod touch catalog/2.1.1");
        request.addHeader("Accept-Encoding", "gzip, deflate");
        Bitmap bitmap = null;
        InputStream responseStream = null;
        HttpEntity entity = null;
        try
        {
            HttpResponse response = HttpUtils.executeRequest(request);
            // Taken for every status, so that the finally block frees the connection.
            entity = response.getEntity();
            if(response.getStatusLine().getStatusCode() == 200)
            {
                try
                {
                    InputStream encodedStream = entity.getContent();
                    responseStream = encodedStream;
                    Header header = response.getFirstHeader("Content-Encoding");
                    // Gzip and deflate bodies are unwrapped. Any other body goes to the decoder as
                    // received.
                    if(header != null && header.getValue().equalsIgnoreCase("gzip"))
                        responseStream = new GZIPInputStream(encodedStream);
                    else
                    if(header != null && header.getValue().equalsIgnoreCase("deflate"))
                        responseStream = new InflaterInputStream(encodedStream);
                    // decodeStream returns null for data it can't decode, which leads to the
                    // fallback icon.
                    bitmap = BitmapFactory.decodeStream(responseStream);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    AppLog.logDebug("Could not load image from " + url);
                }
                finally
                {
                    StreamReader.closeQuietly(responseStream);
                    StreamReader.closeQuietly((Closeable) null);
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(entity != null)
                try
                {
                    entity.consumeContent();
                }
                catch(IOException e) { }
        }
        if(bitmap != null)
        {
            image = new BitmapBackedDrawable(bitmap);
            // Later rows with the same URL find this image in the cache and skip the download.
            cache.put(url, image);
        }
        return image;
    }
}
