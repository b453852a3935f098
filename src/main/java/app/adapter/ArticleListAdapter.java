/*
 * Feeds a RecyclerView with Article rows. setItems replaces the whole list and redraws everything,
 * while addItems appends and reports only the inserted range. Each row is inflated from
 * article_item and filled by ArticleViewHolder.bind. Binding loads the title image through Glide
 * with the constructor's context, writes title, abstract and modification time, and routes row
 * clicks to the public listener field.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.RoundImageView;

import model.Article;

import java.util.ArrayList;

public class ArticleListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list, created once and refilled in place; setItems copies the entries in,
     * so later changes to the caller's list do not show here.
     */
    public java.util.ArrayList<Article> items = new java.util.ArrayList<>();

    /**
     * 设置列表项
     *
     * @param items 新的列表项
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<Article> items) {
        this.items.clear();
        // The argument must be non-null; an empty list leaves the adapter empty but still triggers
        // the full redraw below.
        if (items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加列表项
     *
     * @param items 新的列表项
     */
    public void addItems(ArrayList<Article> items) {
        if (this.items != null) {
            // start is the old size, so appending 3 articles to a list of 10 reports positions 10
            // to 12 as inserted.
            int start = this.items.size();
            this.items.addAll(items);

            notifyItemRangeInserted(start, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params of article_item apply.
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableViewHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public interface OnArticleClickListener {
        void onItemClick(Article article);
    }

    /**
     * Read only when a row is clicked, so it can be set after construction; while it is null,
     * clicks do nothing.
     */
    public OnArticleClickListener listener;

    public Context context;

    public ArticleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Base holder whose bind does nothing; subclasses override it so onBindViewHolder can bind
     * without knowing the row type.
     */
    public static class BindableViewHolder extends RecyclerView.ViewHolder {

        public BindableViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Object item) {
        }
    }

    /**
     * Inner, not static, so bind can reach the adapter's context and listener.
     */
    public class ArticleViewHolder extends BindableViewHolder {
        public RoundImageView image;
        public TextView titleView;
        public TextView abstractView;
        public TextView timeView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView) itemView.findViewById(R.id.article_image);
            titleView = (TextView) itemView.findViewById(R.id.article_title);
            abstractView = (TextView) itemView.findViewById(R.id.article_abstract);
            timeView = (TextView) itemView.findViewById(R.id.article_create_time);
        }

        @Override
        public void bind(Object data) {
            Article article = (Article) data;
            if (article != null) {
                // An IllegalArgumentException from the Glide load is printed and swallowed so the
                // text fields below are still filled.
                try {
                    Glide.with(context).load(article.getTitleImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                titleView.setText(article.getArticleTitle());
                abstractView.setText(article.getArticleAbstract());
                timeView.setText(article.getModifyTime());
                // A new click listener is set on each bind, replacing the one left by the article
                // this recycled row showed before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!= null) {
                            listener.onItemClick(article);
                        }
                    }
                });
            }
        }
    }
}
