/*
 * Queries the media store for image file paths, newest first, and shows them as square thumbnails
 * in a three-column grid built in code. The adapter and the click listener both read the same
 * paths list, which onCreateView refills on every call. A tap appends that path to the shared pick
 * list, then writes the count through the static GalleryView.tv, so that label must already exist
 * when a cell is tapped.
 */
package com.example.pc2.mosaiccollage.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.pc2.mosaiccollage.activities.GalleryView;
import com.example.pc2.mosaiccollage.utils.Const;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The device's photos in a grid of thumbnails. A tap adds that photo's file to the picks in
 * Const.horizontalList and shows their count in GalleryView's label.
 */
public class ListFragment extends Fragment {
    ArrayList<String> paths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment, and without this clear the second
        // query would append every path a second time.
        paths.clear();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Each cell is a third of the screen width, e.g. 1080 px gives 360 px squares, so three
        // fill a row when the grid adds no spacing.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                // GridView passes a recycled cell when it has one; only a fresh cell needs its
                // size and crop set.
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // The image loader takes a URI, so the plain file path gets the file scheme in
                // front.
                ImageLoader.getInstance().displayImage("file://" + getItem(position), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing stops a repeat: tapping one photo twice adds it twice, and the count
                // follows the list size.
                Const.horizontalList.add(paths.get(position));
                Const.count = Const.horizontalList.size();
                GalleryView.tv.setText("Selected Photos (" + Const.count + ")");
            }
        });
        return grid;
    }
}
