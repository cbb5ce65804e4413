/*
 * Dialog that lists strings and reports the tapped one. The constructor only stores the activity,
 * listener and items; onCreate then inflates the layout, sets a window animation style, makes the
 * window full width, offsets it by the display height and calls setupViews to bind the list,
 * cancel button and title. A tapped row goes to OnItemSelectListener and closes the dialog, while
 * the cancel button notifies OnCancelClickListener, if set, before closing. ItemAdapter styles
 * each row by its place in the list.
 */
package com.jalrario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.R;

import java.util.List;

public class SelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private TextView titleView;
    private Button cancelButton;
    private String title;
    private OnCancelClickListener cancelClickListener;
    private OnItemSelectListener itemClickListener;
    private List<String> items;
    private boolean colorsResolved = false;
    private int firstTextColor;
    private int otherTextColor;

    /**
     * itemListener must be non-null, since onItemClick calls it without a check; items is kept by
     * reference and handed to the adapter.
     */
    public SelectDialog(Activity activity, int theme, OnItemSelectListener itemListener, List<String> items) {
        super(activity, theme);
        this.activity = activity;
        this.itemClickListener = itemListener;
        this.items = items;

        setCanceledOnTouchOutside(true);
    }

    /**
     * Runs from onCreate after setContentView, so the findViewById lookups resolve against the
     * inflated layout.
     */
    private void setupViews() {

        ItemAdapter adapter = new ItemAdapter(items);
        ListView listView = (ListView) findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        cancelButton = (Button) findViewById(R.id.mBtn_Cancel);
        titleView = (TextView) findViewById(R.id.mTv_Title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null)
                    cancelClickListener.onCancel(v);
                dismiss();
            }
        });
        // The title row is shown only for a non-empty title and hidden otherwise.
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.view_dialog_select, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Offsets the window vertically by the whole display height in pixels while width fills
        // the screen and height wraps the content.
        params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attribute object was edited in place; this call passes it on so the window applies
        // the changes.
        onWindowAttributesChanged(params);
        setupViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Forwards the list callback unchanged, so position is the index into items.
        itemClickListener.onItemSelected(adapterView, view, position, id);
        dismiss();
    }

    public static class ItemHolder {
        public TextView text;
    }

    public interface OnCancelClickListener {
        void onCancel(View view);
    }

    public interface OnItemSelectListener {
        void onItemSelected(AdapterView<?> adapterView, View view, int position, long id);
    }

    private class ItemAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater;
        /**
         * One holder field shared across getView calls; each call points it at the current row's
         * holder, created on first inflation and kept in the view tag for reuse.
         */
        private ItemHolder holder;

        public ItemAdapter(List<String> items) {
            this.items = items;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.view_dialog_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.dialog_item_bt);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.text.setText(items.get(position));
            // Both colours come from the same black resource, so first and other rows share one
            // text colour.
            if (!colorsResolved) {
                firstTextColor = activity.getResources().getColor(R.color.black);
                otherTextColor = activity.getResources().getColor(R.color.black);
            }
            // A lone item gets the single-item background; otherwise index 0 gets the top shape,
            // the last index the bottom shape and the rest the middle one, e.g. with 3 items
            // positions 0, 1, 2 get top, center, bottom.
            if (1 == items.size()) {
                holder.text.setTextColor(firstTextColor);
                holder.text.setBackgroundResource(R.drawable.dialog_item_bg_only);
            } else if (position == 0) {
                holder.text.setTextColor(firstTextColor);
                holder.text.setBackgroundResource(R.drawable.select_dialog_item_bg_top);
            } else if (position == items.size() - 1) {
                holder.text.setTextColor(otherTextColor);
                holder.text.setBackgroundResource(R.drawable.select_dialog_item_bg_buttom);
            } else {
                holder.text.setTextColor(otherTextColor);
                holder.text.setBackgroundResource(R.drawable.select_dialog_item_bg_center);
            }
            return convertView;
        }
    }
}
