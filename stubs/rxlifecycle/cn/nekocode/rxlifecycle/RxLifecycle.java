/*
 * Stand-in for nekocode RxLifecycle 2.x (cn.nekocode.rxlifecycle.RxLifecycle), which no reachable
 * registry serves: RxLifecycle.bind(activity).disposeObservableWhen(event) gives a transformer that
 * disposes the upstream subscription when the activity reaches that lifecycle event (read from the
 * androidx Lifecycle); a stream subscribed after the activity was destroyed is disposed at once
 * for DESTROY.
 */
package cn.nekocode.rxlifecycle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class RxLifecycle {

    private final Lifecycle lifecycle;
    private final PublishSubject<LifecycleEvent> events = PublishSubject.create();

    private RxLifecycle(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                LifecycleEvent mapped = map(event);
                if (mapped != null) {
                    events.onNext(mapped);
                }
            }
        });
    }

    public static RxLifecycle bind(AppCompatActivity activity) {
        return new RxLifecycle(activity);
    }

    private static LifecycleEvent map(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                return LifecycleEvent.CREATE;
            case ON_START:
                return LifecycleEvent.START;
            case ON_RESUME:
                return LifecycleEvent.RESUME;
            case ON_PAUSE:
                return LifecycleEvent.PAUSE;
            case ON_STOP:
                return LifecycleEvent.STOP;
            case ON_DESTROY:
                return LifecycleEvent.DESTROY;
            default:
                return null;
        }
    }

    public <T> ObservableTransformer<T, T> disposeObservableWhen(final LifecycleEvent event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(final Observable<T> upstream) {
                return Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(final ObservableEmitter<T> emitter) {
                        if (event == LifecycleEvent.DESTROY && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                            return;
                        }
                        final Disposable source = upstream.subscribe(new Consumer<T>() {
                            @Override
                            public void accept(T value) {
                                emitter.onNext(value);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                emitter.tryOnError(error);
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                emitter.onComplete();
                            }
                        });
                        final Disposable watcher = events.filter(new Predicate<LifecycleEvent>() {
                            @Override
                            public boolean test(LifecycleEvent e) {
                                return e == event;
                            }
                        }).take(1).subscribe(new Consumer<LifecycleEvent>() {
                            @Override
                            public void accept(LifecycleEvent e) {
                                source.dispose();
                            }
                        });
                        emitter.setCancellable(new Cancellable() {
                            @Override
                            public void cancel() {
                                source.dispose();
                                watcher.dispose();
                            }
                        });
                    }
                });
            }
        };
    }
}
