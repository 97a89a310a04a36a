package com.cyvotia.app504004.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.cache.remote.RemoteCachePersistable;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.image.provider.ImageProviderResult;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.ui.SafeBitmapDrawable;
import com.cyvotia.app504004.util.ImageUtils;
import com.cyvotia.app504004.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Only the thumbnail stays in memory. The full image lives in the backing file and is decoded on
 * each request.
 */
public final class ImageCacheRef extends RemoteCachePersistable {

    /**
     * Keep track of this so we don't have to do the math twice
     */
    private Bitmap thumbnail;
    private SafeBitmapDrawable thumbnailDrawable;

    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    /**
     * Reference to the cache that manages this instance
     */
    private ImageCache cache;

    private Vector2D originalDimensions;


    /**
     * Returns the image as a SafeBitmapDrawable (or null), loaded from the
     * backing file
     *
     * @return the drawable
     */
    public final SafeBitmapDrawable getImage(Context context) {
        //Get the image from disk
        Bitmap image = loadImage(context);

        SafeBitmapDrawable drawable = null;
        //If image was found on disk, wrap and return
        if (image != null) {
            drawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
        }

        return drawable;
    }

    public final SafeBitmapDrawable getThumbnail() {

        // Wrapped lazily, then reused until onRemove clears it or a reload replaces the bitmap.
        if ((thumbnailDrawable == null || thumbnailDrawable.getBitmap() != thumbnail) && thumbnail != null) {
            thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
        }

        return thumbnailDrawable;
    }

    /**
     * Loads the full size Image for this Ref.
     *
     * @return "loaded" Bitmap
     */
    private final Bitmap loadImage(Context context) {
        Bitmap image = null;

        File imagefile = getFile(context);
        // An IOException or OutOfMemoryError is reported and leaves the result null.
        if (imagefile.exists()) {
            //Get the image from disk
            try {
                LogSystem.getLogger().info("Loading image from disk");
                image = ImageUtils.load(imagefile);

                setOriginalDimensions(image);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
            } catch (OutOfMemoryError e) {
                //This should let us gracefully handle this instead of crashing
                ErrorHandler.handleException(e);
            }
        }

        //Return result
        return image;
    }

    @Override
    public synchronized boolean save(Context context) throws Exception {
        // Only the thumbnail is written here. The full image is written in loadFromProvider.
        return saveThumbnail(context);
    }

    public File getThumbnailFile(Context context) {
        // The thumbnail path is the backing file path plus "_thumb".
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    private boolean saveThumbnail(Context context) throws IOException {
        boolean saved = false;

        //Only save if we have a thumbnail to save
        if (thumbnail != null) {
            //Grab file path
            File thumbfile = getThumbnailFile(context);

            //Don't bother saving if file exists. Updates should replace this file
            if (!thumbfile.exists()) {

                OutputStream output = null;
                try {
                    if (thumbnail != null) {
                        //Get output stream for thumbnail file
                        output = new FileOutputStream(thumbfile);

                        //And write it! 
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, output);

                        saved = true;
                    } else {
                        LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
                    }
                } finally {
                    // The stream is closed even if compress throws.
                    if (output != null) {
                        output.close();
                    }
                }
            } else {
                saved = true;
            }
        }

        return saved;
    }

    private boolean saveImage(Context context, Bitmap image) throws IOException {
        boolean saved = false;

        File imagefile = getFile(context);

        //Don't bother saving image if it exists
        if (!imagefile.exists()) {
            OutputStream output = null;

            try {
                if (image != null) {
                    output = new FileOutputStream(imagefile);

                    //And write it! 
                    image.compress(Bitmap.CompressFormat.PNG, 90, output);

                    saved = true;
                }
            } finally {
                //Cleanup
                if (output != null) {
                    output.close();
                }
            }
        } else {
            //Image is already saved
            saved = true;
        }

        return saved;
    }

    @Override
    public boolean isDataLoaded(Context context) {
        // Data counts as loaded only while an unrecycled thumbnail is held in memory.
        return this.thumbnail != null && !this.thumbnail.isRecycled();
    }

    //Invoked whenever removed from a cache
    @Override
    public synchronized boolean onRemove(Context context, boolean isReaperCall) {

        //Release thumbnail
        if (this.thumbnail != null) {
            // The drawable is dropped as well, because it wraps the recycled bitmap.
            this.thumbnail.recycle();
            this.thumbnail = null;
        }

        this.thumbnailDrawable = null;

        //Only delete backing file when requested
        if (isReaperCall) {
            File thumbfile = getThumbnailFile(context);

            if (thumbfile.exists()) {
                thumbfile.delete();
            }
        }

        //Always do the base
        return super.onRemove(context, isReaperCall);
    }

    /**
     * Load only the thumbnail. Check for full size. If neither is present, a not found result is returned.
     *
     * @return Integer result
     */
    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        // This code is returned when a thumbnail is loaded or built. The branches below replace it
        // on not found, I/O failure or out of memory.
        int result = Result.RESULT_SUCCESS_FILE;

        //Grab backings file 
        File thumbFile = getThumbnailFile(context);

        try {
            //Get our data and construct a thumbnail
            Bitmap image = loadImage(context);

            try {
                if (thumbFile.exists()) {
                    //All we need do is load the thumbnail
                    thumbnail = ImageUtils.load(thumbFile);
                } else if (image == null) {
                    //Flag not found
                    result = Result.RESULT_FAIL_NOT_FOUND;
                } else {
                    //We have an image that isn't a thumb. Make thumb
                    thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                    // The save result is ignored. An IOException falls through to the outer catch.
                    saveThumbnail(context);
                }
            } finally {
                // The full bitmap is always recycled, so only the thumbnail is kept in memory.
                if (image != null) {
                    //Release image
                    image.recycle();
                }
            }

        } catch (IOException e) {
            result = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        } catch (OutOfMemoryError e) {
            //This should let us gracefully handle this instead of crashing
            result = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(e);
        }

        return result;
    }

    /**
     * Load full image and then save. Then construct a thumbnail, and save both
     *
     * @return Integer result
     */
    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
        int result;

        // The cache must already be set by the factory or by put. Without a provider, a separate
        // result code is returned.
        if (this.cache.getImageProvider() != null) {

            LogSystem.getLogger().info("Loading image from provider");

            ImageProviderResult providerResult = this.cache.getImageProvider().getData(context, this, callback);

            // The provider's code is passed through unless saving fails below.
            result = providerResult.getResult();

            if (providerResult.getData() != null) {

                Bitmap image = null;

                try {
                    //Get base image
                    image = providerResult.getData();

                    if (image != null) {
                        
                        setOriginalDimensions(image);
                        
                        //Got one from the provider. Lets save it
                        try {

                            // The full image is saved first, so later local loads and getImage can
                            // find it on disk.
                            saveImage(context, image);

                            //Construct thumbnail
                            thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                            saveThumbnail(context);

                        } catch (IOException e) {
                            result = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                } finally {
                    // The provider's bitmap is recycled here and must not be used after this
                    // method.
                    if (image != null) {
                        image.recycle();
                    }
                }
            }
        } else {
            //TODO Scope out custom error
            result = Result.RESULT_FAIL_NO_PROVIDER;
        }

        return result;
    }

    /**
     * Get the cache that manages this instance.
     *
     * @return
     */
    public final ImageCache getCache() {
        return this.cache;
    }

    /**
     * Set the cache this instance belongs to. Do not allow outside users
     *
     * @param imageCache
     */
    protected final void setCache(ImageCache imageCache) {
        this.cache = imageCache;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }
    
    public final Vector2D getOriginalDimensions() {
        // Returns an empty Vector2D if no image has been decoded yet.
        if(originalDimensions == null) {
            originalDimensions = new Vector2D();
        }
        
        return originalDimensions;
    }
    
    private final void setOriginalDimensions(Bitmap image) {
        // A null image leaves the previous dimensions unchanged.
        if(image != null) {
            if(originalDimensions == null) {
                originalDimensions = new Vector2D();
            }
            
            originalDimensions.x = image.getWidth();
            originalDimensions.y = image.getHeight();
        }
    }
}
