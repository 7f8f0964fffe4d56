/*
 * Lists the files in the app's external pictures directory, where the editor saves, sorted by
 * modification time with the newest first. Each grid cell is an ImageView a third of the grid's
 * width tall, cropped to fill, which shows its file decoded at a reduced size. When there are no
 * files the grid shows the noPhotos view instead.
 */
package com.Bravirex.BedRoomPhotoEditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** My Photos: the pictures saved by the editor, newest first. */
public class MyPhotoActivity extends Activity {
    GridView photoGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when the directory can't be read; the empty list used then makes
        // the grid show its empty view.
        List<File> photos = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a sorts by descending modification time, so the newest file comes
                // first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        photoGrid = (GridView) findViewById(R.id.photoGrid);
        photoGrid.setEmptyView(findViewById(R.id.noPhotos));
        // The resource id 0 is never used to inflate anything, because getView builds its own
        // ImageView.
        photoGrid.setAdapter(new ArrayAdapter<File>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are always ImageViews, because only this method creates them.
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options thumbnail = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of each side, so a 1000x800 file becomes
                // 250x200, which keeps the thumbnails small in memory.
                thumbnail.inSampleSize = 4;
                view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), thumbnail));
                return view;
            }
        });
    }
}
