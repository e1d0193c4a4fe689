/*
 * Keeps an ordered list of ImageInfo items and the index of the selected one, and reports changes
 * to one optional listener. Every method locks the list, and listener calls made here run while
 * that lock is held. Selecting an image spills the bitmaps of all the others to temp files and
 * restores the selected one on background threads. Removing an image resets it and then selects a
 * neighbour through the same path.
 */
package app.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ImageInfoManager {

    protected Listener listener = null;


    /**
     * onImageLoaded comes from a restore worker thread without the list lock; onRemoved can come
     * from a load thread during reloadAll. onIndexChanged receives -1 after release.
     */
    public interface Listener {
        public void onAdded(int index);

        public void onRemoved(Uri uri);

        public void onCleared();

        public void onIndexChanged(int newIndex);

        public void onImageLoaded(int index);
    }

    protected List<ImageInfo> images = new ArrayList<ImageInfo>();
    /**
     * -1 means nothing is selected. After removals it can point past the end, until getCurrent
     * clamps it.
     */
    protected int currentIndex = -1;

    /**
     * Appends the image and returns its index; the listener hears of it before the call returns,
     * and the selection does not change.
     */
    public int add(ImageInfo imageInfo) {
        synchronized (images) {
            images.add(imageInfo);
            if (listener != null) {
                listener.onAdded(images.size() - 1);
            }
            return images.size() - 1;
        }
    }

    public int size() {
        synchronized (images) {
            return images.size();
        }
    }

    /**
     * Calls load with keepBitmap false on each image; load decodes only images not yet loaded and
     * merely probes the loaded ones. Each image that fails is removed from its load thread, which
     * waits for the list lock that this loop holds until the loop ends.
     */
    public void reloadAll(Context context, int width, int height) {
        synchronized (images) {
            for (int i = 0; i < images.size(); i++) {
                ImageInfo current = images.get(i);
                current.load(current.getUri(), context, width, height, false, new ImageInfo.LoadCallback() {
                    @Override
                    public void onLoaded(ImageInfo imageInfo, Uri uri) {
                    }

                    @Override
                    public void onLoadFailed(ImageInfo imageInfo, Uri uri) {
                        try {
                            // Removal goes by uri, so when two entries share a uri the first match
                            // is the one removed.
                            remove(uri, context);
                        } catch (Exception ex) {
                            Log.d("ImageInfoManager", "Resume OnFailedLoadImage");
                        }
                    }
                });
            }
        }
    }


    /**
     * onCleared fires before the images are reset and the list is emptied. Then the index is reset
     * to -1 and onIndexChanged reports it.
     */
    public void release() {
        synchronized (images) {

            if (listener != null) {
                listener.onCleared();
            }

            for (ImageInfo ii : images) {
                ii.reset();
            }
            images.clear();
            currentIndex = -1;
            if (listener != null) {
                listener.onIndexChanged(currentIndex);
            }
        }
    }

    /**
     * Removes the first image with an equal uri, resets it and reselects. select(i) picks the
     * entry that moved into the freed slot, and it steps back one when the current last entry was
     * removed. Example: with three images and current 2, removing index 2 leaves size 2, so
     * select(1) runs, while removing index 0 calls select(0). Removing the only image leaves an
     * empty list, and either select then returns without change.
     */
    public void remove(Uri uri, Context context) {
        synchronized (images) {
            int i = 0;
            for (ImageInfo ii : images) {
                Uri u2 = ii.getUri();
                if (u2 != null && u2.equals(uri)) {
                    // Removing inside the for-each works only because the loop is left at once;
                    // one more iteration step would throw ConcurrentModificationException.
                    images.remove(ii);

                    if (listener != null) {
                        listener.onRemoved(uri);
                    }

                    ii.reset();
                    if (i == currentIndex && images.size() <= currentIndex) {
                        select(i - 1, context);
                    } else {
                        select(i, context);
                    }
                    return;
                }
                i++;
            }
        }
    }

    /**
     * An out-of-range index is reset to 0 and the first image is returned, without notifying the
     * listener.
     */
    public ImageInfo getCurrent() {
        synchronized (images) {
            if (currentIndex == -1) {
                return null;
            }

            if (images.size() == 0) {
                return null;
            }

            if (currentIndex < 0 || currentIndex >= images.size()) {
                if (images.size() > 0) {
                    currentIndex = 0;
                    return images.get(0);
                }
                return null;
            }

            return images.get(currentIndex);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public int getCurrentIndex() {
        synchronized (images) {
            return currentIndex;
        }
    }

    public ImageInfo get(int index) {
        synchronized (images) {
            // An index out of range throws from List.get.
            return images.get(index);
        }
    }

    public ImageInfo find(Uri uri) {
        synchronized (images) {
            for (ImageInfo ii : images) {
                if (ii.getUri() != null && ii.getUri().equals(uri)) {
                    return ii;
                }
            }
            return null;
        }
    }

    /**
     * An out-of-range index is ignored with no notification. onIndexChanged fires before select
     * returns, while onImageLoaded fires later from the restore thread, and only if the image is
     * loaded.
     */
    public void select(int index, Context context) {
        synchronized (images) {
            if (images.size() <= index || index < 0) {
                return;
            }

            currentIndex = index;

            for (int i = 0; i < images.size(); i++) {
                if (i != currentIndex) {
                    images.get(i).spillToTempFile(context);
                } else {
                    final int position = i;
                    images.get(i).restoreBitmap(false, new ImageInfo.RestoreCallback() {
                        @Override
                        public void onRestored(ImageInfo imageInfo) {
                            if (listener != null) {
                                listener.onImageLoaded(position);
                            }
                        }
                    });
                }
            }


            if (listener != null) {
                listener.onIndexChanged(currentIndex);
            }
        }
    }

    /**
     * Works like select for the first image with an equal uri, and an unknown uri changes nothing.
     * Unlike find, it calls equals on each stored uri, so an entry with a null uri before the
     * match throws NullPointerException.
     */
    public void selectByUri(Uri uri, Context context) {
        synchronized (images) {

            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getUri().equals(uri)) {

                    currentIndex = i;

                    for (int j = 0; j < images.size(); j++) {
                        if (j != currentIndex) {
                            images.get(j).spillToTempFile(context);
                        } else {
                            final int position = j;
                            images.get(j).restoreBitmap(false, new ImageInfo.RestoreCallback() {
                                @Override
                                public void onRestored(ImageInfo imageInfo) {
                                    if (listener != null) {
                                        listener.onImageLoaded(position);
                                    }
                                }
                            });
                        }
                    }

                    if (listener != null) {
                        listener.onIndexChanged(currentIndex);
                    }
                    break;
                }
            }
        }
    }

    public void setListener(Listener listener) {
        synchronized (images) {
            this.listener = listener;
        }
    }

    public ImageInfo[] getAll() {
        synchronized (images) {
            // Returns a snapshot array, so later changes to the list do not show in it.
            return images.toArray(new ImageInfo[images.size()]);
        }
    }
}
