package com.mm.android.mobilecommon.multiple.abs;

import android.os.Bundle;

import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen with any number of presenters: initBundle reads the screen's arguments first, as the views
 * are built from them; each field marked @InjectPresenter is created and attached to this screen in
 * initPresenter; the presenters are detached in onDestroy.
 */
public abstract class AbstractMultiPresenterActivity extends BaseMvpActivity implements IBaseView {
    private final List<AbstractPresenter> presenters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initBundle();
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initPresenter() {
        for (Class<?> c = getClass(); c != AbstractMultiPresenterActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectPresenter.class)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    AbstractPresenter presenter = (AbstractPresenter) field.getType().getDeclaredConstructor().newInstance();
                    presenter.attachView(this);
                    field.set(this, presenter);
                    presenters.add(presenter);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + field.getName(), e);
                }
            }
        }
    }

    /** Reads the screen's intent arguments; runs before the views and presenters are made. */
    protected abstract void initBundle();

    @Override
    protected void onDestroy() {
        for (AbstractPresenter presenter : presenters) {
            presenter.detachView();
        }
        presenters.clear();
        super.onDestroy();
    }
}
