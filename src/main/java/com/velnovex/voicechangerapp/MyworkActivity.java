package com.velnovex.voicechangerapp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovex.voicechangerapp.adapter.PRATHAM_MyCS_Adapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the voices saved in Help.getFolderPath. A tap opens MusicPlayerActivity on that file.
 */
public class MyworkActivity extends AppCompatActivity {

    RecyclerView mywork_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pratham_activity_mywork);

        mywork_list = findViewById(R.id.mywork_list);
        mywork_list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loaded here rather than in onCreate, so that a file deleted in the player is gone on return.
     * Only files are listed, not the .temp folder of the recorder.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> list = new ArrayList<>();
        File[] files = new File(Help.getFolderPath(this)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        mywork_list.setAdapter(new PRATHAM_MyCS_Adapter(this, list));
    }
}
