/*
 * Keeps a registry of named queues, each backed by one daemon thread created with it. That thread
 * waits on the queue's monitor until the queue is unpaused and holds a task, then runs the tasks
 * one at a time outside the lock. getQueueWithKey returns the same instance for the same key.
 */
package com.lanlevel.nxsignal.queue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A queue of tasks run in order on the queue's own background thread. A queue starts paused.
 */
public class DispatchQueue {
    public enum DrainStrategy {
        SERIAL
    }

    private static final Map<String, DispatchQueue> queues = new HashMap<>();
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private boolean paused = true;

    public static synchronized DispatchQueue getQueueWithKey(String key, DrainStrategy drainStrategy) {
        DispatchQueue queue = queues.get(key);
        if (queue == null) {
            queue = new DispatchQueue(key);
            queues.put(key, queue);
        }
        return queue;
    }

    private DispatchQueue(String key) {
        // The thread starts in the constructor and runs for the life of the process; as a daemon
        // it doesn't keep the JVM alive.
        Thread thread = new Thread(this::drain, key);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void add(Runnable task) {
        this.tasks.add(task);
        notifyAll();
    }

    public synchronized int count() {
        return this.tasks.size();
    }

    public synchronized void setPauseState(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    private void drain() {
        while (true) {
            Runnable task;
            synchronized (this) {
                // The condition is checked again after every wake, which covers spurious wakeups
                // and the notifyAll from setPauseState(true).
                while (this.paused || this.tasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = this.tasks.removeFirst();
            }
            // Runs outside the lock, so add and setPauseState don't block on a long task. An
            // exception thrown here ends the thread.
            task.run();
        }
    }
}
