/*
 * Renders one OOI snippet inside a ConstraintLayout. It inflates an XML layout chosen by an
 * integer layout type, which comes from XML attributes or from the constructor, then creates a
 * content delegate that matches the layout type and, for the two list layouts, the OOI type.
 * bind() fills the shared views itself: the main image, loaded through Glide with a request,
 * placeholder and scale type built per type; the category icon; and the source name and favicon.
 * It then passes the snippet to the delegate, creating the delegate first if no type was known at
 * construction. Not every layout contains every view, so each view block in bind checks its views
 * for null first.
 */
package com.zendelix.showcase.content.snippet.views;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;
import static com.zendelix.sdk.objects.ooi.snippet.OtherSnippetData.Type.BUDDY_BEACON;
import static com.zendelix.showcase.framework.ColorUtils.opaque;
import static com.zendelix.showcase.framework.animation.ImageTransitions.snippetTransitionName;
import static com.zendelix.showcase.framework.animation.ImageTransitions.transitionName;
import static com.zendelix.showcase.framework.snippets.SnippetTypeChecks.getDanger;
import static com.zendelix.showcase.framework.snippets.SnippetTypeChecks.isType;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.zendelix.callbacks.SnippetCallback;
import com.zendelix.julianalps.R;
import com.zendelix.navigation.NavigationUtils;
import com.zendelix.sdk.GlideRequest;
import com.zendelix.sdk.GlideRequests;
import com.zendelix.sdk.OAImage;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.sync.WaypointIconLoaderFactory;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.category.Icon;
import com.zendelix.sdk.objects.offlinemap.OfflineMapImage;
import com.zendelix.sdk.objects.ooi.Danger;
import com.zendelix.sdk.objects.ooi.Source;
import com.zendelix.sdk.objects.ooi.snippet.AvalancheReportSnippet;
import com.zendelix.sdk.objects.ooi.snippet.BuddyBeaconSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.CrossingSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.GuideSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OfflineMapSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.SegmentSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.WaypointSnippetData;
import com.zendelix.showcase.ResourceIds;
import com.zendelix.showcase.content.SnippetBinder;
import com.zendelix.showcase.content.SnippetTypeAttributes;
import com.zendelix.showcase.content.images.SnippetImageRequests;
import com.zendelix.showcase.content.snippet.SnippetListener;
import com.zendelix.showcase.framework.ColorUtils;
import com.zendelix.showcase.framework.ImageUtils;
import com.zendelix.showcase.offline.OfflineMapFiles;

import java.io.File;

/**
 * View that displays an OOI in a snippet representation
 */
public class OoiSnippetView extends ConstraintLayout implements SnippetBinder {

    /**
     * Layout type codes, taken from styleable attribute index 0 or from the constructor.
     * initLayout maps each code to one layout resource, and any other value falls back to the
     * large list layout used for code 2.
     */
    private static final int CSS_TYPE_LAYOUT_LIST_SMALL = 1;
    private static final int CSS_TYPE_LAYOUT_LIST = 2;
    private static final int CSS_TYPE_LAYOUT_GALLERY_TILE = 3;
    private static final int CSS_TYPE_LAYOUT_GALLERY_TILE_DYNAMIC = 4;
    private static final int CSS_TYPE_LAYOUT_GALLERY_SMALL = 5;
    private static final int CSS_TYPE_LAYOUT_GALLERY_LARGE = 6;
    private static final int CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN = 7;
    private static final int CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES = 8;
    private static final int CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_SINGLE = 9;
    private static final int CSS_TYPE_LAYOUT_LIST_SMALL_WITH_CATEGORY = 10;
    private static final int CSS_TYPE_LAYOUT_LIST_SMALL_WITH_ICON_AND_COUNT = 11;
    private static final int CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES_DETAILED = 12;

    /**
     * Set once in initLayout. initContentDelegate uses it to choose a delegate, and bind uses it
     * to send the fullscreen codes 7, 8, 9 and 12 to the fullscreen image request.
     */
    private int layoutType;
    /**
     * Together with showText, read only when the default branch of initContentDelegate creates a
     * GenericContentDelegate. Both are true for views built from XML.
     */
    private boolean showImage;
    private boolean showText;

    /**
     * These four views are looked up after inflation and stay null when the inflated layout lacks
     * the matching id, which is why bind guards every use.
     */
    private ImageView imageView;
    private ImageView categoryIconView;
    private TextView  sourceText;
    private ImageView sourceIconView;

    /**
     * Stays null after construction when the layout is 2, 9 or 1 and no OOI type was given. In
     * that case bind creates it later from the snippet's own type.
     */
    private SnippetContentDelegate contentDelegate;

    /**
     * Constructor used for XML inflation. The layout type and OOI type come from the styled
     * attributes.
     */
    public OoiSnippetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Constructor for code that builds the view directly. Passing a null type defers the list
     * delegates until the first bind.
     */
    public OoiSnippetView(Context context, OoiType type, int layoutType, boolean showImage, boolean showText) {
        super(context);
        initLayout(context, type, layoutType, showImage, showText);
    }

    /**
     * With no attributes, it uses the large list layout with a null type, so no delegate exists
     * until bind supplies the snippet type.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ooiSnippetViewAttributes);

            final OoiType type = SnippetTypeAttributes.readType(typedArray);
            // Reads the type first, then the integer at index 0 of the styleable array as the
            // layout code, defaulting to 2 (large list). Both image and text are enabled for XML
            // views.
            initLayout(context, type, typedArray.getInt(0, CSS_TYPE_LAYOUT_LIST), true, true);

            // The TypedArray is recycled only after both the type and the layout code have been
            // read from it.
            typedArray.recycle();
        }
        else {
            initLayout(context, null, CSS_TYPE_LAYOUT_LIST, true, true);
        }
    }

    /**
     * The fields are assigned before anything else because initContentDelegate reads layoutType,
     * showImage and showText. Inflation has to come before the delegate and the view lookups,
     * since both search the freshly added child hierarchy.
     */
    private void initLayout(Context context, OoiType type, int layoutType, boolean showImage, boolean showText) {
        this.layoutType = layoutType;
        this.showText = showText;
        this.showImage = showImage;

        switch (layoutType) {
            case CSS_TYPE_LAYOUT_LIST:
                // View.inflate with this as root attaches the layout's views directly to this
                // ConstraintLayout.
                inflate(context, R.layout.ooi_snippet_view_list_large, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_LIST_SMALL:
                inflate(context, R.layout.ooi_snippet_view_list_small, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_TILE:
                inflate(context, R.layout.ooi_snippet_view_gallery_tile, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_TILE_DYNAMIC:
                inflate(context, R.layout.ooi_snippet_view_gallery_tile_dynamic, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_SMALL:
                inflate(context, R.layout.ooi_snippet_view_gallery_small, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_LARGE:
                inflate(context, R.layout.ooi_snippet_view_gallery_large, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN:
                inflate(context, R.layout.ooi_snippet_view_gallery_fullscreen, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES:
                inflate(context, R.layout.ooi_snippet_view_gallery_fullscreen_with_titles, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_SINGLE:
                inflate(context, R.layout.ooi_snippet_view_gallery_fullscreen_single, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES_DETAILED:
                inflate(context, R.layout.ooi_snippet_view_gallery_fullscreen_detailed, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_LIST_SMALL_WITH_CATEGORY:
                inflate(context, R.layout.ooi_snippet_view_list_small_with_category, OoiSnippetView.this);
                break;
            case CSS_TYPE_LAYOUT_LIST_SMALL_WITH_ICON_AND_COUNT:
                inflate(context, R.layout.ooi_snippet_view_list_small_with_icon_and_count, OoiSnippetView.this);
                break;
            default:
                // Unknown codes get the same layout as code 2. initContentDelegate, however, sends
                // them to its generic branch rather than the type-specific large content.
                inflate(context, R.layout.ooi_snippet_view_list_large, OoiSnippetView.this);
                break;
        }

        // Create the content delegate for the layout
        initContentDelegate(context, type);

        // These lookups must follow inflation and delegate creation so they search the complete
        // hierarchy, including any content layout the delegate step added.
        sourceText = findViewById(R.id.text_source);
        imageView = findViewById(com.zendelix.skyline.R.id.image);
        categoryIconView = findViewById(R.id.image_category);
        sourceIconView = findViewById(R.id.image_source);

        // The four fullscreen codes 7, 8, 9 and 12 get extra image configuration. bind repeats the
        // same code check to pick the fullscreen image request.
        if (layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN || layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES || layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_SINGLE ||
                layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES_DETAILED) {
            ImageUtils.configureFullscreen(imageView);
        }
    }

    /**
     * Chooses the delegate from layoutType. Codes 2 and 9 share the type-specific large content,
     * code 1 uses the small content, 12 and 11 have their own delegates, and every other code gets
     * a GenericContentDelegate. For example, code 9 with type TOUR inflates the tour content
     * layout into R.id.content and creates a TourContentDelegate.
     */
    private void initContentDelegate(Context context, OoiType type) {
        switch (layoutType) {
            case CSS_TYPE_LAYOUT_LIST:
            case CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_SINGLE:
                initLargeContentDelegate(context, type);
                break;
            case CSS_TYPE_LAYOUT_LIST_SMALL:
                initSmallContentDelegate(context, type);
                break;
            case CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES_DETAILED:
                contentDelegate = new DetailedGalleryDelegate(this);
                break;
            case CSS_TYPE_LAYOUT_LIST_SMALL_WITH_ICON_AND_COUNT:
                contentDelegate = new IconCountDelegate(this);
                break;
            default:
                contentDelegate = new GenericContentDelegate(this, showImage, showText);
                break;
        }
    }

    /**
     * A null type returns without creating a delegate. The null contentDelegate is the signal that
     * makes bind call initContentDelegate again with the snippet's type.
     */
    private void initLargeContentDelegate(Context context, OoiType type) {
        if (type == null) {
            return;
        }

        // Each case inflates a type-specific layout into the R.id.content container. It passes
        // that container, not this view, to the delegate, so the delegate works only within that
        // subtree.
        final ConstraintLayout content = findViewById(R.id.content);
        switch (type) {
            case REGION:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_region, content);
                contentDelegate = new RegionContentDelegate(content);
                break;
            case POI:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_poi, content);
                contentDelegate = new PoiContentDelegate(content);
                break;
            case TOUR:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_tour, content);
                contentDelegate = new TourContentDelegate(content);
                break;
            case TRACK:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_track, content);
                contentDelegate = new TrackContentDelegate(content);
                break;
            case BASKET:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_basket, content);
                contentDelegate = new BasketContentDelegate(content);
                break;
            case CONDITION:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_condition, content);
                contentDelegate = new ConditionContentDelegate(content);
                break;
            case EVENT:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_event, content);
                contentDelegate = new EventContentDelegate(content);
                break;
            case GASTRONOMY:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_gastronomy, content);
                contentDelegate = new GastronomyContentDelegate(content);
                break;
            case OFFER:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_offer, content);
                contentDelegate = new OfferContentDelegate(content);
                break;
            case LODGING:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_lodging, content);
                contentDelegate = new LodgingContentDelegate(content);
                break;
            case STORY:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_story, content);
                contentDelegate = new StoryContentDelegate(content);
                break;
            case WEBCAM:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_webcam, content);
                contentDelegate = new WebcamContentDelegate(content);
                break;
            case HUT:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_hut, content);
                contentDelegate = new HutContentDelegate(content);
                break;
            case COMMENT:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_comment, content);
                contentDelegate = new CommentContentDelegate(content);
                break;
            case SKIRESORT:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_skiresort, content);
                contentDelegate = new SkiResortContentDelegate(content);
                break;
            case LITERATURE:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_literature, content);
                contentDelegate = new LiteratureContentDelegate(content);
                break;
            case USER:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_user, content);
                contentDelegate = new UserContentDelegate(content);
                break;
            case ORGANIZATION:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_organization, content);
                contentDelegate = new OrganizationContentDelegate(content);
                break;
            case AVALANCHE_REPORT:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_avalanche_report, content);
                contentDelegate = new AvalancheReportContentDelegate(content);
                break;
            case GUIDE:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_guide, content);
                contentDelegate = new GuideContentDelegate(content);
                break;
            case LANDING_PAGE:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_landing_page, content);
                contentDelegate = new LandingPageContentDelegate(content);
                break;
            case CUSTOM_PAGE:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_custom_page, content);
                contentDelegate = new CustomPageContentDelegate(content);
                break;
            case FACILITY:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_facility, content);
                contentDelegate = new FacilityContentDelegate(content);
                break;
            case TASK:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_task, content);
                contentDelegate = new TaskContentDelegate(content);
                break;
            case IMAGE:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_image, content);
                contentDelegate = new ImageContentDelegate(content);
                break;
            case CHALLENGE:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_challenge, content);
                contentDelegate = new ChallengeContentDelegate(content);
                break;
            case OTHER:
            // OTHER and every type without its own case share the generic other-content layout and
            // delegate.
            default:
                inflate(context, R.layout.ooi_snippet_view_list_large_content_other, content);
                contentDelegate = new OtherContentDelegate(content);
                break;
        }
    }

    /**
     * Same deferral on a null type as the large variant. Only CHALLENGE has a dedicated small
     * content layout.
     */
    private void initSmallContentDelegate(Context context, OoiType type) {
        if (type == null) {
            return;
        }

        final ConstraintLayout content = findViewById(R.id.content);
        switch (type) {
            case CHALLENGE:
                inflate(context, R.layout.ooi_snippet_view_list_small_content_challenge, content);
                contentDelegate = new ChallengeContentDelegate(content);
                break;
            default:
                inflate(context, R.layout.ooi_snippet_view_list_small_content_other, content);
                // Unlike the type-specific delegates, this one receives the whole view rather than
                // the content container.
                contentDelegate = new GenericContentDelegate(this);
                break;
        }
    }

    /**
     * Has no effect while contentDelegate is null. If the delegate is created later in bind, this
     * flag is not applied to it.
     */
    public void setDebugShowIds(boolean showIds) {
        if (contentDelegate != null) {
            contentDelegate.setShowIds(showIds);
        }
    }

    @Override
    public void bind(OAX oax, GlideRequests glide, SnippetCallback snippetCallback, OoiSnippet snippet) {
        if (imageView != null) {
            // The name is derived from the snippet id and primary image, which lets a
            // shared-element transition to another screen match this image.
            ViewCompat.setTransitionName(imageView, transitionName(snippet.getId(), snippet.getPrimaryImage()));

            // Uses the client change timestamp when meta and its timestamp are present, otherwise
            // null. It is handed to the snippet image requests, as is the offline map id request
            // below.
            final String timestamp = snippet.getMeta() != null && snippet.getMeta().getTimestamp() != null ? snippet.getMeta()
                    .getTimestamp()
                    .getChangedByClientAt()
                    : null;

            // Set by the first matching branch below. It can stay null for an offline map without
            // any image source and for a crossing without an announcement.
            GlideRequest<Drawable> request;

            // Fullscreen layouts take priority over every type-specific branch, so a USER snippet
            // in layout 7 still gets the fullscreen request.
            if ((layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN || layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES || layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_SINGLE ||
                    layoutType == CSS_TYPE_LAYOUT_GALLERY_FULLSCREEN_WITH_TITLES_DETAILED)) {
                request = SnippetImageRequests.forSnippetFullscreen(getContext(), glide, snippet.getId(), timestamp, snippet.getPrimaryImage());
            }
            else if (snippet.getType() == OoiType.USER || snippet.getType() == OoiType.ORGANIZATION || isType(snippet, BUDDY_BEACON)) {
                // Users and buddy beacons are sized to the user preview dimension, while
                // organizations use the wider logo dimension as their maximum width.
                final int imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.user_image_preview_size);
                final int maxImageSize = snippet.getType() == OoiType.ORGANIZATION
                        ? getContext().getResources().getDimensionPixelSize(R.dimen.organization_logo_image_size)
                        : imageSize;
                // The alpha option is turned on only for organizations, so logos keep their
                // transparency.
                final OAImage image = OAImage.builder(snippet.getPrimaryImage())
                        .alpha(snippet.getType() == OoiType.ORGANIZATION)
                        .maintainAspectWidth(maxImageSize)
                        .build();
                // SIZE_ORIGINAL stops Glide from resizing to the view bounds, so the size comes
                // from the width requested through OAImage.
                request = glide.load(image)
                        .priority(Priority.LOW)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .transition(withCrossFade());
                // Organization logos decode as ARGB_8888 to keep their alpha channel. Users and
                // buddy beacons are circle-cropped and fall back to the default profile drawable
                // on load or error.
                if (snippet.getType() == OoiType.ORGANIZATION) {
                    request.format(DecodeFormat.PREFER_ARGB_8888);
                }
                else {
                    request.placeholder(R.drawable.user_profile_image_default)
                            .error(R.drawable.user_profile_image_default)
                            .transition(withCrossFade());
                    request.circleCrop();
                }
            }
            else if (snippet.getType() == OoiType.AVALANCHE_REPORT) {
                // The report's danger range drives the generated image. With no danger, both
                // levels are 0.
                final Danger danger = getDanger((AvalancheReportSnippet)snippet);
                final int maxDangerLevel = danger != null ? danger.getDangerLevels().getTop() : 0;
                final int minDangerLevel = danger != null ? danger.getDangerLevels().getBottom() : 0;
                request = SnippetImageRequests.forAvalancheReport(getContext(), glide, minDangerLevel, maxDangerLevel, null);
            }
            else if (snippet.getType() == OoiType.OTHER && snippet instanceof OtherSnippet
                    && ((OtherSnippet)snippet).getData() != null
                    && ((OtherSnippet)snippet).getData().getType() == OtherSnippetData.Type.OFFLINE_MAP) {

                // Tries three sources in order: the downloaded map file on disk, then a server
                // image id, then inline Base64 image data. If none applies, the request stays null
                // and nothing is loaded.
                GlideRequest<Drawable> offlineMapRequest = null;

                final OtherSnippet otherSnippet = (OtherSnippet)snippet;
                final File file = OfflineMapFiles.getFile(getContext(), otherSnippet);
                final OfflineMapSnippetData data = (OfflineMapSnippetData)otherSnippet.getData();

                if (file != null && file.exists()) {
                    offlineMapRequest = glide.load(file)
                            .priority(Priority.LOW)
                            .transition(withCrossFade());
                }
                else if (data.getOfflineMap() != null && data.getOfflineMap().getImage() != null) {
                    final OfflineMapImage image = data.getOfflineMap().getImage();

                    if (image.getId() != null) {
                        // The image id is wrapped in an IdObject so it can go through the standard
                        // snippet request. The id argument is null here, unlike the default
                        // branch, which passes the snippet id.
                        final IdObject inlineImage = IdObject.builder().id(image.getId()).build();
                        offlineMapRequest = SnippetImageRequests.forSnippet(getContext(), glide, null, timestamp, inlineImage);
                    }
                    else if (image.getData() != null) {
                        final byte[] bytes;
                        // Decodes the inline string with the default Base64 flags, and Glide loads
                        // the resulting bytes as an encoded image.
                        bytes = Base64.decode(image.getData(), Base64.DEFAULT);
                        offlineMapRequest = glide.load(bytes)
                                .priority(Priority.LOW)
                                .transition(withCrossFade());
                    }
                }

                request = offlineMapRequest;
            }
            else if (isType(snippet, OtherSnippetData.Type.CROSSING)) {
                // The crossing's image is a local navigation sign drawable, chosen from the
                // announcement's sign, rather than a remote image.
                final CrossingSnippetData data = (CrossingSnippetData)((OtherSnippet)snippet).getData();

                // Load the drawable for the sign of the crossing announcement
                if (data != null && data.getCrossing() != null && data.getCrossing().getAnnouncement() != null) {
                    request = glide
                            .load(ContextCompat.getDrawable(getContext(),
                                    NavigationUtils.drawableForSign(data.getCrossing().getAnnouncement().getSign()))
                            )
                            .priority(Priority.LOW);
                }
                else {
                    request = null;
                }
            }
            else {
                request = SnippetImageRequests.forSnippet(getContext(), glide, snippet.getId(), timestamp, snippet.getPrimaryImage());
            }

            // Styling stage. Every type except user, organization, avalanche report and buddy
            // beacon is center-cropped, and the listed non-basket cases also get a gray background
            // and a type-specific placeholder.
            if (snippet.getType() != OoiType.USER && snippet.getType() != OoiType.ORGANIZATION && snippet.getType() != OoiType.AVALANCHE_REPORT &&
                    !isType(snippet, BUDDY_BEACON)) {
                if (snippet.getType() == OoiType.BASKET) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The gray background shows behind transparent areas or while no image is
                    // present.
                    imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.oa_gray_background));
                    // Placeholders can only be attached to an existing request, so a null request
                    // leaves the image view without a placeholder.
                    if (request != null) {
                        // POIs and location-like OTHER data (location, segment point, segment,
                        // waypoint) get the pin drawable, accessibility reports get the info
                        // drawable, and everything else gets the generic image drawable. OTHER
                        // snippets with any other data type get no placeholder.
                        if (snippet.getType() == OoiType.POI) {
                            request = request.placeholder(R.drawable.ic_pin_snippet_fg_48dp)
                                    .error(R.drawable.ic_pin_snippet_fg_48dp)
                                    .transition(withCrossFade());
                        }
                        else if (snippet.getType() == OoiType.ACCESSIBILITY_REPORT) {
                            request = request.placeholder(R.drawable.ic_info_snippet_fg_48dp)
                                    .error(R.drawable.ic_info_snippet_fg_48dp)
                                    .transition(withCrossFade());
                        }
                        else if (snippet.getType() == OoiType.OTHER) {
                            final OtherSnippetData data = ((OtherSnippet)snippet).getData();
                            if (data != null && (data.getType() == OtherSnippetData.Type.LOCATION || data.getType() == OtherSnippetData.Type.SEGMENT_POINT ||
                                    data.getType() == OtherSnippetData.Type.SEGMENT || data.getType() == OtherSnippetData.Type.WAYPOINT)) {
                                request = request.placeholder(R.drawable.ic_pin_snippet_fg_48dp).error(R.drawable.ic_pin_snippet_fg_48dp).transition(withCrossFade());
                            }
                        }
                        else {
                            request = request.placeholder(R.drawable.ic_image_snippet_fg_48dp)
                                    .error(R.drawable.ic_image_snippet_fg_48dp)
                                    .transition(withCrossFade());
                        }
                    }
                }
            }
            else {
                // Avatars, logos and avalanche graphics are fitted whole instead of cropped.
                // Clearing the background removes any gray set by an earlier bind of the same
                // view.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackground(null);
            }

            // Without a request, the image view is not touched here and keeps whatever it showed
            // before.
            if (request != null) {
                request.into(imageView);
            }
        }

        // Category icon stage. Waypoint and segment snippets build a white icon on a black
        // background, and every other snippet uses a category icon that depends on its type.
        if (categoryIconView != null) {
            final GlideRequest<Drawable> request;

            // The cast assumes isType has confirmed waypoint data, so only a waypoint with an icon
            // leads to the icon being shown.
            if (isType(snippet, OtherSnippetData.Type.WAYPOINT)
                    && ((WaypointSnippetData)((OtherSnippet)snippet).getData()).getWaypoint() != null) {
                final OtherSnippet otherSnippet = (OtherSnippet)snippet;
                final WaypointSnippetData data = (WaypointSnippetData)otherSnippet.getData();

                if (data != null && data.getWaypoint() != null && data.getWaypoint().getIcon() != null) {
                    ViewCompat.setTransitionName(categoryIconView, snippetTransitionName(snippet));
                    categoryIconView.setVisibility(View.VISIBLE);
                    categoryIconView.setBackgroundColor(
                            ContextCompat.getColor(getContext(), R.color.oa_black));

                    // The icon is built from the whole waypoint and tinted opaque white to
                    // contrast with the black background set above.
                    final WaypointIconLoaderFactory.OAWaypointIcon iconData = WaypointIconLoaderFactory.OAWaypointIcon.builder()
                            .from(data.getWaypoint())
                            .color(
                                    opaque(
                                            ContextCompat.getColor(getContext(), R.color.oa_white)
                                    )
                            ).build();

                    request = glide.load(iconData).priority(Priority.LOW);
                }
                else {
                    // A hidden icon also loses its transition name, so it does not take part in
                    // shared-element transitions.
                    categoryIconView.setVisibility(View.GONE);
                    ViewCompat.setTransitionName(categoryIconView, null);
                    request = null;
                }
            }
            else if (isType(snippet, OtherSnippetData.Type.SEGMENT)) {
                final OtherSnippet otherSnippet = (OtherSnippet)snippet;
                final SegmentSnippetData data = (SegmentSnippetData)otherSnippet.getData();

                if (data != null && data.getWaypointIconName() != null) {
                    ViewCompat.setTransitionName(categoryIconView, snippetTransitionName(snippet));
                    categoryIconView.setVisibility(View.VISIBLE);
                    categoryIconView.setBackgroundColor(
                            ContextCompat.getColor(getContext(), R.color.oa_black));

                    // Segments carry only an icon name, not a waypoint, so the icon is built from
                    // that name with the same white tint.
                    final WaypointIconLoaderFactory.OAWaypointIcon iconData = WaypointIconLoaderFactory.OAWaypointIcon.builder()
                            .iconName(data.getWaypointIconName())
                            .color(
                                    opaque(
                                            ContextCompat.getColor(getContext(), R.color.oa_white)
                                    )
                            ).build();

                    request = glide.load(iconData).priority(Priority.LOW);
                }
                else {
                    categoryIconView.setVisibility(View.GONE);
                    ViewCompat.setTransitionName(categoryIconView, null);
                    request = null;
                }
            }
            else {
                // Starts from the snippet's category icon. Guides override it with their guide
                // category, and offline maps override it with the category of the map's related
                // object when that category is present.
                Icon icon = snippet.getCategory() != null ? snippet.getCategory().getIcon() : null;

                if (snippet.getType() == OoiType.GUIDE && ((GuideSnippet)snippet).getGuideCategory() != null) {
                    icon = ((GuideSnippet)snippet).getGuideCategory().getIcon();
                }
                else if (snippet.getType() == OoiType.OTHER && snippet instanceof OtherSnippet && ((OtherSnippet)snippet).getData() != null &&
                        ((OtherSnippet)snippet).getData().getType() == OtherSnippetData.Type.OFFLINE_MAP) {
                    final OfflineMapSnippetData data = (OfflineMapSnippetData)((OtherSnippet)snippet).getData();
                    if (data != null && data.getOfflineMap() != null && data.getOfflineMap().getRelatedObject() != null &&
                            data.getOfflineMap().getRelatedObject().getCategory() != null) {
                        icon = data.getOfflineMap().getRelatedObject().getCategory().getIcon();
                    }
                }

                // Shown only when the type allows category icons and the icon has an id. The
                // background takes the icon's color when one is set, otherwise it keeps whatever
                // background it already had.
                if (showsCategoryIcon(snippet) && icon != null && icon.getId() != null) {
                    ViewCompat.setTransitionName(categoryIconView, snippetTransitionName(snippet));
                    categoryIconView.setVisibility(View.VISIBLE);
                    request = glide.load(OAImage.builder(icon.getId()).build()).priority(Priority.LOW);
                    if (icon.getColor() != null) {
                        categoryIconView.setBackgroundColor(ColorUtils.parse(icon.getColor()));
                    }
                }
                else {
                    categoryIconView.setVisibility(View.GONE);
                    ViewCompat.setTransitionName(categoryIconView, null);
                    request = null;
                }
            }

            if (request != null) {
                request.into(categoryIconView);
            }
        }

        // The source line needs both the text and the icon view, because the two are always
        // updated together.
        if (sourceText != null && sourceIconView != null) {
            Source source = snippet.getMeta() != null ? snippet.getMeta().getSource() : null;
            // For buddy beacons, the source comes from the buddy's metadata and replaces the
            // snippet's own meta source.
            if (isType(snippet, BUDDY_BEACON)) {
                source = ((BuddyBeaconSnippetData)((OtherSnippet)snippet).getData()).getBuddyBeacon().getMessage().getBuddy().getMeta().getSource();
            }
            // The name is required, and challenges never show a source. The favicon is optional
            // and hidden when it has no image id.
            if (source != null && source.getName() != null && showsSource(snippet)) {
                sourceText.setText(source.getName());

                final String faviconImageId = source.getFavicon() != null ? source.getFavicon().getId() : null;
                if (faviconImageId != null) {
                    sourceIconView.setVisibility(View.VISIBLE);
                    // The favicon is requested with alpha so its transparency is kept.
                    final OAImage sourceImage = OAImage.builder(faviconImageId).alpha(true).build();
                    glide.load(sourceImage)
                            .priority(Priority.LOW)
                            .into(sourceIconView);
                }
                else {
                    sourceIconView.setVisibility(View.GONE);
                }
            }
            else {
                // Clears the text and hides the icon, so a rebind never leaves a source from an
                // earlier snippet showing.
                sourceIconView.setVisibility(View.GONE);
                sourceText.setText("");
            }
        }

        // Creates the delegate from the snippet type when construction had none. Because
        // contentDelegate is then set, this runs at most once per view.
        if (contentDelegate == null) {
            // Might have happened that the content delegate was not yet initialized because the type was missing
            initContentDelegate(getContext(), snippet.getType());
        }

        if (contentDelegate != null) {
            // The delegate is bound last, after the shared image, icon and source views are set.
            contentDelegate.bind(oax, glide, snippetCallback, snippet);
        }
    }

    /**
     * Like setDebugShowIds, this does nothing until a delegate exists, so it should be called
     * after a delegate has been created.
     */
    public void setListener(SnippetListener listener) {
        if (contentDelegate != null) {
            contentDelegate.setListener(listener);
        }
    }

    /**
     * Used only by the source stage. CHALLENGE is the one type for which no source is shown.
     */
    private boolean showsSource(OoiSnippet ooiSnippet) {
        return ooiSnippet.getType() != OoiType.CHALLENGE;
    }

    /**
     * Indicates if the category icon should be displayed for the OOI type.
     *
     * @param ooiSnippet The OoiSnippet
     *
     * @return true if the category icon can be displayed
     */
    private boolean showsCategoryIcon(OoiSnippet ooiSnippet) {
        // Five types are excluded. Waypoint and segment snippets never reach this check, because
        // bind handles them in earlier branches.
        return ooiSnippet.getType() != OoiType.USER && ooiSnippet.getType() != OoiType.ORGANIZATION && ooiSnippet.getType() != OoiType.AVALANCHE_REPORT &&
                ooiSnippet.getType() != OoiType.BASKET && ooiSnippet.getType() != OoiType.CHALLENGE;
    }
}
