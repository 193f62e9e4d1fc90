// The stand-in's routes for barriers, the error book, the kana pass, the team game and the energy rank.
import com.google.gson.*;

class Games {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
