/*
 * A process-wide singleton that fans lifecycle calls, events and broadcasts out to the registered
 * NxEventHandler instances. The copy-on-write list lets a loop run while another thread adds an
 * adapter, each loop seeing the list as it was when the loop began.
 */
package com.lanlevel.nxsignal.adapters;

import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.event.handler.NxEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each call on to the adapters, in the order they were added.
 */
public class NxAdapterManager {
    private static NxAdapterManager sharedInstance = null;
    /**
     * The list keeps duplicates, so an adapter added twice is called twice.
     */
    private final List<NxEventHandler> adapters = new CopyOnWriteArrayList<>();

    public static synchronized NxAdapterManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxAdapterManager();
        }
        return sharedInstance;
    }

    public void addAdapter(NxEventHandler adapter) {
        this.adapters.add(adapter);
    }

    public void startAdapters() {
        for (NxEventHandler adapter : this.adapters) {
            adapter.start();
        }
    }

    public void sendEvent(NxEvent event) {
        for (NxEventHandler adapter : this.adapters) {
            adapter.sendEvent(event);
        }
    }

    /**
     * Static, so a broadcast receiver can forward without holding the manager; it creates the
     * manager if none exists yet.
     */
    public static void onReceive(Context context, Intent intent) {
        for (NxEventHandler adapter : getInstance().adapters) {
            adapter.onReceive(context, intent);
        }
    }
}
