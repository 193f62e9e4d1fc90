// The stand-in's routes for the study circle, messages, collections and search.
import com.google.gson.*;

class Circles {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
