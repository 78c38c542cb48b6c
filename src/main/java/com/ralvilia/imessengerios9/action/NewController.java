/*
 * Drives the new-message screen, where the user types comma-separated recipients and then a
 * message. A background task loads phone contacts into the suggestion list, and each edit to the
 * recipient field filters that list by the token after the last comma. When typing in the message
 * box begins, `requestNumber` turns the tokens into phone numbers, hands them to `ActionManager`
 * and, for a single recipient, binds that number's Realm messages through a change listener. The
 * contact and message lists are never shown together; each text watcher shows one and hides the
 * other.
 */
package com.ralvilia.imessengerios9.action;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.imessengerios9.MainActivity;
import com.ralvilia.imessengerios9.R;
import com.ralvilia.imessengerios9.adapter.AdapterContact;
import com.ralvilia.imessengerios9.adapter.AdapterMessage;
import com.ralvilia.imessengerios9.item.ItemContact;
import com.ralvilia.imessengerios9.item.ItemMessage;
import com.ralvilia.imessengerios9.theme.ThemeController;
import com.ralvilia.imessengerios9.until.OtherUntil;
import com.ralvilia.imessengerios9.until.UntilTextEdittex;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

class NewController implements View.OnClickListener, AdapterView.OnItemClickListener {
    private AdapterMessage adapterMessage;
    private AdapterContact adapterContact;
    private EditText edtContact;
    private ListView lvContact, lvMessage;
    private RealmChangeListener<RealmResults<ItemMessage>> listener;
    /**
     * True only while `listener` is registered on `arrMessage`, so it is removed exactly once
     * before the results are replaced or the screen is torn down.
     */
    private boolean flagAddListener;
    private Context context;
    private ActionManager actionManager;
    private MainActivity activity;
    private RealmResults<ItemMessage> arrMessage;

    NewController(Context context, ActionManager actionManager) {
        this.context = context;
        this.actionManager = actionManager;
        activity = (MainActivity) context;
        initView();
    }

    /**
     * Opens the screen with one recipient already chosen, showing the message list instead of
     * contact suggestions.
     */
    NewController(Context context, ActionManager actionManager, String number) {
        this.context = context;
        this.actionManager = actionManager;
        activity = (MainActivity) context;
        initView();
        // Setting the text fires the recipient watcher, which shows the contact list. The two
        // visibility calls below must come after this line to undo that.
        edtContact.setText((number + ",").trim());
        actionManager.setArrNumber(number);
        lvContact.setVisibility(View.GONE);
        lvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every view and listener. `lvContact` and `lvMessage` are assigned further down, which
     * works because the watchers that use them only run after later edits.
     */
    private void initView() {
        edtContact = activity.findViewById(R.id.edtTabNewContact);
        edtContact.setTypeface(ThemeController.typeNormal);
        edtContact.setTextColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_text_input));
        edtContact.setText("");
        edtContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (lvMessage.getVisibility() == View.VISIBLE) {
                    lvMessage.setVisibility(View.GONE);
                }
                if (lvContact.getVisibility() == View.GONE) {
                    lvContact.setVisibility(View.VISIBLE);
                }
                //hien thi danh sach contact
                String text = "," + s.toString();
                // Prefixing a comma guarantees `lastIndexOf` finds one, so the substring is the
                // token being typed. For example, "Anna,Bo" becomes ",Anna,Bo" and filters on
                // "Bo", while an empty field filters on "".
                if (text.lastIndexOf(",") < text.length()) {
                    // Null until the contact-loading task finishes, so edits made before then do
                    // not filter.
                    if (adapterContact != null) {
                        adapterContact.filterContact(text.substring(text.lastIndexOf(",") + 1));
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the text is normalised to end with a comma and not start with
                // one. "123" becomes "123,", ",x" becomes ",x," and then "x,", and an empty field
                // becomes "," and then "".
                if (!hasFocus) {
                    //xu ly dau phay
                    String s = edtContact.getText().toString();
                    if (s.lastIndexOf(",") != s.length() - 1) {
                        s = s + ",";
                        edtContact.setText(s);
                    }
                    if (s.length() >= 1) {
                        if (s.substring(0, 1).equals(",")) {
                            edtContact.setText(s.substring(1));
                        }
                    }
                }
            }
        });
        EditText edtText = activity.findViewById(R.id.edtTabText);
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //show message
                if (lvContact.getVisibility() == View.VISIBLE) {
                    lvContact.setVisibility(View.GONE);
                }
                // Recipients are resolved only when the message list goes from hidden to shown,
                // not on every keystroke in the message box.
                if (lvMessage.getVisibility() == View.GONE) {
                    lvMessage.setVisibility(View.VISIBLE);
                    requestNumber();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView imAdd = activity.findViewById(R.id.imTabNewContact);
        imAdd.setImageURI(Uri.parse(ThemeController.PATH + ThemeController.themeMessage.newMessageScreen.img_add_contact));
        imAdd.setOnClickListener(this);
        lvContact = activity.findViewById(R.id.listViewContact);
        lvContact.setOnItemClickListener(this);
        lvMessage = activity.findViewById(R.id.listViewMessage);
        lvMessage.setDividerHeight(0);
        // Contacts are read off the UI thread. The adapter is created in `onPostExecute`, back on
        // the UI thread, and until then `adapterContact` stays null.
        new AsyncTaskLoadReadContact(context) {
            @Override
            protected void onPostExecute(ArrayList<ItemContact> itemContacts) {
                super.onPostExecute(itemContacts);
                adapterContact = new AdapterContact(context, R.layout.item_contact, itemContacts);
                lvContact.setAdapter(adapterContact);
            }
        }.execute();
        listener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                // The first notification after `initDataMessage` builds the adapter and scrolls to
                // the last message. Later ones only refresh it, because `initDataMessage` nulls
                // the adapter whenever the results are swapped.
                if (adapterMessage == null) {
                    adapterMessage = new AdapterMessage(activity, android.R.layout.simple_list_item_1, element);
                    lvMessage.setAdapter(adapterMessage);
                    lvMessage.setSelection(arrMessage.size() - 1);
                } else {
                    adapterMessage.notifyDataSetChanged();
                }
                // clear notification
                OtherUntil.cancelNotification(activity, element.get(0).getThreadId());
            }
        };
        TextView tvTitle = activity.findViewById(R.id.tv_new_title);
        tvTitle.setTextColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_tv_title));
        tvTitle.setTypeface(ThemeController.typeBold);
        TextView tvCancel = activity.findViewById(R.id.tvTabNewCancel);
        tvCancel.setTextColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_tv_cancel));
        tvCancel.setTypeface(ThemeController.typeNormal);
        tvCancel.setOnClickListener(this);
        TextView tvTo = activity.findViewById(R.id.tv_new_to);
        tvTo.setTextColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_tv_to));
        tvTo.setTypeface(ThemeController.typeNormal);
        View view = activity.findViewById(R.id.view_line_tab_new);
        view.setBackgroundColor(Color.parseColor(ThemeController.themeMessage.newMessageScreen.color_line));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTabNewCancel:
                activity.onBackPressed();
                break;
            // Closes the current token with a trailing comma so the next contact starts a new
            // token, then shows suggestions and hides the keyboard.
            case R.id.imTabNewContact:
                String edt = edtContact.getText().toString();
                if (!edt.isEmpty()) {
                    if (!edt.substring(edt.length() - 1).equals(",")) {
                        edtContact.setText((edt + ",").trim());
                    }
                }
                lvMessage.setVisibility(View.GONE);
                lvContact.setVisibility(View.VISIBLE);
                UntilTextEdittex.hideKey(activity, edtContact);
                break;

        }
    }

    /**
     * Splits the recipient text on commas, at most 100 tokens. A token that is all digits, or "+"
     * followed by digits, is kept as a number. Any other token is matched against contact names in
     * the adapter's `getArrFilter()` list, adding the number of each match. The loop stops once
     * only one comma remains. For "Anna,+123,", "Anna" is resolved by name, the text becomes
     * "+123,", "+123" is added, and the loop breaks.
     */
    private void requestNumber() {
        if (edtContact != null) {
            ArrayList<String> arrNumber = new ArrayList<>();
            String text = edtContact.getText().toString();
            if (!text.isEmpty()) {
                for (int i = 0; i < 100; i++) {
                    // xu ly de lay ra so dien thoai
                    String number = text.substring(0, text.indexOf(","));

                    if (number.startsWith("+") && TextUtils.isDigitsOnly(number.substring(1)) || !number.isEmpty() && TextUtils.isDigitsOnly(number)) {
                        arrNumber.add(number);
                    } else if (adapterContact != null) {
                        for (ItemContact contact : adapterContact.getArrFilter()) {
                            if (number.equals(contact.getName())) {
                                arrNumber.add(contact.getNumber());
                            }
                        }
                    }
                    //xu ly de thoat khoi vong lap
                    if (text.lastIndexOf(",") == text.indexOf(",")) {
                        break;
                    }

                    //xu ly de return lai text
                    text = text.substring(text.indexOf(",") + 1);
                }
            }
            // Only an exact single recipient loads a conversation; several recipients leave the
            // message list empty, and none clears the stored numbers.
            if (arrNumber.size() > 0) {
                actionManager.setArrNumber(arrNumber);
                if (arrNumber.size() == 1) {
                    RealmResults<ItemMessage> itemMessages = activity.realmController.getAllMessageWithThreadId(arrNumber.get(0));
                    initDataMessage(itemMessages);
                } else {
                    initDataMessage(null);
                }

            } else {
                actionManager.clearArrNumber();
            }

        }
    }

    /**
     * Detaches the listener from the old results and drops the old adapter before binding new
     * ones. Passing null leaves the list empty with no listener registered.
     */
    private void initDataMessage(RealmResults<ItemMessage> itemMessages) {
        if (flagAddListener) {
            arrMessage.removeChangeListener(listener);
        }
        if (arrMessage != null) {
            arrMessage = null;
        }
        if (adapterMessage != null) {
            adapterMessage = null;
            //clear adpter
            lvMessage.setAdapter(null);
        }
        if (itemMessages == null) {
            flagAddListener = false;
            return;
        }
        arrMessage = itemMessages;
        // The adapter is not built here; `listener` builds it on the first change notification
        // Realm delivers for these results.
        arrMessage.addChangeListener(listener);
        flagAddListener = true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = edtContact.getText().toString();
        // With a comma after the first character, the partial token after the last comma is
        // replaced by the chosen name. "Anna,Bo" becomes "Anna,Bob,". Otherwise the whole field
        // becomes the name plus a comma, for example "Bob,".
        if (name.lastIndexOf(",") > 0) {
            name = name.substring(0, name.lastIndexOf(",")) + "," + adapterContact.getItem(position).getName() + ",";
            edtContact.setText(name);
            edtContact.setSelection(edtContact.length());
        } else {
            edtContact.setText((adapterContact.getItem(position).getName() + ",").trim());
            edtContact.setSelection(edtContact.length());
        }

    }

    /**
     * Clearing `edtContact` makes `requestNumber` do nothing afterwards; the Realm listener is
     * removed only if it was registered.
     */
    public void onDestroy() {
        edtContact = null;
        if (flagAddListener) {
            arrMessage.removeChangeListener(listener);
        }
    }

    private class AsyncTaskLoadReadContact extends AsyncTask<Void, Void, ArrayList<ItemContact>> {
        private Context context;

        AsyncTaskLoadReadContact(Context context) {
            this.context = context;
        }

        @Override
        protected ArrayList<ItemContact> doInBackground(Void... params) {
            ArrayList<ItemContact> arrContact = new ArrayList<>();
            String[] COL = {ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    number = number.replace(context.getResources().getString(R.string.char_special), "");
                    number = number.replace(context.getResources().getString(R.string.char_space), "");
                    arrContact.add(new ItemContact(cursor.getString(0), number));
                }
                cursor.close();
            }
            return arrContact;
        }
    }
}
