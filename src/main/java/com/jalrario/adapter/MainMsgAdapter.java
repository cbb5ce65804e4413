package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.MainMsgData;
import com.jalrario.util.ResponseParser;

import java.util.List;

/**
 * One row per message type, showing its name, unread count, total count and plate number.
 */
public class MainMsgAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    public MainMsgAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private List<MainMsgData> dataList;

    public MainMsgData getMsgData(int position) {
        if (dataList == null) return null;
        return dataList.get(position);
    }

    public void setDataList(List<MainMsgData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMsgData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainMsgViewHolder holder = null;
        if (convertView == null) {
            // With a null parent, the layout parameters of the item's root are not applied.
            convertView = inflater.inflate(R.layout.item_msg_type_list, null);
            holder = new MainMsgViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.noReadView = (TextView) convertView.findViewById(R.id.tv_no_read);
            holder.allCountView = (TextView) convertView.findViewById(R.id.tv_all_msg);
            holder.carNumView = (TextView) convertView.findViewById(R.id.tv_carNum);

            convertView.setTag(holder);
        } else {
            holder = (MainMsgViewHolder) convertView.getTag();
        }
        MainMsgData msgData = getMsgData(position);
        if (msgData != null) {
            holder.nameView.setText(msgData.getName());
            // Message types 0, 1 and 5 always show an empty plate field.
            if (msgData.getType() == 0 || msgData.getType() == 1 || msgData.getType() == 5) {
                holder.carNumView.setText("");
            } else {
                if (!ResponseParser.isBlankString(msgData.getCarNum())) {
                    holder.carNumView.setText(msgData.getCarNum());
                }
            }
            // Appending "" makes the count a String. setText(int) would instead look the number up
            // as a string resource ID.
            holder.noReadView.setText(msgData.getNoReadCount() + "");
            holder.allCountView.setText(msgData.getAllCount() + "");
        }
        return convertView;
    }

    class MainMsgViewHolder {
        TextView nameView; // 消息名称
        TextView noReadView; // 未读消息数量
        TextView allCountView; //  消息总数
        TextView carNumView; // 车牌号
    }
}
