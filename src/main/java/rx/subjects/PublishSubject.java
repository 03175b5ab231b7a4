/*
 * A final Subject whose input and output element types are both T, overriding its three observer
 * callbacks.
 */
package rx.subjects;

public final class PublishSubject<T> extends Subject<T, T> {
    @Override
    public void onCompleted() {
        throw null;
    }

    @Override
    public void onError(Throwable e) {
        throw null;
    }

    @Override
    public void onNext(T v) {
        throw null;
    }
}
