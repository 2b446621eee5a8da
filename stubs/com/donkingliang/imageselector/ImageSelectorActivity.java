package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ImageSelector library's picker screen, which no registry serves: lists the image
 * files on shared storage (found on a background thread) and returns the one tapped in
 * "select_result", with "is_camera_image" false.
 */
public class ImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        new Thread(() -> {
            ArrayList<String> paths = new ArrayList<>();
            findImages(Environment.getExternalStorageDirectory(), paths);
            runOnUiThread(() -> listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths)));
        }).start();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<>();
            result.add((String) parent.getItemAtPosition(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result).putExtra("is_camera_image", false));
            finish();
        });
    }

    private static void findImages(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file, paths);
            } else if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp)")) {
                paths.add(file.getPath());
            }
        }
    }
}
