// Stand-in for com.nbsp.materialfilepicker.ui.FilePickerActivity, which is not served here.
// Lists the files under external storage whose name matches the filter (hidden files and folders
// only when asked); a tap returns RESULT_OK with the file's path in "result_file_path".
// Its views are built in code, so it needs no resources.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {

    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_TITLE = "arg_title";

    private boolean showHidden;
    private Pattern filter;
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        filter = (Pattern) getIntent().getSerializableExtra(ARG_FILTER);
        collect(Environment.getExternalStorageDirectory());

        TextView title = new TextView(this);
        title.setText(getIntent().getCharSequenceExtra(ARG_TITLE));
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(RESULT_FILE_PATH, paths.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list);
        setContentView(root);
    }

    /**
     * Walks the whole tree under external storage once, at creation, into one flat list sorted
     * within each folder, while the library's picker lets the user step through folders one at a
     * time.
     */
    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isHidden() && !showHidden) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file);
            } else if (filter == null || filter.matcher(file.getName()).matches()) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
