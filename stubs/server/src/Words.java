// The stand-in's routes for learning new words, strengthen drills, spelling, word details and error reports, word cards.
import com.google.gson.*;

class Words {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
