/*
 * Lists numbered pages for a side menu. The row count is the pageCount given at construction, and
 * each row's holder remembers its zero-based page and reports it to a PageClickListener when the
 * row is tapped. Labels are one-based, so position 0 reads "Page 1".
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class SideMenuPageAdapter extends RecyclerView.Adapter<SideMenuPageAdapter.SideMenuPageViewHolder> {
    private Context context;
    private int pageCount;
    private PageClickListener listener;

    public SideMenuPageAdapter(Context context, int pageCount, PageClickListener listener) {

        this.context = context;
        this.pageCount = pageCount;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SideMenuPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SideMenuPageViewHolder(LayoutInflater.from(context).inflate(R.layout.side_menu_page_item, parent, false), this.listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SideMenuPageViewHolder holder, int position) {
        // RecyclerView reuses holders, so the page is reset on every bind. The click handler reads
        // the field at tap time, so it reports the row's current position, not the one the holder
        // was created for.
        holder.setPage(position);
    }

    @Override
    public int getItemCount() {
        return this.pageCount;
    }

    public interface PageClickListener {
        public void onPageClicked(int page);
    }

    public class SideMenuPageViewHolder extends RecyclerView.ViewHolder {
        private RobotoTextView textView;
        private int page;
        private PageClickListener listener;

        public SideMenuPageViewHolder(View view, PageClickListener listener) {
            super(view);
            this.listener = listener;
            textView = view.findViewById(R.id.side_menu_page_item_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SideMenuPageViewHolder.this.listener.onPageClicked(page);
                }
            });
        }

        public void setPage(int page) {
            this.page = page;
            // Adding one turns the zero-based position into the label the user sees; for example,
            // position 2 shows "Page 3".
            textView.setText(String.format("Page %d", page + 1));
        }
    }
}
