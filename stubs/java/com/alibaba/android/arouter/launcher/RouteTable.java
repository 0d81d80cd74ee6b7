// Stand-in for ARouter's api (com.alibaba:arouter-api): the route table, read from the @Route/@Interceptor annotations
// (class retention) in the class files beside this one, in place of the tables ARouter's compiler generates.
package com.alibaba.android.arouter.launcher;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class RouteTable {

    static final class Entry {
        final String path;
        final String className;
        final int priority;

        Entry(String path, String className, int priority) {
            this.path = path;
            this.className = className;
            this.priority = priority;
        }
    }

    private static final String ANNOTATIONS = "Lcom/alibaba/android/arouter/facade/annotation/";
    private static final String ROUTE = ANNOTATIONS + "Route;";
    private static final String INTERCEPTOR = ANNOTATIONS + "Interceptor;";
    /**
     * Classes under these prefixes are never read, so routes or interceptors declared there are
     * not found, though ARouter's compiler would register them.
     */
    private static final String[] LIBRARIES = {"android/", "androidx/", "kotlin/", "kotlinx/", "com/google/"};
    private static RouteTable table;

    private final Map<String, Entry> routes = new HashMap<>();
    private final List<Entry> interceptors = new ArrayList<>();

    static synchronized RouteTable get() {
        if (table == null) {
            // Built once on first use and never rebuilt, even after a new ARouter.init, whereas
            // ARouter loads its generated tables during init.
            table = new RouteTable();
            Set<File> scanned = new LinkedHashSet<>();
            for (String root : roots()) {
                File file = new File(root).getAbsoluteFile().toPath().normalize().toFile();
                if (scanned.add(file)) {
                    table.scan(file);
                }
            }
            // The sort is stable and ascending, so equal priorities keep scan order, where ARouter
            // throws when two interceptors share a priority.
            Collections.sort(table.interceptors, (a, b) -> Integer.compare(a.priority, b.priority));
        }
        return table;
    }

    Entry route(String path) {
        return routes.get(path);
    }

    List<Entry> interceptors() {
        return interceptors;
    }

    /** The class path entry holding the router and the directories of java.class.path. */
    private static Set<String> roots() {
        Set<String> roots = new LinkedHashSet<>();
        URL self = RouteTable.class.getResource("RouteTable.class");
        if (self != null) {
            String url = URLDecoder.decode(self.toString(), StandardCharsets.UTF_8);
            String own = RouteTable.class.getName().replace('.', '/') + ".class";
            if (url.startsWith("jar:file:")) {
                roots.add(url.substring("jar:file:".length(), url.indexOf("!/")));
            } else if (url.startsWith("file:")) {
                roots.add(url.substring("file:".length(), url.length() - own.length()));
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (new File(entry).isDirectory()) {
                roots.add(entry);
            }
        }
        return roots;
    }

    private void scan(File root) {
        try {
            if (root.isDirectory()) {
                scanDirectory(root, "");
            } else if (root.isFile()) {
                try (JarFile jar = new JarFile(root)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class") && !library(entry.getName())) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                read(in.readAllBytes());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("ARouter::cannot read routes from " + root, e);
        }
    }

    private void scanDirectory(File dir, String relative) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = relative + file.getName();
            if (file.isDirectory()) {
                if (!library(name + "/")) {
                    scanDirectory(file, name + "/");
                }
            } else if (name.endsWith(".class")) {
                read(Files.readAllBytes(file.toPath()));
            }
        }
    }

    private static boolean library(String name) {
        for (String prefix : LIBRARIES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Reads one class file (JVM spec 4.1) for a class-level @Route or @Interceptor. */
    private void read(byte[] bytes) throws IOException {
        if (indexOf(bytes, ANNOTATIONS.getBytes(StandardCharsets.US_ASCII)) < 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        Object[] pool = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: pool[i] = in.readUTF(); break;
                case 3: pool[i] = in.readInt(); break;
                case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                case 5: case 6: in.skipBytes(8); i++; break;
                case 7: pool[i] = in.readUnsignedShort(); break;
                case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                case 15: in.skipBytes(3); break;
                default: throw new IOException("unknown constant tag " + tag);
            }
        }
        in.skipBytes(2);
        String className = ((String) pool[(Integer) pool[in.readUnsignedShort()]]).replace('/', '.');
        in.skipBytes(2);
        in.skipBytes(2 * in.readUnsignedShort());
        for (int members = 0; members < 2; members++) {
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipBytes(6);
                skipAttributes(in);
            }
        }
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            String name = (String) pool[in.readUnsignedShort()];
            int length = in.readInt();
            if (!name.startsWith("Runtime") || !name.endsWith("Annotations") || name.contains("Parameter")) {
                in.skipBytes(length);
                continue;
            }
            for (int a = in.readUnsignedShort(); a > 0; a--) {
                String type = (String) pool[in.readUnsignedShort()];
                Map<String, Object> values = new HashMap<>();
                for (int p = in.readUnsignedShort(); p > 0; p--) {
                    String key = (String) pool[in.readUnsignedShort()];
                    values.put(key, elementValue(in, pool));
                }
                Object priority = values.get("priority");
                int order = priority instanceof Integer ? (Integer) priority : -1;
                if (ROUTE.equals(type) && values.get("path") instanceof String) {
                    String path = (String) values.get("path");
                    routes.put(path, new Entry(path, className, order));
                } else if (INTERCEPTOR.equals(type)) {
                    interceptors.add(new Entry(null, className, order));
                }
            }
        }
    }

    private static Object elementValue(DataInputStream in, Object[] pool) throws IOException {
        int tag = in.readUnsignedByte();
        // Enum, nested-annotation and array values give null, so only constant values such as path
        // and priority are kept, and @Route's extras are ignored, unlike in ARouter.
        switch (tag) {
            case 'e': in.skipBytes(4); return null;
            case '@':
                in.skipBytes(2);
                for (int p = in.readUnsignedShort(); p > 0; p--) {
                    in.skipBytes(2);
                    elementValue(in, pool);
                }
                return null;
            case '[':
                for (int n = in.readUnsignedShort(); n > 0; n--) {
                    elementValue(in, pool);
                }
                return null;
            default:
                return pool[in.readUnsignedShort()];
        }
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
