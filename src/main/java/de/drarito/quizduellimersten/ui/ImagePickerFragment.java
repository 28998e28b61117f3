/*
 * Lets a subclass fragment get a profile picture from either the camera or the gallery and upload
 * a portrait file. pickImage shows a list dialog, the chosen entry starts the camera or a gallery
 * picker with its own request code, and onActivityResult resolves the file path, reads its EXIF
 * orientation, builds a 512 by 512 bitmap and hands it to the abstract onImagePick. The camera
 * path works only through the static temp path, which the capture intent writes to and the result
 * handler reads back. uploadBitmap is separate: it asks the service for an upload URL, then sends
 * the file there.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.ItvImage;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.dialog.OnDialogItemClickListener;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.ImageHelper;
import de.drarito.quizduellimersten.util.helper.StringHelper;
import de.drarito.quizduellimersten.web.ItvService;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class ImagePickerFragment extends BaseFragment {

    public static final String TAG = ImagePickerFragment.class.getSimpleName();

    /**
     * The two request codes tell the results apart in onActivityResult; each starter passes only
     * its own code.
     */
    public static final int IMAGE_PICK_REQUEST_CODE = 301;
    public static final int PHOTO_PICK_REQUEST_CODE = 302;

    /**
     * Static so that the path set before the camera starts can still be read when a new instance
     * of this fragment gets the result in the same process. The name is fixed, so a new process
     * that gets the result starts with the same path, and each capture overwrites the previous
     * portrait file.
     */
    private static String sTempImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/portrait.jpg";

    /**
     * Kept so the lifecycle callbacks can close a dialog that is still open; onStop clears it to
     * null.
     */
    private Dialog mImagePickerDialog;

    @Override
    public void onDestroy() {
        // The isShowing check means a dialog already closed in onStop is not dismissed again.
        if (mImagePickerDialog != null && mImagePickerDialog.isShowing()) {
            mImagePickerDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picPath;
        int rotate = 0;

        // Results for other request codes fall through untouched, so a subclass can start its own
        // activities for result.
        if ((requestCode == IMAGE_PICK_REQUEST_CODE) || (requestCode == PHOTO_PICK_REQUEST_CODE)) {
            // Set for both OK and cancelled results, before any processing, so a failure below
            // does not skip it.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setResumeAfterActivityResult(true);
            }
            try {
                // A cancelled pick does nothing more, so onImagePick is not called and no error
                // dialog appears.
                if (resultCode == Activity.RESULT_OK) {
                    // Get Profile Image
                    if (requestCode == IMAGE_PICK_REQUEST_CODE) {
                        // Get from Gallery
                        Uri selectedImage = data.getData();
                        // Asks the content resolver for the file system path of the picked URI,
                        // because the EXIF reader and cropper below work on a File.
                        final String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = null;
                        try {
                            cursor = mContext.getContentResolver().query(
                                    selectedImage, filePathColumn, null, null, null);
                        } catch (NullPointerException exception) {
                            // Only a NullPointerException from the query ends here, quietly and
                            // with no error dialog; other failures reach the outer catch.
                            LOG.d("progressGalleryPicture", "No such Image or Path");
                            return;
                        }

                        try {
                            // The return value of moveToFirst is not checked, so an empty cursor
                            // makes getString throw, which the outer catch turns into the error
                            // dialog.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picPath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    } else {
                        // Take A New Picture
                        picPath = sTempImagePath;
                    }

                    // Create Bitmap
                    File imgFile = new File(picPath);

                    try {
                        // Reading EXIF is allowed to fail: the error is logged and rotate stays 0,
                        // so the image is still used unrotated.
                        ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the three pure rotation tags are mapped; mirrored or unknown
                        // orientations keep rotate at 0. A photo tagged ROTATE_90, for example,
                        // gets a 90 degree matrix.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                        }
                    } catch (NullPointerException | IOException ex) {
                        LOG.e("Error", ex);
                    }

                    // With rotate at 0 the matrix does no rotation, so one call to the cropper
                    // serves both cases.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);

                    // Passes a 512 by 512 target size and the rotation matrix to the helper, which
                    // loads the file and returns the bitmap.
                    Bitmap bitmap = ImageHelper.cropCenterScale(
                            imgFile
                            , 512
                            , 512
                            , matrix
                    );

                    // Reached only on RESULT_OK with no exception. Any failure above ends in the
                    // catch below, which tells the user, and the subclass is never called.
                    onImagePick(bitmap);
                }
            } catch (Exception e) {
                LOG.e(TAG, e);
                // Covers any failure from the cursor, the file or the cropper, telling the user
                // with the default error dialog.
                DialogHelper.show(mContext, DialogFactory.createDialog(mContext, R.string.dialog_default_error_title,
                        R.string.dialog_default_error_description, R.string.dialog_ok, null));
            }
        }
    }

    public void pickImage() {
        showImagePickerDialog();
    }

    private void startImagePickerActivity(boolean fromCamera) {
        // A failure to start the picker, such as no activity for the intent, is only logged, so
        // the user just sees nothing happen.
        try {
            Intent intent = new Intent();
            int requestCode;
            if (fromCamera) {
                requestCode = PHOTO_PICK_REQUEST_CODE;
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Save Picture File
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sTempImagePath)));
            } else {
                requestCode = IMAGE_PICK_REQUEST_CODE;
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LOG.e(TAG, e);
        }
    }

    /**
     * Gets the rotated and cropped bitmap; called only on the main result path of
     * onActivityResult.
     */
    protected abstract void onImagePick(Bitmap bitmap);

    /**
     * Returns at once and does nothing when the file at path does not exist; both network steps
     * report failure only to the log.
     */
    public void uploadBitmap(String path, String userToken, ItvService itvService) {
        final File file = new File(path);

        if (file.exists()) {

            ItvImage body = new ItvImage(userToken);

            // First request: sends the user token and gets back an ItvImage whose URL says where
            // the portrait goes.
            itvService.getImageUpdateUrl(body, new Callback<ItvImage>() {
                @Override
                public void success(final ItvImage entity, final Response response) {
                    String url = entity.getUrl();
                    // Splits the returned URL where ordinalIndexOf finds the third slash: the text
                    // before it is the base endpoint for a new RestAdapter, and the text after it
                    // is the path passed to uploadPortrait.
                    final int endPointPos = StringHelper.ordinalIndexOf(url, "/", 3);
                    final String endPoint = url.substring(0, endPointPos);
                    final String service = url.substring(endPointPos + 1);

                    RestAdapter restAdapter = new RestAdapter
                            .Builder()
                            .setEndpoint(endPoint)
                            .build();

                    ItvService updateImageService = restAdapter.create(ItvService.class);

                    // Second request on the new adapter sends the file as image/jpeg to that path.
                    updateImageService.uploadPortrait(service, new TypedFile("image/jpeg", file),
                            new Callback<Response>() {
                                @Override
                                public void success(final Response result, final Response response) {
                                    LOG.d(TAG, "Upload: New portrait");
                                }

                                @Override
                                public void failure(final RetrofitError error) {
                                    LOG.e(TAG, error);
                                }
                            });
                }

                @Override
                public void failure(final RetrofitError error) {
                    LOG.e(TAG, error);
                }
            });
        }
    }

    private void showImagePickerDialog() {
        mImagePickerDialog = DialogFactory.createListDialog(mContext,
                R.string.dialog_image_picker_title,
                R.array.dialog_image_picker_entries,
                new OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(final int which) {
                        // Entry 0 of the dialog list opens the camera; any other index opens the
                        // gallery, so the order of the string array must match.
                        switch (which) {
                            case 0:
                                startImagePickerActivity(true);
                                break;

                            default:
                                startImagePickerActivity(false);
                                break;
                        }
                    }
                });

        DialogHelper.show(mContext, mImagePickerDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed and cleared on stop so the dialog does not outlive the visible fragment.
        if (mImagePickerDialog != null) {
            mImagePickerDialog.dismiss();
            mImagePickerDialog = null;
        }
    }
}
