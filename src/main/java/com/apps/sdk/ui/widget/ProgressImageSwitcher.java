/*
 * Shows one image in an inflated layout with a progress overlay, and switches between a loading
 * state and a normal state while a remote URL loads through Picasso. The bind methods take a URL
 * from a Media or a string. When no URL is usable they fall back to a local empty drawable;
 * otherwise they hand the URL to requestBitmap or bindAvatar. Those two set the loading state,
 * store loadUrl, add the caller's transformation and then a circular or rounded shape, and load
 * into the image view or a subclass-supplied target. Picasso's success callback returns the view
 * to the normal state. Attributes are parsed before init inflates the layout, and init must run
 * before any state or bind call.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.listener.PicassoTarget;
import com.apps.sdk.manager.ResourceManager;
import com.apps.sdk.util.CircularTransformation;
import com.apps.sdk.util.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.Video;

public class ProgressImageSwitcher extends RelativeLayout {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;

    /**
     * Listed in ScaleType declaration order, which is also the order of the android:scaleType
     * attribute values. So both an attribute integer and a ScaleType ordinal index the matching
     * entry: CENTER_CROP has ordinal 6, and index 6 is CENTER_CROP.
     */
    private static final ScaleType[] sScaleTypeArray = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    public static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    public static final float DEFAULT_BORDER_WIDTH = 0.0f;
    private static final int DEFAULT_CORNER_RADIUS = 0;

    private final String TAG = ProgressImageSwitcher.class.getSimpleName();

    /**
     * {@link DatingApplication}
     */
    protected DatingApplication application;

    /**
     * {@link com.apps.sdk.manager.ResourceManager}
     */
    protected ResourceManager resourceManager;

    /**
     * View that shows the loaded image {@link AppCompatImageView}
     */
    protected AppCompatImageView imageView;

    /**
     * Icon  for video
     */
    protected AppCompatImageView videoIcon;

    /**
     * URL for load
     */
    protected String loadUrl;

    /**
     * View that contains progress wrapper {@link android.widget.ImageView} adn progress text
     */
    protected View progressView;

    /**
     * Indicate background
     */
    protected int imageBackgroundId;

    /**
     * Indicate scale type
     */
    protected int imageScaleTypeId;

    /**
     * Indicate progress image
     */
    protected ImageView progressImage;

    /**
     * Indicate progress text
     */
    protected TextView progressText;

    /**
     * Layout id resource
     */
    private int layoutId;

    /**
     * Indicate progress image resource that passed
     */
    private int loadingImageResId;

    /**
     * Indicate progress text resource that passed
     */
    private int loadingTextResId;

    /**
     * These are per-instance and mutable, so setEmptyImageSmall and subclasses can swap the
     * fallback drawables that the bind methods show.
     */
    protected int EMPTY_IMAGE_LARGE_RES_ID = R.drawable.ProgressImageSwitcher_EmptyResId_Large;

    protected int EMPTY_IMAGE_SMALL_RES_ID = R.drawable.ProgressImageSwitcher_EmptyResId_Small;

    /**
     * {@link ScaleType} for empty images
     */
    private ScaleType emptyImageScaleTypeId = ScaleType.FIT_CENTER;
    private Callback externalPicassoCallback;
    /**
     * Only bindAvatar reads this. While it is false, the avatar request is built with noFade, so
     * Picasso does not animate the image in.
     */
    private boolean photoFadeOut = false;

    /**
     * {@link ImageStateCallback}
     */
    private ImageStateCallback imageStateCallback;

    /**
     * {@link Transformation}
     */
    private Transformation transformation;

    private boolean isCircular;
    private boolean isRounded;
    private float borderWidth = DEFAULT_BORDER_WIDTH;
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int cornerRadius = DEFAULT_CORNER_RADIUS;
    /**
     * The last Media accepted by a bind or request call. requestBitmap uses it for the banned
     * check, and setCurrentStateNormal uses it to decide whether the video icon shows.
     */
    protected Media media;
    private boolean needToShowVideoIcon = true;

    public ProgressImageSwitcher(Context context) {
        this(context, 0);
    }

    public ProgressImageSwitcher(Context context, int customLayoutResId) {
        super(context);

        // readAttrs(null) still fills defaults from the styleable, including the default layoutId.
        // The custom id is applied afterwards so it is not overwritten, and before init, which
        // inflates layoutId.
        readAttrs(null);
        if (customLayoutResId > 0) {
            layoutId = customLayoutResId;
        }
        init();
        // A ViewGroup skips its own drawing by default; clearing the flag lets this layout draw
        // itself.
        setWillNotDraw(false);
    }

    public ProgressImageSwitcher(Context context, AttributeSet attr) {
        super(context, attr);

        readAttrs(attr);
        init();
        setWillNotDraw(false);
    }

    /**
     * Method reads passed parameters in {@link AttributeSet}
     *
     * @param attr {@link AttributeSet}
     */
    private void readAttrs(AttributeSet attr) {
        // In edit mode nothing is parsed and init also does nothing, so layoutId stays 0 and no
        // child views are looked up.
        if (!isInEditMode()) {//skipped in the layout editor
            parseAttrs(attr);
        }
    }

    protected void parseAttrs(AttributeSet attr) {
        TypedArray array = getContext()
                .obtainStyledAttributes(attr, R.styleable.ProgressImageSwitcher);
        try {
            imageBackgroundId = array.
                    getResourceId(R.styleable.ProgressImageSwitcher_android_background,
                            getDefaultBackgroundId());
            imageScaleTypeId = array.
                    getInt(R.styleable.ProgressImageSwitcher_android_scaleType,
                            ScaleType.CENTER_CROP.ordinal());

            isCircular = array.getBoolean(R.styleable.ProgressImageSwitcher_isCircular, false);
            isRounded = array.getBoolean(R.styleable.ProgressImageSwitcher_isRounded, false);

            // A -1 default marks an absent attribute, which is then replaced by 0. A declared 4dp
            // width becomes its pixel size, for example 8 at density 2.
            borderWidth = array.getDimensionPixelSize(R.styleable.ProgressImageSwitcher_roundedBorderWidth, -1);
            if (borderWidth < 0) {
                borderWidth = DEFAULT_BORDER_WIDTH;
            }
            cornerRadius = array.getDimensionPixelSize(R.styleable.ProgressImageSwitcher_roundedCornerRadius, -1);
            if (cornerRadius < 0) {
                cornerRadius = DEFAULT_CORNER_RADIUS;
            }
            borderColor = array.getColor(R.styleable.ProgressImageSwitcher_roundedBorderColor, DEFAULT_BORDER_COLOR);
            // layoutId comes from the attribute or the default layout, and init then inflates it.
            layoutId = array.getResourceId(R.styleable.ProgressImageSwitcher_customLayoutId, getDefaultLayoutId());
        } finally {
            array.recycle();
        }
    }

    public void setImageStateCallback(ImageStateCallback imageStateCallback) {
        this.imageStateCallback = imageStateCallback;
    }

    protected int getDefaultLayoutId() {
        return R.layout.progress_image_switcher;
    }

    /**
     * Inflates layoutId into this layout and looks up the child views by id. The image view is
     * looked up only if it is still null. The background is applied after the image view is found,
     * because the overridden setBackgroundResource writes to that view. The application cast
     * assumes the app context is a DatingApplication.
     */
    protected void init() {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //use custom layout resource in a children
            progressView = inflater.inflate(layoutId,
                    this, true)
                    .findViewById(R.id.progress_for_switch);
            progressView.setClickable(false);
            if (imageView == null) {
                imageView = (AppCompatImageView) findViewById(R.id.image_for_switch);
            }
            setBackgroundResource(imageBackgroundId);
            // Indexes sScaleTypeArray with the parsed attribute value. The default, ordinal 6,
            // gives CENTER_CROP.
            imageView.setScaleType(sScaleTypeArray[imageScaleTypeId]);
            ViewCompat.setTransitionName(imageView, "image");
            videoIcon = (AppCompatImageView) findViewById(R.id.video_icon);
            progressImage = (ImageView) findViewById(R.id.progress_image);
            progressText = (TextView) findViewById(R.id.progress_text);

            application = (DatingApplication) getContext().getApplicationContext();
            resourceManager = application.getResourceManager();
        }
    }



    /**
     * The progress image and text are made visible only when a resource id was set for them
     * through setProgressImage or setProgressText. INVISIBLE keeps the image view's layout space
     * while the overlay shows. The state callback is notified last.
     */
    public void setCurrentStateLoading() {
        progressView.setVisibility(View.VISIBLE);
        if (loadingImageResId != 0) {
            progressImage.setVisibility(View.VISIBLE);
        }

        if (loadingTextResId != 0) {
            progressText.setVisibility(View.VISIBLE);
        }

        imageView.setVisibility(View.INVISIBLE);

        if (imageStateCallback != null) {
            imageStateCallback.onStateLoading();
        }
    }

    /**
     * Set layout id
     *
     * @param layoutId layout resource id
     */
    public void setLayoutId(int layoutId) {
        // Only init reads layoutId, and init runs from the constructors, so calling this
        // afterwards does not inflate a new layout.
        this.layoutId = layoutId;
    }

    /**
     * Sets switcher to the mode 1
     */
    public void setCurrentStateNormal() {
        progressView.setVisibility(View.INVISIBLE);
        if (progressImage != null) {
            progressImage.setVisibility(View.INVISIBLE);
        }

        if (progressText != null && loadingTextResId != 0) {
            progressText.setVisibility(View.INVISIBLE);
        }

        // The scale type is reapplied here because showEmptyImage switches to the empty-image
        // scale type. Each later load then restores the configured one.
        imageView.setScaleType(sScaleTypeArray[imageScaleTypeId]);

        imageView.setVisibility(View.VISIBLE);

        // The video icon is updated only when the app resource enables the video feature, the
        // layout has the icon and the flag allows it. It shows for a Video that is not drawn
        // circular; otherwise it is GONE.
        boolean isVideoEnabled = application.getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        if (isVideoEnabled && videoIcon != null && needToShowVideoIcon) {
            int visibility = media instanceof Video && !isCircular ? View.VISIBLE : View.GONE;
            videoIcon.setVisibility(visibility);
        }

        if (imageStateCallback != null) {
            imageStateCallback.onStateNormal();
        }
    }

    /**
     * Values other than STATE_NORMAL and STATE_LOADING are ignored.
     */
    public void setCurrentState(int state) {
        switch (state) {
            case STATE_NORMAL:
                setCurrentStateNormal();
                break;
            case STATE_LOADING:
                setCurrentStateLoading();
                break;
            default:
                break;
        }
    }

    /**
     * @return View that represent progress need to hide if shown
     */
    public View getProgressView() {
        return progressView;
    }

    /**
     * @return View that shows the loaded image
     */
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void setBackgroundResource(int imageBackgroundId) {
        this.imageBackgroundId = imageBackgroundId;
        if (imageBackgroundId != -1) {
            imageView.setBackgroundResource(imageBackgroundId);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        // The ordinal is stored so that setCurrentStateNormal can look the type up again in
        // sScaleTypeArray.
        imageScaleTypeId = scaleType.ordinal();
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    public void setEmptyImageScaleType(ScaleType scaleType) {
        emptyImageScaleTypeId = scaleType;
    }

    protected int getEmptyImageSmallResId() {
        return EMPTY_IMAGE_SMALL_RES_ID;
    }

    protected int getEmptyImageLargeResId() {
        return EMPTY_IMAGE_LARGE_RES_ID;
    }

    /**
     * set small Photo
     *
     * @param image {@link Media}
     */
    public void bindSmallPhoto(Media image) {
        // On an empty result the previous media is kept. media is set before requestBitmap because
        // its banned check reads the field.
        if (image == null || TextUtils.isEmpty(image.getPreviewUrl())) {
            showEmptyImage(EMPTY_IMAGE_SMALL_RES_ID);
        } else {
            media = image;
            requestBitmap(image.getPreviewUrl());
        }
    }

    /**
     * set small Photo
     *
     * @param imageUrl {@link String}
     */
    public void bindSmallPhoto(String imageUrl) {
        // isNeedToShowEmptyImage is a hook that subclasses may widen beyond the empty-string
        // check.
        if (isNeedToShowEmptyImage(imageUrl)) {
            showEmptyImage(getEmptyImageSmallResId());
        } else {
            requestBitmap(imageUrl);
        }
    }

    /**
     * set large Photo
     *
     * @param imageUrl {@link String}
     */
    public void bindLargePhoto(String imageUrl) {
        if (isNeedToShowEmptyImage(imageUrl)) {
            showEmptyImage(getEmptyImageLargeResId());
        } else {
            requestBitmap(imageUrl);
        }
    }

    /**
     * set large Photo
     * @param image {@link Media}
     */
    public void bindLargePhoto(Media image) {
        if (image == null || TextUtils.isEmpty(image.getFullSizeUrl())) {
            showEmptyImage(EMPTY_IMAGE_LARGE_RES_ID);
        } else {
            media = image;
            // Delegates to the string overload, so a subclass's isNeedToShowEmptyImage still
            // applies to the full-size URL.
            bindLargePhoto(image.getFullSizeUrl());
        }
    }
    /**
     * Color resources are drawn directly, because they have no pixel size to copy into a bitmap.
     */
    public static boolean isColorDrawable(Context context, int drawableResId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableResId);
        return drawable instanceof ColorDrawable;
    }

    /**
     * Rasterises a drawable at its intrinsic size so the static circular or rounded helpers can
     * shape it. A ColorDrawable returns null, since its intrinsic size is -1 and cannot size a
     * bitmap. Before Lollipop the drawable is wrapped and mutated first.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        if (drawable instanceof ColorDrawable) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * show empty image
     *
     * @param emptyImage drawable resource id
     */
    public void showEmptyImage(int emptyImage) {
        // The normal state is set first and the empty scale type afterwards; the reverse order
        // would let setCurrentStateNormal overwrite it. Clearing loadUrl means a later request for
        // the previously loaded URL is not skipped as a duplicate.
        setCurrentStateNormal();
        loadUrl = null;
        imageView.setScaleType(emptyImageScaleTypeId);
        // Circular takes precedence over rounded. If rasterising gives no bitmap, the image view
        // keeps whatever it held before.
        if ((isCircular || isRounded) && !isColorDrawable(getContext(), emptyImage)) {
            Bitmap bitmap = getBitmapFromDrawable(getContext(), emptyImage);
            if (bitmap != null) {
                if (isCircular) {
                    imageView.setImageBitmap(CircularTransformation.getCircularImage(bitmap, borderWidth, borderColor));
                } else if (isRounded) {
                    imageView.setImageBitmap(RoundedTransformation.getRoundedImage(bitmap, borderWidth, borderColor, cornerRadius));
                }
            }
        } else {
            imageView.setImageResource(emptyImage);
        }
    }

    /**
     * set {@link Transformation} to picasso
     */
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void bindAvatar(Media media) {
        if (media == null || TextUtils.isEmpty(media.getAvatarUrl()) || isBannedImage(media) || isNeedToShowEmptyImage(media.getAvatarUrl())) {
            // A banned photo shows the banned drawable; every other empty case shows the large
            // empty image. isBannedImage is false for null media.
            int emptyResId = isBannedImage(media) ? R.drawable.ic_photo_banned : getEmptyImageLargeResId();
            showEmptyImage(emptyResId);
        } else {
            this.media = media;
            // loadUrl must be set before prepareRequestCreator, which loads that URL.
            loadUrl = TextUtils.isEmpty(media.getAvatarUrl()) ? media.getFullSizeUrl() :
                    media.getAvatarUrl();
            ViewCompat.setTransitionName(imageView, media.getId());
            // The key joins the tag, the URL and whether no transformation is set. For "a.jpg"
            // with no transformation it is "ProgressImageSwitchera.jpgtrue", so transformed and
            // plain results of one URL are cached under different keys.
            String key = TAG + loadUrl + String.valueOf(transformation == null);
            setCurrentStateLoading();
            int size = application.getResourceManager()
                    .getPreloadedAvatarSize();

            RequestCreator creator = prepareRequestCreator();
            if (!photoFadeOut) {
                creator.noFade();
            }
            creator.resize(size, size).centerCrop().onlyScaleDown();
            // The caller's transformation is added before the shape, so the shape is applied to
            // its output.
            if (transformation != null) {
                creator.transform(transformation);
            }

            if (isCircular) {
                creator.transform(new CircularTransformation(borderWidth, borderColor));
            } else if (isRounded) {
                creator.transform(new RoundedTransformation(borderWidth, borderColor, cornerRadius));
            }

            creator.stableKey(key);

            // Unlike requestBitmap, this path has no duplicate-URL check. Its error callback does
            // nothing: the loading state stays, loadUrl is kept and the external callback is not
            // called.
            if (getCustomLoadingTarget() != null) {
                creator.into(getCustomLoadingTarget());
            } else {
                creator.into(getImageView(), new Callback() {

                    @Override
                    public void onSuccess() {
                        setCurrentStateNormal();
                    }

                    @Override public void onError() {
                    }

                });
            }
        }
    }

    /**
     * Builds a request for loadUrl resized to the square preloaded avatar size. It scales down
     * only and crops to the centre. When the image view already holds a drawable, that drawable is
     * used as the placeholder.
     */
    protected RequestCreator prepareRequestCreator() {
        int size = application.getResourceManager()
                .getPreloadedAvatarSize();
        RequestCreator requestCreator = Picasso.with(application)
                .load(loadUrl);
        requestCreator.resize(size, size).centerCrop().onlyScaleDown();
        Drawable current = getImageView().getDrawable();
        if (current != null) {
            requestCreator.placeholder(getImageView().getDrawable());
        }
        return requestCreator;
    }

    protected boolean isNeedToShowEmptyImage(String imageUrl) {
        return TextUtils.isEmpty(imageUrl);
    }

    public boolean isBannedImage(Media media) {
        return media instanceof Photo && ((Photo) media).isBannedPhoto();
    }

    public Media getPhoto() {
        return media;
    }

    /**
     * media is set before requestBitmap so its banned check sees the new item. A null media throws
     * here.
     */
    public void requestPhoto(Media media, boolean isSmall) {
        String imageUrl = isSmall ? media.getPreviewUrl() : media.getFullSizeUrl();
        this.media = media;
        requestBitmap(imageUrl);
    }

    public void requestBitmap(final String imageUrl) {
        // The banned check reads the media field, not the URL, so callers set media first.
        if (isBannedImage(media)) {
            showEmptyImage(R.drawable.ic_photo_banned);
            return;
        }

        // The same URL as the previous request is skipped. This call
        // throws on a null imageUrl.
        if (imageUrl.equals(loadUrl)) {
            return;
        }

        // The loading state is set before loadUrl and before the request starts, so the callback's
        // return to the normal state always follows it.
        setCurrentStateLoading();
        loadUrl = imageUrl;

        PicassoTarget target = getCustomLoadingTarget();

        // Without a custom target, the load goes into the image view and basicPicassoCallback
        // handles the result. With a target, the ResourceManager performs the request, and no
        // transformation or shape is added here.
        if (target == null && transformation != null) {
            addShapeTransformation(Picasso.with(application)
                    .load(loadUrl)
                    .transform(transformation))
                    .into(getImageView(), basicPicassoCallback);
        } else if (target == null) {
            addShapeTransformation(Picasso.with(application)
                    .load(loadUrl))
                    .into(getImageView(), basicPicassoCallback);
        } else {
            resourceManager.requestBitmap(imageUrl, getCustomLoadingTarget());
        }
    }

    /**
     * Adds at most one shape. Circular wins when both flags are set, and each shape uses the
     * current border width, color and corner radius.
     */
    private RequestCreator addShapeTransformation(RequestCreator creator) {
        if (isCircular) {
            return creator.transform(new CircularTransformation(borderWidth, borderColor));
        } else if (isRounded) {
            return creator.transform(new RoundedTransformation(borderWidth, borderColor, cornerRadius));
        }
        return creator;
    }

    /**
     * set progress image
     *
     * @param id Image resource id
     */
    public void setProgressImage(int id) {
        // The id is stored first so that setCurrentStateLoading knows to show the progress image.
        // Shaping follows the same rules as showEmptyImage.
        loadingImageResId = id;
        if ((isCircular || isRounded) && !isColorDrawable(getContext(), id)) {
            Bitmap bitmap = getBitmapFromDrawable(getContext(), id);
            if (bitmap != null) {
                if (isCircular) {
                    progressImage.setImageBitmap(CircularTransformation.getCircularImage(bitmap, borderWidth, borderColor));
                } else if (isRounded) {
                    progressImage.setImageBitmap(RoundedTransformation.getRoundedImage(bitmap, borderWidth, borderColor, cornerRadius));
                }
            }
        } else {
            progressImage.setImageResource(id);
        }
    }

    /**
     * set small empty photo
     *
     * @param id photo resource id
     */
    public void setEmptyImageSmall(int id) {
        // Changes what getEmptyImageSmallResId returns, and with it the fallback used by
        // bindSmallPhoto(String).
        EMPTY_IMAGE_SMALL_RES_ID = id;
    }

    /**
     * set progress text
     *
     * @param resId Resource id string
     */
    public void setProgressText(int resId) {
        // A non-zero id also lets setCurrentStateLoading show the text again later.
        loadingTextResId = resId;
        progressText.setText(resId);
        progressText.setVisibility(VISIBLE);
    }

    /**
     * hide progress text
     */
    public void hideProgressText() {
        // A zero id keeps setCurrentStateLoading from showing the text again.
        loadingTextResId = 0;
        progressText.setText("");
        progressText.setVisibility(GONE);
    }

    /**
     * set padding for progress text
     *
     * @param padding padding
     */
    public void setProgressBottomPadding(int padding) {
        progressText.setPadding(0, 0, 0, padding);
    }

    /**
     * set text size for progress text
     *
     * @param textSizeDimenResId text size resource id
     */
    public void setProgressTextSize(int textSizeDimenResId) {
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second
        // time.
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSizeDimenResId));
    }

    /**
     * set text color for progress text
     *
     * @param textColor int color
     */
    public void setProgressTextColor(int textColor) {
        progressText.setTextColor(textColor);
    }

    /**
     * set padding for progress text
     *
     * @param padding padding
     */
    public void setProgressImagePadding(int padding) {
        progressText.setPadding(padding, padding, padding, padding);
    }

    /**
     * @return progress text view
     */
    public TextView getProgressText() {
        return progressText;
    }

    public void setPhotoFadeOut(boolean photoFadeOut) {
        this.photoFadeOut = photoFadeOut;
    }

    protected int getDefaultBackgroundId() {
        return android.R.color.transparent;
    }

    public void setExternalPicassoCallback(Callback externalPicassoCallback) {
        this.externalPicassoCallback = externalPicassoCallback;
    }

    /**
     * The shape flags and the border values are read only when the next image or progress image is
     * set, so changing them does not redraw the current image.
     */
    public void setCircular(boolean circular) {
        isCircular = circular;
    }

    public void setRounded(boolean rounded) {
        isRounded = rounded;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Returns null here, so loads go into the image view; a subclass that returns a target sends
     * them through the ResourceManager instead.
     */
    protected PicassoTarget getCustomLoadingTarget() {
        return null;
    }

    protected Callback basicPicassoCallback = new Callback() {

        @Override
        public void onSuccess() {
            // Success returns the view to the normal state. The external callback is not told
            // about success.
            setCurrentStateNormal();
        }

        @Override
        public void onError() {
            // Clearing loadUrl lets a retry with the same URL pass the duplicate check. The
            // progress overlay stays, because the state is not reset.
            loadUrl = null;
            if (externalPicassoCallback != null) {
                externalPicassoCallback.onError();
            }
        }
    };

    public void setNeedToShowVideoIcon(boolean needToShowVideoIcon) {
        this.needToShowVideoIcon = needToShowVideoIcon;
    }

    /**
     * Notified at the end of each state switch, after the views' visibility has changed.
     */
    public interface ImageStateCallback {
        void onStateNormal();

        void onStateLoading();
    }
}
