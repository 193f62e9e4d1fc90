// The stand-in's routes for the course player, class recordings and courseware, classes and early reading.
import com.google.gson.*;

class Lessons {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
