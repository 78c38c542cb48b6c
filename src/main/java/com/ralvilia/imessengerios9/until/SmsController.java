package com.ralvilia.imessengerios9.until;

import android.app.Activity;

import com.ralvilia.imessengerios9.item.ItemMessage;

import java.util.ArrayList;

public class SmsController {
    public static void sentMessage(Activity activity, ItemMessage itemMessage, ArrayList<String> arrNumber, long threadId) {
    }
}
