/*
 * Loads the history list from local storage under "pptv_history_data" on first use, then hands the
 * same in-memory list to every caller. setHistoryList replaces that shared list without saving it.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;

import com.drabetro.cloud.entities.HistoryEntity;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;

public class HistoryCache {
  public static ArrayList<HistoryEntity> historyList;

  public static ArrayList<HistoryEntity> loadHistory(Context context) {
    if (historyList != null) {
      return historyList;
    }
    historyList = (ArrayList<HistoryEntity>) AppUtil.loadDataFromLocate(context, "pptv_history_data");
    // When nothing is stored, an empty list is created, so loadHistory never returns null.
    if (historyList == null) {
      historyList = new ArrayList<>();
    }
    return historyList;
  }

  public static void setHistoryList(ArrayList<HistoryEntity> list) {
    historyList = list;
  }
}
