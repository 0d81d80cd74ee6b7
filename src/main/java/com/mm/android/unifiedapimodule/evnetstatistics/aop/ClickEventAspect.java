/*
 * Uses AspectJ around advice to log method timings and report analytics events. logTiming wraps
 * every method executed under the com.android.business and com.mm.business packages, plus
 * @TimeTakeEvent methods, measuring elapsed time around proceed(). dispatchEvents runs for methods
 * annotated @ClickEvent, @PageLifeEvent or @PlayEvent and routes to one handler. Each handler
 * resolves the final EventType or log text and sends it through ProviderManager's event-collection
 * provider. One shared instance is built in the static initializer and returned by aspectOf().
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import android.text.TextUtils;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType.EventType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class ClickEventAspect {

    /**
     * Elapsed time comes from System.currentTimeMillis, so it is in wall-clock milliseconds. For
     * example, "Foo/bar:12" means Foo.bar took 12 ms. If proceed() throws, nothing is logged and
     * the exception propagates.
     */
    @Around("execution(* com.android.business..*.*(..)) || execution(* com.mm.business..*.*(..))")
    public Object logTiming(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        // getSimpleName drops the package, so classes with the same simple name in different
        // packages log under the same label.
        String className = methodSignature.getDeclaringType().getSimpleName();
        String methodName = methodSignature.getName();

        long startTime = System.currentTimeMillis();
        Object result = joinPoint.proceed();
        long endTime = System.currentTimeMillis();
        long length = endTime - startTime;

        StringBuilder sb = new StringBuilder();
        sb.append(className).append("/").append(methodName).append(":").append(length);
        LogHelper.i("tomlin_opt_timetake", sb.toString(), null);

        return result;
    }

    /**
     * Times each method marked @TimeTakeEvent and logs it as logTiming does.
     */
    @Around("execution(@com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent * *(..))")
    public Object aroundTimeTakeEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        return logTiming(joinPoint);
    }

    /**
     * Runs for methods carrying any of the three annotations. The event is reported before
     * joinPoint.proceed(), so it is sent even if that call then throws.
     */
    @Around("execution(@com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent * *..*.*(..))"
            + " || execution(@com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent * *..*.*(..))"
            + " || execution(@com.mm.android.unifiedapimodule.evnetstatistics.aop.PlayEvent * *..*.*(..))")
    public Object dispatchEvents(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String methodName = methodSignature.getName();
        String className = methodSignature.getDeclaringType().getSimpleName();
        String tag = methodName + "  " + className;
        LogHelper.i("tomlin", tag, null);

        Object[] params = joinPoint.getArgs();
        // The click and page handlers see only the first argument. With no arguments it is null,
        // every instanceof check in handleClickEvent fails, and the annotated EventType is kept.
        Object param = params != null && params.length > 0 ? params[0] : null;

        Method method = methodSignature.getMethod();
        // Because of the if-else order, a method carrying several of these annotations is reported
        // only once: ClickEvent wins over PageLifeEvent, and PageLifeEvent over PlayEvent.
        if (method.isAnnotationPresent(ClickEvent.class)) {
            dispatchClick(this, methodSignature.getMethod(), param);
        } else if (method.isAnnotationPresent(PageLifeEvent.class)) {
            dispatchPageLife(this, method, param);
        } else if (method.isAnnotationPresent(PlayEvent.class)) {
            // The play handler gets the whole argument array and the method name, because it reads
            // up to two arguments and branches on the name.
            dispatchPlay(this, method, params, methodName);
        }
        return joinPoint.proceed();
    }

    /** Around advice woven at @ClickEvent methods: reports the click as dispatchEvents does. */
    public Object aroundClickEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        return dispatchEvents(joinPoint);
    }

    /** Around advice woven at @PageLifeEvent methods. */
    public Object aroundPageLifeEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        return dispatchEvents(joinPoint);
    }

    /**
     * Returns the instance built in the static block. If that build threw, instance stays null and
     * this throws NoAspectBoundException carrying the stored cause.
     */
    public static ClickEventAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect", initError);
        } else {
            return instance;
        }
    }

    private static void initAspect() {
        instance = new ClickEventAspect();
    }

    /**
     * Starts from the annotated EventType and, for the toggle types below, may swap it based on a
     * Boolean or String first argument. A first argument of any other type leaves it as annotated,
     * and types not listed in the switch are always reported as annotated.
     */
    private void handleClickEvent(Method method, Object param) {
        EventType eventType = method.getAnnotation(ClickEvent.class).eventType();
        switch (eventType) {
            // For example, a method annotated dm_home_preview_play called with true reports
            // dm_home_preview_pause; called with false, or with a null or non-Boolean first
            // argument, it reports dm_home_preview_play.
            case dm_home_preview_play:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_preview_pause;
                    } else {
                        eventType = EventType.dm_home_preview_play;
                    }
                }
                break;

            // The sense is the reverse of the play case: true keeps openVoice and false reports
            // mute. The light, siren and playback voice cases follow this rule.
            case dm_home_preview_openVoice:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_preview_openVoice;
                    } else {
                        eventType = EventType.dm_home_preview_mute;
                    }
                }
                break;

            // The first argument is matched, ignoring case, against "four", "nine" and "sixteen".
            // Any other string, or a non-String, leaves the annotated 4-split type.
            case dm_home_preview_4splitScreen:
                if (param instanceof String) {
                    if (((String) param).equalsIgnoreCase("four")) {
                        eventType = EventType.dm_home_preview_4splitScreen;
                    } else if (((String) param).equalsIgnoreCase("nine")) {
                        eventType = EventType.dm_home_preview_9splitScreen;
                    } else if (((String) param).equalsIgnoreCase("sixteen")) {
                        eventType = EventType.dm_home_preview_16splitScreen;
                    }
                }
                break;

            // true reports closeRecording and false reports recording; the playback and door
            // recording cases below follow the same rule.
            case dm_home_preview_recording:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_preview_closeRecording;
                    } else {
                        eventType = EventType.dm_home_preview_recording;
                    }
                }
                break;

            case dm_home_preview_openLight:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_preview_openLight;
                    } else {
                        eventType = EventType.dm_home_preview_closeLight;
                    }
                }
                break;

            case dm_home_preview_openSiren:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_preview_openSiren;
                    } else {
                        eventType = EventType.dm_home_preview_closeSiren;
                    }
                }
                break;

            case dm_home_playback_openVoice:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_playback_openVoice;
                    } else {
                        eventType = EventType.dm_home_playback_mute;
                    }
                }
                break;

            case dm_home_playback_recording:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_home_playback_closeRecording;
                    } else {
                        eventType = EventType.dm_home_playback_recording;
                    }
                }
                break;

            case dm_door_recording:
                if (param instanceof Boolean) {
                    if ((boolean) param) {
                        eventType = EventType.dm_door_closeRecording;
                    } else {
                        eventType = EventType.dm_door_recording;
                    }
                }
                break;

            default:
                break;
        }
        // name, type and object are fields declared on EventType and read directly, not the enum's
        // built-in name() method.
        LogHelper.i("tomlin", "clickevent:" + eventType.name, null);
        // The arguments go in type, object, name order, matching IEventCollection's three-string
        // reportEvent.
        ProviderManager.getEventCollectionProvider().reportEvent(eventType.type, eventType.object, eventType.name);
    }

    /**
     * Reports the annotated EventType as it is, with no argument-based switch like the one in
     * handleClickEvent.
     */
    private void handlePageLifeEvent(Method method, Object param) {
        PageLifeEvent annotation = method.getAnnotation(PageLifeEvent.class);
        EventType eventType = annotation.eventType();
        LogHelper.i("tomlin", "pageLifeEvent:" + eventType.name, null);
        ProviderManager.getEventCollectionProvider().reportEvent(eventType.type, eventType.object, eventType.name);
    }

    /**
     * Reads up to the first two arguments. A missing one stays null and fails the later instanceof
     * String checks, so content stays empty.
     */
    private void handlePlayEvent(Method method, Object[] params, String methodName) {
        Object param1 = params != null && params.length > 0 ? params[0] : null;
        Object param2 = null;
        if (params != null && params.length > 1) {
            param2 = params[1];
        }

        PlayEvent playerEvent = method.getAnnotation(PlayEvent.class);
        String module = playerEvent.module();
        String content = "";
        // Module names are matched ignoring case. TalkDispatcher and LoginModule take their text
        // from the first argument and PlayDispatcher from the second; any other module leaves
        // content empty.
        if ("TalkDispatcher".equalsIgnoreCase(module)
                || "LoginModule".equalsIgnoreCase(module)) {
            if (param1 instanceof String) {
                content = (String) param1;
            }
        } else if ("PlayDispatcher".equalsIgnoreCase(module)) {
            if (param2 instanceof String) {
                content = (String) param2;
            }
        }
        // The method name, ignoring case, picks the sink: onProgressStatus sets the session id,
        // onStreamLogInfo calls reportLog and onP2PLogInfo calls onEvent. Each branch logs the
        // text locally but forwards it only when it is non-empty, and other names are ignored. For
        // example, onProgressStatus on a PlayDispatcher method whose second argument is "abc" sets
        // the session id to "abc".
        if ("onProgressStatus".equalsIgnoreCase(methodName)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ProgressStatus:\n").append(content);
            LogHelper.i("tomlin", sb.toString(), null);
            if (!TextUtils.isEmpty(content)) {
                ProviderManager.getEventCollectionProvider().setSessionId(content);
            }
        } else if ("onStreamLogInfo".equalsIgnoreCase(methodName)) {
            StringBuilder sb = new StringBuilder();
            sb.append("StreamLogInfo:\n").append(content);
            LogHelper.i("tomlin", sb.toString(), null);
            if (!TextUtils.isEmpty(content)) {
                ProviderManager.getEventCollectionProvider().reportLog(content);
            }
        } else if ("onP2PLogInfo".equalsIgnoreCase(methodName)) {
            StringBuilder sb = new StringBuilder();
            sb.append("P2PlogInfo:\n").append(content);
            LogHelper.i("tomlin", sb.toString(), null);
            if (!TextUtils.isEmpty(content)) {
                ProviderManager.getEventCollectionProvider().onEvent(content);
            }
        }
    }

    /**
     * Set once by the static block; aspectOf() reads it on each call and throws while it is null.
     */
    public static ClickEventAspect instance = null;

    private static Throwable initError;

    // A failure while creating the singleton is kept and reported by aspectOf().
    static {
        try {
            initAspect();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * dispatchClick, dispatchPageLife and dispatchPlay are static bridges that reach the private
     * handlers through an explicit instance; dispatchEvents always passes this.
     */
    public static void dispatchClick(ClickEventAspect clickEventAspect, Method method, Object param) {
        clickEventAspect.handleClickEvent(method, param);
    }

    public static void dispatchPageLife(ClickEventAspect clickEventAspect, Method method, Object param) {
        clickEventAspect.handlePageLifeEvent(method, param);
    }

    public static void dispatchPlay(ClickEventAspect clickEventAspect, Method method, Object[] params, String param) {
        clickEventAspect.handlePlayEvent(method, params, param);
    }

}
