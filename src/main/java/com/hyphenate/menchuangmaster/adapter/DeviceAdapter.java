package com.hyphenate.menchuangmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter listing ItemBean entries by their text; a tap reports the whole item.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    public List<ItemBean> mFruitList = new ArrayList<>();
    public OnDeviceItemClickListener onItemClickListener;

    public interface OnDeviceItemClickListener {
        void onItemClick(ItemBean itemBean);
    }

    @Override
    public int getItemCount() {
        return this.mFruitList.size();
    }

    public void setOnItemClickListener(OnDeviceItemClickListener onitemclicklistener) {
        this.onItemClickListener = onitemclicklistener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder deviceViewHolder, int i) {
        // The item is captured when the row is bound, so the click reports that item without
        // looking up a position again.
        final ItemBean item = this.mFruitList.get(i);
        deviceViewHolder.nameText.setText(item.getText());
        deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set after binding; with none
                // set, taps are ignored.
                OnDeviceItemClickListener ondeviceitemclicklistener = DeviceAdapter.this.onItemClickListener;
                if (ondeviceitemclicklistener != null) {
                    ondeviceitemclicklistener.onItemClick(item);
                }
            }
        });
    }

    @Override
    @NonNull
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false lets the row's layout params come
        // from the RecyclerView.
        return new DeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row_device, viewGroup, false));
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public DeviceViewHolder(@NonNull View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.device_name);
        }
    }
}
