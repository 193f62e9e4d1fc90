// The stand-in's routes for the personal centre, coins and shop, addresses, sign-in calendar, badges, small classes, free materials, about and feedback.
import com.google.gson.*;

class Personal {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
