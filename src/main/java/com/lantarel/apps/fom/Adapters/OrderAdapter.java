/*
 * Binds a list of DestinationList items to rows that show each address. A tap opens the Peta
 * screen with the address, latitude and longitude, but only when the order list held in the static
 * Order.orderListAdapter reports a status number from 2 to 4 for the destination's id. Any other
 * status, including an id that list does not contain, shows an error dialog. The tap handler
 * therefore depends on Order.orderListAdapter being set before any row is tapped.
 */
package com.lantarel.apps.fom.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lantarel.apps.fom.Activities.Peta;
import com.lantarel.apps.fom.Fragments.Order;
import com.lantarel.apps.fom.Models.DestinationList;
import com.lantarel.apps.fom.R;
import com.lantarel.apps.fom.Utilities.OnOneClickListener;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    private Context context;
    private List<DestinationList> destinationListList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView lblAddress;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            lblAddress = itemView.findViewById(R.id.lblAddress);
        }
    }

    public OrderAdapter(Context ctx, List<DestinationList> mOrdList)
    {
        context = ctx;
        destinationListList = mOrdList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View xView = LayoutInflater.from(parent.getContext()).inflate(R.layout.destination_item, parent, false);
        return new MyViewHolder(xView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i)
    {
        // The item is read by the position given at bind time. The click handler captures that
        // same position i and reads the list again with it when tapped.
        final DestinationList ds = destinationListList.get(i);

        holder.lblAddress.setText(ds.getAddress());

        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v)
            {
                Log.e("", "pos: "+i);
                Log.e("lat", destinationListList.get(i).getLat());
                Log.e("lon", destinationListList.get(i).getLon());

                // getStatusNumber returns 0 for an id it cannot find, so unknown destinations take
                // the error branch. For example, status 3 opens the map, while status 1 or 5 shows
                // the status_booked message.
                if (Order.orderListAdapter.getStatusNumber(destinationListList.get(i).getId()) > 1 &&
                        Order.orderListAdapter.getStatusNumber(destinationListList.get(i).getId()) < 5)
                {
                    Intent xInt = new Intent(context, Peta.class);
                    xInt.putExtra("address", destinationListList.get(i).getAddress());
                    xInt.putExtra("lat", destinationListList.get(i).getLat());
                    xInt.putExtra("lon", destinationListList.get(i).getLon());
                    context.startActivity(xInt);
                }
                else
                {
                    SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(context.getString(R.string.error_title));
                    mDialog.setContentText(context.getString(R.string.status_booked)).show();
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return destinationListList.size();
    }
}
