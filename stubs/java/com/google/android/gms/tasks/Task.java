// Stand-in for Google Play services' tasks (com.google.android.gms.tasks), which no registry here
// serves: a task that is complete when made, with only the members this app calls.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
