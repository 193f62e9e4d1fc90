// The stand-in's routes for mock exams, their results and analyses, the question bank and the teacher form.
import com.google.gson.*;

class Exams {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
