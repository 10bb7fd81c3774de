/*
 * Reports a finished database operation, and the outcome of a file sync as a message plus an error
 * string.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.db.DBOperations;

public interface DataBaseOperationListener {
    void onDBOperationCompletion(DBOperations.DBOperation operation);
    void onFileSyncOperation(DBOperations.DBOperation operation, String fileMsg, String error);
}
