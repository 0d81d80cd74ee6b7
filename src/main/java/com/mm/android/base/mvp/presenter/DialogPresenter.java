/*
 * Backs a dialog view. Text checks and saves delegate straight to DialogModel, while init, release
 * and handleIntent schedule view actions on a handler after a delay. The handler is created in the
 * constructor right after the model, so both exist before any presenter method runs. Each delayed
 * runnable fetches the view when it runs, not when it is posted.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.base.mvp.constract.DialogConstract;
import com.mm.android.base.mvp.model.DialogModel;
import com.mm.android.base.mvp.model.IDialogModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DialogPresenter<T extends DialogConstract.View, F extends IDialogModel>
        extends BasePresenter<T>
        implements DialogConstract.Presenter {
    protected F model;
    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        createModel();
        createHandler();
    }

    protected void createModel() {
        model = (F) new DialogModel(mView.get().getContextInfo());
    }

    protected void createHandler() {
        // handleBussiness is empty, so this handler is used only to run the posted runnables.
        handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {

            }
        };
    }

    @Override
    public String resolveText(String text) {
        // Returns the model's getText result for the given text.
        return model.getText(text);
    }

    @Override
    public boolean isValid(String text1) {
        // Returns model.isEmpty for the text, under the name isValid.
        return model.isEmpty(text1);
    }

    @Override
    public boolean isEmpty(String text1) {
        // Returns model.isValidAddress for the text.
        return model.isValidAddress(text1);
    }

    @Override
    public boolean isAllowed(String text1) {
        // Returns model.isValidEmail for the text.
        return model.isValidEmail(text1);
    }

    @Override
    public void saveValue(String setMsg, int selectId, int flag) {
        // Passes the three arguments to model.showDialog in the same order.
        model.showDialog(setMsg, selectId, flag);
    }

    @Override
    public void saveString(String key, String value) {
        model.setText(key, value);
    }

    @Override
    public boolean checkFlag(int flags, String text) {
        // Forwards the flags and the text to model.validate and returns its answer.
        return model.validate(flags, text);
    }

    @Override
    public void updateValue(String text, int intent, int RequestCode) {
        // Passes the text and both ints to model.showToast.
        model.showToast(text, intent, RequestCode);
    }

    @Override
    public void init() {
        // Shows the progress view after a delay of 200; release dismisses it after the same delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().showProgress();
            }
        }, 200);
    }

    @Override
    public void release() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().dismissProgress();
            }
        }, 200);
    }

    @Override
    public void handleIntent(final Intent intent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // intent is final so that the anonymous runnable can capture it.
                mView.get().openIntent(intent);
            }
        }, 200);
    }
}
