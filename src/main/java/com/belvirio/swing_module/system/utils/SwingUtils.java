/*
 * Static helpers with no state: a shallow JSON-to-map copy used by the network code, a view tree
 * teardown, and the body color read from SwingVariable.
 */
package com.belvirio.swing_module.system.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belvirio.swing_module.system.resource.SwingVariable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SwingUtils {

    /**
     * One level deep: nested objects and arrays stay JSONObject and JSONArray, and JSON null
     * becomes null.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // JSONObject.NULL is a sentinel object, not null, so it is swapped for a real null;
            // callers can then test with == null.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /**
     * Lets go of the drawables and child views of the tree, so that a closed screen frees them.
     */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackgroundDrawable(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are cleared depth first, before this group lets them go.
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView does not support removeAllViews, so its children are cleared but stay
            // attached.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }

    public static int getBodyColor() {
        // BODY_COLOR is kept without the leading hash that parseColor needs; e.g. ff0000 becomes
        // #ff0000.
        return Color.parseColor("#" + SwingVariable.BODY_COLOR);
    }
}
