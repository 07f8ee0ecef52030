// Stand-in for Fabric (not to be had here): starting the kits reaches no outside service.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        // Context and kits are ignored; Fabric itself starts each kit.
        return INSTANCE;
    }
}
