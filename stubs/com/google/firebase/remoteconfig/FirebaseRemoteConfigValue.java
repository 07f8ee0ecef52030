// Stand-in for a Firebase Remote Config value (Firebase is not to be had here): the string held
// for a key (its default).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
