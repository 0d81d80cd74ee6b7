/*
 * Checks the app's wiring by reflection and source scanning rather than through screens. One test
 * calls every public static no-argument method of ProviderManager twice. Each result must be
 * non-null and must be the same object both times. The other test scans the main sources for
 * literal paths passed to build(..) and navigates ARouter to each from a live FragmentActivity. A
 * started Intent must resolve to a declared activity, and a returned object must be a provider or
 * fragment. A null with no Intent counts as unresolved, which passes only for paths in
 * NO_CLASS_YET.
 */
package com.mm.android.unifiedapimodule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The joints of the started program: ProviderManager's getters and the route strings of its code. */
@RunWith(RobolectricTestRunner.class)
public class ProviderManagerTest {

    /** Routes the code names whose class the first commit lacks. */
    private static final List<String> NO_CLASS_YET = Arrays.asList(
            "/UserModule/activity/UserLoginContainActivity_pad",
            "/playModule/activity/MediaPlayActivity",
            "/playModule/provider/CloudRecordDownloadProvider");

    @Test
    public void everyGetterHandsOutItsProviderMadeOnce() throws Exception {
        // getMethods returns public members only, inherited ones included. The filter keeps static
        // methods with no parameters, so instance methods and static methods taking arguments are
        // skipped.
        for (Method getter : ProviderManager.class.getMethods()) {
            if (!Modifier.isStatic(getter.getModifiers()) || getter.getParameterCount() != 0) {
                continue;
            }
            Object provider = getter.invoke(null);
            // A null passes only from a getter whose return type's simple name is
            // ICloudRecordDownloadProvider. Any other null fails the next assertion.
            if (provider == null && getter.getReturnType().getSimpleName().equals("ICloudRecordDownloadProvider")) {
                continue; // its class is not written yet (NO_CLASS_YET)
            }
            assertNotNull(getter.getName(), provider);
            // The second call must yield the identical object, so a getter that builds a new
            // provider on every call fails here.
            assertSame(getter.getName(), provider, getter.invoke(null));
        }
    }

    @Test
    public void everyRouteTheCodeBuildsReachesItsClass() throws Exception {
        // setup() runs the activity through its lifecycle so navigation can start activities from
        // it. Its shadow records each started Intent instead of launching it.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Set<String> unresolved = new TreeSet<>();
        for (String path : routeStrings()) {
            Object made = ARouter.getInstance().build(path).navigation(from);
            // getNextStartedActivity pops the recorded Intent, so each pass sees only what its own
            // navigation started. A provider or fragment route starts nothing and yields null
            // here.
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                // a screen the manifest declares, as the system would start it
                assertNotNull(path, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0));
            } else if (made == null) {
                unresolved.add(path);
            } else {
                assertTrue(path, made instanceof IProvider || made instanceof androidx.fragment.app.Fragment);
            }
        }
        // Passes when every unresolved path is a listed route, including when none are unresolved.
        // The TreeSet keeps the failure message in sorted order.
        assertTrue(unresolved.toString(), NO_CLASS_YET.containsAll(unresolved));
    }

    /** The paths the program passes to ARouter's build(..), as its sources write them. */
    private static Set<String> routeStrings() throws IOException {
        // Matches only a slash-led string literal passed as the sole argument of build, whitespace
        // allowed. For example, .build( "/a/b" ) yields /a/b, while a path held in a variable or
        // built by concatenation is not found.
        Pattern build = Pattern.compile("\\.build\\(\\s*\"(/[^\"]+)\"\\s*\\)");
        Set<String> paths = new TreeSet<>();
        // The path is relative, so sources are found only when the test runs from the directory
        // holding src/main/java.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt"))::iterator) {
                Matcher m = build.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    paths.add(m.group(1));
                }
            }
        }
        // Requiring more than 30 paths catches a scan that matched nothing, which would otherwise
        // let the route test pass with no routes checked.
        assertTrue(paths.size() > 30);
        return paths;
    }
}
