/*
 * Builds the alert in its constructor from the dialog_del_message layout with the given title and
 * message, and routes both button taps through one onClick that reports the choice to the
 * ClickDialog callback.
 */
package com.ralvilia.imessengerios9.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.theme.ThemeController;

/**
 * An iOS-style alert asking to confirm a delete. Cancel reports true and closes it; Delete reports
 * false and leaves closing to the caller.
 */
public class DialogDelMessage extends Dialog implements View.OnClickListener {
    /**
     * Must not be null: onClick calls it for either button without a check.
     */
    private ClickDialog clickDialog;

    public DialogDelMessage(Context context, int themeResId, String title, String content, ClickDialog clickDialog) {
        super(context, themeResId);
        this.clickDialog = clickDialog;
        setContentView(R.layout.dialog_del_message);
        // the layout draws its own rounded box
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The title and Delete use ThemeController's bold typeface, the message and Cancel the
        // normal one.
        TextView tvTitle = findViewById(R.id.tvDialogTitle);
        tvTitle.setTypeface(ThemeController.typeBold);
        tvTitle.setText(title);
        TextView tvContent = findViewById(R.id.tvDialogContent);
        tvContent.setTypeface(ThemeController.typeNormal);
        tvContent.setText(content);
        TextView tvCancel = findViewById(R.id.tvDialogCancel);
        tvCancel.setTypeface(ThemeController.typeNormal);
        tvCancel.setOnClickListener(this);
        TextView tvDelete = findViewById(R.id.tvDialogDelete);
        tvDelete.setTypeface(ThemeController.typeBold);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tvDialogCancel:
                // The callback runs before dismiss, so while it handles Cancel the dialog is still
                // showing.
                clickDialog.dialogClick(true);
                dismiss();
                break;
            case R.id.tvDialogDelete:
                clickDialog.dialogClick(false);
                break;
        }
    }

    public interface ClickDialog {
        void dialogClick(boolean cancel);
    }
}
