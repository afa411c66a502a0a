/*
 * Builds an AlertDialog from its arguments: a plain item list when type is 0, otherwise a
 * multi-choice list with OK and Cancel buttons. For multi-choice, getCheckedItems copies the
 * ReportDataManager array picked by type (1 ruleChecked, 2 itemChecked, 3 categoryChecked) into
 * checkedItems. ChoiceMultiClickListener edits that copy, and only ChoiceOkClickListener writes it
 * back through setCheckedItems. Single-choice taps go to ChoiceItemClickListener, which reads and
 * updates selectedIndex on the shared settings singleton.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;

public class ChoiceDialogFragment extends DialogFragment {
    ReportDataManager settings = ReportDataManager.getInstance();
    boolean[] checkedItems;
    String[] names;
    int titleRes;
    int type;
    int selectedItem;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Missing keys fall back to titleRes -1 and type 0. With no arguments at all the fields
        // keep their defaults, so type stays 0 and names stays null.
        if(getArguments()!=null){
            titleRes =getArguments().getInt("titleRes",-1);
            type=getArguments().getInt("type",0);
            names=getArguments().getStringArray("nameList");
        }
        // This must follow the argument reads, since getCheckedItems switches on type and may size
        // a new array from names.
        checkedItems = getCheckedItems();
        selectedItem = settings.selectedIndex;
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        if(type==0){
            showSingleChoiceDialog(builder,selectedItem);
        }else{
            showMultiChoiceDialog(builder);
        }
        return builder.create();
    }

    public void showSingleChoiceDialog(AlertDialog.Builder builder, int position){
        builder.setTitle(titleRes)
                .setItems(names,
                        new ChoiceItemClickListener(this));
    }
    public void showMultiChoiceDialog(AlertDialog.Builder builder){
        builder.setTitle(titleRes)
                .setMultiChoiceItems(names,
                        checkedItems,
                        new ChoiceMultiClickListener(this))
                .setPositiveButton(R.string.ok,
                        new ChoiceOkClickListener(this))
                .setNegativeButton(R.string.cancel,
                        new ChoiceCancelClickListener(this));
    }

    /**
     * Returns a fresh copy so dialog toggles don't reach settings before OK. Example: type 2 with
     * itemChecked {true,false} returns a new {true,false}, and unchecking index 0 changes only the
     * copy.
     */
    public boolean[] getCheckedItems() {
        boolean[] checked;
        switch (type) {
            case 1:
                checked = settings.ruleChecked;
                break;
            case 2:
                checked = settings.itemChecked;
                break;
            case 3:
                checked = settings.categoryChecked;
                break;
            default:
                checked = new boolean[names.length];
                break;
        }
        // A type whose stored array is still null gets an all-false array as long as names.
        if (checked == null) checked = new boolean[names.length];
        boolean[] result = new boolean[checked.length];
        for (int i = 0; i < checked.length; i++) {
            result[i] = checked[i];
        }
        return result;
    }

    /**
     * Stores the given array itself into the field chosen by type; type 0 or any other value is
     * ignored.
     */
    public void setCheckedItems(boolean[] checked) {
        switch (type) {
            case 1:
                settings.ruleChecked = checked;
                break;
            case 2:
                settings.itemChecked = checked;
                break;
            case 3:
                settings.categoryChecked = checked;
                break;
            default:
                break;
        }
    }
}
