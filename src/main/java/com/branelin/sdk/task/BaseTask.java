/*
 * Runs one asynchronous unit of work: a subclass implements onStart, and start posts that call to
 * the main thread through ThreadUtil with a CallbackHelper wrapping the caller's listener. Before
 * posting, the first start of each task name after app init logs a one-time "SDK_taskStart" event,
 * tracked in a static list shared by every task class. The helper delivers the first result on the
 * main thread and then drops the listener, so later results are ignored. runTask builds the task
 * reflectively, so subclasses need an accessible no-argument constructor.
 */
package com.branelin.sdk.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.SubSDKConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @describe 任务体 <br> 1 泛型限制:使用者需限制泛型必须是{@link BaseTaskStartInfo}子类 <br> 2 根据{@link StartInfo} 做原子性操作获得结果或者失败信息 <br>
 * 3 使用异步方式获取结果，结果通过回调方式通知
 */

public abstract class BaseTask <StartInfo extends BaseTaskStartInfo, FinishMessage> {

    /**
     * Task names whose start event has been reported; shared by all subclasses and never cleared,
     * so each name is reported at most once per process.
     */
    private static final List<String> isTaskLogList = new CopyOnWriteArrayList<>();

    /**
     * 获得结果后的回调,使用 {@link BaseTask.CallbackHelper} 实现对单次任务结果唯一回调
     */
    public interface FinishListner<FinishMessage> {
        void onFinish (TaskResult<FinishMessage> result);
    }

    /**
     * 更方便的执行任务的方法
     *
     * @param clazzTask    要执行的Task
     * @param startInfo    启动参数
     * @param finishListner 任务完成监听
     */
    public static <StartInfo extends BaseTaskStartInfo, FinishMessage, Task extends BaseTask<StartInfo, FinishMessage>> void runTask ( Class<Task> clazzTask, StartInfo startInfo, FinishListner<FinishMessage> finishListner ) {
        try {
            // If construction fails, only the stack trace is printed and the listener is never
            // called.
            Task task = clazzTask.newInstance();
            task.start(startInfo, finishListner);
        } catch ( IllegalAccessException e ) {
            e.printStackTrace();
        } catch ( InstantiationException e ) {
            e.printStackTrace();
        }
    }

    /**
     * 原子方法，启动任务
     */
    protected abstract void onStart ( StartInfo startInfo, CallbackHelper callbackHelper );

    /**
     * 执行任务，内部方法
     */
    public void start ( final StartInfo startInfo, final FinishListner finishListner ) {
        // 每种任务只上报一次启动事件
        if (getTaskName() != null && CmdAppinit.isHadInit() && !isTaskLogList.contains(getTaskName())) {
            isTaskLogList.add(getTaskName());
            LogUtil.d("BaseTask start");
            // The event carries distributor, repackage id, task name and device info, all read
            // through the start info's context.
            BranelinSDKEventsInternal.logSDKInfo("SDK_taskStart", new HashMap() {{
                put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(startInfo.getContext()));
                put("repackage_task_id", SubSDKConfigManager.getInstance().getStringConfig("repackage_task_id", startInfo.getContext()));
                put("taskName", BaseTask.this.getTaskName());
                put("device_info", DeviceConfigManager.getInstance().getCommonDeviceInfoParamJson(startInfo.getContext()));
            }}, new BranelinSDKModuleInfo("sdk", "task"));
        }

        // onStart always runs on the main thread, even when start is called from a worker thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run () {
                onStart(startInfo, new CallbackHelper(finishListner));    //不应该在主线程执行的任务,外层应该控制
            }
        });
    }

    public abstract String getTaskName ();

    /**
     * 回调帮助类
     */
    public class CallbackHelper {
        FinishListner<FinishMessage> finishListner;

        public CallbackHelper ( FinishListner<FinishMessage> finishListner ) {
            this.finishListner = finishListner;
        }

        /**
         * Delivery and clearing both run on the main thread, so a second result posted later finds
         * the listener null and is dropped.
         */
        private void onCallback ( final TaskResult<FinishMessage> result ) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run () {
                    if (finishListner != null) {
                        finishListner.onFinish(result);
                    }
                    finishListner = null;
                }
            });
        }

        /**
         * Each error or finish call wraps its value in the matching TaskResult constructor, and
         * that constructor decides which field isError tests.
         */
        public void onError ( BranelinCoreError coreError ) {
            onCallback(new TaskResult(coreError));
        }

        public void onFinish ( FinishMessage finishMessage ) {
            onCallback(new TaskResult(finishMessage));
        }

        public void onError ( BranelinSDKError branelinSDKError ) {
            onCallback(new TaskResult(branelinSDKError));
        }

    }
}
