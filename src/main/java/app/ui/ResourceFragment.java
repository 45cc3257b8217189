/*
 * Builds a screen from a node of the content document and resolves the resource references its
 * views use. The fragment's tag names a Category or Activity node. onCreateView looks that node up
 * through the hosting activity's ContentCallback, sets the action bar title and hands the node's
 * children to ViewUtils, passing this fragment, whose resolve methods implement ViewUtils' content
 * callback. Each resolver takes a "type/name" identifier, looks the lowercased name up in the
 * ContentManager and returns 0 or null when any link is missing. Touches on built views report the
 * view's activity tag to the activity. If building fails, a plain error layout is shown instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ViewAttributes;
import app.resources.ViewUtils;
import app.resources.XmlElement;

import com.velnenor.brian.twincamref.ContentManager;

public class ResourceFragment extends BaseFragment implements View.OnTouchListener,
        ViewUtils.ViewUtilsContentCallback {

    /**
     * Hosting activity seen as ContentCallback. It is set in onAttach and onCreateView and cleared
     * in onDetach, and every use checks it for null first.
     */
    protected ContentCallback contentListener = null;

    public ResourceFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the callback cleared, the resolvers and onTouch stop reaching the activity until onCreateView
        // sets it again.
        contentListener = null;
    }

    /**
     * Only Category and Activity nodes are built. Children are tried in order, and the first one
     * that yields a view wins. Any exception, including a null element name, gives null, and onCreateView
     * then shows the error layout.
     */
    private View buildView(XmlElement element) {
        View resultsView = null;

        if (element != null) {
            try {
                String elementName = element.getName();
                if (elementName.equalsIgnoreCase("Category") || elementName.equalsIgnoreCase("Activity")) {
                    int nChildren = element.getChildCount(false);
                    // The loop stops at the first non-null view, so later children are never
                    // built. For example, a node whose first child yields nothing and whose second
                    // yields a view is shown from the second.
                    for(int i=0;i<nChildren && resultsView == null;i++) {
                        XmlElement subElem = element.getChild(i);
                        // A new ViewUtils bound to the current activity and to this fragment is
                        // made for each child tried.
                        ViewUtils utils = new ViewUtils(getActivity(), this);
                        if (subElem != null) {
                            resultsView = utils.createView(null, subElem, this);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return(resultsView);
    }

    /**
     * True only for the types "selector" and "shape", in any case; null gives false.
     */
    private static Boolean isSelectorOrShape(String bitmapType) {
        Boolean retVal = false;
        if (bitmapType != null) {
            if (bitmapType.equalsIgnoreCase("selector") || bitmapType.equalsIgnoreCase("shape")) {
                retVal = true;
            }
        }
        return(retVal);
    }

    /**
     * Resolves a dimension reference such as "dimen/Margin": the lookup name is "margin". That
     * must name a "dimension" resource. Its own String "size" attribute is preferred, and
     * otherwise its XML node's "size" attribute is used; ViewAttributes.parseDimension turns the
     * text into a float. Any missing link returns 0.
     */
    @Override
    public float resolveFloat(String attr, String identifier) {
        float  retVal = 0.0f;
        ContentManager contentManager;

        if (identifier != null) {
            // Only parsed[1] is used, so extra segments after a second slash are ignored. An
            // identifier with no slash, or one such as "dimen/" whose trailing empty part split
            // drops, has a single element and returns 0.
            String[] parsed = identifier.split("/");
            if (this.contentListener != null) {
                contentManager = this.contentListener.getDocument();
            } else {
                contentManager = null;
            }
            if (contentManager != null && parsed != null && parsed.length >= 2) {
                String symbolName = parsed[1].toLowerCase();
                Resource refedResource = contentManager.getReference(symbolName);
                if (refedResource != null && refedResource.isType("dimension")) {
                    String dimValue = (String) refedResource.getAttribute("size");
                    if (dimValue != null) {
                        retVal = ViewAttributes.parseDimension(getActivity(),dimValue);
                    } else {
                        XmlElement node = (XmlElement) refedResource.getAttribute("node");
                        if (node != null) {
                            dimValue = node.getAttribute("size");
                            if (dimValue != null) {
                                retVal = ViewAttributes.parseDimension(getActivity(),dimValue);
                            }
                        }
                    }
                }
            }
        }
        return(retVal);
    }

    /**
     * Resolves a drawable reference in two passes. First the full lowercased name is looked up,
     * and a selector or shape resource is built from its XML node by ViewUtils. Otherwise, if
     * nothing was found or the hit is an ImageResource, any orientation choice in the name is
     * applied and the result is looked up again. An image resource found there is decoded from the
     * document file and wrapped in a BitmapDrawable. Any other resource type, or any failure,
     * returns null.
     */
    @Override
    public Drawable resolveDrawable(String attr, String identifier) {
        Drawable drawable = null;
        ContentManager contentManager;

        if (identifier != null) {
            String[] parsed = identifier.split("/");
            if (this.contentListener != null) {
                contentManager = this.contentListener.getDocument();
            } else {
                contentManager = null;
            }
            if (contentManager != null && parsed != null && parsed.length >= 2) {
                String symbolName = parsed[1].toLowerCase();
                Resource refedResource = contentManager.getReference(symbolName);
                if (refedResource != null && isSelectorOrShape(refedResource.getType())) {
                    XmlElement node = (XmlElement) refedResource.getAttribute("node");
                    if (node != null) {
                        drawable = ViewUtils.loadDrawable(getActivity(), this, node);
                    }
                } else  {
                    // A plain name that already found its image loads it below.
                    if (refedResource == null || refedResource instanceof ImageResource) {
                        // The symbol may hold separate names per orientation: "landscape=...;portrait=..."
                        int landIdx = symbolName.indexOf("landscape=");
                        int portIdx = symbolName.indexOf("portrait=");
                        int colonIdx = symbolName.indexOf(';');
                        // Worked case "landscape=bg_l;portrait=bg_p": landIdx 0, colonIdx 14,
                        // portIdx 15. In landscape the landscape part comes before the semicolon,
                        // so the name is the text from index 10 to 14, "bg_l". Otherwise the
                        // portrait part follows it, so the name is everything from index 24,
                        // "bg_p". The added 10 and 9 are the lengths of "landscape=" and
                        // "portrait=". Because the name was lowercased, the markers match in any
                        // case, and a name without a semicolon is used unchanged.
                        if ((landIdx >= 0 || portIdx >= 0) && colonIdx >= 0) {
                            // Any orientation other than landscape, including square or undefined,
                            // takes the portrait part.
                            int curOrientation = getResources().getConfiguration().orientation;
                            if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (landIdx > colonIdx) {
                                    symbolName = symbolName.substring(landIdx + 10);
                                } else {
                                    symbolName = symbolName.substring(landIdx + 10, colonIdx);
                                }
                            } else {
                                if (portIdx > colonIdx) {
                                    symbolName = symbolName.substring(portIdx + 9);
                                } else {
                                    symbolName = symbolName.substring(portIdx + 9, colonIdx);
                                }
                            }
                        }
                        refedResource = contentManager.getReference(symbolName);
                        if (refedResource != null && refedResource instanceof  ImageResource) {
                            ImageResource imageResource = (ImageResource) refedResource;
                            if (refedResource.isType("image")) {
                                // The document's current file path is passed as the zip path. The
                                // bitmap is cached inside the resource after the first load.
                                Bitmap bitmap = imageResource.loadBitmap(contentManager.getCurrentFilePath(), getActivity());
                                if (bitmap != null) {
                                    drawable = new BitmapDrawable(getResources(), bitmap);
                                }
                            }
                        }
                    }
                }
            }
        }

        return(drawable);
    }

    /**
     * Resolves item drawables with a single lookup, made after the orientation choice has been cut
     * from the name. An image resource is decoded and wrapped as in resolveDrawable. Among other
     * types, only a "selector" resource is built from its node, not a "shape"; everything else
     * returns null.
     */
    @Override
    public Drawable resolveItemDrawable(String attr, String identifier) {
        Drawable drawable = null;
        ContentManager contentManager;

        if (identifier != null) {
            String[] parsed = identifier.split("/");
            if (this.contentListener != null) {
                contentManager = this.contentListener.getDocument();
            } else {
                contentManager = null;
            }
            if (contentManager != null && parsed != null && parsed.length >= 2) {
                String symbolName = parsed[1].toLowerCase();
                int landIdx = symbolName.indexOf("landscape=");
                int portIdx = symbolName.indexOf("portrait=");
                int colonIdx = symbolName.indexOf(';');
                // Same orientation split as in resolveDrawable; see the worked case there.
                if ((landIdx >= 0 || portIdx >= 0) && colonIdx >= 0) {
                    int curOrientation = getResources().getConfiguration().orientation;
                    if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (landIdx > colonIdx) {
                            symbolName = symbolName.substring(landIdx + 10);
                        } else {
                            symbolName = symbolName.substring(landIdx + 10, colonIdx);
                        }
                    } else {
                        if (portIdx > colonIdx) {
                            symbolName = symbolName.substring(portIdx + 9);
                        } else {
                            symbolName = symbolName.substring(portIdx + 9, colonIdx);
                        }
                    }
                }
                Resource refedResource = contentManager.getReference(symbolName);
                if (refedResource != null && refedResource instanceof  ImageResource) {
                    ImageResource imageResource = (ImageResource) refedResource;
                    if (refedResource.isType("image")) {
                        Bitmap bitmap = imageResource.loadBitmap(contentManager.getCurrentFilePath(), getActivity());
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(getResources(), bitmap);
                        }
                    }
                } else  {
                    if (refedResource != null && refedResource.isType("selector")) {
                        XmlElement node = (XmlElement) refedResource.getAttribute("node");
                        if (node != null) {
                            drawable = ViewUtils.loadDrawable(getActivity(), this, node);
                        }
                    }
                }
            }
        }
        return(drawable);
    }

    // resources "color/TextColor"
    @Override
    public int resolveColor(String attr, String identifier) {
        // For "color/TextColor" the lookup name is "textcolor". A color resource's own String
        // "color" attribute wins over its node's "color" attribute, and ViewAttributes.parseColor
        // turns the text into an int. Unresolved references give 0, which as an ARGB value is
        // fully transparent black.
        int retVal = 0;
        ContentManager contentManager;

        if (identifier != null) {
            String [] parsed = identifier.split("/");
            if (this.contentListener != null) {
                contentManager = this.contentListener.getDocument();
            } else {
                contentManager = null;
            }
            if (contentManager != null && parsed != null && parsed.length >= 2) {
                String symbolName = parsed[1].toLowerCase();
                Resource refedResource = contentManager.getReference(symbolName);
                if (refedResource != null && refedResource.isType("color")) {
                    String colorValue = (String) refedResource.getAttribute("color");
                    if (colorValue != null) {
                        retVal = ViewAttributes.parseColor(getActivity(), colorValue);
                    } else {
                        XmlElement node = (XmlElement) refedResource.getAttribute("node");
                        if (node != null) {
                            colorValue = node.getAttribute("color");
                            if (colorValue != null) {
                                retVal = ViewAttributes.parseColor(getActivity(), colorValue);
                            }
                        }
                    }
                }
            }
        }
        return(retVal);
    }

    /**
     * Gives pressed feedback and reports taps. Down marks the view pressed. Up or an outside touch
     * clears the pressed state and, when the view carries a String tag under the "id/ActivityTag"
     * id, passes that string to onTagClicked. Only these actions return true; others such as move
     * or cancel return false and leave the pressed state as it is.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        Boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = true;
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                result = true;
                v.setPressed(false);
                if (contentListener != null) {
                    String content = null;
                    Context context = getActivity().getApplicationContext();
                    // The tag key is an id resolved by name at run time through
                    // ViewAttributes.getCachedResourceId.
                    int identifier = ViewAttributes.getCachedResourceId(context, "id/ActivityTag");
                    try {
                        // A tag of another type makes the cast throw. The exception is swallowed
                        // and content stays null, so nothing is reported.
                        content = (String) v.getTag(identifier);
                    } catch(Exception ignore) {

                    }
                    if (content != null) {
                        contentListener.onTagClicked(content);
                    }
                }
                break;
        }

        return(result);
    }

    /**
     * Fails fast with a ClassCastException naming the activity when the host does not implement
     * ContentCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            contentListener = (ContentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContentCallback");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;

        try {
            // The callback is set here as well as in onAttach, because onDetach clears it.
            contentListener = (ContentCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ContentCallback");
        }

        if (contentListener != null) {
            // requireActivity() throws IllegalStateException if the fragment is not attached; its
            // return value is not needed.
            requireActivity();
            ContentManager contentManager = contentListener.getDocument();
            if (contentManager != null) {
                String tagName = getTagName();
                if (tagName != null) {
                    // A Category node with this tag name is preferred, and an Activity node is
                    // searched only when none is found. The name comes from the fragment's tag, so
                    // a fragment added without a tag falls through to the error layout.
                    XmlElement element = contentManager.findNode("Category", tagName, 3);
                    if (element == null) {
                        element = contentManager.findNode("Activity", tagName, 3);
                    }
                    if (element != null) {
                        String categoryType = element.getAttribute("type");
                        String title = element.getAttribute("text");
                        // The node's "text" attribute becomes the action bar title before the view
                        // is built, even if building then fails.
                        contentListener.setActionBarTitle(title);
                        view = buildView(element);
                        // For a node of type "link" in any case, the first child's "link"
                        // attribute is loaded as a URL with JavaScript and zoom enabled. The built
                        // view must be a WebView here, or the cast throws.
                        if (view != null && categoryType != null && categoryType.equalsIgnoreCase("link")) {
                            XmlElement linkElem = element.getChild(0);
                            if (linkElem != null) {
                                String link = linkElem.getAttribute("link");
                                if (link != null) {
                                    WebView linkView = (WebView) view;
                                    linkView.getSettings().setJavaScriptEnabled(true);
                                    linkView.getSettings().setSupportZoom(true);
                                    linkView.getSettings().setBuiltInZoomControls(true);
                                    // Uri.parse followed by toString returns the link text as
                                    // given, so loadUrl receives it unchanged.
                                    Uri uri = Uri.parse(link);
                                    linkView.loadUrl(uri.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every path that left view null ends here: a missing callback, document, tag or node, or
        // a buildView failure. The result is a full-size RelativeLayout holding a centered black
        // error message.
        if (view == null) {
            view = new RelativeLayout(container.getContext());
            LinearLayout ll = new LinearLayout(container.getContext());
            ll.setGravity(Gravity.TOP);
            ll.setOrientation(LinearLayout.VERTICAL);
            TextView txtView = new TextView(container.getContext());
            txtView.setText("There was an error building this interface!");
            txtView.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.gravity = Gravity.CENTER_HORIZONTAL;
            ll.addView(txtView, llParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            ((RelativeLayout) view).addView(ll, params);
        }

        return (view);
    }
}
