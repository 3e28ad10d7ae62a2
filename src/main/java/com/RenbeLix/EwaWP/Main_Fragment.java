/*
 * Shows a grid of remote wallpaper thumbnails for one category, or the saved favorites when the
 * category is 500, and opens a pager screen at the tapped image. The current category sits in a
 * static field that the host activity sets through setCategory and also reads. The per-category
 * image count comes from the "prefs" preferences, with 60 as the default. On some pager openings
 * an interstitial ad is shown first, and the pager opens when that ad closes. When the host was
 * started for a result, the pager is started for one too, and a returned image URI is passed back
 * before the host finishes.
 */
package com.RenbeLix.EwaWP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.RenbeLix.EwaWP.db.FavoritesStore;

import java.util.ArrayList;

public class Main_Fragment extends ScrollStateFragment {

    /**
     * Static, so the value is shared with MainActivity and outlives fragment instances. It is also
     * saved and restored through the instance state.
     */
    static int category = 1;
    private ImageAdapter adapter;
    private FavoritesStore imageStore;
    /**
     * The last tapped grid position. It is kept so that onAdClosed can later open the pager for
     * the same item.
     */
    private int position;
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private Uri resultUri;
    private boolean showingFavorites = false;   // True while the favorites list is shown.
    /**
     * Counts pager openings by this instance and starts at 0 for each new instance. The click
     * handler compares it with fixed values to decide when to show an ad.
     */
    private int adCounter = 0;

    private class ImageAdapter extends BaseAdapter {
        ImageAdapter() {
        }

        @Override
        public int getCount() {
            // In favorites mode the count is the favorites list size; otherwise it is the stored
            // count for the category.
            if (showingFavorites) {
                return imageStore.getFavorites().size();
            }
            return prefs.getInt(String.valueOf(category),60);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses a recycled grid cell when one is given and inflates a new one only when none
            // is.
            if (convertView == null) {
                // Inflate item for selection in grid view
                imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            if (!showingFavorites) {
                if (category!=4) {
                    // File numbers count down from the count, so the highest number appears first.
                    // With a count of 60, position 0 loads <category>_60 and position 59 loads
                    // <category>_1. The thumbnail is resized to 300 and the resized result is
                    // disk-cached.
                    Glide.with(getActivity()).load(getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH)
                            + String.valueOf(category) + "_" + String.valueOf(getCount() - position)
                            + getString(R.string.IMAGE_EXTENSION_JPG))
                            .override(300, 300)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(imageView);
                } else {
                    // Category 4 loads PNG files and bypasses both the disk and memory caches, so
                    // its thumbnails are fetched again each time a cell is drawn.
                    Glide.with(getActivity()).load(getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH)
                            + String.valueOf(category) + "_" + String.valueOf(getCount() - position)
                            + getString(R.string.IMAGE_EXTENSION_PNG))
                            .override(300, 300)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageView);
                }
            } else {
                ArrayList<String> images = imageStore.getFavorites();
                // No extension is appended here, so each stored favorite supplies the rest of the
                // path after IMAGES_PATH.
                Glide.with(getActivity()).load(getString(R.string.DATA_URL) + getString(R.string.IMAGES_PATH)
                        + images.get(position))
                        .override(300, 300)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);
            }

            return imageView;
        }
    }

    private void sendResult() {
        // Returns the chosen URI with read permission to the activity that started the host, then
        // finishes the host.
        Intent startIntent = new Intent();
        startIntent.setType("image/*");
        startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startIntent.setData(resultUri);
        getActivity().setResult(Activity.RESULT_OK, startIntent);
        getActivity().finish();
    }

    private void openPagerForSelection(){
        // Dispatches on the mode that is current when the pager opens, using the stored position.
        if (showingFavorites) {
            openFavoritePagerAt(position);
        } else {
            openPagerAt(position);
        }
    }

    private void openPagerAt (int position) {
        // The "Result" extra marks selection mode, and request code 1 is the code onActivityResult
        // checks. adCounter advances in both branches.
        Intent intent = new Intent(getActivity(), Pager_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("count", prefs.getInt(String.valueOf(category), 60));
        intent.putExtra("category", category);
        if (getActivity().getCallingActivity() == null) {
            startActivity(intent);
        } else {
            intent.putExtra("Result", "yes");
            startActivityForResult(intent, 1);
        }
        adCounter++;
    }

    private void openFavoritePagerAt(int position) {
        // Favorites use 500 as the category and the favorites list size as the count.
        Intent intent = new Intent(getActivity(), Pager_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("count", imageStore.getFavorites().size());
        intent.putExtra("category", 500);
        if (getActivity().getCallingActivity() == null) {
            startActivity(intent);
        } else {
            intent.putExtra("Result", "yes");
            startActivityForResult(intent, 1);
        }
        adCounter++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        // Same preferences file that MainActivity reads its title counts from.
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        listView = (GridView) rootView.findViewById(R.id.gridView);
        adapter = new ImageAdapter();

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_int));
        // When the ad closes, the pager opens for the position stored before the ad was shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openPagerForSelection();
            }
        });

        // Avoids a second request while one is loading or an ad is already waiting.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdColonyBundleBuilder.setZoneId("YOUR_ADCOLONY_ZONE_ID");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                    .build();
            interstitialAd.loadAd(adRequest);
        }
        // The store is created before the adapter is attached, because in favorites mode getCount
        // reads from it.
        imageStore = new FavoritesStore(getActivity());
        listView.setAdapter(adapter);
        Glide.get(getActivity()).setMemoryCategory(MemoryCategory.NORMAL);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                position = pos;
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.image_click));
                // Ads fall on the 4th, 7th, 11th, 16th and 21st openings, when the counter reads
                // 3, 6, 10, 15 or 20. After 20 no further ads are shown. If the ad is not loaded,
                // the pager opens at once and the counter still advances, so that slot passes with
                // no ad.
                if (adCounter==3 || adCounter==6 || adCounter==10 || adCounter==15 || adCounter==20){
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        openPagerForSelection();
                    }
                } else {
                    openPagerForSelection();
                }
            }
        });

        // Applies the restored or shared category once the adapter and grid exist.
        setCategory(category);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the pager request (code 1) is forwarded. Its "result"
        // extra becomes the URI returned to the host's caller.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            resultUri = data.getParcelableExtra("result");
            sendResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs before onCreateView, so setCategory there applies the restored value.
            category = savedInstanceState.getInt("category");
        }
    }

    // Set the current category.
    void setCategory(int category) {
        // Requires the adapter and grid, so it can be called only after onCreateView. 500 selects
        // favorites mode, and any other value is read as a category number for the count lookup.
        showingFavorites = category == 500;
        Main_Fragment.category = category;
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so a new category starts at its first item.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so onCreate can restore the category after recreation.
        savedInstanceState.putInt("category", category);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showingFavorites) {
            // Makes the grid re-read the favorites store on each return while favorites are shown.
            adapter.notifyDataSetChanged();
        }
        // Reloads the interstitial only after at least one pager opening; the first load happens
        // in onCreateView.
        if (adCounter > 0) {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdColonyBundleBuilder.setZoneId("YOUR_ADCOLONY_ZONE_ID");
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the favorites store that onCreateView opened.
        imageStore.close();
        super.onDestroy();
    }
}
