package com.RenbeLix.EwaWP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.RenbeLix.EwaWP.db.FavoritesStore;
import com.adcolony.sdk.AdColony;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Pager_Activity extends AppCompatActivity {

    /**
     * Log tag used when the save folder cannot be created.
     */
    private final String TAG = Pager_Activity.class.getSimpleName();

    private Bundle extras;
    /**
     * Number of pages the adapter reports. It comes from the intent's count extra and, in the
     * favourites category, is reset to the list size after a removal. It is also the top of the
     * countdown numbering, so with the default of 1 the single page shows image number 1.
     */
    private int pageCount = 1;
    /**
     * Category id from the intent: 500 selects the favourites list, 4 selects the PNG extension
     * resource and any other value the JPG one.
     */
    private int category=1 ;
    private FavoritesStore favorites;
    /**
     * Favourite file names, read once at start. In the favourites category the pager item index
     * indexes this list directly, so the list must be reloaded whenever a favourite is removed.
     */
    private ArrayList<String> fileNames;
    private ImageView favoriteView;
    private boolean isCustomCategory=false;

    private Context context;

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Counts page selections since the activity was created; interstitials are tied to particular
     * values of it.
     */
    private int pageChangeCount=0;
    private  String imageExtension ;  //set in onCreate

    private ViewPager pager;
    private ImagePagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity);

        // AdColony is configured here, ahead of the interstitial request below that carries
        // AdColony network extras.
        initAdColony();
        // Kept for getShareUri, which passes it to Glide and FileProvider from background tasks.
        context=this;
        // Stays 0 when the intent has no extras at all; when extras exist, a missing position
        // defaults to 1 instead.
        int position=0;

        extras = getIntent().getExtras();
        if ( extras != null) {
            // Picture item position
            position = extras.getInt("position", 1);

            // Pager total pictures
            pageCount = extras.getInt("count", 1);
            category = extras.getInt("category", 1);
        }

        if (category==500)  isCustomCategory=true;

        //Create the favorites store
        favorites = new FavoritesStore(Pager_Activity.this);

        //Load the favorite list
        fileNames = favorites.getFavorites();


        //Image file extension depends on the category
        if (category!=4) imageExtension=getString(R.string.IMAGE_EXTENSION_JPG);
        else  imageExtension=getString(R.string.IMAGE_EXTENSION_PNG);


        favoriteView = (ImageView)findViewById(R.id.imageViewFav);

        pager = (ViewPager) findViewById(R.id.pager);

        adView =(AdView) findViewById(R.id.adViewPager);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads once here; it is then paused, resumed and destroyed together with the
        // activity lifecycle.
        adView.loadAd(adRequest);

        //Interstitial add
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_int));
        // A freshly created InterstitialAd is neither loading nor loaded, so this requests an ad.
        // onResume repeats the same check so a request goes out whenever none is loading or
        // loaded.
        if ( !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest2 = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build()).build();
            interstitialAd.loadAd(adRequest2);
        }

        //Create Image Display Adapter
        adapter = new ImagePagerAdapter(this);

        //Optimization
        Glide.get(Pager_Activity.this).setMemoryCategory(MemoryCategory.LOW);

        //Check if this is first time activity started. If yes display the swipe hint
        SharedPreferences settings = getSharedPreferences("WAWP_boot_conf", MODE_PRIVATE); //Boot configuration file

        // Only the presence of the key is checked, so storing false is enough to mark the hint as
        // seen. The hint activity therefore opens over this one only on the first launch.
        if(!settings.contains("swipe")){
            Intent intent = new Intent(Pager_Activity.this, Swipe.class);
            startActivity(intent);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("swipe", false);
            editor.apply();
        }

        pager.setAdapter(adapter);
        // Set current item from the pager
        pager.setCurrentItem(position);
        // Keeps one page on each side of the current one built, so neighbouring images are already
        // loading before a swipe.
        pager.setOffscreenPageLimit(1);
        // The listener is added after setCurrentItem, so the initial page does not trigger
        // onPageSelected; that page's icon is set from instantiateItem instead.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // An interstitial shows only on the 5th, 15th, 25th, 40th and 60th selection, and
                // only if one is loaded by then. Past 60, no more are shown in this activity.
                pageChangeCount++;


                // The pager item has already changed at this point, so the icon reflects the newly
                // selected page.
                refreshFavoriteIcon();

                //Displays Interstitial add according to user page view
                if(pageChangeCount==5 ||pageChangeCount==15 || pageChangeCount==25 || pageChangeCount==40 ||pageChangeCount==60) showInterstitial();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The Result extra marks a launch that expects an image back: share and save are hidden
        // and the done button is shown instead.
        if (extras!=null)
            if(extras.containsKey("Result")){
                findViewById(R.id.imageViewShare).setVisibility(View.GONE);
                findViewById(R.id.imageViewSave).setVisibility(View.GONE);
                findViewById(R.id.imageViewDone).setVisibility(View.VISIBLE);

            }

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));

                // The toggle is based on the state stored for the current page, not on the icon
                // currently shown.
                if (isFavorite()) {

                    setFavorite(false);
                    updateFavoriteIcon(false);

                } else {

                    setFavorite(true);
                    updateFavoriteIcon(true);
                }
            }
        });
    }


    /**
     * Adds or removes the current page's name in the store. For regular categories the name is the
     * category, an underscore, the countdown number and the extension; category 3 with 20 pages at
     * item 0 gives 3_20 plus the JPG extension. In the favourites category the stored file name is
     * used as it is.
     */
    private void setFavorite(boolean isFavorite) {

        if (isFavorite) {
            if(!isCustomCategory) favorites.addFavorite(category+"_"+ (adapter.getCount()- pager.getCurrentItem())+imageExtension);
            else favorites.addFavorite(fileNames.get(pager.getCurrentItem()));

            updateFavoriteIcon(true);

        }else{

            if(!isCustomCategory) favorites.removeFavorite(category+"_"+ (adapter.getCount()- pager.getCurrentItem())+imageExtension);
            else {
                favorites.removeFavorite(fileNames.get(pager.getCurrentItem()));
                // The list is reloaded before notifying, so getCount and instantiateItem see the
                // shorter list rather than indexing past its end.
                fileNames = favorites.getFavorites();
                pageCount = fileNames.size();
                adapter.notifyDataSetChanged();
            }

            updateFavoriteIcon(false);
        }


    }

    private void updateFavoriteIcon(boolean isFavorite){

        if (isFavorite)
            favoriteView.setImageResource(R.drawable.ic_favorite_white_48dp);
        else
            favoriteView.setImageResource(R.drawable.ic_favorite_border_white_48dp);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        // The favourites store is closed here, so no favourite calls may follow onDestroy.
        favorites.close();

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        adView.pause();
        super.onPause();
    }

    /**
     * The page count comes from the activity's pageCount, and every page is built fresh from a
     * URL, so the adapter holds no image state of its own.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;

        ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without attaching to the container. The view is added explicitly below and
            // returned as the page key, which isViewFromObject compares by identity.
            View itemView = inflater.inflate(R.layout.item_pager_image, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);

            if(!isCustomCategory) {

                // Pages count down: with 20 pages, position 0 loads category_20 and position 19
                // loads category_1, each joined to DATA_URL and IMAGES_PATH.
                String imagePath = getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH)  +
                        String.valueOf(category) + "_" + String.valueOf((getCount() - position)) + imageExtension;

                // Both Glide caches are bypassed, so a page fetches its image again every time it
                // is rebuilt.
                Glide.with(Pager_Activity.this)
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).dontAnimate().into(imageView);

                container.addView(itemView);

                // Covers the first page shown, for which onPageSelected is never called.
                if (pager.getCurrentItem() == position) {
                    refreshFavoriteIcon();

                }

            }else{

                // In the favourites category the position indexes fileNames, whose entries are
                // used without adding an extension.
                String imagePath = getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH)  +
                        fileNames.get(position);

                Glide.with(Pager_Activity.this)
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).dontAnimate().into(imageView);

                container.addView(itemView);

                if (pager.getCurrentItem() == position) {
                    refreshFavoriteIcon();

                }
            }

            return itemView;
        }

        // Pages are built again after a change, so a removed favourite's page goes too.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on the root of item_pager_image being a FrameLayout; any other root
            // type would throw ClassCastException here.
            container.removeView((FrameLayout) object);              //destroyItem of adapter
        }
    }

    /**
     * Reads the store for the current item and sets the icon to match.
     */
    private void refreshFavoriteIcon(){

        if (isFavorite()){

            updateFavoriteIcon(true);

        }else{

            updateFavoriteIcon(false);
        }
    }

    /**
     * Builds the same key as setFavorite, so the two must keep the same naming; the favourites
     * category looks up the stored file name directly.
     */
    private boolean isFavorite(){

        if (!isCustomCategory)
            return favorites.isFavorite(category+"_"+ (adapter.getCount()- pager.getCurrentItem())+imageExtension);
        else

           return favorites.isFavorite(fileNames.get(pager.getCurrentItem()));
    }

    /**
     * Plays the click animation only when permission is already granted. It then returns the image
     * only when the Result extra is present. Any exception raised while starting that return shows
     * the memory toast.
     */
    public void setImage(View view) {

        if(checkStoragePermission())
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));

        try{
              if ( extras!=null)
                  if(extras.containsKey("Result")) returnImageToCaller();

         }catch (Exception e){
              Toast.makeText(this,"Ops.. No enough memory. Save to Google Photos instead",Toast.LENGTH_LONG).show();

         }

    }

    public void saveImage(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
        // The task runs only if permission is already granted. Otherwise the request dialog
        // appears and the user must tap again, since the permission result handler does not
        // restart the task.
        if(checkStoragePermission())  new SaveImageTask().execute();

    }


    public void shareImage(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
        if(checkStoragePermission())  new ShareImageTask().execute();

    }


    public void copyRight(View view) {

        Intent intent = new Intent(this, Copyright_Activity.class);
        String filename;

        if(!isCustomCategory) filename= category+"_"+ (adapter.getCount()- pager.getCurrentItem());

        else {

            filename = fileNames.get(pager.getCurrentItem());
            filename= filename.substring(0,filename.length()-4);

        }

        intent.putExtra("FileName",filename);

        startActivity(intent);


    }

    /**
     * With the null and isLoaded guards, a selection count reached before an ad is ready simply
     * passes with no ad.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * Downloads the current image, copies it into the public folder and offers it through a share
     * chooser. Regular categories always write tmp.jpg, so each share overwrites the previous
     * copy; favourites keep their own file name.
     */
    private class ShareImageTask  extends AsyncTask {

        InputStream input = null;
        OutputStream output = null;
        Uri uri;
        File folder;
        File file;
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        String fileName= "tmp";  //file name used for regular categories

        @Override

        protected void onPreExecute() {

            super.onPreExecute();

            // The name is read on the UI thread before the background step, so it matches the page
            // shown when sharing started.
            if(isCustomCategory) fileName =fileNames.get(pager.getCurrentItem());

            String state = Environment.getExternalStorageState();

            // When storage is not mounted, folder stays null. mkdirs also returns false when the
            // folder already exists, so that result is only logged.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                folder = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleSoft");

                if (!folder.mkdirs()) {
                    Log.v(TAG, "Directory not created");
                }
            }

        }

        @Override
        protected Boolean doInBackground(Object... params)  {

            try {

                // getShareUri blocks on the Glide download, which is why it runs in the background
                // step; a null result means the download or the URI lookup failed.
                uri = getShareUri();
                if (uri != null) {

                    // The FileProvider URI is opened through the content resolver to read Glide's
                    // downloaded file.
                    input = getContentResolver().openInputStream(uri);

                    if (isCustomCategory) file = new File(folder, fileName);
                    else file = new File(folder, fileName+ ".jpg");

                    output = new FileOutputStream(file);

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    for (; ; ) {

                        final int length = input.read(buffer);

                        if (length <= 0)   break;

                        output.write(buffer, 0, length);
                    }

                    // Scanning adds the copy to the media store so it appears in the gallery.
                    MediaScannerConnection.scanFile(Pager_Activity.this,
                            new String[]{file.getPath()},
                            null, null);

                    // Streams are closed and nulled on success so the finally block finds nothing
                    // left to close; after an IOException they are still set, and closeStreams
                    // closes them.
                    if (input != null) {

                        input.close();
                        input = null;
                    }

                    if (output != null) {

                        output.close();
                        output = null;
                    }

                }else{

                    return false;
                }

            } catch (IOException e) {

                e.printStackTrace();
                return false;

            } finally {

                closeStreams(input, output);
            }

            return true;
        }


        @Override
        protected void onPostExecute(Object imported) {

            // This is a raw AsyncTask, so the Boolean from doInBackground arrives as Object and is
            // cast back.
            boolean success = (Boolean) imported;

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                try{
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            if (success) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                startActivity(Intent.createChooser(intent, "Share Image"));

            } else {

                Toast.makeText(Pager_Activity.this,"Ops.. try again when image is loaded",Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Performs the same download and copy as ShareImageTask but reports the result with a toast.
     * Regular categories name the file by category, a dash and the pager item index: category 3 at
     * item 5 gives 3-5.jpg, so saving the same page again overwrites it.
     */
    private class SaveImageTask  extends AsyncTask {

        InputStream input = null;
        OutputStream output = null;
        Uri uri;
        File folder;
        File file;
        String  fileName ;
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        @Override

        protected void onPreExecute() {

            super.onPreExecute();

            if(isCustomCategory) fileName=fileNames.get(pager.getCurrentItem());

            else fileName =  category+"-"+pager.getCurrentItem();

            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                folder = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleSoft");

                if (!folder.mkdirs()) {
                    Log.v(TAG, "Directory not created");
                }
            }

        }

        @Override
        protected Boolean doInBackground(Object... params)  {

            try {

                uri = getShareUri();
                if (uri != null) {

                    input = getContentResolver().openInputStream(uri);

                    if(isCustomCategory) file = new File(folder, fileName);
                    else file = new File(folder,  fileName + ".jpg");

                    output = new FileOutputStream(file);

                    for (; ; ) {

                        final int length = input.read(buffer);

                        if (length <= 0)   break;

                        output.write(buffer, 0, length);
                    }

                    MediaScannerConnection.scanFile(Pager_Activity.this,
                            new String[]{file.getPath()},
                            null, null);

                    if (input != null) {

                        input.close();
                        input = null;
                    }

                    if (output != null) {

                        output.close();
                        output = null;
                    }

                }else{

                    return false;
                }

            } catch (IOException e) {

                e.printStackTrace();
                return false;

            } finally {

                closeStreams(input, output);
            }

            return true;
        }


        @Override
        protected void onPostExecute(Object saved) {


            // doInBackground only ever returns true or false, so unboxing here never meets a null.
            boolean success = (boolean) saved;

            showSaveResult(success);
        }


    }

    private class ReturnImageTask  extends AsyncTask {

        InputStream input = null;
        OutputStream output = null;
        Uri uri;
        File folder;
        File file;
        String fileName= "tmp";  //file name used for regular categories
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        @Override

        protected void onPreExecute() {


            super.onPreExecute();

            String state = Environment.getExternalStorageState();

            if(isCustomCategory) fileName =fileNames.get(pager.getCurrentItem());

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                folder = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleSoft");

                if (!folder.mkdirs()) {
                    Log.v(TAG, "Directory not created");
                }
            }

        }

        @Override
        protected Boolean doInBackground(Object... params)  {

            try {

                uri = getShareUri();
                if (uri != null) {

                    input = getContentResolver().openInputStream(uri);

                    if(isCustomCategory) file = new File(folder, fileName);
                    else file = new File(folder, fileName + ".jpg");

                    output = new FileOutputStream(file);

                    for (; ; ) {

                        final int length = input.read(buffer);

                        if (length <= 0)   break;

                        output.write(buffer, 0, length);
                    }

                    MediaScannerConnection.scanFile(Pager_Activity.this,
                            new String[]{file.getPath()},
                            null, null);

                    if (input != null) {

                        input.close();
                        input = null;
                    }

                    if (output != null) {

                        output.close();
                        output = null;
                    }

                }else{

                    return false;
                }

            } catch (IOException e) {

                e.printStackTrace();
                return false;

            } finally {

                closeStreams(input, output);
            }

            return true;
        }


        @Override
        protected void onPostExecute(Object imported) {

            super.onPostExecute(imported);
            boolean success = (boolean) imported;

            returnImageResult(success);

        }


        private void returnImageResult(boolean success){

            if (!success) {
                Toast.makeText(Pager_Activity.this,"Ops.. try again when image is loaded",Toast.LENGTH_LONG).show();
                return;
            }

            Intent resultIntent = new Intent();

            resultIntent.putExtra("result", Uri.parse("file://" + file.getAbsolutePath()));

            // When this activity is embedded in a parent, the result is set on the parent so that
            // the parent's caller receives it.
            if (Pager_Activity.this.getParent() == null) {

                setResult(RESULT_OK, resultIntent);

            } else {

                Pager_Activity.this.getParent().setResult(RESULT_OK, resultIntent);
            }

            finish();
        }
    }

    /**
     * Builds the same URL as the page adapter for the current item, downloads it at full size
     * through Glide and returns a FileProvider URI under the package name plus .share. The get
     * call blocks, so only the background tasks call this. Any exception, including a failed
     * download, is logged and yields null.
     */
    private Uri getShareUri() {

        String imagePath=null;
        Uri uri =null;

        try {

            if(isCustomCategory) imagePath = getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH) + fileNames.get(pager.getCurrentItem());
            else imagePath = getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH) + String.valueOf(category) + "_" + String.valueOf((pageCount - pager.getCurrentItem())) + imageExtension;

            // Fetch the image file at its original size
            final File file = (File) Glide.with(context)
                    .load(imagePath)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();

            // The authority must match a FileProvider whose paths cover Glide's cache file;
            // otherwise getUriForFile throws and null is returned.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);

        } catch (Exception e) {

            Log.w("SHARE", "Sharing " + imagePath + " failed", e);
        }

        return uri;
    }

    /**
     * Closes the streams that a copy task left open when the copy failed part way.
     */
    private static void closeStreams(InputStream input, OutputStream output) {

        try {
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showSaveResult(boolean success){

        if (success) {
            Toast.makeText(Pager_Activity.this, "Saved to gallery", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(Pager_Activity.this,"Ops.. try again when image is loaded",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks permission itself, because setImage calls this even when its own earlier check
     * failed.
     */
    private void returnImageToCaller(){

        if (checkStoragePermission()) {

            new ReturnImageTask().execute();
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * request with code 112 and returns false, so callers skip their action this time.
     */
    private boolean checkStoragePermission(){

        boolean granted=false;

        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED){

            granted=true;

        }else{

            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },112 );

        }

        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 112:

                // A grant does nothing further and the user repeats the action; a denial only
                // shows a long toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //  permission granted
                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Configures AdColony with this activity and the app and zone id strings.
     */
    private void initAdColony(){

        //Initialize AdColony
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

    }

    @Override
    protected void onResume() {
        super.onResume();

        adView.resume();

        // Requests a fresh interstitial whenever none is loading or loaded, so one can be ready
        // for a later selection count.
        if ( !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {

            AdRequest adRequest2 = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build()).build();
            interstitialAd.loadAd(adRequest2);
        }

    }
}
