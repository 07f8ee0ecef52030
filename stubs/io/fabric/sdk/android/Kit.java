// Stand-in for a Fabric kit (Fabric is not to be had here): the common type of what Fabric.with
// starts (Crashlytics, Answers).
package io.fabric.sdk.android;

public abstract class Kit {
}
