// Part of the stand-in for the app's server (see StubServer): a small set of data the app's start
// may load (StubServer.loadSeed(Seed.DEMO)) so a fresh install has people to find and chat rooms
// to join. Tests load nothing: a fresh server knows no user until one registers.
package server;

public final class Seed {

    private Seed() {
    }

    /** Four profiles (password "secret1"), four stickers, two remarketing banners and three chat rooms. */
    public static final String DEMO = "{"
            + "\"users\":["
            + "{\"email\":\"anna@example.com\",\"password\":\"secret1\",\"login\":\"Anna\",\"gender\":\"female\","
            + "\"birthday\":\"1992-04-12\",\"location\":\"London\",\"country\":\"GB\",\"latitude\":51.507,\"longitude\":-0.128,"
            + "\"description\":\"Coffee, books and long walks.\"},"
            + "{\"email\":\"maria@example.com\",\"password\":\"secret1\",\"login\":\"Maria\",\"gender\":\"female\","
            + "\"birthday\":\"1988-09-30\",\"location\":\"London\",\"country\":\"GB\",\"latitude\":51.52,\"longitude\":-0.1,"
            + "\"description\":\"Into music and travelling.\"},"
            + "{\"email\":\"tom@example.com\",\"password\":\"secret1\",\"login\":\"Tom\",\"gender\":\"male\","
            + "\"birthday\":\"1990-01-20\",\"location\":\"Manchester\",\"country\":\"GB\",\"latitude\":53.48,\"longitude\":-2.24,"
            + "\"description\":\"Football on Sundays.\"},"
            + "{\"email\":\"jack@example.com\",\"password\":\"secret1\",\"login\":\"Jack\",\"gender\":\"male\","
            + "\"birthday\":\"1985-07-05\",\"location\":\"London\",\"country\":\"GB\",\"latitude\":51.5,\"longitude\":-0.12,"
            + "\"description\":\"Cooking and cycling.\"}"
            + "],"
            + "\"stickers\":["
            + "{\"id\":\"heart\",\"color\":\"#e53935\"},{\"id\":\"sun\",\"color\":\"#fdd835\"},"
            + "{\"id\":\"leaf\",\"color\":\"#43a047\"},{\"id\":\"wave\",\"color\":\"#1e88e5\"}"
            + "],"
            + "\"banners\":["
            + "{\"zone\":\"settings\",\"url\":\"market://details?id=com.example.travel\",\"color\":\"#00897b\"},"
            + "{\"zone\":\"menu\",\"url\":\"market://details?id=com.example.recipes\",\"color\":\"#f4511e\"}"
            + "],"
            + "\"rooms\":["
            + "{\"id\":\"lobby\",\"title\":\"Lobby\"},"
            + "{\"id\":\"london\",\"title\":\"London\"},"
            + "{\"id\":\"music\",\"title\":\"Music lovers\"}"
            + "]}";
}
