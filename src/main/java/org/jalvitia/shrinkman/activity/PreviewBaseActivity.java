/*
 * Abstract preview screen that gathers images from share intents, files, the camera and the
 * gallery picker and feeds them to processImages. processImages starts an ImageProcessor thread,
 * which calls back into convertToPng, convertRawToPng, showPreview and showError. Those callbacks
 * update the UI only by posting to handler. imageInfoManager holds the loaded images: showPreview
 * and reloadImageInfo lock on it, and handleSharedIntent locks on the static lock. Subclasses
 * supply createProgress and onImagesSelected, and on creation an interstitial ad starts loading.
 */
package org.jalvitia.shrinkman.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialog.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.media.MediaFiles;

import app.model.ImageInfo;
import app.model.ImageInfoManager;
import app.model.PngImageInfo;

import org.jalvitia.shrinkman.MiscIds;
import org.jalvitia.shrinkman.NDKApi;
import org.jalvitia.shrinkman.ProgressInterface;
import org.jalvitia.shrinkman.StateListener;
import org.jalvitia.shrinkman.StringIds;
import org.jalvitia.shrinkman.ViewIds;
import org.jalvitia.shrinkman.view.PreviewView;

public abstract class PreviewBaseActivity extends BaseAdActivity  implements ProgressInterface, StateListener {
    /**
     * Static, so it is shared by every instance; onCreate refreshes it each time an instance is
     * created.
     */
    protected static Vibrator vibrator = null;
    protected interface ProcessListener {
    }
    protected  static int requestCodeFile=701;
    protected  static int pickImageRequestCode=650;
    protected  static int captureRequestCode=601;
    /**
     * Holds the MediaStore row that takePhoto creates and tells the camera to write into, so the
     * captured image can be found by that URI afterwards.
     */
    protected static Uri captureUri = null;
    protected static Object lock = new Object();
    /**
     * A Handler built with no arguments binds to the looper of the constructing thread. Activities
     * are constructed on the main thread, so posted Runnables run on the UI thread.
     */
    protected Handler handler = new Handler();
    protected ImageInfoManager imageInfoManager = new ImageInfoManager();

    /**
     * Returns at once. The dialog is shown and the display size is read here on the calling
     * thread, and only the decoding runs on the new thread.
     */
    protected void processImages(final ImageInfo[] images,final ProcessListener listener) {
        logMemoryInfo();
        final LoadingDialog progress = createProgress();
        progress.setMessage(getString(StringIds.processing_message),handler);
        progress.show(this,this,0);
        DisplayMetrics outMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        new Thread(new ImageProcessor(this,images, this, progress, outMetrics,listener)).start();
    }
    /**
     * The "shrinkman" extra marks an intent as already imported, so a later call with the same
     * intent returns true without adding the images again. It returns false for actions other than
     * SEND and SEND_MULTIPLE, and when no URI was found.
     */
    protected boolean handleSharedIntent() {
        Intent intent = getIntent();
        int ret=intent.getIntExtra("shrinkman",0);
        if(ret==1) {
            return true;
        }
        ArrayList<Uri> imageUris=new ArrayList<Uri>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri=intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if(uri!=null) {
                imageUris.add(uri);
            }
            else {
                // With no stream extra, the shared text is split on newlines and each line is
                // parsed as a URI, so "a\nb" yields two entries.
                String t=intent.getExtras().getCharSequence(Intent.EXTRA_TEXT).toString();
                String[] uris = t.split("\n");
                for(String s:uris) {
                    uri=Uri.parse(s);
                    if(uri!=null) {
                        imageUris.add(uri);
                    }
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            imageUris=intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else {
            return false;
        }
        if (imageUris.size() <= 0) {
            return false;
        }

        synchronized (PreviewBaseActivity.this.lock) {
            List<ImageInfo> images = new ArrayList<ImageInfo>();
            for (Uri uri : imageUris) {
                // URIs already held by imageInfoManager are skipped, so sharing the same image
                // twice adds it once.
                if (imageInfoManager.find(uri) == null) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setUri(uri);
                    images.add(imageInfo);
                }
            }
            // processImages only starts the worker, so reloadAll below runs on the images already
            // held, without waiting for the new ones.
            processImages(images.toArray(new ImageInfo[images.size()]), null);

            DisplayMetrics outMetrics=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            imageInfoManager.reloadAll(this, outMetrics.widthPixels, outMetrics.heightPixels);
        }
        intent.putExtra("shrinkman",1);
        return true;
    }
    /**
     * Keeps only the last path element: "/dcim/a/c.jpg" becomes "c.jpg". Null passes through as
     * null.
     */
    private static String baseName(String name) {
        if(name == null) {
            return null;
        }
        return new File(name).getName();
    }
    /**
     * Decodes the whole source into a Bitmap and writes it as PNG, for which the quality argument
     * 100 has no effect, into the work directory. The file keeps the source's base name and
     * extension unchanged. Any exception while writing returns null, and ImageProcessor then tries
     * the RAW route.
     */
    protected ImageInfo convertToPng(ImageInfo src,Context context) {
        String fileName=baseName(src.getFileName(context));
        InputStream srcIn=MediaFiles.openUriStream(src.getUri(),context);
        Bitmap bitmap=BitmapFactory.decodeStream(new BufferedInputStream(srcIn));

        String baseDirectory=MediaFiles.getWorkDir(context);
        String path=baseDirectory+File.separator+fileName;

        FileOutputStream fos=null;
        try {
            srcIn.close();
            fos=new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
        }
        catch(Exception e) {
            try {
                if(fos!=null) fos.close();
            }
            catch(IOException ignored) {
            }
            return null;
        }

        File file=new File(path);
        Uri imagePoolFileUri = Uri.fromFile(file);
        if(imagePoolFileUri == null) {
            return null;
        }
        // An existing MediaStore row for the same file is reused; only when none exists is a new
        // image/png record inserted. The returned item points at that media URI, not at the file
        // path.
        Uri mediaUri = MediaFiles.findMediaUri(PreviewBaseActivity.this,file);
        if(mediaUri==null) {
            mediaUri = MediaFiles.insertMediaRecord(PreviewBaseActivity.this,file,"image/png",false);
        }
        ImageInfo png=new PngImageInfo();
        png.setUri(mediaUri);
        return png;
    }

    public void showShrinkInfo() {
        Intent intent = new Intent(this, ShrinkInfoActivity.class);
        startActivityForResult(intent,0);

    }
    public abstract void onImagesSelected(ArrayList<Uri>uris);
    public void openOutputList(ArrayList<Uri>uris) {

        Intent intent = new Intent(PreviewBaseActivity.this, OutputGActivity.class);
        if(uris!=null) {
            // Only non-null URIs are copied and packed to the front, but the array keeps the
            // list's full size. For example, [a, null, b] gives {"a", "b", null}.
            String[] path = new String[uris.size()];
            int pos=0;
            for (int ii = 0; ii < uris.size(); ii++) {
                Uri uri = uris.get(ii);
                if(uri == null) {
                    continue;
                }
                path[pos]=uri.toString();
                pos++;
            }
            intent.putExtra("urilist",path);
        }
        startActivityForResult(intent,0);
    }

    public void reloadImageInfo() {
        // Locks on the same monitor as showPreview, so a release cannot run while the worker is
        // adding an image.
        synchronized(imageInfoManager) {
            imageInfoManager.release();
        }
    }
    protected ImageInfo convertRawToPng(ImageInfo src,Context context) {
        String pathSrc=src.getFilePath(context);
        // The native converter takes a file path, so any non-file URI is first copied to a
        // temporary file. The scheme comparison ignores case, so "FILE" also counts as a file.
        if(!src.getUri().getScheme().toLowerCase().equals("file")) {
            java.io.File tempSrc= MediaFiles.copyUriToTempFile(src.getUri(),context);
            if(tempSrc == null) {
                return null;
            }
            pathSrc=tempSrc.getPath();
        }
        long memory = MediaFiles.availableMemory();
        String dstDir = MediaFiles.getOutputDir(context);
        String baseDir = MediaFiles.getWorkDir(context);

        String fileName=baseName(src.getFileName(context));
        // Replaces only the last extension: "DSC_01.NEF" becomes "DSC_01.png", and a name without
        // a dot such as "raw" becomes "raw.png".
        int extPos=fileName.lastIndexOf(".");
        if(extPos!=-1) {
            fileName = fileName.substring(0, extPos);
        }
        fileName=fileName+".png";

        // Unlike convertToPng, the result goes to the output directory; the work directory is
        // handed to the converter as baseDir, together with the currently available memory.
        String path = dstDir + File.separator+fileName;


        //! ファイルに保存
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // When the native converter reports failure, the stream is closed and the partial PNG
            // is deleted before null is returned.
            if (!NDKApi.ConvertRaw2Png(pathSrc, baseDir, fos, this, memory)) {
                fos.close();
                new File(path).delete();
                return null;
            }
            fos.flush();
        } catch (Exception ex) {
            return null;

        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception ex) {
            }
        }

        File file=new File(path);
        Uri imagePoolFileUri = Uri.fromFile(file);
        if(imagePoolFileUri == null) {
            return null;
        }

        Uri mediaUri = MediaFiles.findMediaUri(PreviewBaseActivity.this,file);
        if(mediaUri==null) {
            mediaUri = MediaFiles.insertMediaRecord(PreviewBaseActivity.this,file,"image/png",false);
        }
        ImageInfo png=new PngImageInfo();
        png.setUri(mediaUri);
        return png;
    }
    public boolean loadFile(File file) {
        Uri uri = Uri.fromFile(file);
        if (uri == null) {
            return false;
        }
        PreviewView view = (PreviewView) findViewById(ViewIds.preview_view);
        // The view is cleared before the single file is processed. The method returns false only
        // when no URI can be made from the file, and true as soon as processing has started.
        view.reset();

        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setUri(uri);
        processImages(new ImageInfo[]{imageInfo}, null);
        return true;
    }
    protected void logMemoryInfo() {
        Bundle bundle=new Bundle();
        bundle.putString("Memory",String.format("Free %d",MediaFiles.availableMemory()));
        logEvent("BasicInformation",bundle);
    }


    public void takePhoto() {
        long currentTime = System.currentTimeMillis();
        Date date=new Date(currentTime);
        // The quoted 'IMG' is literal text. The rest uses the default locale, giving names such as
        // IMG_yyyyMMdd_HHmmss.jpg.
        SimpleDateFormat time_sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String timeStr = time_sdf.format(date);
        String fileName=timeStr+".jpg";

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        //! Store
        PreviewBaseActivity.captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PreviewBaseActivity.captureUri);
        startActivityForResult(intent,captureRequestCode);
    }

    public  void pickImage(){
                // ギャラリーから画像を選択するアクションを呼び出す
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 画像のみ選択可
        intent.setType("image/*");

        try {
            Bundle bundle=new Bundle();
            bundle.putString("Open","On");
            logEvent("Information",bundle);
            // Intentを実行する
            startActivityForResult(
                Intent.createChooser(intent, getString(StringIds.pick_image_title)),
                pickImageRequestCode
        );
    } catch (Exception e) {
        // エラー処理
        showError(e);
    }
    }
    public void checkStorageSpace() {
        boolean isLow = false;
        // External storage is checked when mounted, otherwise the data directory. The limit is
        // 1024 * 1024 * 20 = 20,971,520 bytes, so 20,000,000 free bytes counts as low.
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
            // 外部ストレージの空きを確認
            long bytesAvailable = MediaFiles.availableBytes(Environment.getExternalStorageDirectory());
            if (bytesAvailable < MIN_SPACE_REQUIRED_BYTES) { // バイト単位
                isLow = true;
            }
        } else {
            // 内部ストレージの空きを確認
            long bytesAvailable = MediaFiles.availableBytes(Environment.getDataDirectory());
            if (bytesAvailable < MIN_SPACE_REQUIRED_BYTES) {
                isLow = true;
            }
        }
        // ストレージ容量が低い⇒お知らせなど
        if(isLow) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            builder.setMessage("Memory is too low. So, it may not work. ");
            // Only a warning: nothing is blocked and processing may still be attempted.
            builder.create().show();
        }
    }
    private final static int MIN_SPACE_REQUIRED_BYTES=1024 * 1024 * 20;
    public void shareLocation(double latitude,double longitude) {
        try {
            // Locale.US keeps a decimal point in the numbers: 35.5, 139.7 gives
            // "geo:35.500000,139.700000?z=19", while a comma locale would garble the URI.
            String lat=String.format(Locale.US,"geo:%f,%f?z=19",latitude,longitude);
            Log.d("PreviewActivity","shareGPS "+lat);
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(lat));
            startActivity(intent);
        }
        catch(Exception ex) {

        }
    }
    public abstract LoadingDialog createProgress();
    /**
     * Called from the worker thread: the add and select happen under the manager's lock there, and
     * only the view update is posted to the UI thread.
     */
    public void showPreview(final ImageInfo imageInfo) {
        synchronized(imageInfoManager) {
            imageInfoManager.select(imageInfoManager.add(imageInfo),this);
        }
        handler.post(new Runnable() {
            public void run() {
                PreviewView view = (PreviewView)findViewById(ViewIds.preview_view);
                view.setImageInfoManager(imageInfoManager);
                view.invalidate();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Starts the interstitial load as soon as the screen is created, so showInterstitial may
        // later find it ready.
        this.loadInterstitial(new AdCallback(){
        });
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MiscIds.preview_menu, menu);
        return(true);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_info) {
            showShrinkInfo();
            return (true);
        }
        if (item.getItemId() == ViewIds.menu_files) {
            startActivityForResult(new Intent(this, FileListActivity.class), requestCodeFile);
            return (true);
        }

        // Unmatched items also report true, so they are treated as handled here.
        return true;
    }
    public void showError(final Exception ex) {
        if (ex != null) {
            // Only a non-null exception is sent to the crash log; the dialog is posted to handler,
            // so the worker thread can call this method directly.
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }

        final PreviewBaseActivity self=this;
        handler.post(new Runnable() {

            public void run() {
                AlertDialog.Builder builder=new AlertDialog.Builder(self);
                builder.setTitle("Sorry");
                if(ex != null) {
                    builder.setMessage(String.format("Exception error occurred.[%s]",ex.toString()));
                }
                else {
                    builder.setMessage("Exception error occurred. ");
                }
                builder.create().show();
            }
        });
    }

    private Boolean hasCameraPermission() {
        // Check whether the CAMERA permission has already been granted.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    // 権限が無ければリクエストする
    private final int cameraPermissionRequestCode=1560;
    /**
     * Returns true immediately when the permission is already granted. Otherwise it asks and
     * returns false, and the outcome arrives in onRequestPermissionsResult.
     */
    public boolean requestCameraPermission() {
        if (hasCameraPermission()) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.CAMERA},cameraPermissionRequestCode);
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // Only the camera request gives feedback; other codes, such as BaseAdActivity's
        // phone-state request, pass silently. The permission is checked again rather than read
        // from grantResults.
        if (requestCode == cameraPermissionRequestCode) {
            if (hasCameraPermission()) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Please grant permission", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onStateChanged(boolean busy) {
        PreviewView view=findViewById(ViewIds.preview_view);
        // Keeps the screen awake for as long as the reported state is busy.
        view.setKeepScreenOn(busy);
    }

}
