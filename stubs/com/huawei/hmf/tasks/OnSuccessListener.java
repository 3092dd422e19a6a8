// Stand-in for Huawei's task listener (com.huawei.hmf:tasks, not on Maven Central).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
