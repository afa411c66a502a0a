package com.pelmelix.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.pelmelix.m2appmonitor.R;

/**
 * An information dialog: a title and an HTML text, both string resources, with an OK button that
 * closes it.
 */
public class AlertDialogFragment extends DialogFragment {

    public static AlertDialogFragment newInstance(int titleRes, int htmlRes) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putInt("message", htmlRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(Html.fromHtml(getString(getArguments().getInt("message"))))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
