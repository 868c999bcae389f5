/*
 * Shows one underlined email label and turns a tap on it into an email compose request, which goes
 * to whichever mail app the user picks.
 */
package com.brivoto.dreamhouse.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;

/**
 * Shows the support email address; tapping it composes an email to it.
 */
public class ContactUsFragment extends Fragment {

    TextView txtEmail;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);
        txtEmail = v.findViewById(R.id.txtEmail);
        // OR-ing in the underline flag keeps any paint flags the layout already set, so the label
        // reads as a link.
        txtEmail.setPaintFlags(txtEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipientList = "support@mail.example";
                String subject = "";
                String message = "";
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email
                // rather than every share target.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", recipientList, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // createChooser shows the app picker every time instead of using a remembered
                // default.
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        return v;
    }
}
