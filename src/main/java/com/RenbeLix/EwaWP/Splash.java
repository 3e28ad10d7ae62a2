/*
 * Startup screen that loads category data and then opens MainActivity. When a network is
 * connected, a background task fetches a JSON document from DATA_URL plus JSON_NAME and parses its
 * details array into Category objects. It stores each item count in the prefs file under keys 1, 2
 * and so on, then opens MainActivity even if the fetch or the parse failed. When offline, a dialog
 * warns the user and continues to MainActivity only if counts from an earlier run are stored;
 * otherwise it closes the splash.
 */
package com.RenbeLix.EwaWP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    public final String TAG = Splash.class.getSimpleName();
    /**
     * Filled by parseCategories on the background thread and read right after by
     * saveCategoryCounts on that same thread.
     */
    private ArrayList<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        categories = new ArrayList<>();

        if(isNetworkAvailable()) {

            new LoadCategoriesTask().execute();

        }else{

            // Key 1 exists only if an earlier load saved category counts, so offline users with
            // saved counts may continue.
            if(prefs.contains("1")){

                showNoInternetDialog(true);

            }else{

                showNoInternetDialog(false);
            }
        }
    }

    /**
     * With canContinue, the ok button opens MainActivity 2.5 seconds later and closes the splash;
     * otherwise ok just closes the splash.
     */
    private void showNoInternetDialog(final Boolean canContinue){

        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("No Internet connection")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if(canContinue){

                            // The Handler is created on the UI thread, so the delayed launch runs
                            // there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run(){

                                    Intent intent = new Intent(Splash.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 2500);

                        }else{
                            finish();
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create().show();
    }


    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen
    }


    private class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String response = null;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Create connection
                URL url = new URL(getString(R.string.DATA_URL) + getString(R.string.JSON_NAME));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream stream = connection.getInputStream();

                StringBuilder buffer = new StringBuilder();

                reader = new BufferedReader(new InputStreamReader(stream));
                String line;

                while ((line = reader.readLine()) != null)    buffer.append(line).append("\n");

                response = buffer.toString();

                // Parsing and saving stay in the background step. An IOException skips both, yet
                // onPostExecute still opens MainActivity.
                parseCategories(response);
                saveCategoryCounts();

            }catch (IOException e){

                e.printStackTrace();
            } finally {

                if (connection != null) connection.disconnect();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs whether or not the load succeeded.
            Intent intent = new Intent(Splash.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    private void saveCategoryCounts(){

        //Save values only when more than one category was loaded
        if(categories.size()>1){

            SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // For example, two categories with 30 and 12 items store 30 under key 1 and 12 under
            // key 2.
            for (int i = 0; i < categories.size(); i++) {

                editor.putInt(String.valueOf(i+1), categories.get(i).itemCount); //keys start at 1 to match the category values
            }
            editor.apply();
        }
    }
    /**
     * True only when a ConnectivityManager exists and its active network is both present and
     * connected.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null &&
                connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * A JSONException stops parsing at the bad entry, but categories read before it are kept.
     */
    private void parseCategories(String dataJsonStr) {

        try {

            JSONObject dataJsonObj = new JSONObject(dataJsonStr);
            // Expects an object holding a details array; each entry's title and count are read
            // under key names taken from string resources.
            JSONArray jsonArray = dataJsonObj.getJSONArray("details");

            for (int i = 0; i < jsonArray.length(); i++) {

                Category category = new Category();
                JSONObject details = jsonArray.getJSONObject(i);

                String title = details.getString(getString(R.string.CATEGORY_TITLE_PARAM));
                category.setName(title);

                int numberCategoryItems = details.getInt(getString(R.string.CATEGORY_COUNT_PARAM));
                category.setItemCount(numberCategoryItems);

                // A category is added only after both fields are read, so a bad entry leaves no
                // partial Category in the list.
                categories.add(category);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }


}
