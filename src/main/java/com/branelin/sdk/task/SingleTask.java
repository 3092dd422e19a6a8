/*
 * Serializes tasks that share a tag, by default the concrete class. start checks a static running
 * list: if the tag is free it marks it and starts normally with a SingleFinishListner, otherwise
 * the call is queued in callInfos. When the running task finishes, its tag is released and
 * checkNext posts the tag to a lazily created background HandlerThread, which takes the first
 * queued call with that tag and runs it. A queued call with a positive wait time also gets a
 * thread that, after sleeping, removes it if still queued and reports a timeout error. All static
 * state is guarded by locking singleTaskTagRunningList.
 */
package com.branelin.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 单任务,同一任务同一时间只能执行1个实例,其他实例将被缓存等待当前执行完毕之后的下次执行机会
 *
 * @param <StartInfo>
 * @param <FinishMessage>
 */

public abstract class SingleTask <StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {

    /**
     * First-in order: the handler runs the earliest queued call whose tag matches the finished
     * one.
     */
    static LinkedList<SingleCallInfo> callInfos = new LinkedList<>();     //缓存执行信息,执行后删除
    static Handler looperHandler = null;
    /**
     * Besides tracking running tags, this list is the lock object for callInfos and thread
     * creation.
     */
    static List<Class<? extends SingleTask>> singleTaskTagRunningList = new ArrayList<>();  //正在运行的singletask队列
    static HandlerThread handlerThread = null;
    /**
     * Queue timeout in milliseconds for this instance; zero or less means a queued call waits
     * until its tag frees.
     */
    long waitTime = 0;  //该任务排队时最长等待时间

    /**
     * Double-checked creation, so the thread is rebuilt if it has died; only after that is the
     * finished tag posted.
     */
    private static void checkNext (Class<? extends SingleTask> finishSingleclazz) {
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (singleTaskTagRunningList) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("SingleTaskThread");
                    handlerThread.start();
                    looperHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage ( Message msg ) {
                            super.handleMessage(msg);
                            if (msg.what == 0) {
                                SingleCallInfo info = null;
                                synchronized (singleTaskTagRunningList) {
                                    for ( SingleCallInfo singleCallInfo : callInfos ) {
                                        // Tags are Class objects, so identity comparison matches
                                        // the exact class the finishing listener held.
                                        if (singleCallInfo.getClazzSingleTaskTag() == msg.obj) {
                                            info = singleCallInfo;
                                            break;
                                        }
                                    }
                                    if (info != null) {
                                        callInfos.remove(info);
                                    }
                                }
                                if (info != null) {
                                    // The new instance goes through SingleTask.start again, so it
                                    // claims the tag if still free or queues again; its waitTime
                                    // is zero, so no second timeout is armed.
                                    BaseTask.runTask(info.getTargetClazzSingleTask(), info.getStartInfo(), info.getFinishListner());
                                }
                            }
                        }
                    };
                }
            }
        }
        // With a null tag the call only ensures the thread exists.
        if (finishSingleclazz != null) {
            looperHandler.sendMessage(looperHandler.obtainMessage(0, finishSingleclazz));
        }
    }

    /**
     * 更方便的执行任务的方法
     *
     * @param clazzTask    要执行的Task
     * @param startInfo    启动参数
     * @param timeOutTime  排队等待超时时间
     * @param finishListener 任务完成监听
     */
    public static <StartInfo extends BaseTaskStartInfo, FinishMessage, Task extends SingleTask<StartInfo, FinishMessage>> void runTask ( Class<Task> clazzTask, StartInfo startInfo, long timeOutTime, FinishListner<FinishMessage> finishListener ) {
        try {
            Task task = clazzTask.newInstance();
            // The wait time must be set before start, because start reads it to decide whether to
            // arm the timeout.
            task.setWaitTime(timeOutTime).start(startInfo, finishListener);
        } catch ( IllegalAccessException e ) {
            e.printStackTrace();
        } catch ( InstantiationException e ) {
            e.printStackTrace();
        }
    }

    /**
     * 利用该方法做同一任务标记,名字相同即认为是同一任务,执行的实例也就不允许同时存在
     *
     * @return
     */
    protected Class<? extends SingleTask> getSingleTag () {
        // Subclasses can return a common class here so several task classes share one queue; the
        // value should stay the same for every call on an instance.
        return (Class<? extends SingleTask>) getClass();
    }

    /**
     * 设置任务最多等待时间,大于0时才生效
     *
     * @param millisecond
     * @return
     */
    protected SingleTask setWaitTime ( long millisecond ) {
        this.waitTime = millisecond;
        return this;
    }

    /**
     * 启动任务的方法,执行前判断是否已有实例被执行,如果存在则等待执行
     *
     * @param startInfo
     * @param finishListener
     */
    @Override
    public void start ( final StartInfo startInfo, final FinishListner finishListener ) {
        SingleFinishListner singleFinishListner = null;
        SingleCallInfo singleCallInfo = null;
        synchronized (singleTaskTagRunningList) {
            if (singleTaskTagRunningList.contains(getSingleTag())) {
                // Both the tag and the concrete class are kept, so a shared tag still replays the
                // class that was asked for.
                singleCallInfo = new SingleCallInfo(getSingleTag(), (Class<? extends SingleTask>) this.getClass(), startInfo, finishListener);
                callInfos.add(singleCallInfo);
            } else {
                singleFinishListner = new SingleFinishListner(getSingleTag(), finishListener);
                singleTaskTagRunningList.add(getSingleTag());
            }
        }

        if (singleFinishListner != null) {
            // The wrapper releases the tag when the result arrives, which is what lets the next
            // queued call run.
            super.start(startInfo, singleFinishListner);       //单个任务执行后，返回监听的回调,当前任务此时才真正执行
        } else if (singleCallInfo != null && waitTime > 0) {
            //启动一个等待任务超时
            final SingleCallInfo finalCallInfo = singleCallInfo;
            new Thread(new Runnable() {
                @Override
                public void run () {
                    try {
                        // An interrupt ends the sleep early and the timeout check proceeds at
                        // once.
                        Thread.sleep(waitTime);
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                    SingleCallInfo info = null;
                    synchronized (singleTaskTagRunningList) {
                        for ( SingleCallInfo singleCallInfo : callInfos ) {
                            // Identity match: if checkNext already dequeued this call, nothing is
                            // found here, so a call gets either its run or its timeout, never
                            // both.
                            if (singleCallInfo == finalCallInfo) {
                                info = finalCallInfo;
                                break;
                            }
                        }
                        if (info != null) {
                            callInfos.remove(info);
                        }
                    }
                    if (info != null) {
                        // The error goes through a CallbackHelper, so the timeout is delivered on
                        // the main thread with code 3.
                        new CallbackHelper(info.getFinishListner()).onError(BranelinSDKError.newBuilder(
                                3).setClientMessage("SingleTaskTimeOut").setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                }
            }).start();
        }
    }

    /**
     * Called on the main thread by CallbackHelper; it releases the tag and schedules the next call
     * before forwarding the result.
     */
    static class SingleFinishListner implements FinishListner {
        FinishListner finishListner;
        Class<? extends SingleTask> singleClazzTag;

        public SingleFinishListner ( Class<? extends SingleTask> clazz, FinishListner finishListener ) {
            this.finishListner = finishListener;
            singleClazzTag = clazz;
        }

        @Override
        public void onFinish ( TaskResult result ) {
            synchronized (singleTaskTagRunningList) {
                // Removes one occurrence; start adds a tag only when it is absent, so the tag
                // becomes free.
                singleTaskTagRunningList.remove(singleClazzTag);
            }
            checkNext(singleClazzTag);
            if (finishListner != null) {
                finishListner.onFinish(result);
            }
        }
    }

    /**
     * 单任务标志的执行信息类
     */
    private static class SingleCallInfo {
        Class<? extends SingleTask> clazzSingleTaskTag;        //自定义任务标记
        Class<? extends SingleTask> targetClazzSingleTask;     //自定义执行任务
        FinishListner finishListner;
        BaseTaskStartInfo startInfo;

        public SingleCallInfo ( Class<? extends SingleTask> clazzSingleTaskTag, Class<? extends SingleTask> targetClazzSingleTask, BaseTaskStartInfo startInfo, FinishListner finishListner ) {
            this.clazzSingleTaskTag = clazzSingleTaskTag;
            this.targetClazzSingleTask = targetClazzSingleTask;
            this.startInfo = startInfo;
            this.finishListner = finishListner;
        }

        public Class<? extends SingleTask> getClazzSingleTaskTag () {
            return clazzSingleTaskTag;
        }

        public FinishListner getFinishListner () {
            return finishListner;
        }

        public BaseTaskStartInfo getStartInfo () {
            return startInfo;
        }

        public Class<? extends SingleTask> getTargetClazzSingleTask () {
            return targetClazzSingleTask;
        }
    }
}
