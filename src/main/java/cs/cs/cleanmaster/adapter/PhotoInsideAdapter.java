/*
 * Adapter for the photos of one group, where outSideIndex identifies the group to the listener.
 * Selection is kept in selectedMap, keyed by row position as a string, and getView reads that map
 * to draw the checked state. toggleChoose and toggleAllChoose change the map, report each change
 * through ISelectPhoto and redraw. toggleChoose also keeps an optional outside check box and tips
 * view in step with whether every photo is selected.
 */
package cs.cs.cleanmaster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamecenter.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cs.cs.cleanmaster.entity.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoInsideAdapter extends BaseAdapter {

    private List<FileInfo> data = new ArrayList<FileInfo>();
    /**
     * Keys are positions written as decimal strings, for example "3". Entries are not moved when
     * setData replaces the data.
     */
    private Map<String, FileInfo> selectedMap = new HashMap<String, FileInfo>();
    /**
     * Stays -1 until setData is called, and every listener callback passes it back.
     */
    private int outSideIndex = -1;
    private LayoutInflater inflater;
    private ISelectPhoto listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private CheckBox outsideCheckBox;
    private TextView outsideTextViewTips;
    SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    };

    public PhotoInsideAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        // EXACTLY makes Universal Image Loader decode each image to the size of the target view.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void setData(int outsideIndex, List<FileInfo> fileInfos) {
        // The index is updated even when the list is null and the data stays unchanged.
        this.outSideIndex = outsideIndex;
        if (fileInfos != null) {
            this.data.clear();
            this.data.addAll(fileInfos);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions come from data.indexOf, so this must follow setData. A file missing from data is
     * stored under "-1" and still counts toward the selection size.
     */
    public void setSelectedList(List<FileInfo> selectedList) {
        selectedMap.clear();
        if (selectedList != null && !selectedList.isEmpty()) {
            for (FileInfo fileInfo : selectedList) {
                int index = data.indexOf(fileInfo);
                selectedMap.put(index + "", fileInfo);
            }
        }
        notifyDataSetChanged();
    }

    public void setOutsideCheckBox(CheckBox outsideCheckBox) {
        this.outsideCheckBox = outsideCheckBox;
    }

    public void setOutSideTips(TextView textViewTips) {
        this.outsideTextViewTips = textViewTips;
    }

    public void setSelectChangeListener(ISelectPhoto listener) {
        this.listener = listener;
    }

    public void toggleChoose(int position) {
        // Both toggles lock the adapter, so a single toggle and a toggle-all never interleave
        // their map updates.
        synchronized (this) {
            String key = position + "";
            FileInfo selected = selectedMap.get(key);
            if (selected == null) {
                selectedMap.put(key, data.get(position));
            } else {
                selectedMap.remove(key);
            }
            // True exactly when the entry was just added above.
            boolean isSelected = selectedMap.get(key) == null ? false : true;

            if (listener != null) {
                listener.onSelectChange(outSideIndex, position, isSelected, data.get(position));
            }

            // Compares counts only: with 4 photos and 4 keys, the outside box is checked and the
            // tips view becomes visible.
            boolean isAll = (selectedMap.size() == data.size()) ? true : false;
            if (isAll) {
                if (outsideCheckBox != null) {
                    outsideCheckBox.setChecked(true);
                }
                if (outsideTextViewTips != null) {
                    outsideTextViewTips.setVisibility(View.VISIBLE);
                }
            } else {
                if (outsideCheckBox != null) {
                    outsideCheckBox.setChecked(false);
                }
                if (outsideTextViewTips != null) {
                    outsideTextViewTips.setVisibility(View.INVISIBLE);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Sets or clears every position and reports each one, even where the state was already the
     * same. The outside check box and tips view are left unchanged.
     */
    public void toggleAllChoose(boolean isAllCheck) {
        synchronized (this) {
            for (int i = 0; i < data.size(); i++) {
                String key = i + "";

                if (isAllCheck) {
                    selectedMap.put(key, data.get(i));
                } else {
                    selectedMap.remove(key);
                }
                if (listener != null) {
                    listener.onSelectChange(outSideIndex, i, isAllCheck, data.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.c_item_photo, parent, false);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
            holder.vSelected = convertView.findViewById(R.id.flSelected);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final String key = position + "";
        String photoPath = data.get(position).path;
        // A non-null entry for this position means the row is drawn as selected.
        final FileInfo selectFileInfo = selectedMap.get(key);

        if (selectFileInfo != null) {
            holder.ivSelected.setImageResource(R.drawable.c_icon_checked);
            holder.vSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setImageResource(R.drawable.c_icon_uncheck);
            holder.vSelected.setVisibility(View.INVISIBLE);
        }
        // With an empty path no load starts, and the ImageView keeps whatever it showed before.
        if (!TextUtils.isEmpty(photoPath)) {
            imageLoader.displayImage("file://" + photoPath, holder.ivPhoto, options);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPhoto;
        ImageView ivSelected;
        View vSelected;
    }

    /**
     * Receives the group index from setData, the row position, the new state and the photo at that
     * position.
     */
    public interface ISelectPhoto {
        public void onSelectChange(int outSideIndex, int index, boolean isSelected,FileInfo selectFileInfo);
    }
}
