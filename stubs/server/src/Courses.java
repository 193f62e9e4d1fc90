// The stand-in's routes for courses, coupons, orders, invitations and privileges.
import com.google.gson.*;

class Courses {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
        }
        return null;
    }
}
