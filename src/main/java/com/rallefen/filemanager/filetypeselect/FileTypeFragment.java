/*
 * Scans the shared storage for document files when the view is created and shows them in a plain
 * ListView, newest first. collect walks the folders into the files list, onCreateView sorts that
 * list, and TypeAdapter and the click listener both read it by position. In tick mode the
 * selection lives in the ticked set, which the row boxes update and read back on each bind, so
 * ticks survive row recycling.
 */
package com.rallefen.filemanager.filetypeselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallefen.filemanager.Resources;
import com.rallefen.filemanager.fileselect.FileSelectUtils;
import com.rallefen.filemanager.fileselect.FileSizeFormatter;
import com.rallefen.filemanager.filetypeselect.model.FileItem;
import com.rallefen.filemanager.filetypeselect.utils.FileNameKeys;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the documents on the shared storage (by extension, newest first). With choice 1 each
 * row has a box whose ticks go to the activity's FileSelectListener; with 0 a tap returns that
 * file as the result ("chice" 0 and "path").
 */
public class FileTypeFragment extends Fragment {
    static final String[] DOCUMENT_TYPES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};
    /**
     * collect enters a subfolder only while depth is below this. The root is scanned at depth 0,
     * so folders up to four levels below it are scanned and deeper files are not listed.
     */
    private static final int MAX_DEPTH = 4;
    private final int choice;
    private final List<FileItem> files = new ArrayList<>();
    private final Set<String> ticked = new HashSet<>();

    /**
     * choice is read in two places: the click listener returns the file only for 0 and toggles the
     * box for any other value, while getView shows the box only for 1.
     */
    public FileTypeFragment(int choice) {
        this.choice = choice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first because onCreateView runs again when the view is recreated and would
        // otherwise list each file twice.
        files.clear();
        collect(new File(FileSelectUtils.getInternalStoragePath()), 0, files);
        // Comparing b to a gives descending order: a file modified at 200 sorts ahead of one
        // modified at 100.
        java.util.Collections.sort(files, (a, b) -> Long.compare(b.modifiedDate, a.modifiedDate));
        ListView list = new ListView(getActivity());
        list.setAdapter(new TypeAdapter(inflater));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = files.get(position).filePath;
                if (choice == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("chice", 0);
                    intent.putExtra("path", path);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ((CheckBox) view.findViewById(Resources.ResourceId.checkbox)).toggle();
                }
            }
        });
        return list;
    }

    /** Whether a file name has one of the document extensions, in any case. */
    static boolean isDocument(String fileName) {
        // getExtension takes the text after the last dot, so "a.tar.PDF" gives "pdf", and a name
        // without a dot gives "", which matches no type.
        String ext = FileNameKeys.getExtension(fileName).toLowerCase(Locale.US);
        for (String type : DOCUMENT_TYPES) {
            if (type.equals(ext)) return true;
        }
        return false;
    }

    private static void collect(File dir, int depth, List<FileItem> out) {
        // listFiles gives null for a folder that cannot be read, which ends this branch of the
        // walk instead of failing.
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                // Folders whose names start with a dot are skipped; files are filtered only by
                // extension.
                if (depth < MAX_DEPTH && !f.getName().startsWith(".")) collect(f, depth + 1, out);
            } else if (isDocument(f.getName())) {
                FileItem item = new FileItem();
                item.fileName = f.getName();
                item.filePath = f.getAbsolutePath();
                item.fileSize = f.length();
                item.modifiedDate = f.lastModified();
                out.add(item);
            }
        }
    }

    private class TypeAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        TypeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : inflater.inflate(Resources.ResourceLayout.sfm_item, parent, false);
            final FileItem item = files.get(position);
            ((ImageView) row.findViewById(Resources.ResourceId.img)).setImageResource(Resources.ResourceDrawable.sfm_file_icon_file);
            ((TextView) row.findViewById(Resources.ResourceId.title)).setText(item.fileName);
            ((TextView) row.findViewById(Resources.ResourceId.tv_size)).setText(FileSizeFormatter.formatSize(item.fileSize));
            ((TextView) row.findViewById(Resources.ResourceId.info)).setText(item.filePath);
            ((TextView) row.findViewById(Resources.ResourceId.tv_createtime)).setText(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(item.modifiedDate)));
            CheckBox box = row.findViewById(Resources.ResourceId.checkbox);
            // The old listener is removed before setChecked; otherwise restoring the box of a
            // recycled row would fire the listener bound to the file that row showed before.
            box.setOnCheckedChangeListener(null);
            box.setVisibility(choice == 1 ? View.VISIBLE : View.GONE);
            box.setChecked(ticked.contains(item.filePath));
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) ticked.add(item.filePath);
                else ticked.remove(item.filePath);
                // If the activity does not implement FileSelectListener, the tick is still kept in
                // ticked but nothing else hears of it.
                if (getActivity() instanceof FileSelectListener) {
                    ((FileSelectListener) getActivity()).onFileSelected(item.filePath, checked);
                }
            });
            return row;
        }
    }
}
