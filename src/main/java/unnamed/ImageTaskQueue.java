/*
 * Removes duplicate image load tasks by taskId. submit records a task in pending and hands it to
 * the pool; the task reports back through onTaskFinished, which clears its id so that position can
 * be submitted again. requeue moves a task that is still waiting to the back of the queue. Every
 * access to the map goes through a synchronized method.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs image tasks with at most one pending task per row position.
 */
public final class ImageTaskQueue
{

    private HashMap pending;
    private int corePoolSize;
    private int maxPoolSize;
    private int keepAliveSeconds;
    private ThreadPoolExecutor executor;

    public ImageTaskQueue()
    {
        corePoolSize = 3;
        maxPoolSize = 5;
        keepAliveSeconds = 60;
        LinkedBlockingQueue queue = new LinkedBlockingQueue();
        // With an unbounded queue the pool never grows past three threads. The maximum of five
        // applies only when the queue refuses work, which this queue never does.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, queue);
        pending = new HashMap();
    }

    public synchronized void submit(ImageLoadTask task)
    {
        // Set before the duplicate check, so even a dropped task gets a reference to this queue.
        task.setManager(this);
        Integer k = new Integer(task.taskId);
        // A second request for a pending position is dropped, even if its URL differs.
        if(pending.containsKey(k))
        {
            return;
        } else
        {
            pending.put(k, task);
            executor.execute(task);
            return;
        }
    }

    // A task that is still queued is taken out and queued again at the back.
    public synchronized void requeue(int taskId)
    {
        ImageLoadTask pendingTask = (ImageLoadTask)pending.get(new Integer(taskId));
        // remove succeeds only for a task that has not started; a running or finished task is left
        // alone.
        if(pendingTask != null && executor.remove(pendingTask))
            executor.execute(pendingTask);
    }

    public synchronized void onTaskFinished(ImageLoadTask task)
    {
        Integer k = new Integer(task.taskId);
        // Until this runs, every submit for the same taskId is ignored, so a task that never calls
        // it blocks its position.
        pending.remove(k);
    }

    /**
     * Interrupts running tasks and discards queued ones.
     */
    public void shutdown()
    {
        // pending is not cleared here.
        executor.shutdownNow();
    }
}
