package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The @-mentions typed in the chat input, kept as id to inserted name. */
public class MentionHelper {

    private MentionHelper() {
    }

    /**
     * Puts the member picked in PickAtUserActivity ("id", "name" extras) at the cursor: a name that
     * starts with "@" takes the place of the "@" just typed. The id is kept without the padding space,
     * as the receivers look for their own id.
     */
    public static void insertAtUser(Context context, Intent data, Map<String, String> atUsers, EditText editText) {
        String id = data.getStringExtra("id");
        String name = data.getStringExtra("name");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return;
        }
        Editable text = editText.getText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        int start = cursor;
        if (name.startsWith("@") && cursor > 0 && (text.charAt(cursor - 1) == '@' || text.charAt(cursor - 1) == '＠')) {
            start = cursor - 1;
        }
        text.replace(start, cursor, name);
        editText.setSelection(Math.min(start + name.length(), text.length()));
        atUsers.put(id.trim(), name.trim());
    }

    /** The ids whose names are still in the text; the others leave the map. */
    public static List<String> getAtUsers(EditText editText, Map<String, String> atUsers) {
        String text = editText.getText().toString();
        List<String> ids = new ArrayList<>();
        for (Iterator<Map.Entry<String, String>> it = atUsers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (text.contains(entry.getValue())) {
                ids.add(entry.getKey());
            } else {
                it.remove();
            }
        }
        return ids;
    }
}
