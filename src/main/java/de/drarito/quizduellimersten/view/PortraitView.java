/*
 * Shows the user's portrait and, once made editable, lets the user pick a new one. On construction
 * it inflates its layout and shows the custom portrait saved earlier if the settings flag says one
 * exists; otherwise it loads the user's portrait URL with Picasso, using a default avatar as
 * placeholder. It then starts in read-only portrait mode. setEditable switches mode, and the
 * overridden invalidate then shows the camera button and hint, while taps go to the
 * ImagePickerFragment. setImageBitmap shows a picked bitmap and marks the view changed, and
 * saveCustomPortrait writes that bitmap to storage and stores in the settings flag whether the
 * write succeeded.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.ui.ImagePickerFragment;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.helper.ImageHelper;
import de.drarito.quizduellimersten.util.manager.UserManager;

public class PortraitView extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = PortraitView.class.getSimpleName();

    /**
     * File name under which ImageHelper saves, loads and locates the custom portrait;
     * saveCustomPortrait, loadCustomPortrait and getCustomBitmapPath must all use the same name.
     */
    private final static String CUSTOM_PORTRAIT_FILENAME = "portrait";

    /**
     * Only TYPE_EDITABLE is tested, by isEditable, so any other value behaves as read-only.
     */
    private static final int TYPE_EDITABLE = 0;
    private static final int TYPE_PORTRAIT = 1;

    private int mType;

    private ImageView mImgPortrait;
    private ImageView mBtnCamera;
    private TextView mTxtHint;
    private ImagePickerFragment mImagePickerFragment;
    private Bitmap mCustomBitmap;
    /**
     * Only setImageBitmap sets this, and nothing shown clears it, so it reports whether a bitmap
     * was picked on this instance, even after it has been saved.
     */
    private boolean mHasChanged;
    private UserManager mUserManager;

    public PortraitView(Context context) {
        super(context);
        init(context);
    }

    public PortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PortraitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Calls invalidate so the overridden visibility rules are applied as soon as the mode changes.
     */
    private void setType(int type) {
        mType = type;
        invalidate();
    }

    public Bitmap getCustomBitmap() {
        return mCustomBitmap;
    }

    private void setCustomBitmap(Bitmap bitmap) {
        mCustomBitmap = bitmap;
    }

    public boolean hasChanged() {
        return mHasChanged;
    }

    private void setChanged(boolean hasChanged) {
        mHasChanged = hasChanged;
    }

    private void init(Context context) {
        // Inflating comes first because the findViewById calls below need the inflated children.
        inflate(context, R.layout.portrait_layout, this);

        RelativeLayout layRoot = (RelativeLayout) findViewById(R.id.portrait_lay_root);
        layRoot.setOnClickListener(this);

        mImgPortrait = (ImageView) findViewById(R.id.portrait_img_portrait);
        mBtnCamera = (ImageView) findViewById(R.id.portrait_btn_camera);
        mTxtHint = (TextView) findViewById(R.id.portrait_txt_hint);
        // Must be assigned before the portrait is loaded, because the Picasso branch reads the
        // portrait URL from it.
        mUserManager = UserManager.getInstance(getContext());
        // If the flag is set but loading from storage returns null, neither branch sets an image,
        // and the image view keeps what the layout gives it.
        if (hasCustomPortrait()) {
            loadCustomPortrait();
        } else {
            Picasso.with(getContext()).load(mUserManager.getPortraitUrl()).placeholder(R.drawable.img_avatar_default).into(mImgPortrait);
        }
        // Set last because the overridden invalidate touches the camera button, hint and image
        // fields, which must already be found.
        setType(TYPE_PORTRAIT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.portrait_lay_root:
                // In portrait mode, or after setEditable() without a fragment, a tap does nothing.
                if (isEditable() && mImagePickerFragment != null) {
                    mImagePickerFragment.pickImage();
                }
                break;
        }
    }

    /**
     * Besides redrawing, applies the visibility rules for the current mode. In editable mode with
     * no bitmap, the camera and hint show and the image is hidden. In editable mode after a bitmap
     * is set, all three show. In portrait mode, only the image shows.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        mBtnCamera.setVisibility(isEditable() ? VISIBLE : GONE);
        mTxtHint.setVisibility(isEditable() ? VISIBLE : GONE);
        mImgPortrait.setVisibility((isEditable() && getCustomBitmap() == null) ? GONE : VISIBLE);
    }

    public boolean isEditable() {
        return mType == TYPE_EDITABLE;
    }

    /**
     * Shows the editable controls, but with no picker, so taps on the view are ignored.
     */
    public void setEditable() {
        setEditable(null);
    }

    public void setEditable(ImagePickerFragment imagePickerFragment) {
        mImagePickerFragment = imagePickerFragment;
        setType(TYPE_EDITABLE);
    }

    /**
     * Reads the same settings key that setHasCustomPortrait writes, defaulting to false when it
     * was never written.
     */
    public boolean hasCustomPortrait() {
        return AppSettings.getBoolean(getContext(), "has.custom.portrait", false);
    }

    private void setHasCustomPortrait(boolean hasCustomPortrait) {
        AppSettings.setBoolean(getContext(), "has.custom.portrait", hasCustomPortrait);
    }

    /**
     * The bitmap is shown at once but is only written to storage when saveCustomPortrait is
     * called.
     */
    public void setImageBitmap(Bitmap bitmap) {
        setCustomBitmap(bitmap);
        mImgPortrait.setImageBitmap(getCustomBitmap());
        setChanged(true);
        invalidate();
    }

    public String getCustomBitmapPath() {
        return ImageHelper.getPath(getContext(), CUSTOM_PORTRAIT_FILENAME);
    }

    public void saveCustomPortrait() {
        if (getCustomBitmap() != null) {
            // The flag takes the save's return value, so a failed write clears it and the next
            // construction falls back to the portrait URL.
            setHasCustomPortrait(ImageHelper.saveImageToStorage(getContext(), getCustomBitmap(), CUSTOM_PORTRAIT_FILENAME));
        }
    }

    /**
     * Unlike setImageBitmap, it leaves the changed flag alone, because this bitmap is already
     * stored.
     */
    private void loadCustomPortrait() {
        Bitmap bitmap = ImageHelper.getImageFromStorage(getContext(), CUSTOM_PORTRAIT_FILENAME);
        if (bitmap != null) {
            setCustomBitmap(bitmap);
            mImgPortrait.setImageBitmap(getCustomBitmap());
            invalidate();
        }
    }
}
