/*
 * Reports a document download's progress updates, its completion, or its failure along with the
 * thrown error.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.NewFileDownloadUpdate;

public interface DocumentDownloadListener {
    void onComplete();
    void onError(Throwable throwable);
    void onUpdate(NewFileDownloadUpdate update);
}
