/* Stand-in for the Google Play services task API: a task that is already complete when it is handed out. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
