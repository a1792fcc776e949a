/* Stand-in for the HMS task listener (HMS is on no registry here). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
