// Stand-in for com.nbsp.materialfilepicker.MaterialFilePicker, which is not served here.
// Written from the builder calls UserEditProfileActivity makes; start() opens the stand-in
// FilePickerActivity for a result on the given activity.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;
    private boolean showHidden;
    private Pattern filter;
    private CharSequence title;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        this.showHidden = show;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern pattern) {
        this.filter = pattern;
        return this;
    }

    public MaterialFilePicker withTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * No activity check is made here, so start() without withActivity fails only inside the Intent
     * constructor; the library's start() throws its own RuntimeException asking for withActivity
     * or a fragment first.
     */
    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, showHidden);
        intent.putExtra(FilePickerActivity.ARG_FILTER, filter);
        intent.putExtra(FilePickerActivity.ARG_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
