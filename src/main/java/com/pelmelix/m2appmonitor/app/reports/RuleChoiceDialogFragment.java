/*
 * Mirrors ChoiceDialogFragment but wires the RuleChoice listeners. It shows a plain item list for
 * type 0, and otherwise a multi-choice list with OK and Cancel buttons. getCheckedItems copies the
 * settings array chosen by type (1 ruleChecked, 2 itemChecked, 3 categoryChecked) into
 * checkedItems. RuleChoiceMultiClickListener edits that copy, and RuleChoiceOkClickListener alone
 * stores it back through setCheckedItems. Single-choice taps reach RuleChoiceItemClickListener,
 * which works on the singleton's selectedIndex.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;

public class RuleChoiceDialogFragment extends DialogFragment {
    ReportDataManager settings = ReportDataManager.getInstance();
    boolean[] checkedItems;
    String[] names;
    int titleRes;
    int type;
    int selectedItem;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Absent keys default to titleRes -1 and type 0. Without an arguments bundle, type keeps 0
        // and names stays null.
        if(getArguments()!=null){
            titleRes =getArguments().getInt("titleRes",-1);
            type=getArguments().getInt("type",0);
            names=getArguments().getStringArray("nameList");
        }
        // This runs after the argument reads because the copy depends on type and may be sized
        // from names.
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
                        new RuleChoiceItemClickListener(this));
    }
    public void showMultiChoiceDialog(AlertDialog.Builder builder){
        builder.setTitle(titleRes)
                .setMultiChoiceItems(names,
                        checkedItems,
                        new RuleChoiceMultiClickListener(this))
                .setPositiveButton(R.string.ok,
                        new RuleChoiceOkClickListener(this))
                .setNegativeButton(R.string.cancel,
                        new RuleChoiceCancelClickListener(this));
    }

    /**
     * Returns a new array rather than the stored one, so toggles stay local until OK. Example:
     * type 3 with categoryChecked {false,true,false} yields a separate {false,true,false}.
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
        // A type whose stored array has not been set yet falls back to an all-false array with one
        // entry per name.
        if (checked == null) checked = new boolean[names.length];
        boolean[] result = new boolean[checked.length];
        for (int i = 0; i < checked.length; i++) {
            result[i] = checked[i];
        }
        return result;
    }

    /**
     * Assigns the passed array directly to the field for the current type; type 0 and unknown
     * types leave settings unchanged.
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
