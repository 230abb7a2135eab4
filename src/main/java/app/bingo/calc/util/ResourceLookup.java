package app.bingo.calc.util;

import android.content.Context;

/**
 * Finds resource ids by name in the app's package. Every lookup gives 0 when no such resource
 * exists.
 */
public class ResourceLookup {

    private static int lookup(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return lookup(context, name, "drawable");
    }

    public static int getViewId(Context context, String name) {
        return lookup(context, name, "id");
    }

    /**
     * A drawable of that name, else a view id of that name.
     */
    public static int getResourceId(Context context, String name) {
        int id = lookup(context, name, "drawable");
        if (id == 0) {
            id = lookup(context, name, "id");
        }
        return id;
    }
}
