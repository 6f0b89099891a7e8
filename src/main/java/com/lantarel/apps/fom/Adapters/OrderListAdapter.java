/*
 * Binds OrderList items to rows showing date, time, driver, plate number and status. Orders with
 * status 1 or 5 get a blue status and a cancel button that opens CancelOrder. A tap on a row opens
 * OrderDetail, except when some order in the list has status 2 to 4 and the tapped order is not
 * one of them; then an on-duty error is shown. The public lookups let other classes query the same
 * list: OrderAdapter calls getStatusNumber to decide whether a destination's map may open.
 */
package com.lantarel.apps.fom.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lantarel.apps.fom.Activities.CancelOrder;
import com.lantarel.apps.fom.Activities.OrderDetail;
import com.lantarel.apps.fom.Models.OrderList;
import com.lantarel.apps.fom.R;
import com.lantarel.apps.fom.Utilities.OnOneClickListener;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {

    private Context context;
    private List<OrderList> orderList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView lblDate, lblTime, lblDriver, lblNopol, lblStatus;
        public Button btnCancel;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblDriver = itemView.findViewById(R.id.lblDriver);
            lblNopol = itemView.findViewById(R.id.lblNopol);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            btnCancel = itemView.findViewById(R.id.btnCancel);
        }
    }

    public OrderListAdapter(Context ctx, List<OrderList> orderLists)
    {
        context = ctx;
        orderList = orderLists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View xView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new MyViewHolder(xView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        final OrderList xList = orderList.get(position);

        holder.lblDate.setText("Tanggal: "+ xList.getDate());
        holder.lblTime.setText("Waktu: "+ xList.getTime());
        holder.lblDriver.setText("Driver: "+ xList.getDriver_name());
        holder.lblNopol.setText("No. Polisi: "+ xList.getPolice_number());
        // Status 1 and 5 are the only values that show the cancel button. Every other number hides
        // it, because a recycled row may still show the button from an earlier bind.
        if (xList.getStatus_number() == 1 || xList.getStatus_number() == 5)
        {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.blue_dark));
            holder.btnCancel.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.fab_green_pressed));
            holder.btnCancel.setVisibility(View.GONE);
        }
        holder.lblStatus.setText(xList.getStatus());

        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v)
            {
                // Without an active order (status 2 to 4) any row opens. With one, checkStatus
                // returns false only for the active order itself, so only that order opens and all
                // others show the on_duty message.
                if (!isOnDuty())
                {
                    Intent xInt = new Intent(context, OrderDetail.class);
                    xInt.putExtra("order_id", xList.getId());
                    xInt.putExtra("passenger", xList.getPassenger().toString());
                    xInt.putExtra("date", xList.getDate());
                    // "time" joins start and end as "start - end", while end_time is also passed
                    // on its own.
                    xInt.putExtra("time", xList.getTime()+" - "+xList.getEnd_time());
                    xInt.putExtra("end_time", xList.getEnd_time());
                    xInt.putExtra("destination", xList.getDestination().toString());

                    context.startActivity(xInt);
                }
                else
                {
                    if (!checkStatus(xList.getId()))
                    {
                        Intent xInt = new Intent(context, OrderDetail.class);
                        xInt.putExtra("order_id", xList.getId());
                        xInt.putExtra("passenger", xList.getPassenger().toString());
                        xInt.putExtra("date", xList.getDate());
                        xInt.putExtra("time", xList.getTime() + " - " + xList.getEnd_time());
                        xInt.putExtra("end_time", xList.getEnd_time());
                        xInt.putExtra("destination", xList.getDestination().toString());

                        context.startActivity(xInt);
                    }
                    else
                    {
                        SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        mDialog.setTitleText(context.getString(R.string.error_title));
                        mDialog.setContentText(context.getString(R.string.on_duty)).show();
                    }
                }
            }
        });

        holder.btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v)
            {
                Intent intent = new Intent(context, CancelOrder.class);
                intent.putExtra("order_id", xList.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return orderList.size();
    }

    /**
     * Finds an order by comparing ids as integers, so "007" matches "7". Returns the status number
     * of the first match, or 0 when no order matches. Both ids must be numeric strings, because
     * Integer.parseInt throws NumberFormatException otherwise.
     */
    public int getStatusNumber(String id)
    {
        int xStatus = 0;
        for (int i = 0; i < orderList.size(); i++)
        {
            if (Integer.parseInt(orderList.get(i).getId()) == Integer.parseInt(id))
            {
                xStatus = orderList.get(i).getStatus_number();
                break;
            }
        }

        return xStatus;
    }

    /**
     * Same id matching as getStatusNumber but returns status_wait; 0 when the id is absent.
     */
    public int getStatusWait(String id)
    {
        int xStatus = 0;
        for (int i = 0; i < orderList.size(); i++)
        {
            if (Integer.parseInt(orderList.get(i).getId()) == Integer.parseInt(id))
            {
                xStatus = orderList.get(i).getStatus_wait();
                break;
            }
        }

        return xStatus;
    }

    /**
     * True when any order has a status number from 2 to 4. The same range marks an order as in
     * progress in OrderAdapter and checkStatus.
     */
    public boolean isOnDuty()
    {
        boolean isActive = false;

        for (int i = 0; i < orderList.size(); i++)
        {
            if (orderList.get(i).getStatus_number() > 1 && orderList.get(i).getStatus_number() < 5)
            {
                isActive = true;
                break;
            }
        }

        return isActive;
    }

    /**
     * Returns the id of the first order with status 2 to 4, or an empty string when there is none.
     */
    public String getIdOrder()
    {
        String xId = "";

        for (int i = 0; i < orderList.size(); i++)
        {
            if (orderList.get(i).getStatus_number() > 1 && orderList.get(i).getStatus_number() < 5)
            {
                xId = orderList.get(i).getId();
                break;
            }
        }

        return xId;
    }

    /**
     * Returns false only when the order matching xId has a status from 2 to 4. It returns true for
     * any other status and when no order matches. Ids are compared as integers, as in
     * getStatusNumber.
     */
    public boolean checkStatus(String xId)
    {
        boolean isActive = true;

        for (int i = 0; i < orderList.size(); i++)
        {
            if (Integer.parseInt(orderList.get(i).getId()) == Integer.parseInt(xId))
            {
                if (orderList.get(i).getStatus_number() > 1 && orderList.get(i).getStatus_number() < 5)
                {
                    isActive = false;
                }
                break;
            }
        }

        return isActive;
    }
}
