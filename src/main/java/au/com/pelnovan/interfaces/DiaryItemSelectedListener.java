/*
 * Callback delivering the diary entry that the user selected.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.Diary;

public interface DiaryItemSelectedListener {
    void diarySelected(Diary diary);
}
