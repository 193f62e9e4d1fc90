// The stand-in's routes for review, the word book, the study plan, clock-in and the level test.
import com.google.gson.*;

class WordBook {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
