/*
 * Nests three empty interfaces that group router paths; ProviderPath and ActivityPath are public,
 * and ModuleName is private.
 */
package com.mm.android.unifiedapimodule.routerpath;

public class RouterPathManager {

    public interface ProviderPath {
    }

    public interface ActivityPath {
    }

    private interface ModuleName {
    }
}
