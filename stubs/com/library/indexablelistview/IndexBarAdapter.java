/* Stand-in for the indexable sticky list library (not served by any registry): the list adapter. Entries
   are grouped by the first letter of their name (Chinese names by their pinyin), each group under a title
   row; subclasses make the title and entry views. Written from this app's calls. */
package com.library.indexablelistview;

import android.icu.text.Transliterator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IndexBarAdapter<T extends IndexEntity> extends BaseAdapter {

    /** Holds one entry row. */
    public class ViewHolder {
        final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private static Transliterator toLatin;

    /** Group titles (String) and entries (T), in display order. */
    private final List<Object> rows = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    final List<Integer> titlePositions = new ArrayList<>();

    /** Makes the TextView of a title row (its root view becomes the row). */
    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    /** Makes the holder of an entry row. */
    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    /** Shows an entry in its row. */
    protected abstract void onBindViewHolder(ViewHolder holder, T item);

    void setItems(List<? extends IndexEntity> items) {
        List<IndexEntity> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<IndexEntity>() {
            @Override
            public int compare(IndexEntity x, IndexEntity y) {
                String kx = key(x.getName());
                String ky = key(y.getName());
                return kx.equals(ky) ? 0 : "#".equals(kx) ? 1 : "#".equals(ky) ? -1 : kx.compareTo(ky);
            }
        });
        rows.clear();
        titles.clear();
        titlePositions.clear();
        for (IndexEntity item : sorted) {
            String k = key(item.getName());
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(k)) {
                titles.add(k);
                titlePositions.add(rows.size());
                rows.add(k);
            }
            rows.add(item);
        }
        notifyDataSetChanged();
    }

    /** Index letter of a name: its first letter, for Chinese the first letter of its pinyin, else "#". */
    static String key(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        String first = name.trim().substring(0, 1);
        if (Character.UnicodeScript.of(first.codePointAt(0)) == Character.UnicodeScript.HAN) {
            try {
                if (toLatin == null) {
                    toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                first = toLatin.transliterate(first);
            } catch (RuntimeException e) {
                return "#";
            }
        }
        char ch = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }

    /** Title of the group that holds the row at position. */
    String titleAt(int position) {
        String title = null;
        for (int i = 0; i < titles.size() && titlePositions.get(i) <= position; i++) {
            title = titles.get(i);
        }
        return title;
    }

    boolean isTitle(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isTitle(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isTitle(position)) {
            TextView title = convertView != null ? (TextView) convertView.getTag() : onCreateTitleViewHolder(parent);
            title.setText((String) rows.get(position));
            View row = title.getRootView();
            row.setTag(title);
            return row;
        }
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : onCreateViewHolder(parent);
        holder.itemView.setTag(holder);
        onBindViewHolder(holder, (T) rows.get(position));
        return holder.itemView;
    }
}
