/*
 * Builds Android view hierarchies and state-list drawables from XmlElement trees, turning each
 * element's string attributes into typed values along the way. createView maps an element name to
 * a widget and converts the element's attributes with getAttributes. It hands that map to
 * ViewAttributes to apply and to build layout parameters, then recurses into the element's
 * children. getAttributes picks each attribute's type from its name and resolves "@" or "?"
 * references through the app resources. Values that begin with "reference" go to the optional
 * ViewUtilsContentCallback. loadDrawable and createStateListDrawable are static and take the
 * context and callback as arguments instead of using the instance fields.
 */
package app.resources;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.util.Linkify;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Enumeration;
import java.util.HashMap;

public class ViewUtils {
	// ========================================================================
	public interface ViewUtilsContentCallback {
		/**
		 * Each method receives the attribute name and its raw string, and is only called when the
		 * value begins with "reference" in any letter case. resolveFloat serves dimension
		 * attributes, resolveDrawable serves background attributes, resolveItemDrawable serves src
		 * attributes and selector item drawables, and resolveColor serves color attributes.
		 */
		float resolveFloat(String attr, String value);

		Drawable resolveDrawable(String attr, String value);

		Drawable resolveItemDrawable(String attr, String value);

		int resolveColor(String attr, String value);
	}

	/**
	 * Used for every resource lookup and as the Context of each new view; getAttributes and
	 * createView read it, while the static drawable methods take their own.
	 */
	protected Context context = null;
	/**
	 * May be null; each call site checks it first, so a "reference" value with no callback falls
	 * back to the non-callback path or is dropped.
	 */
	protected ViewUtilsContentCallback callback = null;

	// ========================================================================
	public ViewUtils(Context context, ViewUtilsContentCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	// ========================================================================
	public View createView(ViewGroup rootGroup, XmlElement rootView,
			View.OnTouchListener listener) {
		// Stays null when rootView is null or its name matches none of the widget types below, so
		// an unknown element yields null and none of its children are built.
		View addView = null;

		if (rootView != null) {
			String rootName = rootView.getName();

			View newView = null;
			// Names are compared ignoring case, so "textview" and "TextView" both create a
			// TextView.
			if (rootName.equalsIgnoreCase("ScrollView")) {
				newView = new ScrollView(this.context);
			} else if (rootName.equalsIgnoreCase("ListView")) {
				newView = new ListView(context);
			} else if (rootName.equalsIgnoreCase("TextView")) {
				newView = new TextView(context);
			} else if (rootName.equalsIgnoreCase("View")) {
				newView = new View(context);
			} else if (rootName.equalsIgnoreCase("LinearLayout")) {
				newView = new LinearLayout(context);
			} else if (rootName.equalsIgnoreCase("RelativeLayout")) {
				newView = new RelativeLayout(context);
			} else if (rootName.equalsIgnoreCase("TableLayout")) {
				newView = new TableLayout(context);
			} else if (rootName.equalsIgnoreCase("Button")) {
				newView = new Button(context);
			} else if (rootName.equalsIgnoreCase("ImageView")) {
				newView = new ImageView(context);
			} else if (rootName.equalsIgnoreCase("TableRow")) {
				newView = new TableRow(context);
			} else if (rootName.equalsIgnoreCase("WebView")) {
				newView = new WebView(context);
			}

			if (newView != null) {
				// getAttributes returns null when the element keeps no attributes, in which case
				// nothing is applied and the view keeps its default layout params.
				HashMap<String, Object> uiAttributes = getAttributes(rootView);
				if (uiAttributes != null) {
					// Everything inside this one try shares a single empty catch. If
					// applyAttributes throws, the layout params, tag and touch listener are all
					// skipped, but the view is still returned and its children still built.
					try {
						ViewAttributes.applyAttributes(this.context, newView,
								uiAttributes);
						// rootGroup is the parent this view will be added to, so the params type
						// can follow the parent's layout; for the top element it is whatever the
						// caller passed.
						ViewGroup.LayoutParams layoutParams = ViewAttributes
								.createLayoutParams(rootGroup, uiAttributes);
						if (layoutParams != null) {
							newView.setLayoutParams(layoutParams);
						}
						// The "activity" value is stored as a raw string by getAttributes. The
						// view is only tagged and made touchable when both that value and a
						// listener exist.
						String tagName = (String) uiAttributes.get("activity");
						if (tagName != null && listener != null) {
							// View.setTag(int, Object) throws IllegalArgumentException when the
							// key is not an app resource id. Here that lands in the catch above
							// and leaves the listener unset.
							newView.setTag(ViewAttributes.getCachedResourceId(
									this.context, "id/ActivityTag"), tagName);
							newView.setOnTouchListener(listener);
						}
					} catch (Exception e) {
					}
				}

				// Passing false to getChildCount and then indexing with getChild(i) assumes both
				// count the same set of children.
				int childCount = rootView.getChildCount(false);
				if (childCount > 0) {
					ViewGroup thisGroup = null;
					View newGroupView = null;
					// Only a ViewGroup can hold children. For any other view thisGroup stays null,
					// each child is built with a null parent for its layout params, and the check
					// below keeps it from being added.
					if (newView instanceof ViewGroup) {
						thisGroup = (ViewGroup) newView;
						newGroupView = thisGroup;
					}

					for (int i = 0; i < childCount; i++) {
						XmlElement child = rootView.getChild(i);
						if (child != null) {
							// Recursion depth equals the XML nesting depth; each child gets this
							// view as its parent group for layout params.
							View childView = createView(thisGroup, child,
									listener);
							if (childView != null) {
								if (newGroupView != null) {
									// Children are attached in document order, which fixes their
									// drawing and layout order.
									thisGroup.addView(childView);
								}
							}
						}
					}
				}
			}
			
			addView = newView;
		}

		return addView;
	}

	// ========================================================================
	// Shape drawables are not supported; always returns null.
	public static ShapeDrawable createShapeDrawable(Context context, ViewUtilsContentCallback callback, XmlElement node) {
		return null;
	}

	// ========================================================================
	public static StateListDrawable createStateListDrawable(Context context, ViewUtilsContentCallback callback, XmlElement node) {
		// Returns null only for a null node; otherwise a StateListDrawable is always returned,
		// even one with no states when no item qualifies.
		StateListDrawable stateListDrawable = null;
		if (node != null) {
			stateListDrawable = new StateListDrawable();

			// First pass reads the selector's own attributes; only constantSize, dither and
			// variablePadding are used, and any other name is ignored.
			Enumeration<String> attributeNames = node.getAttributeNames();
			if (attributeNames != null) {
				while (attributeNames.hasMoreElements()) {
					String attributeName = attributeNames.nextElement();
					String attributeValue = node.getAttribute(attributeName);

					if (attributeName != null && attributeValue != null) {
						if (attributeName.equalsIgnoreCase("constantSize")
								|| attributeName.equalsIgnoreCase("dither")
								|| attributeName
										.equalsIgnoreCase("variablePadding")) {
							Boolean attributeBool = false;
							// A resource reference that fails to resolve (id 0) or is not a
							// boolean resource leaves the flag false.
							if (attributeValue.startsWith("@")
									|| attributeValue.startsWith("?")) {
								int resId = ViewAttributes
										.getCachedResourceId(context,
												attributeValue);
								if (resId != 0) {
									try {
										attributeBool = context.getResources()
												.getBoolean(resId);
									} catch (Exception e) {
										attributeBool = false;
									}
								}
							} else {
								// Boolean.parseBoolean is true only for "true" in any letter case,
								// so "yes" or "1" gives false.
								attributeBool = Boolean
										.parseBoolean(attributeValue);
							}
							if (attributeName.equalsIgnoreCase("constantSize")) {
								// The constant state of a StateListDrawable is a
								// DrawableContainerState, which is where constant size and
								// variable padding are stored.
								DrawableContainer.DrawableContainerState constantState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
								constantState.setConstantSize(attributeBool);
								continue;
							}
							if (attributeName.equalsIgnoreCase("dither")) {
								stateListDrawable.setDither(attributeBool);
								continue;
							}
							if (attributeName
									.equalsIgnoreCase("variablePadding")) {
								DrawableContainer.DrawableContainerState constantState = (DrawableContainer.DrawableContainerState) stateListDrawable
										.getConstantState();
								constantState.setVariablePadding(attributeBool);
								continue;
							}
						}
					}
				}
			}

			// Second pass turns each child named "item" into one state entry, added in document
			// order. StateListDrawable picks the first entry that matches the current state, so an
			// item with no states placed early shadows every item after it.
			int childCount = node.getChildCount(false);
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					XmlElement child = node.getChild(i);
					if (child != null
							&& child.getName().equalsIgnoreCase("item")) {
						// stateCount and attrCount both grow once per recognised state attribute,
						// so they stay equal and stateCount is the number of filled slots in
						// stateAttributes.
						int stateCount = 0;
						int attrCount = 0;
						int[] stateAttributes = null;
						Drawable stateDrawable = null;

						Enumeration<String> childAttributeNames = child
								.getAttributeNames();
						if (childAttributeNames != null) {
							while (childAttributeNames.hasMoreElements()) {
								String childAttributeName = childAttributeNames
										.nextElement();
								String childAttributeValue = child
										.getAttribute(childAttributeName);
								if (childAttributeName != null
										&& childAttributeValue != null) {
									if (childAttributeName
											.equalsIgnoreCase("state_pressed")
											|| childAttributeName
													.equalsIgnoreCase("state_focused")
											|| childAttributeName
													.equalsIgnoreCase("state_hovered")
											|| childAttributeName
													.equalsIgnoreCase("state_selected")
											|| childAttributeName
													.equalsIgnoreCase("state_checkable")
											|| childAttributeName
													.equalsIgnoreCase("state_checked")
											|| childAttributeName
													.equalsIgnoreCase("state_enabled")
											|| childAttributeName
													.equalsIgnoreCase("state_activated")
											|| childAttributeName
													.equalsIgnoreCase("state_window_focused")) {
										Boolean attributeBool = false;
										if (childAttributeValue
												.startsWith("@")
												|| childAttributeValue
														.startsWith("?")) {
											int resId = ViewAttributes
													.getCachedResourceId(
															context,
															childAttributeValue);
											if (resId != 0) {
												try {
													attributeBool = context
															.getResources()
															.getBoolean(resId);
												} catch (Exception e) {
													attributeBool = false;
												}
											}
										} else {
											attributeBool = Boolean
													.parseBoolean(childAttributeValue);
										}

										stateCount++;
										if (stateAttributes == null) {
											// Nine state names are recognised, so ten slots hold
											// one of each.
											stateAttributes = new int[10];
										}
										if (childAttributeName
												.equalsIgnoreCase("state_pressed")) {
											// A positive attribute id requires the state to be on
											// and a negated id requires it to be off. For example,
											// state_pressed="true" state_enabled="false" fills
											// [state_pressed, -state_enabled] with stateCount 2.
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_pressed
													: -android.R.attr.state_pressed;
										} else if (childAttributeName
												.equalsIgnoreCase("state_focused")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_focused
													: -android.R.attr.state_focused;
										} else if (childAttributeName
												.equalsIgnoreCase("state_hovered")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_hovered
													: -android.R.attr.state_hovered;
										} else if (childAttributeName
												.equalsIgnoreCase("state_selected")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_selected
													: -android.R.attr.state_selected;
										} else if (childAttributeName
												.equalsIgnoreCase("state_checkable")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_checkable
													: -android.R.attr.state_checkable;
										} else if (childAttributeName
												.equalsIgnoreCase("state_checked")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_checked
													: -android.R.attr.state_checked;
										} else if (childAttributeName
												.equalsIgnoreCase("state_enabled")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_enabled
													: -android.R.attr.state_enabled;
										} else if (childAttributeName
												.equalsIgnoreCase("state_activated")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_activated
													: -android.R.attr.state_activated;
										} else if (childAttributeName
												.equalsIgnoreCase("state_window_focused")) {
											stateAttributes[attrCount++] = attributeBool ? android.R.attr.state_window_focused
													: -android.R.attr.state_window_focused;
										}
										continue;
									}
									if (childAttributeName
											.equalsIgnoreCase("drawable")) {
										// A drawable the ViewAttributes parser cannot build is
										// only retried through the callback when the value starts
										// with "reference"; otherwise the item has no drawable.
										stateDrawable = ViewAttributes
												.parseDrawable(context,
														childAttributeValue);
										if (stateDrawable == null
												&& callback != null
												&& childAttributeValue
														.toLowerCase()
														.startsWith("reference")) {
											stateDrawable = callback.resolveItemDrawable(childAttributeName, childAttributeValue);
										}
										continue;
									}
								}
							}
						}

						// Items without a drawable are skipped entirely, whatever states they
						// name.
						if (stateDrawable != null) {
							if (stateCount <= 0 || stateAttributes == null) {
								// With no state attributes the item matches any state via the wild
								// card.
								stateListDrawable.addState(
										StateSet.WILD_CARD, stateDrawable);
							} else {
								// Copies only the first stateCount entries, dropping the unused
								// zero slots from the ten-element array.
								int[] trimStateSet = StateSet.trimStateSet(
										stateAttributes, stateCount);
								if (trimStateSet != null) {
									stateListDrawable.addState(trimStateSet,
											stateDrawable);
								}
							}
						}
					}
				}
			}
		}

		return stateListDrawable;
	}

	// ========================================================================
	public static Drawable loadDrawable(Context context, ViewUtilsContentCallback callback, XmlElement node) {
		Drawable drawable = null;
		// Only elements named "Reference" with a type of "selector" or "shape" produce anything; a
		// shape still yields null, and any other name or type returns null.
		if (node != null && node.getName().equalsIgnoreCase("Reference")) {
			String typeAttribute = node.getAttribute("type");
			if ("selector".equalsIgnoreCase(typeAttribute)) {
				drawable = createStateListDrawable(context, callback, node);
			} else if ("shape".equalsIgnoreCase(typeAttribute)) {
				drawable = createShapeDrawable(context, callback, node);
			}
		}

		return drawable;
	}

	// ========================================================================
	public HashMap<String, Object> getAttributes(XmlElement node) {
		// Converts every attribute of one element into a typed value keyed by the attribute's
		// original name. The first category test that matches a name decides its type, so test
		// order matters. A value that fails to convert is left out of the map.
		HashMap<String, Object> objAttributes = null;
		if (node != null) {
			Enumeration<String> attributeNames = node.getAttributeNames();
			if (attributeNames != null) {
				while (attributeNames.hasMoreElements()) {
					String objName = attributeNames.nextElement();
					String objString = node.getAttribute(objName);

					Object objObject = objString;
					// The map is created on the first attribute even if nothing is later stored;
					// the check at the end turns an empty map back into null.
					if (objAttributes == null) {
						objAttributes = new HashMap<String, Object>();
					}
					if (objName != null && objObject != null) {
						// The catch sits inside the loop, so a parse failure such as
						// NumberFormatException drops only that attribute and the loop moves on to
						// the next.
						try {
							if (ViewAttributes.isDimensionAttribute(objName)) {
								float dimension = 0.0F;
								// The "reference" prefix is matched after lowercasing. When the
								// callback is null the dimension stays 0.0 and is still stored.
								if (objString.toLowerCase().startsWith(
										"reference")) {
									if (callback != null) {
										dimension = callback.resolveFloat(
												objName, objString);
									}
								} else {
									dimension = ViewAttributes.parseDimension(
											context, objString);
								}
								objAttributes.put(objName, dimension);
								continue;
							}
							if (objName.equalsIgnoreCase("layout_gravity")
									|| objName.equalsIgnoreCase("gravity")
									|| objName
											.equalsIgnoreCase("foregroundGravity")) {
								objAttributes.put(objName,
										ViewAttributes.parseGravity(objString));
								continue;
							}
							// Accepts only a plain number such as "1.5"; a resource reference
							// throws and the weight is dropped.
							if (objName.equalsIgnoreCase("layout_weight")) {
								objAttributes.put(objName,
										Float.parseFloat(objString));
								continue;
							}
							// A literal such as "12" is parsed directly; a non-numeric literal
							// throws and is dropped.
							if (ViewAttributes.isIntAttribute(objName)) {
								int intValue;
								if (!objString.startsWith("@")
										&& !objString.startsWith("?")) {
									intValue = Integer.parseInt(objString);
								} else {
									int resId = ViewAttributes
											.getCachedResourceId(context,
													objString);
									// A reference that does not resolve to a resource id drops the
									// attribute rather than storing a default. An id resource, such
									// as a view id or a layout rule's anchor, is the id itself.
									if (resId == 0) {
										continue;
									}
									intValue = context.getResources().getResourceTypeName(resId)
											.equals("id") ? resId : context.getResources()
											.getInteger(resId);
								}
								objAttributes.put(objName, intValue);
								continue;
							}
							// A string reference is replaced by the resource's text, and a literal
							// is stored as written; an unresolvable reference is dropped.
							if (ViewAttributes.isStringAttribute(objName)) {
								if (objString.startsWith("@")
										|| objString.startsWith("?")) {
									int resId = ViewAttributes
											.getCachedResourceId(context,
													objString);
									if (resId == 0) {
										continue;
									}
									objObject = context.getResources()
											.getString(resId);
								}
								objAttributes.put(objName, objObject);
								continue;
							}
							// relative layout rules are only taken from resources
							if (objName.equalsIgnoreCase("layout_alignEnd")
									|| objName.equalsIgnoreCase("layout_above")
									|| objName
											.equalsIgnoreCase("layout_alignBaseline")
									|| objName
											.equalsIgnoreCase("layout_alignBottom")
									|| objName
											.equalsIgnoreCase("layout_alignLeft")
									|| objName
											.equalsIgnoreCase("layout_alignRight")
									|| objName
											.equalsIgnoreCase("layout_alignStart")
									|| objName
											.equalsIgnoreCase("layout_alignTop")
									|| objName.equalsIgnoreCase("layout_below")
									|| objName
											.equalsIgnoreCase("layout_toEndOf")
									|| objName
											.equalsIgnoreCase("layout_toRightOf")
									|| objName
											.equalsIgnoreCase("layout_toStartOf")) {
								// Literal values for these rules are not stored, so only "@" or
								// "?" references that resolve to an id reach the map.
								if (!objString.startsWith("@")
										&& !objString.startsWith("?")) {
									continue;
								}
								int resId = ViewAttributes.getCachedResourceId(
										context, objString);
								if (resId == 0) {
									continue;
								}
								// The rule's anchor is the id itself.
								objAttributes.put(objName, resId);
								continue;
							}
							if (ViewAttributes.isBooleanAttribute(objName)) {
								boolean boolValue;
								if (!objString.startsWith("@")
										&& !objString.startsWith("?")) {
									// Any literal other than "true" in any case, including "yes",
									// is stored as false.
									boolValue = Boolean.parseBoolean(objString);
								} else {
									int resId = ViewAttributes
											.getCachedResourceId(context,
													objString);
									if (resId == 0) {
										continue;
									}
									// A reference to a non-boolean resource throws here and is
									// caught, which drops the attribute.
									boolValue = context.getResources()
											.getBoolean(resId);
								}
								objAttributes.put(objName, boolValue);
								continue;
							}
							// Styles are not expanded; the attribute is simply left out of the
							// map.
							if (objName.equalsIgnoreCase("style")) {
								continue;
							}
							if (objName.equalsIgnoreCase("alignmentMode")) {
								// Only a numeric value is accepted and collapsed to 0 or 1, so "3"
								// stores 1. A word such as "alignBounds" throws and is dropped.
								int mode = Integer.parseInt(objString);
								objAttributes.put(objName, mode != 0 ? 1 : 0);
								continue;
							}
							if (ViewAttributes.isFloatAttribute(objName)) {
								float floatValue;
								if (!objString.startsWith("@")
										&& !objString.startsWith("?")) {
									floatValue = Float.parseFloat(objString);
								} else {
									int resId = ViewAttributes
											.getCachedResourceId(context,
													objString);
									if (resId == 0) {
										continue;
									}
									// getFraction with base and parent base of 1 returns the
									// fraction's plain value, so a resource of "50%" becomes 0.5.
									floatValue = context.getResources()
											.getFraction(resId, 1, 1);
								}
								objAttributes.put(objName, floatValue);
								continue;
							}
							if (ViewAttributes.isColorAttribute(objName)) {
								int color;
								// A "reference" value is only sent to the callback when one is
								// set; otherwise the same string goes to parseColor.
								if (objString.toLowerCase().startsWith(
										"reference")
										&& callback != null) {
									color = callback.resolveColor(objName,
											objString);
								} else {
									color = ViewAttributes.parseColor(context,
											objString);
								}
								objAttributes.put(objName, color);
								continue;
							}
							if (ViewAttributes.isBackgroundAttribute(objName)) {
								// The raw value is looked up as a resource before anything else. A
								// resolved id is stored under the attribute's own name, which
								// takes precedence over the "reference" and "#" forms below.
								int resId = ViewAttributes.getCachedResourceId(
										context, objString);
								if (resId != 0) {
									objAttributes.put(objName, resId);
									continue;
								}
								if (objString.toLowerCase().startsWith(
										"reference")
										&& callback != null) {
									Drawable drawable = callback
											.resolveDrawable(objName, objString);
									if (drawable != null) {
										// The callback's drawable goes under a suffixed key, for
										// example "background" becomes "backgrounddrawable", so it
										// does not collide with the id form. A null drawable
										// stores nothing.
										objAttributes.put(objName + "drawable",
												drawable);
									}
									continue;
								}
								// Only a "#" color literal remains; it is stored under name plus
								// "color", such as "backgroundcolor", and any other value is
								// dropped.
								if (!objString.startsWith("#")) {
									continue;
								}
								objAttributes.put(objName + "color",
										ViewAttributes.parseColor(context,
												objString));
								continue;
							}
							// Only a non-null drawable is stored, so an unresolvable src leaves
							// the attribute out rather than storing null.
							if (ViewAttributes.isSrcAttribute(objName)) {
								Drawable drawable = ViewAttributes
										.parseDrawable(context, objString);
								if (drawable == null
										&& objString.toLowerCase().startsWith(
												"reference")
										&& callback != null) {
									drawable = callback.resolveItemDrawable(
											objName, objString);
								}
								if (drawable != null) {
									objAttributes.put(objName, drawable);
								}
								continue;
							}
							if (objName
									.equalsIgnoreCase("importantForAccessibility")) {
								int importance;
								if (!objString.startsWith("@")
										&& !objString.startsWith("?")) {
									// The keyword values are not mapped to numbers, so they are
									// left out; only an integer literal or an integer resource is
									// stored.
									if (objString.equalsIgnoreCase("auto")
											|| objString.equalsIgnoreCase("yes")
											|| objString.equalsIgnoreCase("no")) {
										continue;
									}
									importance = Integer.parseInt(objString);
								} else {
									int resId = ViewAttributes
											.getCachedResourceId(context,
													objString);
									if (resId == 0) {
										continue;
									}
									importance = context.getResources()
											.getInteger(resId);
								}
								objAttributes.put(objName, importance);
								continue;
							}
							// labelFor, like onClick below, is never stored.
							if (objName.equalsIgnoreCase("labelFor")) {
								continue;
							}
							if (objName.equalsIgnoreCase("layoutMode")) {
								int layoutMode = ViewGroup.LAYOUT_MODE_CLIP_BOUNDS;
								if (objString.equalsIgnoreCase("clipBounds")) {
									layoutMode = ViewGroup.LAYOUT_MODE_CLIP_BOUNDS;
								} else if (objString
										.equalsIgnoreCase("opticalBounds")) {
									layoutMode = ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS;
								}
								// clipBounds and any unrecognised value both fall back to clip
								// bounds, which is not stored, so only "opticalBounds" reaches the
								// map.
								if (layoutMode == ViewGroup.LAYOUT_MODE_CLIP_BOUNDS) {
									continue;
								}
								objAttributes.put(objName, layoutMode);
								continue;
							}
							if (objName.equalsIgnoreCase("onClick")) {
								continue;
							}
							if (objName.equalsIgnoreCase("textAlignment")) {
								int alignment;
								if (!objString.startsWith("@")
										&& !objString.startsWith("?")) {
									// As with importantForAccessibility, the named values are left
									// out; only numbers or integer resources are stored.
									if (objString.equalsIgnoreCase("inherit")
											|| objString
													.equalsIgnoreCase("gravity")
											|| objString
													.equalsIgnoreCase("textStart")
											|| objString
													.equalsIgnoreCase("textEnd")
											|| objString
													.equalsIgnoreCase("center")
											|| objString
													.equalsIgnoreCase("viewStart")
											|| objString
													.equalsIgnoreCase("viewEnd")) {
										continue;
									}
									alignment = Integer.parseInt(objString);
								} else {
									int resId = ViewAttributes
											.getCachedResourceId(context,
													objString);
									if (resId == 0) {
										continue;
									}
									alignment = context.getResources()
											.getInteger(resId);
								}
								objAttributes.put(objName, alignment);
								continue;
							}
							if (objName.equalsIgnoreCase("textStyle")) {
								// bold = 1, italic = 2
								int textStyle = 0;
								// Splits on "|" without trimming, so "bold|italic" gives 1 | 2 =
								// 3, but "bold | italic" matches neither token and stores 0.
								String[] styles = objString.split("\\|");
								for (String style : styles) {
									if (style.equalsIgnoreCase("bold")) {
										textStyle |= Typeface.BOLD;
									} else if (style.equalsIgnoreCase("italic")) {
										textStyle |= Typeface.ITALIC;
									}
								}
								objAttributes.put(objName, textStyle);
								continue;
							}
							if (objName.equalsIgnoreCase("typeface")) {
								// Unknown names and "normal" store 0; the value is always stored.
								int typeface = 0;
								if (objString.equalsIgnoreCase("sans")) {
									typeface = 1;
								} else if (objString.equalsIgnoreCase("serif")) {
									typeface = 2;
								} else if (objString
										.equalsIgnoreCase("monospace")) {
									typeface = 3;
								}
								objAttributes.put(objName, typeface);
								continue;
							}
							if (objName.equalsIgnoreCase("visibility")) {
								int visibility = View.VISIBLE;
								if (objString.equalsIgnoreCase("visible")) {
									visibility = View.VISIBLE;
								} else if (objString
										.equalsIgnoreCase("invisible")) {
									visibility = View.INVISIBLE;
								} else if (objString.equalsIgnoreCase("gone")) {
									visibility = View.GONE;
								}
								// Visible and unrecognised values both map to VISIBLE, which is
								// not stored; only invisible or gone reach the map.
								if (visibility == View.VISIBLE) {
									continue;
								}
								objAttributes.put(objName, visibility);
								continue;
							}
							if (objName.equalsIgnoreCase("autoLink")) {
								// web = 1, email = 2, phone = 4, map = 8, all = 15
								int autoLink = 0;
								// The whole value is compared with each keyword, so only a single
								// keyword sets a bit. A combined value such as "web|email" stores
								// 0.
								if (objString.equalsIgnoreCase("web")) {
									autoLink |= Linkify.WEB_URLS;
								}
								if (objString.equalsIgnoreCase("email")) {
									autoLink |= Linkify.EMAIL_ADDRESSES;
								}
								if (objString.equalsIgnoreCase("phone")) {
									autoLink |= Linkify.PHONE_NUMBERS;
								}
								if (objString.equalsIgnoreCase("map")) {
									autoLink |= Linkify.MAP_ADDRESSES;
								}
								if (objString.equalsIgnoreCase("all")) {
									autoLink |= Linkify.ALL;
								}
								objAttributes.put(objName, autoLink);
								continue;
							}
							if (objName.equalsIgnoreCase("bufferType")) {
								int bufferType = 0;
								if (objString.equalsIgnoreCase("spannable")) {
									bufferType = 1;
								} else if (objString
										.equalsIgnoreCase("editable")) {
									bufferType = 2;
								}
								objAttributes.put(objName, bufferType);
								continue;
							}
							if (objName.equalsIgnoreCase("capitalize")) {
								int capitalize = 0;
								if (objString.equalsIgnoreCase("sentences")) {
									capitalize = 1;
								} else if (objString.equalsIgnoreCase("words")) {
									capitalize = 2;
								} else if (objString
										.equalsIgnoreCase("characters")) {
									capitalize = 3;
								}
								objAttributes.put(objName, capitalize);
								continue;
							}
							if (objName.equalsIgnoreCase("ellipsize")) {
								int ellipsize = 0;
								if (objString.equalsIgnoreCase("start")) {
									ellipsize = 1;
								} else if (objString.equalsIgnoreCase("middle")) {
									ellipsize = 2;
								} else if (objString.equalsIgnoreCase("end")) {
									ellipsize = 3;
								} else if (objString
										.equalsIgnoreCase("marquee")) {
									ellipsize = 4;
								}
								objAttributes.put(objName, ellipsize);
								continue;
							}
							// Like autoLink, the whole value must equal one keyword, giving 1, 3
							// or 5. Anything else leaves numeric at 0 and the attribute is
							// dropped.
							if (objName.equalsIgnoreCase("numeric")) {
								int numeric = 0;
								if (objString.equalsIgnoreCase("integer")) {
									numeric |= 1;
								}
								if (objString.equalsIgnoreCase("signed")) {
									numeric |= 3;
								}
								if (objString.equalsIgnoreCase("decimal")) {
									numeric |= 5;
								}
								if (numeric == 0) {
									continue;
								}
								objAttributes.put(objName, numeric);
								continue;
							}
							if (objName.equalsIgnoreCase("orientation")) {
								// Any value other than "vertical" stores horizontal.
								int orientation = LinearLayout.HORIZONTAL;
								if (objString.equalsIgnoreCase("vertical")) {
									orientation = LinearLayout.VERTICAL;
								}
								objAttributes.put(objName, orientation);
								continue;
							}
							if (objName.equalsIgnoreCase("scaleType")) {
								// An unrecognised name still stores -1. The recognised names map
								// to 0 through 7 in the order tested below.
								int scaleType = -1;
								if (objString.equalsIgnoreCase("matrix")) {
									scaleType = 0;
								} else if (objString.equalsIgnoreCase("fitXY")) {
									scaleType = 1;
								} else if (objString
										.equalsIgnoreCase("fitStart")) {
									scaleType = 2;
								} else if (objString
										.equalsIgnoreCase("fitCenter")) {
									scaleType = 3;
								} else if (objString.equalsIgnoreCase("fitEnd")) {
									scaleType = 4;
								} else if (objString.equalsIgnoreCase("center")) {
									scaleType = 5;
								} else if (objString
										.equalsIgnoreCase("centerCrop")) {
									scaleType = 6;
								} else if (objString
										.equalsIgnoreCase("centerInside")) {
									scaleType = 7;
								}
								objAttributes.put(objName, scaleType);
								continue;
							}
							// Stored as the raw string; createView reads it to tag the view and
							// attach the touch listener. Any attribute name that reaches past this
							// test is not stored.
							if (objName.equalsIgnoreCase("activity")) {
								objAttributes.put(objName, objObject);
							}
						} catch (Exception e) {
						}
					}
				}
			}
			// Null is returned both when the element has no attributes and when none survived
			// conversion, so callers never receive an empty map.
			if (objAttributes != null && !objAttributes.isEmpty()) {
				return objAttributes;
			}
		}
		return null;
	}
}
