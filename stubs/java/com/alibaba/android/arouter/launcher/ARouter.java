// Stand-in for ARouter's api (com.alibaba:arouter-api): routes paths to the @Route classes of the app's class files.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ARouter {

    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();

    private Application application;
    private final Map<String, IProvider> providers = new HashMap<>();
    private List<IInterceptor> interceptors;

    private ARouter() {
    }

    /** Takes the application whose context providers get; a new application drops the providers made for the last. */
    public static synchronized void init(Application application) {
        // Unlike ARouter, which ignores every init after the first, a different application here
        // resets the cached providers and interceptors.
        if (INSTANCE.application != application) {
            INSTANCE.application = application;
            INSTANCE.providers.clear();
            INSTANCE.interceptors = null;
        }
    }

    public static ARouter getInstance() {
        if (INSTANCE.application == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("ARouter::Parameter is invalid!");
        }
        return new Postcard(path);
    }

    /** Opens, makes or finds what the postcard's path names; requestCode >= 0 starts an activity for a result. */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        RouteTable.Entry route = RouteTable.get().route(postcard.getPath());
        if (route == null) {
            // ARouter would also notify a NavigationCallback or a DegradeService; this stub only
            // logs.
            Log.w(TAG, "There is no route matched the path [" + postcard.getPath() + "]");
            return null;
        }
        Class<?> type = load(route.className);
        Context current = context == null ? application : context;
        if (IProvider.class.isAssignableFrom(type)) {
            return provider(route, type);
        }
        if (Activity.class.isAssignableFrom(type)) {
            if (postcard.isGreenChannel()) {
                startActivity(current, type, postcard, requestCode);
            } else {
                // Interceptors run synchronously on the caller's thread with no timeout, unlike
                // ARouter's thread pool and postcard timeout.
                intercept(0, postcard, current, type, requestCode);
            }
            return null;
        }
        Object instance = newInstance(type);
        if (instance instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) instance).setArguments(postcard.getExtras());
        } else if (instance instanceof android.app.Fragment) {
            ((android.app.Fragment) instance).setArguments(postcard.getExtras());
        }
        return instance;
    }

    private synchronized IProvider provider(RouteTable.Entry route, Class<?> type) {
        // Keyed by path, so two paths to one provider class get two instances, where ARouter keeps
        // one per class.
        IProvider provider = providers.get(route.path);
        if (provider == null) {
            provider = (IProvider) newInstance(type);
            provider.init(application);
            providers.put(route.path, provider);
        }
        return provider;
    }

    private void intercept(int index, Postcard postcard, Context context, Class<?> type, int requestCode) {
        List<IInterceptor> chain = interceptors();
        if (index >= chain.size()) {
            startActivity(context, type, postcard, requestCode);
            return;
        }
        chain.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard card) {
                intercept(index + 1, card, context, type, requestCode);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                Log.i(TAG, "Navigation to " + postcard.getPath() + " interrupted: " + exception);
            }
        });
    }

    private synchronized List<IInterceptor> interceptors() {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            for (RouteTable.Entry entry : RouteTable.get().interceptors()) {
                IInterceptor interceptor = (IInterceptor) newInstance(load(entry.className));
                interceptor.init(application);
                interceptors.add(interceptor);
            }
        }
        return interceptors;
    }

    private static void startActivity(Context context, Class<?> type, Postcard postcard, int requestCode) {
        Intent intent = new Intent(context, type);
        intent.putExtras(postcard.getExtras());
        if (postcard.getFlags() != 0) {
            intent.setFlags(postcard.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A request code with a non-Activity context starts a plain activity here, where ARouter
        // only logs a warning and starts nothing.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
        } else {
            context.startActivity(intent, postcard.getOptionsBundle());
        }
        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, false, ARouter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("ARouter::route class " + className + " is not on the class path", e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter::cannot make " + type.getName(), e);
        }
    }
}
