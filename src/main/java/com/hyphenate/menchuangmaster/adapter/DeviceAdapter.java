/*
 * RecyclerView adapter that shows ItemBean rows, each as its text in a single TextView, and
 * reports a tap with the tapped ItemBean rather than a position.
 */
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

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    /**
     * Public and changed directly by callers; the adapter never notifies by itself, so changes
     * need a notify call before they appear.
     */
    public List<ItemBean> mDeviceList = new ArrayList<>();
    public OnDeviceItemClickListener onItemClickListener;

    public interface OnDeviceItemClickListener {
        void onItemClick(ItemBean itemBean);
    }

    @Override
    public int getItemCount() {
        return this.mDeviceList.size();
    }

    public void setOnItemClickListener(OnDeviceItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder deviceViewHolder, int position) {
        // The item is captured at bind time, so a click reports the bean bound to this row; the
        // listener is read when clicked, and a null listener makes the tap do nothing.
        final ItemBean item = this.mDeviceList.get(position);
        deviceViewHolder.nameText.setText(item.getText());
        deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnDeviceItemClickListener listener = DeviceAdapter.this.onItemClickListener;
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    @NonNull
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attach set to false, so the row gets RecyclerView
        // layout parameters.
        return new DeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row_device, viewGroup, false));
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public DeviceViewHolder(@NonNull View view) {
            super(view);
            this.nameText = view.findViewById(R.id.device_name);
        }
    }
}
