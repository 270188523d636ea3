package com.velvatra.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanagernew.ati_pak.R;

import java.util.ArrayList;

/**
 * Shows fileList, the list it is built on: each row the type's icon or a thumbnail, the name, and
 * the size (a folder: its item count). Thumbnails are kept in the cache by path.
 */
public class MyAdapter extends ArrayAdapter<Model> {
    // Thumbnails are decoded at about this many pixels on their longer side.
    private static final int THUMB_SIZE = 96;
    private final LruCache<String, Bitmap> memoryCache;

    public MyAdapter(Context context, ArrayList<Model> list, LruCache<String, Bitmap> memoryCache) {
        super(context, R.layout.list_item, list);
        this.memoryCache = memoryCache;
    }

    // The placeholder row ListDir appends takes no taps or long presses, so it is never checked.
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).file != null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        ImageView icon = row.findViewById(R.id.imageView);
        TextView name = row.findViewById(R.id.textView);
        TextView size = row.findViewById(R.id.textView3);
        Model model = getItem(position);
        if (model.file == null) {
            // The placeholder row ListDir appends shows empty.
            icon.setImageDrawable(null);
            name.setText("");
            size.setText("");
            return row;
        }
        name.setText(model.file.getName());
        size.setText(model.file.isDirectory() ? model.numOfFiles + " items" : getReadableSize(model.size));
        Bitmap thumb = model.thumbKind == 1 ? null : thumbnail(model);
        if (thumb != null) {
            icon.setImageBitmap(thumb);
        } else {
            icon.setImageResource(model.icon);
        }
        return row;
    }

    private Bitmap thumbnail(Model model) {
        String path = model.file.getPath();
        Bitmap thumb = memoryCache.get(path);
        if (thumb == null) {
            if (model.thumbKind == 2) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
                options.inJustDecodeBounds = false;
                thumb = BitmapFactory.decodeFile(path, options);
            } else {
                thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (thumb != null) {
                memoryCache.put(path, thumb);
            }
        }
        return thumb;
    }

    public static String getReadableSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.1f %s", value, units[unit]);
    }
}
