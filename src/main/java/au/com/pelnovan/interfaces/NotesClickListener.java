/*
 * Callback carrying a note's title, date, time, location, text and category.
 */
package au.com.pelnovan.interfaces;

public interface NotesClickListener {
    void notesClicked(String title, String date, String time, String location, String notes, String category);
}
