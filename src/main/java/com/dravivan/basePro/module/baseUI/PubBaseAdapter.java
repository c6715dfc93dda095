/*
 * Abstract base for the image-upload adapters. It declares the add, replace and click-listener
 * operations and keeps upload progress per file id. updateProgress records a value and redraws;
 * getProgress returns 0 for unknown ids.
 */
package com.dravivan.basePro.module.baseUI;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.basePro.module.file.FileParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PubBaseAdapter extends BaseAdapter {
    /**
     * Keyed by file id, not position, so progress follows a file when the list is reordered or
     * replaced.
     */
    protected Map<String, Integer> mProgress = new HashMap<String, Integer>();
    public abstract void addObject(FileParam file);
    public abstract void updateData(List<FileParam> fileList);
    public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    public void updateProgress(String id, int progress) {
        mProgress.put(id, progress);
        notifyDataSetChanged();
    }

    public int getProgress(String id) {
        Integer progress = mProgress.get(id);
        // Turns a missing entry into 0 before unboxing, which avoids a NullPointerException on
        // return.
        progress = progress == null ? 0 : progress;
        return progress;
    }

}
