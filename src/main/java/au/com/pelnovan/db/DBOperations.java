/*
 * Declares an enum of six named database-operation outcomes with no behaviour attached.
 */
package au.com.pelnovan.db;

public class DBOperations {

	public enum DBOperation {
		DIARY_SYNCED, DIARY_FILE_SYNCED, MY_DOCUMENT_FILE_SYNCED, MESSAGE_SENT, MY_DOCUMENT_SYNCED, CURRENCY_SELECTION_CHANGED
	}

}
