/*
 * Android Handler that can hold messages while paused. While paused, handleMessage queues a copy
 * of each message instead of dispatching it, and resume re-sends the queued copies through this
 * same handler so subclasses process them in internalHandleMessage.
 */
package com.qualevik.fido.client.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class PausableHandler extends Handler {
	
	Queue<Message> messageQueue = new ConcurrentLinkedQueue<>();
	boolean paused = false;
	
	@Override
	public void handleMessage(Message message) {
		if (paused) {
			// A copy is queued because the looper recycles the original once handleMessage
			// returns.
			messageQueue.add(Message.obtain(message));
		} else {
			internalHandleMessage(message);
		}
		
	}
	
	protected abstract void internalHandleMessage(Message message);

	public synchronized void pause() {
		this.paused = true;
	}
	
	public synchronized void resume() {
		this.paused = false;
		
		while (!messageQueue.isEmpty()) {
			Message message = messageQueue.remove();
			
			sendMessage(message);
		}
	}
}
