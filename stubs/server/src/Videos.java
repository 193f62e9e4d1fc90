// The stand-in's routes for grammar videos, fifty tones, chapter videos and tests, open classes, good lessons, articles, phrases and my videos.
import com.google.gson.*;

class Videos {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
