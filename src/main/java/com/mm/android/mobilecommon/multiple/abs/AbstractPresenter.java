/*
 * The view is held only weakly, so getView returns null once the screen is collected or after
 * detachView. attachView can be called again after a detach. It swaps in a fresh
 * CompositeSubscription, because an unsubscribed one would cancel anything added to it at once.
 */
package com.mm.android.mobilecommon.multiple.abs;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of one view with its own model: the model is made from the presenter's second type
 * argument. Subscriptions added while attached are cancelled when the view detaches.
 */
public abstract class AbstractPresenter<V extends IBaseView, M extends AbstractModel> {
    private WeakReference<V> viewRef;
    private M model;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    public void detachView() {
        subscriptions.unsubscribe();
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @SuppressWarnings("unchecked")
    public synchronized M getModel() {
        if (model == null) {
            Type type = getClass().getGenericSuperclass();
            try {
                // Reads the type arguments of the direct superclass, so the concrete class must
                // extend a parameterized AbstractPresenter itself; a plain superclass fails this
                // cast. The model class also needs a no-argument constructor.
                Class<M> modelClass = (Class<M>) ((ParameterizedType) type).getActualTypeArguments()[1];
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("cannot create the model of " + getClass().getName(), e);
            }
        }
        return model;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
