/*
 * Supplies a grid of square cells, one per AppChildConfig, each showing a name, a drawable picked
 * by the config's number and an unread-count badge. Cell size is one third of the screen width and
 * is computed once in the constructor. The list held in configs is shared with callers through
 * getConfigs and is reordered in place by onPositionChanged. onItemSelected marks one position
 * whose cell is laid out but not drawn. setConfigs and onItemSelected both redraw the grid, but
 * onPositionChanged does not, so its caller decides when to refresh.
 */
package com.jalrario.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.AppUtils;
import com.jalrario.widget.PositionListener;

import java.util.Collections;
import java.util.List;

public class AppGridAdapter extends BaseAdapter implements PositionListener {
    private LayoutInflater inflater;
    private List<AppChildConfig> configs;
    private int itemSize;
    /**
     * -1 matches no position, since adapter positions start at 0, so no cell is hidden until
     * onItemSelected is called.
     */
    private int hiddenPosition = -1;
    private Context context;
    private SoftRegisterInfo registerInfo;

    public AppGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        int[] widthAndHeight = AppUtils.getScreenSize(context);
        // Three cells fit across the screen: on a 1080-pixel-wide screen each cell is 360 by 360
        // and its icon 180 by 180.
        this.itemSize = widthAndHeight[0] / 3;
        SoftUserManager manager = SoftUserManager.getInstance(JalraRioApp.getInstance());
        registerInfo = manager.getSoftInfo();
    }

    private void updateUnreadBadge(AppChildConfig childConfig,
                                   TextView unReadIcon) {
        // Any count above zero is shown as its number. Zero or a negative count hides the badge
        // with GONE, which also frees its layout space.
        if (childConfig.getNotReadCount() > 0) {
            unReadIcon.setVisibility(View.VISIBLE);
            unReadIcon.setText(String.valueOf(childConfig.getNotReadCount()));

        } else {
            unReadIcon.setVisibility(View.GONE);
        }
    }

    public AppChildConfig getConfig(int position) {
        // With no list yet, null is returned instead of throwing. Once a list is set, an
        // out-of-range position still throws from List.get.
        if (null == configs) {
            return null;
        }
        return configs.get(position);
    }

    public List<AppChildConfig> getConfigs() {
        return configs;
    }

    @Override
    public void onPositionChanged(int oldPosition, int newPostion) {
        AppChildConfig configSource = getConfig(oldPosition);
        // Moves the item at oldPosition to newPosition by adjacent swaps, shifting each item in
        // between one step. Example: [A,B,C,D] with old 1 and new 3 becomes [A,C,B,D], then
        // [A,C,D,B].
        if (oldPosition < newPostion) {
            for (int i = oldPosition; i < newPostion; i++) {
                Collections.swap(configs, i, i + 1);
            }
        } else if (oldPosition > newPostion) {
            for (int i = oldPosition; i > newPostion; i--) {
                Collections.swap(configs, i, i - 1);
            }
        }
        configs.set(newPostion, configSource);
    }

    public void setConfigs(List<AppChildConfig> configs) {
        this.configs = configs;
        registerInfo = SoftUserManager.getInstance(
                JalraRioApp.getInstance()).getSoftInfo();
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position) {
        this.hiddenPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == configs) {
            return 0;
        }
        return configs.size();
    }

    @Override
    public Object getItem(int position) {
        return getConfig(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so an INVISIBLE state
        // set on an earlier pass never carries over to another position.
        convertView = inflater.inflate(R.layout.item_gride_view_tip, null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize,
                itemSize));
        TextView text = (TextView) convertView.findViewById(R.id.ItemText);
        ImageView image = (ImageView) convertView.findViewById(R.id.ItemImage);
        TextView unReadIcon = (TextView) convertView
                .findViewById(R.id.unReadIcon);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image
                .getLayoutParams();
        param.width = itemSize / 2;
        param.height = itemSize / 2;
        image.setLayoutParams(param);
        AppChildConfig childConfig = getConfig(position);
        if (childConfig != null) {
            text.setText(childConfig.getName());
            // The drawable is looked up by name from the config number; getIdentifier yields 0
            // when no drawable of that name exists in the package.
            int resId = context.getResources().getIdentifier("icon_main_menu_" + childConfig.getNum(), "drawable", "com.jalrario");
            image.setBackgroundResource(resId);
            updateUnreadBadge(childConfig, unReadIcon);
        }
        // The selected cell keeps its slot in the grid but is not drawn, leaving a gap of the same
        // size.
        if (position == hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
