package tn.network.core.models.messages;

/**
 * A refresh token came from outside the app (the install referrer); it can log the user in.
 */
public class RefreshTokenReceivedEvent {

    /**
     * Set once in the constructor; the event carries nothing else.
     */
    private final String refreshToken;

    public RefreshTokenReceivedEvent(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
