/*
 * Shows an exit confirmation screen with a one-column list of apps and Yes/No buttons, and returns
 * the choice as the activity result, which the home screen reads to decide whether to close.
 */
package com.velnovex.voicechangerapp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovex.voicechangerapp.adapter.ApplicationAdapter;

public class Activity_ExitApp extends AppCompatActivity {
    RecyclerView rvMoreapp;
    ApplicationAdapter applicationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        rvMoreapp = findViewById(R.id.rvMoreapp);
        rvMoreapp.setLayoutManager(new GridLayoutManager(this, 1));
        // Reuses the static list filled by the home screen's request, so no new request is made;
        // if that request has not succeeded, the list is empty.
        applicationAdapter = new ApplicationAdapter(this, Activity_HomeScreen.arrayMore);
        rvMoreapp.setAdapter(applicationAdapter);
        findViewById(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // RESULT_OK makes Activity_HomeScreen.onActivityResult finish the home screen too.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.tvNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();

            }
        });


    }
}
