/*
 * Lists the audio files found on external storage and returns the one the user picks. A background
 * SongFinder task walks the storage tree through checkDirectory and fills the shared songs list.
 * When the walk ends, the UI thread sorts that list with NameASS, puts it into an adapter and only
 * then attaches the search box filter. A tap first shows an ad, and only its callback stores the
 * chosen path in Help.mAudioPath and finishes with RESULT_OK.
 */
package com.velnovex.voicechangerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.voicechangerapp.adapter.PRATHAM_SongAdapter;
import com.velnovex.voicechangerapp.model.PRATHAM_Songs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class MusicListActivity extends Activity {

    /**
     * Set to this activity in onCreate before the progress dialog is built from it.
     */
    public static Activity mContext;

    TextView title;
    ImageView back, search_icon;
    EditText search;
    LinearLayout search_lay;
    ListView music_list;
    ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pratham_activity_music_list);

        mContext = this;
        // The dialog is only created here; SongFinder shows it when the scan starts and hides it
        // when the scan ends.
        progress = Help.setPD(mContext, "Loading...", false);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        search = findViewById(R.id.search);
        search_icon = findViewById(R.id.search_icon);
        music_list = findViewById(R.id.music_list);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // SongFinder clears the list again in onPreExecute, so an earlier scan's entries never
        // reach the new adapter.
        songs.clear();
        new SongFinder().execute();

        music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The position is captured as final because the selection is applied later, inside
                // the ad callback rather than at tap time.
                Ad_of_AppNext.getInstance().showad(MusicListActivity.this, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        // The path goes back through the shared Help field; the result itself
                        // carries only RESULT_OK and no data intent.
                        Help.mAudioPath = songs.get(position).getPath();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        loadAd();
    }

    private FrameLayout adContainerView;

    private void loadAd() {
        LinearLayout bannerContainer = findViewById(R.id.rl_adview);
        Ad_of_AppNext.getInstance().Banner(this, bannerContainer);
    }


    /**
     * Digits rank 0 to 9, uppercase letters 10 to 35 and lowercase letters 36 to 61; any other
     * character, such as a space or a dot, gets -1 from indexOf.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    // Orders titles by ASSORDER character rank; on a common prefix the shorter title comes first
    class NameASS implements Comparator<PRATHAM_Songs> {
        /**
         * The loop stops at the first position whose ranks differ or at the end of the shorter
         * title. For example, "B" against "a" gives 11 - 36 = -25, so uppercase sorts before
         * lowercase. Two different characters outside ASSORDER both rank -1 and count as equal.
         */
        @Override
        public int compare(PRATHAM_Songs lhs, PRATHAM_Songs rhs) {
            int i = 0;
            int ia = 0;
            int ir = 0;
            while (i < Math.min(lhs.getTitle().length(),
                    rhs.getTitle().length())
                    && ia == ir) {
                ia = ASSORDER.indexOf(lhs.getTitle().charAt(i));
                ir = ASSORDER.indexOf(rhs.getTitle().charAt(i));
                i++;
            }
            // A shared prefix orders by length, so "ab" against "abc" returns 2 - 3 = -1. Equal
            // ranks with equal lengths fall through and return 0.
            if (ia == ir && lhs.getTitle().length() != rhs.getTitle().length()) {
                return lhs.getTitle().length() - rhs.getTitle().length();
            }
            return ia - ir;
        }
    }

    /**
     * Filled on the background thread and read on the UI thread only after onPostExecute.
     */
    ArrayList<PRATHAM_Songs> songs = new ArrayList<>();


    /**
     * Recurses depth first. When listFiles returns null for an unreadable folder, the loop throws.
     * That call's catch logs the error and skips the folder, while the parent folder's loop
     * carries on.
     */
    public void checkDirectory(File dir) {
        try {
            File listFile[] = dir.listFiles();

            for (File file : listFile) {
                if (file.isDirectory()) {
                    checkDirectory(file);
                } else {
                    // Any non-directory entry that is a file, is readable, or sits on a volume
                    // with nonzero total space passes this check.
                    if (file.isFile() || file.canRead() || file.getTotalSpace() > 0) {

                        // The suffix check is case-sensitive, so "SONG.MP3" is skipped. The stored
                        // title is the full file name, including its extension.
                        if (file.getName().endsWith(".mp3") || file.getName().endsWith(".aac") || file.getName().endsWith(".wav")) {
                            songs.add(new PRATHAM_Songs(file.getName(), file.getAbsolutePath()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Songs_Freg", e.toString());
        }
    }

    PRATHAM_SongAdapter adapter;

    class SongFinder extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            songs.clear();
            progress.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String s) {
            // Sorting happens before the adapter is built, so the list and any later filtering
            // start from the ordered list.
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            adapter = new PRATHAM_SongAdapter(MusicListActivity.this, songs);
            music_list.setAdapter(adapter);

            // The watcher is attached only here, so typing can never reach a null adapter before
            // the scan finishes.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased in the default locale before it is passed to the
                    // adapter's filter.
                    adapter.filter(search.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            progress.dismiss();
            super.onPostExecute(s);
        }

        @Override
        public String doInBackground(String... params) {
            // Runs off the UI thread and covers the whole external storage root. The returned
            // value is unused by onPostExecute.
            checkDirectory(Environment.getExternalStorageDirectory());
            return null;
        }
    }
}
