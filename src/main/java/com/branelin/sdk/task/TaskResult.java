/*
 * Holds either a task's value or one of two error kinds, with the constructor used deciding which
 * field is set. isError is true when either error field is set and isFinish is its negation, so a
 * success built with a null value still counts as finished.
 */
package com.branelin.sdk.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;

/**
 * @describe 任务体的结果类，包含最终结果或者失败信息
 */

public class TaskResult<FinishMessage> {
    FinishMessage finishMessage;
    BranelinSDKError error = null;
    BranelinCoreError branelinCoreError = null;

    public TaskResult ( FinishMessage finishMessage ) {
        this.finishMessage = finishMessage;
    }

    @Deprecated
    public TaskResult ( BranelinSDKError error ) {
        this.finishMessage = null;
        this.error = error;
    }

    public TaskResult ( BranelinCoreError error ) {
        this.finishMessage = null;
        this.branelinCoreError = error;
    }

    public BranelinSDKError getErrorResult () {
        return error;
    }

    public FinishMessage getFinishResult () {
        return finishMessage;
    }

    public BranelinCoreError getBranelinCoreError () {
        return branelinCoreError;
    }

    public boolean isError () {
        return error != null || branelinCoreError != null;
    }

    public boolean isFinish () {
        return !isError();
    }
}
