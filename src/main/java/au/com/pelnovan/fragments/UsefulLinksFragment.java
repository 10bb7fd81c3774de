/*
 * Reuses the WebCheckInFragment screen to list useful links. It replaces the header text and loads
 * stored links from DBWrapper instead of check-in data. It also supplies a link-specific empty
 * message and reports false from isWebCheckin. Links are read on an io thread and swapped into the
 * inherited checkinItems list on the main thread.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.listitem.WebCheckinItem;

import java.util.ArrayList;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UsefulLinksFragment extends WebCheckInFragment {
    @Override
    protected void updateToolbar() {
        // The parent's toolbar setup runs first, so this header text replaces whatever it set.
        super.updateToolbar();
        baseActivity.setHeaderText("USEFUL LINKS");
    }

    @Override
    protected void loadWebCheckinFromLocal() {

        // Filled off the main thread; the inherited list shown by checkinAdapter is changed only
        // in the observer, on the main thread.
        final ArrayList<WebCheckinItem> loadedLinks = new ArrayList<>();
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                try {
                    loadedLinks.addAll(DBWrapper.getUsefulLinks());
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        });

        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                checkinItems.clear();
                checkinItems.addAll(loadedLinks);
                checkinAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed read shows an empty list rather than links from an earlier load.
                checkinItems.clear();
                checkinAdapter.notifyDataSetChanged();
            }
        };
        completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    protected String getDefaultText() {
        return "No Link selected";
    }

    @Override
    protected boolean isWebCheckin() {
        return false;
    }
}
