/*
 * Binds a list of passengers into RecyclerView rows and turns each row's three icons into contact
 * actions for that passenger's phone number. Rows show name, phone and description, with the
 * description label hidden when it is empty. The call icon opens the dialer only when the SIM
 * reports ready. The SMS icon opens an SMS screen for the number. The WhatsApp icon rewrites the
 * number into international digits and opens a WhatsApp conversation, or shows an error dialog
 * when the package is not installed.
 */
package com.lantarel.apps.fom.Adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lantarel.apps.fom.Models.PassengerList;
import com.lantarel.apps.fom.R;
import com.lantarel.apps.fom.Utilities.OnOneClickListener;

import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.MyViewHolder> {

    private Context context;
    /**
     * The adapter keeps the caller's list reference, so binding and getItemCount read whatever
     * that list holds at the time.
     */
    private List<PassengerList> passengerList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView lblPassengerName, lblPassengerPhone, lblDesc;
        public ImageView imgCall, imgSms, imgWa;

        public MyViewHolder(View view) {
            super(view);
            // Views are looked up once per holder here, so rebinding a recycled row only sets
            // text, visibility and listeners.
            lblPassengerName = view.findViewById(R.id.lblPassengerName);
            lblPassengerPhone = view.findViewById(R.id.lblPassengerPhone);
            lblDesc = view.findViewById(R.id.lblDesc);
            imgCall = view.findViewById(R.id.imgCall);
            imgSms = view.findViewById(R.id.imgSms);
            imgWa = view.findViewById(R.id.imgWa);
        }
    }


    public PassengerAdapter(Context context, List<PassengerList> passengerList) {
        this.context = context;
        this.passengerList = passengerList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // passing the parent still lets layout params be resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.passenger_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The passenger is captured as final so the click listeners below act on this row's
        // passenger even after the holder is rebound later.
        final PassengerList passenger = passengerList.get(position);
        holder.lblPassengerName.setText(passenger.getName());
        holder.lblPassengerPhone.setText(passenger.getPhone());
        holder.lblDesc.setText(passenger.getDescription());

        // Both branches set visibility because holders are recycled: a row hidden for an empty
        // description would otherwise stay hidden when reused for a passenger who has one.
        if(passenger.getDescription().isEmpty()){
            holder.lblDesc.setVisibility(View.GONE);
        }else{
            holder.lblDesc.setVisibility(View.VISIBLE);
        }

        // menelepon
        holder.imgCall.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // Any SIM state other than ready, or a missing telephony service, leads to the
                // error dialog instead.
                if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + passenger.getPhone())));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(context.getResources().getString(R.string.error_title))
                            .setContentText(context.getResources().getString(R.string.call_unavailable))
                            .show();
                }
            }
        });

        // sms
        holder.imgSms.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Uri.fromParts with the "sms" scheme encodes the phone number as the
                // scheme-specific part, giving an sms: URI that SMS apps handle through
                // ACTION_VIEW.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", passenger.getPhone(), null)));
            }


        });

        // whatsapp
        holder.imgWa.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                boolean installed = whatsappInstalledOrNot("com.whatsapp");
                String wa_phone = passenger.getPhone();
                // A leading 0 is replaced by "62" and a leading + is dropped, so "0812345" becomes
                // "62812345" and "+62812345" becomes "62812345". Other numbers pass through
                // unchanged.
                if(wa_phone.substring(0, 1).equals("0")){
                    wa_phone = "62"+wa_phone.substring(1);
                }else if (wa_phone.substring(0,1).equals("+")){
                    wa_phone = wa_phone.substring(1);
                }
                if(installed){
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    // stripSeparators removes characters such as spaces and dashes. The digits
                    // plus "@s.whatsapp.net" form the jid extra that the Conversation activity
                    // reads to pick the chat.
                    intent.putExtra("jid", PhoneNumberUtils.stripSeparators(wa_phone) + "@s.whatsapp.net");
                    context.startActivity(intent);
                }else{
                    Log.e("","Whatsapp not installed");
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(context.getResources().getString(R.string.error_title))
                            .setContentText(context.getResources().getString(R.string.wa_null))
                            .show();
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the current size of the shared list.
        return passengerList.size();
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when no such
     * package is installed, so the catch is what yields false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
