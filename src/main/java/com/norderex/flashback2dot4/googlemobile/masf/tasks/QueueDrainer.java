/*
 * Runs the head task of a TaskQueue. It peeks at the first element of the task vector under the
 * queue's lock, then executes it after releasing the lock.
 */
package com.norderex.flashback2dot4.googlemobile.masf.tasks;

final class QueueDrainer
  implements Runnable
{
  final TaskQueue queue;

  QueueDrainer(TaskQueue queue)
  {
    this(queue, (byte) 0);
  }

  private QueueDrainer(TaskQueue queue, byte unused)
  {
    this.queue = queue;
  }

  @Override
  public final void run()
  {
    Task task = null;
    synchronized (this.queue.lock)
    {
      // An empty queue leaves task null, so run does nothing.
      if (this.queue.tasks.size() > 0)
        task = (Task)this.queue.tasks.elementAt(0);
    }
    // The head task runs outside the queue lock.
    if (task != null)
      task.execute();
  }
}
