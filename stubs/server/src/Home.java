// The stand-in's routes for the main screen's home and "my" tabs.
import com.google.gson.*;

class Home {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
