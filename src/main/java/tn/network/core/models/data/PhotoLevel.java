package tn.network.core.models.data;

/**
 * Photo levels a search may be limited to; each is sent as its own flag parameter.
 */
public enum PhotoLevel {
    /**
     * Each string is the request parameter for its level.
     */
    NORMAL("photoLevelNormal"),
    SEXY("photoLevelSexy"),
    NAUGHTY("photoLevelNaughty");

    private final String levelName;

    PhotoLevel(String levelName) {
        this.levelName = levelName;
    }

    /**
     * The parameter name, not the enum name; for example, NORMAL gives "photoLevelNormal".
     */
    public String getLevelName() {
        return levelName;
    }
}
