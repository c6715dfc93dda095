/*
 * Lists cached chat files grouped by chat and deletes them one chat at a time. loadData gets the
 * chat ids from MessageTable and loads one ChatCacheItem per chat into mListData. It stores the
 * summed size of each item's file ids on the item, adds it to totalSize, and creates the adapter
 * on the first load only.
 */
package com.dravivan.mainPro.ui.setting.clearcache;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.basePro.service.database.MessageTable;
import com.dravivan.basePro.service.entity.ChatCacheItem;
import com.dravivan.mainPro.R;
import com.lanmenix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ClearChatCacheActivity extends BaseCacheListActivity<ChatCacheItem> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {

        MessageTable messageTable = new MessageTable();
        ArrayList<Integer> chatIds = new ArrayList<Integer>();
        messageTable.queryChatIds(chatIds);
        // Clearing before the query keeps a reload from appending a second copy of every chat row.
        mListData.clear();
        messageTable.queryCachesByChatId(mListData, chatIds);
        for (int i = 0; i < mListData.size(); i++) {
            List<String> fileIds = mListData.get(i).getCacheFileIds();
            int itemSize = computeFilesSize(fileIds);
            mListData.get(i).setFileSize(itemSize);
            totalSize += itemSize;
        }

        if (mCacheListAdapter == null) {
            mCacheListAdapter = new CacheListAdapter();
            listview.setAdapter(mCacheListAdapter);
        }
    }

    @Override
    protected boolean isShowNoCacheTip() {
        return true;
    }

    @Override
    protected void afterDeleteAll() {

    }

    /**
     * Removes the full and zoom copies of each of the item's file ids from disk, then calls
     * delContentFileId on MessageTable with the item's chat id.
     */
    @Override
    protected void deleteCache(int i) {
        MessageTable messageTable = new MessageTable();
        ChatCacheItem cacheItemEntity = mCacheListAdapter.getItem(i);

        List<String> fileIds = cacheItemEntity.getCacheFileIds();
        for (int j = 0; j < fileIds.size(); j++) {
            FileUtil.delFileById(fileIds.get(j));
            FileUtil.delZoomFileById(fileIds.get(j));
        }

        messageTable.delContentFileId(cacheItemEntity.getChatId());
    }

    @Override
    protected void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void loadItemHeader(ViewHolder holder, int position,
                                  CacheListAdapter adapter) {
        int chatType = adapter.getItem(position).getChatType();
        int chatId = adapter.getItem(position).getChatId();

        // Type 1 loads the head image by chat id. Types 2 and 100 get one of five group icons
        // chosen by chatId % 5; for example, chat 12 gives 2 and cl_icon_group_2. Other types, or
        // a negative id whose remainder is negative, leave the head unchanged.
        if (chatType == 1) {
            holder.head_view.updateHead(chatId, "",false, false);
        } else if (chatType == 2 || chatType == 100){
            int clId = chatId % 5;
            if (clId == 0){
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group);
            } else if (clId == 1){
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_1);
            }else if (clId == 2){
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_2);
            }else if (clId == 3){
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_3);
            }else if (clId == 4){
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_4);
            }
        }
    }
}
