/*
 * Turns a map of attribute names to values that are already converted into Android layout params
 * and view settings. Dimensions are Floats, ids, gravities and colors are Integers, flags are
 * Booleans, and text is a String or Drawable. createLayoutParams chooses a params type from the
 * parent's simple class name and the keys present. Each create method builds on
 * createBaseLayoutParams, so no params come back unless both layout_width and layout_height are in
 * the map. applyAttributes dispatches on the view's simple class name and layers the helpers, with
 * View settings first, then ViewGroup, then the layout-specific ones. The parse methods turn raw
 * strings into colors, pixel sizes, drawables and gravity bits, resolving resource names through a
 * static id cache shared by every call.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Only static methods; no instance is ever needed. The one piece of shared state is resourceIds,
 * which getCachedResourceId fills as names are resolved.
 */
public class ViewAttributes {
    /**
     * Maps a resource name string, exactly as passed in, to its non-zero id. The map is created on
     * first use and entries are never removed. Lookups that gave 0 are not stored, so they are
     * retried on every call.
     */
    private static HashMap<String, Integer> resourceIds;

    /**
     * True when at least one key in the map names a margin side, compared ignoring case, so
     * "LAYOUT_MARGINTOP" counts as well. The map must not be null, because keySet() is called
     * without a check. An empty map gives false.
     */
    public static Boolean hasMarginAttributes(HashMap<String, Object> attrs) {
        String[] marginAttrNames = new String[] {
                "layout_marginBottom",
                "layout_marginEnd",
                "layout_marginLeft",
                "layout_marginRight",
                "layout_marginStart",
                "layout_marginTop"
        };
        // Each matching key adds one. Only whether the total ends above zero matters, so
        // duplicates in any spelling change nothing.
        int count = 0;
        for (String key : attrs.keySet()) {
            if (matchesAnyIgnoreCase(marginAttrNames, key)) {
                count += 1;
            }
        }
        return (count > 0) ? true : false;
    }

    /**
     * Linear scan that returns true once a candidate equals search ignoring case. The length test
     * skips equalsIgnoreCase for candidates that cannot match. For example, with
     * "layout_marginTop" (16 characters) only "layout_marginEnd" and "layout_marginTop" in the
     * margin list reach the comparison. search must be non-null, because its length is read first.
     */
    private static Boolean matchesAnyIgnoreCase(String[] candidates, String search) {
        Boolean matched = false;
        int count = candidates.length;
        int length = search.length();
        search.substring(0, 1);
        for (int i = 0; i < count; i++) {
            // Checked at the top of the next pass, so the loop stops one step after the first
            // match. Without it, a later candidate of the same length would reset matched to
            // false.
            if (matched) {
                break;
            }
            if (candidates[i].length() == length) {
                matched = candidates[i].equalsIgnoreCase(search);
            }
        }
        return matched;
    }

    /**
     * Builds FrameLayout params by copying margin params when any margin key is present, and plain
     * width/height params otherwise, then sets layout_gravity if it is given. Returns null when
     * attrs is null or when layout_width and layout_height are not both present, because both
     * branches start from createBaseLayoutParams.
     */
    public static FrameLayout.LayoutParams createFrameLayoutParams(HashMap<String, Object> attrs) {
        FrameLayout.LayoutParams params = null;
        if (attrs != null) {
            // Copying from MarginLayoutParams keeps the margins in the new params. The plain
            // branch would carry only width and height.
            if (hasMarginAttributes(attrs)) {
                MarginLayoutParams marginParams = createMarginLayoutParams(attrs);
                if (marginParams != null) {
                    params = new FrameLayout.LayoutParams(marginParams);
                }
            } else {
                LayoutParams baseParams = createBaseLayoutParams(attrs);
                if (baseParams != null ) {
                    params = new FrameLayout.LayoutParams(baseParams);
                }
            }
            if (params != null) {
                // The gravity must already be an Integer of Gravity bits, such as parseGravity
                // returns. A value of any other type fails the cast with ClassCastException.
                Integer gravityValue = (Integer) attrs.get("layout_gravity");
                if (gravityValue != null) {
                    params.gravity = gravityValue;
                }
            }
        }
        return params;
    }

    /**
     * Chooses the params subclass the parent expects from the parent's simple class name, compared
     * ignoring case. A subclass with a name of its own, such as MyLinearLayout, falls into the
     * final else branches. Inside a known parent the most specific attribute group present wins,
     * margins come next, and plain width/height params are the last resort. A null parent with
     * non-null attrs gives plain params, and null attrs gives null.
     */
    public static LayoutParams createLayoutParams(ViewGroup parent, HashMap<String, Object> attrs) {
        ViewGroup.LayoutParams params = null;
        if (parent != null && attrs != null) {
            String parentClass = parent.getClass().getSimpleName();
            // RelativeLayout: any relative rule key selects RelativeLayout params, and a map with
            // only margins gets MarginLayoutParams. With neither, the fallback after the chain
            // gives plain params.
            if (parentClass.equalsIgnoreCase("RelativeLayout")) {
                if (hasRelativeLayoutAttributes(attrs)) {
                    params = createRelativeLayoutParams(attrs);
                } else if (hasMarginAttributes(attrs)) {
                    params = createMarginLayoutParams(attrs);
                }
            } else if (parentClass.equalsIgnoreCase("LinearLayout")) {
                // LinearLayout: weight or gravity needs LinearLayout.LayoutParams, which still
                // carry any margins because createLinearLayoutParams copies them.
                if (hasWeightOrGravityAttribute(attrs)) {
                    params = createLinearLayoutParams(attrs);
                } else if (hasMarginAttributes(attrs)) {
                    params = createMarginLayoutParams(attrs);
                }
            } else if (parentClass.equalsIgnoreCase("ScrollView")) {
                // ScrollView extends FrameLayout, so layout_gravity is stored in FrameLayout
                // params.
                if (hasGravityAttribute(attrs)) {
                    params = createFrameLayoutParams(attrs);
                } else if (hasMarginAttributes(attrs)) {
                    params = createMarginLayoutParams(attrs);
                }
            } else if (parentClass.equalsIgnoreCase("HorizontalScrollView")) {
                // HorizontalScrollView parents get null params, even when width and height are
                // given.
                return params;
            } else if (parentClass.equalsIgnoreCase("FrameLayout")) {
                if (hasGravityAttribute(attrs)) {
                    params = createFrameLayoutParams(attrs);
                } else if (hasMarginAttributes(attrs)) {
                    params = createMarginLayoutParams(attrs);
                }
            } else if (parentClass.equalsIgnoreCase("TableLayout")) {
                // TableLayout: with both sizes present, createTableLayoutParams itself chooses
                // between weight/gravity, margin and plain copies. The two branches after it are
                // reached only when width or height is missing, and then they also give null, as
                // does the fallback, because each needs both sizes.
                if (hasSizeAttributes(attrs)) {
                    params = createTableLayoutParams(attrs);
                } else if (hasWeightOrGravityAttribute(attrs)) {
                    params = createLinearLayoutParams(attrs);
                } else if (hasMarginAttributes(attrs)) {
                    params = createMarginLayoutParams(attrs);
                }
            } else if (parentClass.equalsIgnoreCase("TableRow")) {
                // TableRow: column or span keys need TableRow.LayoutParams. Otherwise the same
                // weight, margin and plain order used for LinearLayout applies.
                if (hasTableRowAttributes(attrs)) {
                    params = createTableRowLayoutParams(attrs);
                } else if (hasWeightOrGravityAttribute(attrs)) {
                    params = createLinearLayoutParams(attrs);
                } else if (hasMarginAttributes(attrs)) {
                    params = createMarginLayoutParams(attrs);
                }
            } else if (parentClass.equalsIgnoreCase("ListView") ||
                    parentClass.equalsIgnoreCase("GridView")) {
                // List and grid parents get null params whatever the map holds.
                return params;
            } else if (parentClass.equalsIgnoreCase("ViewGroup")) {
                // A parent whose simple name is exactly ViewGroup also gets null.
                return params;
            } else if (!parentClass.equalsIgnoreCase("WebView")
                    && !parentClass.equalsIgnoreCase("AbsoluteLayout")) {
                // Only WebView and AbsoluteLayout parents get plain layout params below
                return params;
            }
            // If we don't have any other layout params to return, return plain/basic layout params
            if (params == null) {
                // Reached by the parents matched above when no specific params were built, and by
                // WebView and AbsoluteLayout. Still null if width or height is missing.
                params = createBaseLayoutParams(attrs);
            }

        } else if (attrs != null) {
            // No parent to match: only width and height are used, so margins, gravity and weight
            // in the map are dropped.
            params = createBaseLayoutParams(attrs);
        }
        return params;
    }

    /**
     * Builds LinearLayout params from a margin or plain copy, as createFrameLayoutParams does,
     * then adds weight and gravity when present. Example: {layout_width: -1f, layout_height: -2f,
     * layout_weight: 1f} gives width -1, height -2 and weight 1. The weight must be a Float, and
     * an Integer weight fails the cast.
     */
    public static LinearLayout.LayoutParams createLinearLayoutParams(HashMap<String, Object> attrs) {
        LinearLayout.LayoutParams params = null;
        if (attrs != null) {
            if (hasMarginAttributes(attrs)) {
                MarginLayoutParams marginParams = createMarginLayoutParams(attrs);
                if (marginParams != null) {
                    params = new LinearLayout.LayoutParams(marginParams);
                }
            } else {
                LayoutParams baseParams = createBaseLayoutParams(attrs);
                if (baseParams != null) {
                    params = new LinearLayout.LayoutParams(baseParams);
                }
            }
            if (params != null) {
                Float weightValue = (Float) attrs.get("layout_weight");
                if (weightValue != null) {
                    params.weight = weightValue;
                }
                Integer gravityValue = (Integer) attrs.get("layout_gravity");
                if (gravityValue != null) {
                    params.gravity = gravityValue;
                }
            }
        }
        return params;
    }

    /**
     * Copies width and height into MarginLayoutParams, then sets each margin that is present as a
     * Float. Margins are truncated toward zero by intValue, so 12.7f becomes 12, while the sizes
     * in createBaseLayoutParams are rounded. Margins that are missing keep whatever the copy
     * constructor gave them.
     */
    public static MarginLayoutParams createMarginLayoutParams(HashMap<String, Object> attrs) {
        MarginLayoutParams params = null;
        if (attrs != null) {
            LayoutParams baseParams = createBaseLayoutParams(attrs);
            if (baseParams != null) {
                // Without base params there is nothing to copy, so a map with margins but no sizes
                // returns null.
                params = new MarginLayoutParams(baseParams);
            }
            if (params != null) {
                Float marginTopValue = (Float) attrs.get("layout_marginTop");
                if (marginTopValue != null) {
                    params.topMargin = marginTopValue.intValue();
                }
                Float marginBottomValue = (Float) attrs.get("layout_marginBottom");
                if (marginBottomValue != null) {
                    params.bottomMargin = marginBottomValue.intValue();
                }
                Float marginLeftValue = (Float) attrs.get("layout_marginLeft");
                if (marginLeftValue != null) {
                    params.leftMargin = marginLeftValue.intValue();
                }
                Float marginRightValue = (Float) attrs.get("layout_marginRight");
                if (marginRightValue != null) {
                    params.rightMargin = marginRightValue.intValue();
                }
                Float marginStartValue = (Float) attrs.get("layout_marginStart");
                if (marginStartValue != null) {
                    // Start and end margins are stored apart from left and right, so one map can
                    // carry both kinds.
                    params.setMarginStart(marginStartValue.intValue());
                }
                Float marginEndValue = (Float) attrs.get("layout_marginEnd");
                if (marginEndValue != null) {
                    params.setMarginEnd(marginEndValue.intValue());
                }
            }
        }
        return params;
    }

    /**
     * Builds RelativeLayout params from a margin or plain copy, then adds every rule whose key is
     * present. Id rules (above, below, align edges, to*Of) take the Integer id of the anchor view
     * as their subject. Boolean rules are added with RelativeLayout.TRUE only when the value is
     * true, so false and absent both leave the rule unset. Null when attrs is null or a size is
     * missing.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(HashMap<String, Object> attrs) {
        RelativeLayout.LayoutParams params = null;
        if (attrs != null) {
            if (hasMarginAttributes(attrs)) {
                MarginLayoutParams marginParams = createMarginLayoutParams(attrs);
                if (marginParams != null) {
                    params = new RelativeLayout.LayoutParams(marginParams);
                }
            } else {
                LayoutParams baseParams = createBaseLayoutParams(attrs);
                if (baseParams != null) {
                    params = new RelativeLayout.LayoutParams(baseParams);
                }
            }
            if (params != null) {
                // Anchor ids must be Integers. A String anchor name fails the cast, so names have
                // to be resolved to ids before they reach this map.
                Integer aboveValue = (Integer) attrs.get("layout_above");
                if (aboveValue != null) {
                    params.addRule(RelativeLayout.ABOVE, aboveValue);
                }
                Integer alignBaselineValue = (Integer) attrs.get("layout_alignBaseline");
                if (alignBaselineValue != null) {
                    params.addRule(RelativeLayout.ALIGN_BASELINE, alignBaselineValue);
                }
                Integer alignBottomValue = (Integer) attrs.get("layout_alignBottom");
                if (alignBottomValue != null) {
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, alignBottomValue);
                }
                Integer alignEndValue = (Integer) attrs.get("layout_alignEnd");
                if (alignEndValue != null) {
                    params.addRule(RelativeLayout.ALIGN_END, alignEndValue);
                }
                Integer alignLeftValue = (Integer) attrs.get("layout_alignLeft");
                if (alignLeftValue != null) {
                    params.addRule(RelativeLayout.ALIGN_LEFT, alignLeftValue);
                }
                Boolean alignParentBottomValue = (Boolean) attrs.get("layout_alignParentBottom");
                // A false value counts the same as a missing one here, because addRule is called
                // only for true.
                if (alignParentBottomValue != null && alignParentBottomValue) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                Boolean alignParentEndValue = (Boolean) attrs.get("layout_alignParentEnd");
                if (alignParentEndValue != null && alignParentEndValue) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                }
                Boolean alignParentLeftValue = (Boolean) attrs.get("layout_alignParentLeft");
                if (alignParentLeftValue != null && alignParentLeftValue) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                }
                Boolean alignParentRightValue = (Boolean) attrs.get("layout_alignParentRight");
                if (alignParentRightValue != null && alignParentRightValue) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }
                Boolean alignParentStartValue = (Boolean) attrs.get("layout_alignParentStart");
                if (alignParentStartValue != null && alignParentStartValue) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                }
                Boolean alignParentTopValue = (Boolean) attrs.get("layout_alignParentTop");
                if (alignParentTopValue != null && alignParentTopValue) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                }
                Integer alignRightValue = (Integer) attrs.get("layout_alignRight");
                if (alignRightValue != null) {
                    params.addRule(RelativeLayout.ALIGN_RIGHT, alignRightValue);
                }
                Integer alignStartValue = (Integer) attrs.get("layout_alignStart");
                if (alignStartValue != null) {
                    params.addRule(RelativeLayout.ALIGN_START, alignStartValue);
                }
                Integer alignTopValue = (Integer) attrs.get("layout_alignTop");
                if (alignTopValue != null) {
                    params.addRule(RelativeLayout.ALIGN_TOP, alignTopValue);
                }
                Integer belowValue = (Integer) attrs.get("layout_below");
                if (belowValue != null) {
                    params.addRule(RelativeLayout.BELOW, belowValue);
                }
                Boolean alignWithParentIfMissingValue = (Boolean) attrs.get("layout_alignWithParentIfMissing");
                if (alignWithParentIfMissingValue != null) {
                    // Unlike the other Boolean keys, this one is assigned directly, so an explicit
                    // false overwrites the field.
                    params.alignWithParent = alignWithParentIfMissingValue;
                }
                Integer toEndOfValue = (Integer) attrs.get("layout_toEndOf");
                if (toEndOfValue != null) {
                    params.addRule(RelativeLayout.END_OF, toEndOfValue);
                }
                Integer toLeftOfValue = (Integer) attrs.get("layout_toLeftOf");
                if (toLeftOfValue != null) {
                    params.addRule(RelativeLayout.LEFT_OF, toLeftOfValue);
                }
                Integer toRightOfValue = (Integer) attrs.get("layout_toRightOf");
                if (toRightOfValue != null) {
                    params.addRule(RelativeLayout.RIGHT_OF, toRightOfValue);
                }
                Integer toStartOfValue = (Integer) attrs.get("layout_toStartOf");
                if (toStartOfValue != null) {
                    params.addRule(RelativeLayout.START_OF, toStartOfValue);
                }
                Boolean centerHorizontalValue = (Boolean) attrs.get("layout_centerHorizontal");
                if (centerHorizontalValue != null && centerHorizontalValue) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
                Boolean centerInParentValue = (Boolean) attrs.get("layout_centerInParent");
                if (centerInParentValue != null && centerInParentValue) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }
                Boolean centerVerticalValue = (Boolean) attrs.get("layout_centerVertical");
                if (centerVerticalValue != null && centerVerticalValue) {
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                }
            }
        }
        return params;
    }

    /**
     * Weight or gravity is checked before margins. Because createLinearLayoutParams also copies
     * margins, a map with both weight and margins keeps them all. TableLayout.LayoutParams is then
     * made by copying whichever base was built. Returns null when attrs is null or either size is
     * missing.
     */
    public static TableLayout.LayoutParams createTableLayoutParams(HashMap<String, Object> attrs) {
        TableLayout.LayoutParams params = null;
        if (attrs != null) {
            if (hasWeightOrGravityAttribute(attrs)) {
                LinearLayout.LayoutParams base = createLinearLayoutParams(attrs);
                if (base != null) {
                    params = new TableLayout.LayoutParams(base);
                }
            } else if (hasMarginAttributes(attrs)) {
                MarginLayoutParams base = createMarginLayoutParams(attrs);
                if (base != null) {
                    params = new TableLayout.LayoutParams(base);
                }
            } else {
                LayoutParams base = createBaseLayoutParams(attrs);
                if (base != null) {
                    params = new TableLayout.LayoutParams(base);
                }
            }
        }
        return params;
    }

    /**
     * Same choice of base as createTableLayoutParams, then sets the TableRow column index and span
     * when they are given as Integers.
     */
    public static TableRow.LayoutParams createTableRowLayoutParams(HashMap<String, Object> attrs) {
        TableRow.LayoutParams params = null;
        if (attrs != null) {
            if (hasWeightOrGravityAttribute(attrs)) {
                LinearLayout.LayoutParams base = createLinearLayoutParams(attrs);
                if (base != null) {
                    params = new TableRow.LayoutParams(base);
                }
            } else if (hasMarginAttributes(attrs)) {
                MarginLayoutParams base = createMarginLayoutParams(attrs);
                if (base != null) {
                    params = new TableRow.LayoutParams(base);
                }
            } else {
                LayoutParams base = createBaseLayoutParams(attrs);
                if (base != null) {
                    params = new TableRow.LayoutParams(base);
                }
            }
            // Column and span are applied only after a base exists, so they are lost with it when
            // width or height is missing.
            if (params != null) {
                Integer columnValue = (Integer) attrs.get("layout_column");
                if (columnValue != null) {
                    params.column = columnValue;
                }
                Integer spanValue = (Integer) attrs.get("layout_span");
                if (spanValue != null) {
                    params.span = spanValue;
                }
            }
        }
        return params;
    }

    /**
     * The only source of width and height for every create method, so a null here makes each of
     * them return null. Non-negative sizes round half up, so 10.4f gives 10 and 10.5f gives 11.
     * Negative values are cast without the shift, so -1f (match_parent from parseDimension) and
     * -2f (wrap_content) keep their exact values.
     */
    public static LayoutParams createBaseLayoutParams(HashMap<String, Object> attrs) {
        LayoutParams params = null;
        if (attrs != null) {
            if (hasWidthAndHeight(attrs)) {
                float widthOriginal = (Float) attrs.get("layout_width");
                float heightOriginal = (Float) attrs.get("layout_height");
                // Adding 0.5 to a negative size would break the special values: -1 would become
                // (int) -0.5 = 0, and -2 would become (int) -1.5 = -1, turning wrap_content into
                // match_parent. The sign test avoids both.
                int widthValue = (int) (widthOriginal >= 0 ? widthOriginal + 0.5f : widthOriginal);
                int heightValue = (int) (heightOriginal >= 0 ? heightOriginal + 0.5f : heightOriginal);
                params = new LayoutParams(widthValue, heightValue);
            }
        }
        return params;
    }

    /**
     * Resolves a name to an id through Resources.getIdentifier, first with no default type or
     * package and then with the application's package name as the default. Returns 0 when context
     * or resources is null, when neither lookup finds the name, or when either call throws.
     */
    public static int lookupResourceId(Context context, String key) {
        int value = 0;
        try {
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    value = resources.getIdentifier(key, null, null);
                    if (value == 0) {
                        // Fall back to the application's own package
                        value = resources.getIdentifier(key, null, context.getPackageName());
                    }
                }
            }
        } catch (Exception exception) {
            // Not found: 0 is returned
        }
        return value;
    }

    /**
     * Memoizes lookupResourceId by the exact key string. The cache ignores the context, so the
     * first id found for a key is returned for any later context. A result of 0 is not cached, so
     * an unknown name costs a fresh lookup on each call.
     */
    public static int getCachedResourceId(Context context, String key) {
        if (resourceIds == null) {
            resourceIds = new HashMap<String, Integer>();
        }
        int value = 0;
        if (resourceIds != null) {
            if (resourceIds.containsKey(key)) {
                value = resourceIds.get(key);
            } else {
                value = lookupResourceId(context, key);
                if (value != 0) {
                    resourceIds.put(key, value);
                }
            }
        }
        return value;
    }

    /**
     * Dispatches on the view's simple class name, compared ignoring case, and runs the helper
     * chain for that type. A class whose name is not listed gets nothing. Layout params are not
     * touched here, because createLayoutParams builds those. Null attrs is a no-op, and view must
     * be non-null. Each branch casts the view to the type its name implies.
     */
    public static void applyAttributes(Context context, View view, HashMap<String, Object> attrs) {
        if (attrs != null) {
            String className = view.getClass().getSimpleName();
            if (className.equalsIgnoreCase("RelativeLayout")) {
                // RelativeLayout gets the ViewGroup settings plus its own gravity and
                // ignoreGravity. ignoreGravity takes the id of the child that gravity should not
                // move.
                applyViewGroupAttributes(view, attrs);
                RelativeLayout layout = (RelativeLayout) view;
                Integer gravityValue = (Integer) attrs.get("gravity");
                if (gravityValue != null) {
                    layout.setGravity(gravityValue);
                }
                Integer ignoreGravityValue = (Integer) attrs.get("ignoreGravity");
                if (ignoreGravityValue != null) {
                    layout.setIgnoreGravity(ignoreGravityValue);
                }
            } else if (className.equalsIgnoreCase("TableLayout")) {
                // TableLayout extends LinearLayout, so the LinearLayout settings are applied
                // first.
                applyLinearLayoutAttributes(view, attrs);
                TableLayout layout = (TableLayout) view;
                String shrinkColumnsValue = (String) attrs.get("shrinkColumns");
                if (shrinkColumnsValue != null) {
                    // Column lists are comma separated, and each entry goes through
                    // Integer.decode. So "1,3" marks columns 1 and 3, "0x2" is column 2, and an
                    // entry with a space, such as " 3", throws and is skipped. A "*" entry marks
                    // every column and ends the loop, but entries before it have already been
                    // applied.
                    String[] values = shrinkColumnsValue.split(",");
                    for (String value : values) {
                        if (value.equals("*")) {
                            layout.setShrinkAllColumns(true);
                            break;
                        } else {
                            try {
                                layout.setColumnShrinkable(Integer.decode(value), true);
                            } catch (Exception exception) {
                                // Invalid column index is skipped
                            }
                        }
                    }
                }
                // Parsed the same way as shrinkColumns, for the stretchable columns.
                String stretchColumnsValue = (String) attrs.get("stretchColumns");
                if (stretchColumnsValue != null) {
                    String[] values = stretchColumnsValue.split(",");
                    for (String value : values) {
                        if (value.equals("*")) {
                            layout.setStretchAllColumns(true);
                            break;
                        } else {
                            try {
                                layout.setColumnStretchable(Integer.decode(value), true);
                            } catch (Exception exception) {
                                // Invalid column index is skipped
                            }
                        }
                    }
                }
            } else if (className.equalsIgnoreCase("TableRow")) {
                // TableRow extends LinearLayout and takes only the LinearLayout settings.
                applyLinearLayoutAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("LinearLayout")) {
                applyLinearLayoutAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("ScrollView")) {
                // ScrollView is a FrameLayout subclass, so it goes through the FrameLayout helper
                // and then gets fillViewport.
                applyFrameLayoutAttributes(view, attrs);
                ScrollView layout = (ScrollView) view;
                Boolean fillViewportValue = (Boolean) attrs.get("fillViewport");
                if (fillViewportValue != null) {
                    layout.setFillViewport(fillViewportValue);
                }
            } else if (className.equalsIgnoreCase("HorizontalScrollView")) {
                applyFrameLayoutAttributes(view, attrs);
                HorizontalScrollView layout = (HorizontalScrollView) view;
                Boolean fillViewportValue = (Boolean) attrs.get("fillViewport");
                if (fillViewportValue != null) {
                    layout.setFillViewport(fillViewportValue);
                }
            } else if (className.equalsIgnoreCase("DatePicker")) {
                // DatePicker extends FrameLayout, so the FrameLayout helper's cast succeeds for
                // it.
                applyFrameLayoutAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("SlidingDrawer")) {
                // SlidingDrawer gets only the ViewGroup and View settings.
                applyViewGroupAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("FrameLayout")) {
                applyFrameLayoutAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("Spinner") || className.equalsIgnoreCase("Gallery") || className.equalsIgnoreCase("AbsSpinner") || className.equalsIgnoreCase("ExpandableListView")) {
                // No attributes are applied to these views
            } else if (className.equalsIgnoreCase("ImageView")) {
                // ImageView gets the plain View settings plus its own. The Build checks skip
                // setters the running platform lacks, so those keys then have no effect.
                applyViewAttributes(view, attrs);
                ImageView layout = (ImageView) view;
                Boolean adjustViewBounds = (Boolean) attrs.get("adjustViewBounds");
                if (adjustViewBounds != null) {
                    layout.setAdjustViewBounds(adjustViewBounds);
                }
                Float baselineValue = (Float) attrs.get("baseline");
                if (baselineValue != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        layout.setBaseline(baselineValue.intValue());
                    }
                }
                Boolean baselineAlignBottom = (Boolean) attrs.get("baselineAlignBottom");
                if (baselineAlignBottom != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        layout.setBaselineAlignBottom(baselineAlignBottom);
                    }
                }
                Boolean cropToPadding = (Boolean) attrs.get("cropToPadding");
                if (cropToPadding != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layout.setCropToPadding(cropToPadding);
                    }
                }
                Float maxHeightValue = (Float) attrs.get("maxHeight");
                if (maxHeightValue != null) {
                    layout.setMaxHeight(maxHeightValue.intValue());
                }
                Float maxWidthValue = (Float) attrs.get("maxWidth");
                if (maxWidthValue != null) {
                    layout.setMaxWidth(maxWidthValue.intValue());
                }
                // scaleType is an Integer index. 0 is MATRIX, and the order below runs through to
                // 7, CENTER_INSIDE. Any other number leaves the current scale type in place.
                Integer scaleTypeValue = (Integer) attrs.get("scaleType");
                if (scaleTypeValue != null) {
                    ImageView.ScaleType type = null;
                    if (scaleTypeValue == 0) {
                        type = ImageView.ScaleType.MATRIX;
                    } else if (scaleTypeValue == 1) {
                        type = ImageView.ScaleType.FIT_XY;
                    } else if (scaleTypeValue == 2) {
                        type = ImageView.ScaleType.FIT_START;
                    } else if (scaleTypeValue == 3) {
                        type = ImageView.ScaleType.FIT_CENTER;
                    } else if (scaleTypeValue == 4) {
                        type = ImageView.ScaleType.FIT_END;
                    } else if (scaleTypeValue == 5) {
                        type = ImageView.ScaleType.CENTER;
                    } else if (scaleTypeValue == 6) {
                        type = ImageView.ScaleType.CENTER_CROP;
                    } else if (scaleTypeValue == 7) {
                        type = ImageView.ScaleType.CENTER_INSIDE;
                    }
                    if (type != null) {
                        layout.setScaleType(type);
                    }
                }
                // tint is an Integer color, applied through setColorFilter(int) over the image.
                Integer tintValue = (Integer) attrs.get("tint");
                if (tintValue != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        layout.setColorFilter(tintValue.intValue());
                    }
                }
                // src must already be a Drawable, such as parseDrawable returns. An Integer
                // resource id here would fail the cast.
                Drawable srcValue = (Drawable) attrs.get("src");
                if (srcValue != null) {
                    layout.setImageDrawable(srcValue);
                }
            } else if (className.equalsIgnoreCase("ListView") || className.equalsIgnoreCase("GridView")) {
                // No attributes are applied to list and grid views
            } else if (className.equalsIgnoreCase("AbsListView") || className.equalsIgnoreCase("AdapterView") || className.equalsIgnoreCase("ViewGroup")) {
                // These abstract-named classes and plain ViewGroup get only the ViewGroup
                // settings.
                applyViewGroupAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("View")) {
                applyViewAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("TextView") || className.equalsIgnoreCase("Button")) {
                // Button is handled as a TextView. applyTextViewAttributes already includes the
                // View settings.
                applyTextViewAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("GridLayout")) {
                applyViewGroupAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("AbsoluteLayout")) {
                applyViewGroupAttributes(view, attrs);
            } else if (className.equalsIgnoreCase("WebView")) {
                applyViewGroupAttributes(view, attrs);
            }
        }
    }

    /**
     * Applies the ViewGroup (and so View) settings first, then FrameLayout's foreground gravity
     * and measureAllChildren. attrs must be non-null, because it is not checked here. A view that
     * is not a FrameLayout throws ClassCastException at the cast.
     */
    public static void applyFrameLayoutAttributes(View view, HashMap<String, Object> attrs) {
        applyViewGroupAttributes(view, attrs);
        FrameLayout layout = (FrameLayout) view;
        Integer foregroundGravityValue = (Integer) attrs.get("foregroundGravity");
        if (foregroundGravityValue != null) {
            layout.setForegroundGravity(foregroundGravityValue);
        }
        Boolean measureAllChildrenValue = (Boolean) attrs.get("measureAllChildren");
        if (measureAllChildrenValue != null) {
            layout.setMeasureAllChildren(measureAllChildrenValue);
        }
    }

    /**
     * Applies the ViewGroup settings first, then the LinearLayout ones. orientation is passed as
     * stored, so it must already be LinearLayout.HORIZONTAL (0) or VERTICAL (1). gravity is an
     * Integer of Gravity bits and weightSum is a Float. measureWithLargestChild is skipped below
     * Honeycomb.
     */
    public static void applyLinearLayoutAttributes(View view, HashMap<String, Object> attrs) {
        applyViewGroupAttributes(view, attrs);
        LinearLayout layout = (LinearLayout) view;
        Boolean baselineAlignedValue = (Boolean) attrs.get("baselineAligned");
        if (baselineAlignedValue != null) {
            layout.setBaselineAligned(baselineAlignedValue);
        }
        Integer baselineChildIndexValue = (Integer) attrs.get("baselineAlignedChildIndex");
        if (baselineChildIndexValue != null) {
            layout.setBaselineAlignedChildIndex(baselineChildIndexValue);
        }
        Integer gravityValue = (Integer) attrs.get("gravity");
        if (gravityValue != null) {
            layout.setGravity(gravityValue);
        }
        Boolean measureWithLargestChildValue = (Boolean) attrs.get("measureWithLargestChild");
        if (measureWithLargestChildValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                layout.setMeasureWithLargestChildEnabled(measureWithLargestChildValue);
            }
        }
        Integer orientationValue = (Integer) attrs.get("orientation");
        if (orientationValue != null) {
            layout.setOrientation(orientationValue);
        }
        Float weightSumValue = (Float) attrs.get("weightSum");
        if (weightSumValue != null) {
            layout.setWeightSum(weightSumValue);
        }
    }

    /**
     * Applies the View settings first, then the TextView ones, key by key. Size keys such as
     * height, width and the min and max limits are Floats truncated with intValue, so 47.9f
     * becomes 47. minHeight and minWidth reach both setMinimumHeight/Width in applyViewAttributes
     * and the TextView setters here.
     */
    public static void applyTextViewAttributes(View view, HashMap<String, Object> attrs) {
        applyViewAttributes(view, attrs);
        TextView layout = (TextView) view;
        Integer autoLinkValue = (Integer) attrs.get("autoLink");
        if (autoLinkValue != null) {
            layout.setAutoLinkMask(autoLinkValue);
        }
        Boolean cursorVisibleValue = (Boolean) attrs.get("cursorVisible");
        if (cursorVisibleValue != null) {
            layout.setCursorVisible(cursorVisibleValue);
        }
        // ellipsize is an Integer code. 0 clears ellipsizing, 1 is START, 2 MIDDLE, 3 END and 4
        // MARQUEE. Any other code leaves the current setting.
        Integer ellipsizeValue = (Integer) attrs.get("ellipsize");
        if (ellipsizeValue != null) {
            if (ellipsizeValue == 0) {
                layout.setEllipsize(null);
            } else if (ellipsizeValue == 1) {
                layout.setEllipsize(TextUtils.TruncateAt.START);
            } else if (ellipsizeValue == 2) {
                layout.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else if (ellipsizeValue == 3) {
                layout.setEllipsize(TextUtils.TruncateAt.END);
            } else if (ellipsizeValue == 4) {
                layout.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        }
        Integer emsValue = (Integer) attrs.get("ems");
        if (emsValue != null) {
            layout.setEms(emsValue);
        }
        // Read but not applied
        String fontFamilyValue = (String) attrs.get("fontFamily");
        Integer gravityValue = (Integer) attrs.get("gravity");
        if (gravityValue != null) {
            layout.setGravity(gravityValue);
        }
        Float heightValue = (Float) attrs.get("height");
        if (heightValue != null) {
            layout.setHeight(heightValue.intValue());
        }
        // hint holds the text, already read from its string resource when it named one.
        String hintValue = (String) attrs.get("hint");
        // The hint is set as a plain String.
        if (hintValue != null) {
            layout.setHint(hintValue);
        }
        Integer linesValue = (Integer) attrs.get("lines");
        if (linesValue != null) {
            layout.setLines(linesValue);
        }
        Boolean linksClickableValue = (Boolean) attrs.get("linksClickable");
        if (linksClickableValue != null) {
            layout.setLinksClickable(linksClickableValue);
        }
        Integer maxEmsValue = (Integer) attrs.get("maxEms");
        if (maxEmsValue != null) {
            layout.setMaxEms(maxEmsValue);
        }
        Float maxHeightValue = (Float) attrs.get("maxHeight");
        if (maxHeightValue != null) {
            layout.setMaxHeight(maxHeightValue.intValue());
        }
        // Read but not applied
        Integer maxLengthValue = (Integer) attrs.get("maxLength");
        Integer maxLinesValue = (Integer) attrs.get("maxLines");
        if (maxLinesValue != null) {
            layout.setMaxLines(maxLinesValue);
        }
        Float maxWidthValue = (Float) attrs.get("maxWidth");
        if (maxWidthValue != null) {
            layout.setMaxWidth(maxWidthValue.intValue());
        }
        Integer minEmsValue = (Integer) attrs.get("minEms");
        if (minEmsValue != null) {
            layout.setMinEms(minEmsValue);
        }
        Float minHeightValue = (Float) attrs.get("minHeight");
        if (minHeightValue != null) {
            layout.setMinHeight(minHeightValue.intValue());
        }
        Integer minLinesValue = (Integer) attrs.get("minLines");
        if (minLinesValue != null) {
            layout.setMinLines(minLinesValue);
        }
        Float minWidthValue = (Float) attrs.get("minWidth");
        if (minWidthValue != null) {
            layout.setMinWidth(minWidthValue.intValue());
        }
        String privateImeOptionsValue = (String) attrs.get("privateImeOptions");
        if (privateImeOptionsValue != null) {
            layout.setPrivateImeOptions(privateImeOptionsValue);
        }
        Boolean scrollHorizontallyValue = (Boolean) attrs.get("scrollHorizontally");
        if (scrollHorizontallyValue != null) {
            // scrollHorizontally maps to setHorizontallyScrolling, which lets text run past the
            // view width instead of wrapping.
            layout.setHorizontallyScrolling(scrollHorizontallyValue);
        }
        Boolean selectAllOnFocusValue = (Boolean) attrs.get("selectAllOnFocus");
        if (selectAllOnFocusValue != null) {
            layout.setSelectAllOnFocus(selectAllOnFocusValue);
        }
        Boolean textAllCapsValue = (Boolean) attrs.get("textAllCaps");
        if (textAllCapsValue != null) {
            // setAllCaps exists from Ice Cream Sandwich on, so on older platforms textAllCaps has
            // no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                layout.setAllCaps(textAllCapsValue);
            }
        }
        Float textScaleXValue = (Float) attrs.get("textScaleX");
        if (textScaleXValue != null) {
            layout.setTextScaleX(textScaleXValue);
        }
        Float widthValue = (Float) attrs.get("width");
        if (widthValue != null) {
            layout.setWidth(widthValue.intValue());
        }
        String textValue = (String) attrs.get("text");
        if (textValue != null) {
            layout.setText(textValue);
        }
        // textColor is a single Integer color, such as parseColor returns.
        Integer textColorValue = (Integer) attrs.get("textColor");
        if (textColorValue != null) {
            layout.setTextColor(textColorValue.intValue());
        }
        Float textSizeValue = (Float) attrs.get("textSize");
        if (textSizeValue != null) {
            // The Float is taken as raw pixels, the unit parseDimension returns. With
            // setTextSize's default sp unit, a pixel value would be scaled a second time by the
            // font scale.
            layout.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue.floatValue());
        }
        Integer textStyleValue = (Integer) attrs.get("textStyle");
        if (textStyleValue != null) {
            // A null typeface with a style makes TextView use the default typeface in that style.
            // textStyle holds the Typeface style bits.
            layout.setTypeface(null, textStyleValue.intValue());
        }
    }

    /**
     * Base of every apply helper. It reads each key, casts it to the type its setter needs and
     * applies it only when the key is present. Setters that are newer than the oldest platform
     * handled here sit behind Build.VERSION checks and are skipped on older devices. attrs must be
     * non-null.
     */
    public static void applyViewAttributes(View view, HashMap<String, Object> attrs) {
        Float alphaValue = (Float) attrs.get("alpha");
        if (alphaValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(alphaValue);
            }
        }
        // Three background keys are applied in turn: a resource id, then a color, then a Drawable.
        // When several are present the last one applied wins, so backgrounddrawable overrides the
        // other two. Those two keys are spelled all lowercase, unlike the other names.
        Integer backgroundValue = (Integer) attrs.get("background");
        if (backgroundValue != null) {
            view.setBackgroundResource(backgroundValue);
        }
        Integer backgroundColorValue = (Integer) attrs.get("backgroundcolor");
        if (backgroundColorValue != null) {
            view.setBackgroundColor(backgroundColorValue);
        }
        Drawable backgroundDrawableValue = (Drawable) attrs.get("backgrounddrawable");
        if (backgroundDrawableValue != null) {
            view.setBackgroundDrawable(backgroundDrawableValue);
        }
        Boolean clickableValue = (Boolean) attrs.get("clickable");
        if (clickableValue != null) {
            view.setClickable(clickableValue);
        }
        String contentDescriptionValue = (String) attrs.get("contentDescription");
        if (contentDescriptionValue != null) {
            view.setContentDescription(contentDescriptionValue);
        }
        // drawingCacheQuality is an Integer passed straight to the setter, so it must already be
        // one of the View quality constants.
        Integer drawingCacheQualityValue = (Integer) attrs.get("drawingCacheQuality");
        if (drawingCacheQualityValue != null) {
            view.setDrawingCacheQuality(drawingCacheQualityValue);
        }
        Boolean duplicateParentStateValue = (Boolean) attrs.get("duplicateParentState");
        if (duplicateParentStateValue != null) {
            view.setDuplicateParentStateEnabled(duplicateParentStateValue);
        }
        Boolean fadeScrollbarsValue = (Boolean) attrs.get("fadeScrollbars");
        if (fadeScrollbarsValue != null) {
            view.setScrollbarFadingEnabled(fadeScrollbarsValue);
        }
        Float fadingEdgeLengthValue = (Float) attrs.get("fadingEdgeLength");
        if (fadingEdgeLengthValue != null) {
            view.setFadingEdgeLength(fadingEdgeLengthValue.intValue());
        }
        Boolean filterTouchesWhenObscuredValue = (Boolean) attrs.get("filterTouchesWhenObscured");
        if (filterTouchesWhenObscuredValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                view.setFilterTouchesWhenObscured(filterTouchesWhenObscuredValue);
            }
        }
        Boolean fitsSystemWindowsValue = (Boolean) attrs.get("fitsSystemWindows");
        if (fitsSystemWindowsValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.setFitsSystemWindows(fitsSystemWindowsValue);
            }
        }
        Boolean focusableValue = (Boolean) attrs.get("focusable");
        if (focusableValue != null) {
            view.setFocusable(focusableValue.booleanValue());
        }
        Boolean focusableInTouchModeValue = (Boolean) attrs.get("focusableInTouchMode");
        if (focusableInTouchModeValue != null) {
            view.setFocusableInTouchMode(focusableInTouchModeValue);
        }
        Boolean hapticFeedbackEnabledValue = (Boolean) attrs.get("hapticFeedbackEnabled");
        if (hapticFeedbackEnabledValue != null) {
            view.setHapticFeedbackEnabled(hapticFeedbackEnabledValue);
        }
        // id is an Integer. RelativeLayout anchors in createRelativeLayoutParams refer to views by
        // these ids.
        Integer idValue = (Integer) attrs.get("id");
        if (idValue != null) {
            view.setId(idValue);
        }
        Integer importantForAccessibilityValue = (Integer) attrs.get("importantForAccessibility");
        if (importantForAccessibilityValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setImportantForAccessibility(importantForAccessibilityValue);
            }
        }
        Boolean isScrollContainerValue = (Boolean) attrs.get("isScrollContainer");
        if (isScrollContainerValue != null) {
            view.setScrollContainer(isScrollContainerValue);
        }
        Boolean keepScreenOnValue = (Boolean) attrs.get("keepScreenOn");
        if (keepScreenOnValue != null) {
            view.setKeepScreenOn(keepScreenOnValue);
        }
        Integer layoutDirectionValue = (Integer) attrs.get("layoutDirection");
        if (layoutDirectionValue != null) {
            // layoutDirection and the text direction and alignment keys below exist from Jelly
            // Bean MR1 on. They are Integers passed to the setters unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.setLayoutDirection(layoutDirectionValue);
            }
        }
        Boolean longClickableValue = (Boolean) attrs.get("longClickable");
        if (longClickableValue != null) {
            view.setLongClickable(longClickableValue);
        }
        // These minimums are truncated toward zero, so 47.9f becomes a minimum of 47.
        Float minHeightValue = (Float) attrs.get("minHeight");
        if (minHeightValue != null) {
            view.setMinimumHeight(minHeightValue.intValue());
        }
        Float minWidthValue = (Float) attrs.get("minWidth");
        if (minWidthValue != null) {
            view.setMinimumWidth(minWidthValue.intValue());
        }
        Integer nextFocusDownValue = (Integer) attrs.get("nextFocusDown");
        if (nextFocusDownValue != null) {
            view.setNextFocusDownId(nextFocusDownValue);
        }
        Integer nextFocusForwardValue = (Integer) attrs.get("nextFocusForward");
        if (nextFocusForwardValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setNextFocusForwardId(nextFocusForwardValue);
            }
        }
        Integer nextFocusLeftValue = (Integer) attrs.get("nextFocusLeft");
        if (nextFocusLeftValue != null) {
            view.setNextFocusLeftId(nextFocusLeftValue);
        }
        Integer nextFocusRightValue = (Integer) attrs.get("nextFocusRight");
        if (nextFocusRightValue != null) {
            view.setNextFocusRightId(nextFocusRightValue);
        }
        Integer nextFocusUpValue = (Integer) attrs.get("nextFocusUp");
        if (nextFocusUpValue != null) {
            view.setNextFocusUpId(nextFocusUpValue);
        }
        // requiresFadingEdge is applied only to the vertical fading edge. A true or false value
        // enables or disables it.
        Boolean requiresFadingEdgeValue = (Boolean) attrs.get("requiresFadingEdge");
        if (requiresFadingEdgeValue != null) {
            view.setVerticalFadingEdgeEnabled(requiresFadingEdgeValue);
        }
        Float rotationValue = (Float) attrs.get("rotation");
        if (rotationValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setRotation(rotationValue);
            }
        }
        Float rotationXValue = (Float) attrs.get("rotationX");
        if (rotationXValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setRotationX(rotationXValue);
            }
        }
        Float rotationYValue = (Float) attrs.get("rotationY");
        if (rotationYValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setRotationY(rotationYValue);
            }
        }
        Boolean saveEnabledValue = (Boolean) attrs.get("saveEnabled");
        if (saveEnabledValue != null) {
            view.setSaveEnabled(saveEnabledValue);
        }
        Float scaleXValue = (Float) attrs.get("scaleX");
        if (scaleXValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setScaleX(scaleXValue);
            }
        }
        Float scaleYValue = (Float) attrs.get("scaleY");
        if (scaleYValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setScaleY(scaleYValue);
            }
        }
        Float scrollXValue = (Float) attrs.get("scrollX");
        if (scrollXValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.setScrollX(scrollXValue.intValue());
            }
        }
        Float scrollYValue = (Float) attrs.get("scrollY");
        if (scrollYValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.setScrollY(scrollYValue.intValue());
            }
        }
        Integer scrollbarDefaultDelayBeforeFadeValue = (Integer) attrs.get("scrollbarDefaultDelayBeforeFade");
        if (scrollbarDefaultDelayBeforeFadeValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setScrollBarDefaultDelayBeforeFade(scrollbarDefaultDelayBeforeFadeValue);
            }
        }
        Integer scrollbarFadeDurationValue = (Integer) attrs.get("scrollbarFadeDuration");
        if (scrollbarFadeDurationValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setScrollBarFadeDuration(scrollbarFadeDurationValue);
            }
        }
        Float scrollbarSizeValue = (Float) attrs.get("scrollbarSize");
        if (scrollbarSizeValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setScrollBarSize(scrollbarSizeValue.intValue());
            }
        }
        Integer scrollbarStyleValue = (Integer) attrs.get("scrollbarStyle");
        if (scrollbarStyleValue != null) {
            view.setScrollBarStyle(scrollbarStyleValue);
        }
        Boolean soundEffectsEnabledValue = (Boolean) attrs.get("soundEffectsEnabled");
        if (soundEffectsEnabledValue != null) {
            view.setSoundEffectsEnabled(soundEffectsEnabledValue);
        }
        String tagValue = (String) attrs.get("tag");
        if (tagValue != null) {
            view.setTag(tagValue);
        }
        Integer textAlignmentValue = (Integer) attrs.get("textAlignment");
        if (textAlignmentValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.setTextAlignment(textAlignmentValue);
            }
        }
        Integer textDirectionValue = (Integer) attrs.get("textDirection");
        if (textDirectionValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.setTextDirection(textDirectionValue);
            }
        }
        Float transformPivotXValue = (Float) attrs.get("transformPivotX");
        if (transformPivotXValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setPivotX(transformPivotXValue);
            }
        }
        Float transformPivotYValue = (Float) attrs.get("transformPivotY");
        if (transformPivotYValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setPivotY(transformPivotYValue);
            }
        }
        Float translationXValue = (Float) attrs.get("translationX");
        if (translationXValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setTranslationX(translationXValue);
            }
        }
        Float translationYValue = (Float) attrs.get("translationY");
        if (translationYValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setTranslationY(translationYValue);
            }
        }
        // visibility is an Integer passed to setVisibility unchanged, so it must already be
        // VISIBLE, INVISIBLE or GONE.
        Integer visibilityValue = (Integer) attrs.get("visibility");
        if (visibilityValue != null) {
            view.setVisibility(visibilityValue);
        }
        // padding sets all four sides, rounding half up, so 7.5f gives 8. It runs before the
        // per-side keys so that they can override single sides.
        Float paddingValue = (Float) attrs.get("padding");
        if (paddingValue != null) {
            Integer value = (int) (paddingValue + 0.5f);
            view.setPadding(value, value, value, value);
        }
        // Per-side padding keeps the current value of sides that are not given
        if (attrs.containsKey("paddingLeft") || attrs.containsKey("paddingRight") || attrs.containsKey("paddingTop") || attrs.containsKey("paddingBottom")) {
            // Example: padding 8f with paddingLeft 4.4f first gives setPadding(8, 8, 8, 8). Here
            // left becomes (int) 4.9f = 4 and the call is setPadding(4, 8, 8, 8). The argument
            // order is left, top, right, bottom.
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            Float paddingLeftValue = (Float) attrs.get("paddingLeft");
            if (paddingLeftValue != null) {
                paddingLeft = (int) (paddingLeftValue + 0.5f);
            }
            Float paddingRightValue = (Float) attrs.get("paddingRight");
            if (paddingRightValue != null) {
                paddingRight = (int) (paddingRightValue + 0.5f);
            }
            Float paddingTopValue = (Float) attrs.get("paddingTop");
            if (paddingTopValue != null) {
                paddingTop = (int) (paddingTopValue + 0.5f);
            }
            Float paddingBottomValue = (Float) attrs.get("paddingBottom");
            if (paddingBottomValue != null) {
                paddingBottom = (int) (paddingBottomValue + 0.5f);
            }
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Relative padding. From Jelly Bean MR1 on this block also runs when only paddingTop or
        // paddingBottom is given. It re-reads start and end from the view so they are passed back
        // unchanged unless given. Below that level paddingStart and paddingEnd are ignored.
        if (attrs.containsKey("paddingStart") || attrs.containsKey("paddingTop") || attrs.containsKey("paddingBottom") || attrs.containsKey("paddingEnd")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int paddingStart = view.getPaddingStart();
                int paddingEnd = view.getPaddingEnd();
                int paddingTop = view.getPaddingTop();
                int paddingBottom = view.getPaddingBottom();
                Float paddingStartValue = (Float) attrs.get("paddingStart");
                if (paddingStartValue != null) {
                    paddingStart = (int) (paddingStartValue + 0.5f);
                }
                Float paddingEndValue = (Float) attrs.get("paddingEnd");
                if (paddingEndValue != null) {
                    paddingEnd = (int) (paddingEndValue + 0.5f);
                }
                Float paddingTopValue = (Float) attrs.get("paddingTop");
                if (paddingTopValue != null) {
                    paddingTop = (int) (paddingTopValue + 0.5f);
                }
                Float paddingBottomValue = (Float) attrs.get("paddingBottom");
                if (paddingBottomValue != null) {
                    paddingBottom = (int) (paddingBottomValue + 0.5f);
                }
                view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        }
        // scrollbars is a bit set. 0 turns both bars off, bit 0x100 turns the horizontal bar on
        // and 0x200 the vertical one, so 0x300 turns both on. A non-zero value with neither bit
        // changes nothing, and a set bit never turns a bar off.
        Integer scrollbarsValue = (Integer) attrs.get("scrollbars");
        if (scrollbarsValue != null) {
            if (scrollbarsValue == 0) {
                view.setHorizontalScrollBarEnabled(false);
                view.setVerticalScrollBarEnabled(false);
            }
            if (0x00000100 == (scrollbarsValue & 0x00000100)) {
                view.setHorizontalScrollBarEnabled(true);
            }
            if (0x00000200 == (scrollbarsValue & 0x00000200)) {
                view.setVerticalScrollBarEnabled(true);
            }
        }
    }

    /**
     * Applies the View settings first, then clipping, motion-event splitting and layoutMode. The
     * cast to ViewGroup throws ClassCastException for a plain View. splitMotionEvents and
     * layoutMode are skipped below Honeycomb.
     */
    public static void applyViewGroupAttributes(View view, HashMap<String, Object> attrs) {
        applyViewAttributes(view, attrs);
        ViewGroup layout = (ViewGroup) view;
        Boolean clipChildrenValue = (Boolean) attrs.get("clipChildren");
        if (clipChildrenValue != null) {
            layout.setClipChildren(clipChildrenValue);
        }
        Boolean clipToPaddingValue = (Boolean) attrs.get("clipToPadding");
        if (clipToPaddingValue != null) {
            layout.setClipToPadding(clipToPaddingValue);
        }
        Boolean splitMotionEventsValue = (Boolean) attrs.get("splitMotionEvents");
        if (splitMotionEventsValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                layout.setMotionEventSplittingEnabled(splitMotionEventsValue);
            }
        }
        Integer layoutModeValue = (Integer) attrs.get("layoutMode");
        if (layoutModeValue != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                layout.setLayoutMode(layoutModeValue);
            }
        }
    }

    /**
     * Resolves "@" or "?" names through the id cache and reads the color resource. A null context
     * or an unknown name makes getColor throw, which is caught, so 0 is returned. Strings that
     * start with neither prefix nor "#", and null, also give 0, the same value as fully
     * transparent black.
     */
    public static int parseColor(Context context, String value) {
        int color = 0;
        if (value != null) {
            if (value.startsWith("@") || value.startsWith("?")) {
                int resourceId = getCachedResourceId(context, value);
                try {
                    color = context.getResources().getColor(resourceId);
                } catch (Exception exception) {
                    // Unknown color resource: 0 is returned
                }
            } else if (value.startsWith("#")) {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. A malformed value
                // throws IllegalArgumentException, which is not caught here.
                color = Color.parseColor(value);
            }
        }
        return color;
    }

    /**
     * Returns a size in pixels as a float, or -1 for fill_parent and match_parent and -2 for
     * wrap_content. createBaseLayoutParams passes those two values through unrounded. A value
     * ending in a known unit has the unit split off, is parsed and is multiplied by that unit's
     * factor. Anything else, including a bare number, is looked up as a dimension resource. A null
     * value gives 0.
     */
    public static float parseDimension(Context context, String value) {
        float size = 0f;
        if (value != null) {
            // Lowercasing lets "16DP" and "Match_Parent" match the lowercase units and keywords.
            String work = value.toLowerCase();
            if (work.equalsIgnoreCase("fill_parent") ||
                    work.equalsIgnoreCase("match_parent")) {
                size = -1f;
            } else if (work.equalsIgnoreCase("wrap_content")) {
                size = -2f;
            } else {
                // Without a context neither the display metrics nor the resources are available,
                // so any sized value returns 0.
                if (context != null) {
                    // A bare number such as "16" has no recognized suffix, and a resource name
                    // such as "@dimen/margin" holds a '/'. Both go to the resource lookup below.
                    if (!work.contains("/") && (work.endsWith("dip") || work.endsWith("dp") || work.endsWith("sp") || work.endsWith("px") || work.endsWith("in") || work.endsWith("mm"))) {
                        String units = null;
                        float unitMultiplier = 1f;
                        if (work.endsWith("dip")) {
                            units = "dip";
                        } else if (work.endsWith("dp")) {
                            units = "dp";
                        } else if (work.endsWith("sp")) {
                            units = "sp";
                        } else if (work.endsWith("px")) {
                            units = "px";
                        } else if (work.endsWith("in")) {
                            units = "in";
                        } else if (work.endsWith("mm")) {
                            units = "mm";
                        }
                        try {
                            // split takes the unit as a regular expression. No unit name has
                            // special characters, so "16dp" splits into ["16"] and "16" is parsed.
                            // A name without a '/' that happens to end in a unit, such as
                            // "margin", fails to parse and gives 0.
                            String[] parts = work.split(units);
                            size = Float.parseFloat(parts[0]);
                            if (units.equals("dip") || units.equals("dp")) {
                                // Example: "16dp" at density 2.0 gives 16 × 2.0 = 32 px. "sp" uses
                                // scaledDensity, which also includes the user's font scale.
                                unitMultiplier = context.getResources().getDisplayMetrics().density;
                            } else if (units.equals("sp")) {
                                unitMultiplier = context.getResources().getDisplayMetrics().scaledDensity;
                            } else if (units.equals("in")) {
                                // Inches multiply by dots per inch, so "0.5in" at densityDpi 320
                                // gives 160 px. Millimetres divide that by 25.4, so "2mm" at 320
                                // gives 2 × 320 / 25.4 ≈ 25.2 px.
                                unitMultiplier = context.getResources().getDisplayMetrics().densityDpi;
                            } else if (units.equals("mm")) {
                                unitMultiplier = context.getResources().getDisplayMetrics().densityDpi / 25.4f;
                            }
                            // px keeps the multiplier of 1, so "12px" returns 12.
                            size *= unitMultiplier;
                        } catch (Exception exception) {
                            // Unparsable number: 0 is returned
                        }
                    } else {
                        // The original string, not the lowercased copy, is the key used for lookup
                        // and caching. An id of 0 skips getDimension and leaves the result at 0.
                        int resourceId = getCachedResourceId(context, value);
                        if (resourceId != 0) {
                            try {
                                size = context.getResources().getDimension(resourceId);
                            } catch (Exception exception) {
                                // Unknown dimension resource: 0 is returned
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Resolves "@" or "?" names through the id cache into a Drawable, and turns "#" colors into a
     * ColorDrawable of that color. Unknown resources, a null context, other strings and null all
     * give null. A malformed "#" value throws from Color.parseColor.
     */
    public static Drawable parseDrawable(Context context, String value) {
        Drawable drawable = null;
        if (value != null) {
            if (value.startsWith("@") || value.startsWith("?")) {
                int resourceId = getCachedResourceId(context, value);
                try {
                    drawable = context.getResources().getDrawable(resourceId);
                } catch (Exception exception) {
                    // Unknown drawable resource: null is returned
                }
            } else if (value.startsWith("#")) {
                drawable = new ColorDrawable(Color.parseColor(value));
            }
        }
        return drawable;
    }

    /**
     * Splits on '|', escaped because split takes a regular expression, and ORs the Gravity
     * constant of each token, matched ignoring case. Example: "top|center_horizontal" gives
     * Gravity.TOP | Gravity.CENTER_HORIZONTAL. Unknown tokens and tokens with spaces add nothing,
     * so "top | left" gives 0. Null also gives 0.
     */
    public static int parseGravity(String value) {
        int gravity = 0;
        if (value != null) {
            String[] values = value.split("\\|");
            for (String token : values) {
                if (token.equalsIgnoreCase("center_vertical")) gravity |= Gravity.CENTER_VERTICAL;
                else if (token.equalsIgnoreCase("center_horizontal")) gravity |= Gravity.CENTER_HORIZONTAL;
                else if (token.equalsIgnoreCase("fill_horizontal")) gravity |= Gravity.FILL_HORIZONTAL;
                else if (token.equalsIgnoreCase("fill_vertical")) gravity |= Gravity.FILL_VERTICAL;
                else if (token.equalsIgnoreCase("end")) gravity |= Gravity.END;
                else if (token.equalsIgnoreCase("clip_horizontal")) gravity |= Gravity.CLIP_HORIZONTAL;
                else if (token.equalsIgnoreCase("clip_vertical")) gravity |= Gravity.CLIP_VERTICAL;
                else if (token.equalsIgnoreCase("start")) gravity |= Gravity.START;
                else if (token.equalsIgnoreCase("center")) gravity |= Gravity.CENTER;
                else if (token.equalsIgnoreCase("bottom")) gravity |= Gravity.BOTTOM;
                else if (token.equalsIgnoreCase("top")) gravity |= Gravity.TOP;
                else if (token.equalsIgnoreCase("right")) gravity |= Gravity.RIGHT;
                else if (token.equalsIgnoreCase("left")) gravity |= Gravity.LEFT;
                else if (token.equalsIgnoreCase("fill")) gravity |= Gravity.FILL;
            }
        }
        return gravity;
    }

    /**
     * Exact-case key test, unlike the ignoring-case test in hasMarginAttributes. The map must be
     * non-null.
     */
    public static Boolean hasGravityAttribute(HashMap<String, Object> attrs) {
        if (attrs.containsKey("layout_gravity")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for either key, compared with exact case. createLayoutParams and the table builders use
     * it to prefer LinearLayout params over margin params.
     */
    public static Boolean hasWeightOrGravityAttribute(HashMap<String, Object> attrs) {
        if (attrs.containsKey("layout_weight") ||
                attrs.containsKey("layout_gravity")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same ignoring-case any-key test as hasMarginAttributes, over the RelativeLayout rule
     * names that createRelativeLayoutParams reads.
     */
    public static Boolean hasRelativeLayoutAttributes(HashMap<String, Object> attrs) {
        String[] attrNames = new String[] { "layout_above", "", "layout_alignBaseline",
                "layout_alignBottom", "layout_alignEnd", "layout_alignLeft",
                "layout_alignParentBottom", "layout_alignParentEnd", "layout_alignParentLeft",
                "layout_alignParentRight", "layout_alignParentStart", "layout_alignParentTop",
                "layout_alignRight", "layout_alignStart", "layout_alignTop",
                "layout_alignWithParentIfMissing", "layout_below", "layout_centerHorizontal",
                "layout_centerInParent", "layout_centerVertical", "layout_toEndOf",
                "layout_toLeftOf", "layout_toRightOf", "layout_toStartOf" };
        int count = 0;
        for (String key : attrs.keySet()) {
            if (matchesAnyIgnoreCase(attrNames, key)) {
                count += 1;
            }
        }
        return (count > 0) ? true : false;
    }

    /**
     * Delegates to hasWidthAndHeight. A TableLayout parent builds table params only when this is
     * true.
     */
    public static Boolean hasSizeAttributes(HashMap<String, Object> attrs) {
        return hasWidthAndHeight(attrs);
    }

    /**
     * Exact-case test for the two keys that only TableRow params hold.
     */
    public static Boolean hasTableRowAttributes(HashMap<String, Object> attrs) {
        if (attrs.containsKey("layout_column") ||
                attrs.containsKey("layout_span")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts down from 2 for each key equal to either size name, ignoring case. A map with
     * layout_width and layout_height reaches 0 and returns true. One with only layout_width stays
     * at 1 and returns false.
     */
    public static Boolean hasWidthAndHeight(HashMap<String, Object> attrs) {
        String[] sizeNames = new String[] { "layout_width", "layout_height" };
        int count = 2;
        for (String key : attrs.keySet()) {
            if (matchesAnyIgnoreCase(sizeNames, key)) {
                count -= 1;
            }
        }
        return (count <= 0) ? true : false;
    }

    /**
     * Reports, ignoring case, whether a name is one whose value is a Boolean. This matches the
     * Boolean casts used for such keys, for example clickable in applyViewAttributes.
     */
    public static Boolean isBooleanAttribute(String name) {
        String[] attrNames = new String[] { "addStatesFromChildren", "adjustViewBounds", "allowSingleTap", "alwaysDrawnWithCache", "animateLayoutChanges", "animateOnClick", "animationCache", "autoText", "baselineAlignBottom", "baselineAligned", "calendarViewShown", "clickable", "clipChildren", "clipToPadding", "columnOrderPreserved", "cropToPadding", "cursorVisible", "drawSelectorOnTop", "duplicateParentState", "editable", "fadeScrollbars", "fastScrollEnabled", "fillViewport", "filterTouchesWhenObscured", "fitsSystemWindows", "focusable", "focusableInTouchMode", "footerDividersEnabled", "freezesText", "hapticFeedbackEnabled", "headerDividersEnabled", "includeFontPadding", "isScrollContainer", "keepScreenOn", "layout_alignParentBottom", "layout_alignParentEnd", "layout_alignParentLeft", "layout_alignParentRight", "layout_alignParentStart", "layout_alignParentTop", "layout_alignWithParentIfMissing", "layout_centerHorizontal", "layout_centerInParent", "layout_centerVertical", "linksClickable", "longClickable", "measureAllChildren", "measureWithLargestChild", "password", "phoneNumber", "rowOrderPreserved", "saveEnabled", "scrollbarAlwaysDrawHorizontalTrack", "scrollbarAlwaysDrawVerticalTrack", "scrollHorizontally", "scrollingCache", "selectAllOnFocus", "singleLine", "smoothScrollbar", "soundEffectsEnabled", "spinnersShown", "splitMotionEvents", "stackFromBottom", "textAllCaps", "textFilterEnabled", "textIsSelectable", "useDefaultMargins" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Names whose values are colors. tint and textColor are read as Integer colors by the apply
     * methods.
     */
    public static Boolean isColorAttribute(String name) {
        String[] attrNames = new String[] { "cacheColorHint", "childDivider", "divider", "dropDownSelector", "foreground", "shadowColor", "textColor", "textColorHighlight", "textColorHint", "textColorLink", "tint" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Names whose values are sizes. The create and apply methods read them as Floats, for example
     * layout_width in createBaseLayoutParams and padding in applyViewAttributes.
     */
    public static Boolean isDimensionAttribute(String name) {
        String[] attrNames = new String[] { "baseline", "bottomOffset", "childIndicatorEnd", "childIndicatorLeft", "childIndicatorRight", "childIndicatorStart", "columnWidth", "dividerHeight", "drawablePadding", "dropDownHorizontalOffset", "dropDownVerticalOffset", "fadingEdgeLength", "height", "horizontalSpacing", "indicatorEnd", "indicatorLeft", "indicatorRight", "indicatorStart", "layout_height", "layout_margin", "layout_marginBottom", "layout_marginStart", "layout_marginEnd", "layout_marginLeft", "layout_marginRight", "layout_marginTop", "layout_width", "lineSpacingExtra", "maxHeight", "maxWidth", "minHeight", "minWidth", "padding", "paddingBottom", "paddingEnd", "paddingLeft", "paddingRight", "paddingStart", "paddingTop", "scrollbarSize", "scrollX", "scrollY", "textSize", "topOffset", "transformPivotX", "transformPivotY", "translationX", "translationY", "verticalSpacing", "width" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Only src, which applyAttributes reads as a Drawable for ImageView.
     */
    public static Boolean isSrcAttribute(String name) {
        String[] attrNames = new String[] { "src" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Names whose values refer to drawables. background itself is read as an Integer resource id
     * by applyViewAttributes.
     */
    public static Boolean isBackgroundAttribute(String name) {
        String[] attrNames = new String[] { "background", "drawableBottom", "drawableEnd", "drawableLeft", "drawableRight", "drawableStart", "drawableTop" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Plain floats with no unit conversion, such as alpha and rotation, which applyViewAttributes
     * reads as Float.
     */
    public static Boolean isFloatAttribute(String name) {
        String[] attrNames = new String[] { "lineSpacingMultiplier", "rotation", "rotationX", "rotationY", "scaleX", "scaleY", "shadowDx", "shadowDy", "shadowRadius", "textScaleX", "unselectedAlpha", "weightSum", "alpha" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Integer names. They include the RelativeLayout anchor ids, the TableRow column and span, and
     * line and em counts.
     */
    public static Boolean isIntAttribute(String name) {
        String[] attrNames = new String[] { "animationDuration", "baselineAlignedChildIndex", "columnCount", "ems", "endYear", "id", "imeActionId", "layout_column", "layout_above", "layout_alignBaseline", "layout_alignBottom", "layout_alignEnd", "layout_span", "layout_alignLeft", "layout_alignRight", "layout_alignStart", "layout_alignTop", "layout_below", "layout_toEndOf", "layout_toLeftOf", "layout_toRightOf", "layout_toStartOf", "lines", "maxEms", "maxLength", "maxLines", "minEms", "minLines", "rowCount", "scrollbarDefaultDelayBeforeFade", "scrollbarFadeDuration", "spacing", "startYear" };
        return matchesAnyIgnoreCase(attrNames, name);
    }

    /**
     * Names read as String, such as text, hint, tag and the TableLayout column lists.
     */
    public static Boolean isStringAttribute(String name) {
        String[] attrNames = new String[] { "collapseColumns", "content", "contentDescription", "digits", "fontFamily", "hint", "imeActionLabel", "inputMethod", "maxDate", "minDate", "privateImeOptions", "shrinkColumns", "stretchColumns", "tag", "text" };
        return matchesAnyIgnoreCase(attrNames, name);
    }
}
