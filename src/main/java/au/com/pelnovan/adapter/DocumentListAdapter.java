/*
 * Binds Document rows in a RecyclerView and supplies the grouping used for sticky section headers.
 * Consecutive rows that share a header id form one section. Every important document is put under
 * the single id -1. Each header view shows the value looked up in the headers map. Row holders
 * receive the web check-in, notes and item click listeners when they are created, so
 * setOnItemClickListener affects only holders created after it is called.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.NotesClickListener;
import au.com.pelnovan.interfaces.RecyclerViewItemClickListener;
import au.com.pelnovan.interfaces.WebCheckinListener;
import au.com.pelnovan.listitem.Document;
import au.com.pelnovan.viewholder.DocumentHeaderViewHolder;
import au.com.pelnovan.viewholder.DocumentViewHolder;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentViewHolder> implements StickyRecyclerHeadersAdapter<DocumentHeaderViewHolder> {
    private Context context;
    private int layoutResourceId;
    private LayoutInflater layoutInflater;
    private ArrayList<Document> documents;
    /**
     * Header values looked up by each document's own header id. It may be null, in which case
     * header views are left unbound.
     */
    private SparseArray<Long> headers;
    private WebCheckinListener listener;
    private NotesClickListener listener1;
    private RecyclerViewItemClickListener itemClickListener;

    public DocumentListAdapter(Context context, ArrayList<Document> documents, SparseArray<Long> headers, WebCheckinListener listener, NotesClickListener notesClickListener) {
        this.context = context;
        this.listener = listener;
        this.listener1 = notesClickListener;
        this.layoutResourceId = R.layout.row_document_item;
        this.documents = documents;
        this.headers = headers;
    }
    public void setOnItemClickListener(RecyclerViewItemClickListener listener){
        this.itemClickListener = listener;
    }
    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new DocumentViewHolder(view, listener, listener1, itemClickListener);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // A row ends its section when the next row has a different header id. For example, with
        // header ids 4, 4, 7, position 1 ends a section and position 0 does not. The last row
        // always counts as an end, and the bounds check stops getHeaderId from reading past the
        // list.
        boolean isLastItemInSection = position != getItemCount() - 1 && getHeaderId(position) != getHeaderId(position + 1);
        boolean isLastItemInList = position == getItemCount() - 1;
        holder.bind(documents.get(position), position, isLastItemInList || isLastItemInSection);
    }

    // Important documents share a single header
    @Override
    public long getHeaderId(int position) {
        return documents.get(position).isImportant() ? -1 : documents.get(position).getHeaderId();
    }

    @Override
    public DocumentHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new DocumentHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.document_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(DocumentHeaderViewHolder holder, int position) {
        // The lookup uses the document's own header id, not getHeaderId. An important document
        // therefore shows its own group's value even though it is grouped under -1.
        if (headers != null) {
            holder.bind(headers.get(documents.get(position).getHeaderId()));
        }
    }

    @Override
    public int getItemCount() {
        return  documents.size();
    }

}
