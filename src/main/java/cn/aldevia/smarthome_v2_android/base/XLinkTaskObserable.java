/*
 * Bridges an SDK task's listener callbacks into an RxJava ObservableEmitter: a failure goes to
 * onError, and completion emits the result through onNext followed by onComplete.
 */
package cn.aldevia.smarthome_v2_android.base;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;

import io.reactivex.ObservableEmitter;

public class XLinkTaskObserable<T> extends TaskListenerAdapter<T> {
    private ObservableEmitter<T> emitter;

    public XLinkTaskObserable(@NonNull ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(Task<T> task, Throwable throwable) {
        emitter.onError(throwable);
    }

    @Override
    public void onComplete(Task<T> task, T result) {
        emitter.onNext(result);
        emitter.onComplete();
    }
}
