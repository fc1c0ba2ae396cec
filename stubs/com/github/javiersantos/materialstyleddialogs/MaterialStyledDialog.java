// Stand-in for MaterialStyledDialogs 1.x (com.github.javiersantos.materialstyleddialogs):
// MaterialStyledDialog. A plain replacement built on material-dialogs' MaterialDialog.Builder:
// a dialog with icon, title, description and one positive button.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {
    private final MaterialDialog.Builder builder;

    public MaterialStyledDialog(Context context) {
        builder = new MaterialDialog.Builder(context);
    }

    public MaterialStyledDialog setTitle(String title) {
        builder.title(title);
        return this;
    }

    public MaterialStyledDialog setDescription(String description) {
        builder.content(description);
        return this;
    }

    public MaterialStyledDialog setIcon(Integer iconRes) {
        builder.iconRes(iconRes);
        return this;
    }

    public MaterialStyledDialog setPositive(String text, MaterialDialog.SingleButtonCallback callback) {
        builder.positiveText(text).onPositive(callback);
        return this;
    }

    public void show() {
        builder.show();
    }
}
