/*
 * Bound service that collects analytics records sent by clients through a Messenger and uploads
 * them in batches via MainView. A background thread uploads when five minutes have passed since
 * the last upload or when more than 30 records wait in the queue; a force message uploads at once.
 * Each upload moves up to 30 queued records into a cache list. That list is cleared only on
 * reported success, so a failed batch is sent again with the next one.
 */
package com.dorvilio;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;

import analytics.MainPresenterImpl;
import analytics.MainView;

/**
 * 后台上传服务
 */
public class AnalysisService extends Service implements MainPresenterImpl{

    /**
     * Filled by the message handler and drained by sendActionData. Its monitor is also what the
     * upload thread waits on and the handler notifies.
     */
    private LinkedBlockingQueue<JSONObject> actionQueue = new LinkedBlockingQueue<>();
    private JSONArray cacheList = new JSONArray();
    private long lastUploadTime = 0;
    private MessageHandler messageHandler = new MessageHandler();
    private UploadThread uploadThread;
    private boolean stopped;

    private Messenger messenger = new Messenger(messageHandler);

    private class UploadThread extends Thread{
        public void run() {
            while (!stopped){
                long uploadWaitTime = System.currentTimeMillis() - lastUploadTime;
                // Five minutes in milliseconds; past that, the queue is flushed however few
                // records it holds.
                if (uploadWaitTime >(1000*60*5)){
                    Log.d("AnalysisService", "AnalysisService ->sendActionData time");
                    sendActionData();
                }else {
                    if (actionQueue.size() > 30) {
                        Log.d("AnalysisService", "AnalysisService ->sendActionData size");
                        sendActionData();
                    }
                    synchronized (actionQueue) { // wait for a record or the next upload time
                        try {
                            // Waits for the time left until the five-minute mark; the extra
                            // millisecond keeps the timeout above zero, since wait(0) would block
                            // until a notify. Example: two minutes since the last upload gives a
                            // wait of 180001 ms, cut short when the handler adds a record.
                            if (actionQueue.size() <= 30) actionQueue.wait(1000*60*5 - uploadWaitTime + 1);
                        } catch (InterruptedException e) {
                            // Interruption comes from onDestroy and ends the thread.
                            return;
                        }
                    }
                }
            }
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("AnalysisService", "receive msg ");
            Bundle bundle = msg.getData();
            if (bundle == null){
                return;
            }
            // MESSAGE_TYPE chooses the action: either a record carried as JSON text under
            // MESSAGE_KEY, or a forced upload. Other types are ignored.
            String type = bundle.getString("MESSAGE_TYPE");
            if ("MESSAGE_TYPE_MESSAGE".equals(type)) {
                String dataString = bundle.getString("MESSAGE_KEY");
                if (!TextUtils.isEmpty(dataString)){
                    JSONObject jsonObject = JSON.parseObject(dataString);
                    try {
                        actionQueue.put(jsonObject);
                        // Wakes the upload thread so it re-checks the queue size straight away.
                        synchronized (actionQueue) { actionQueue.notify(); }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }else if ("MESSAGE_TYPE_FORCE".equals(type)){
                sendActionData();
            }
        }
    }

    /**
     * Synchronized because both the upload thread and the handler's forced upload call it.
     * Resetting lastUploadTime first restarts the five-minute timer even when nothing is uploaded
     * or the upload later fails.
     */
    private synchronized void sendActionData(){
        Log.d("AnalysisService", "sendActionData ->called:");
        lastUploadTime = System.currentTimeMillis();
        Log.d("AnalysisService", "sendActionData ->jsonList size:" + actionQueue.size());
        for (int i = 0; i < 30; i++) {
            if (actionQueue.peek() != null){
                cacheList.add(actionQueue.poll());
            }else {
                break;
            }
        }

        Log.d("AnalysisService", "sendActionData ->jsonCacheList size:" + cacheList.size());

        if (cacheList.size() > 0 ){

            Log.d("AnalysisService", "AnalysisService ->upload data");
            Log.d("AnalysisService", "AnalysisService ->" + cacheList.getString(0));
            MainView.getInstance().upload(cacheList, this);
        }
    }


    @Override
    public void onUploadFailure() {
        Log.d("AnalysisService", "AnalysisService ->upload data failed");
    }

    @Override
    public void onUploadSuccess() {
        lastUploadTime = System.currentTimeMillis();
        cacheList.clear();
        Log.d("AnalysisService", "AnalysisService ->upload data success");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AnalysisService", "AnalysisService ->onCreate");
        // Starting the timer at creation delays the first time-triggered upload by five minutes.
        lastUploadTime = System.currentTimeMillis();
        uploadThread = new UploadThread();
        stopped = false;
        uploadThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        if (uploadThread != null){
            uploadThread.interrupt();
        }
        Log.d("AnalysisService", "AnalysisService ->onDestroy");

    }
}
