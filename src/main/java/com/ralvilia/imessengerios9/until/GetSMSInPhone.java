package com.ralvilia.imessengerios9.until;

import android.content.Context;

public class GetSMSInPhone {
    public static void readAllThreadMessage(Context context, long threadId) {
    }

    public static void delContentMessage(Context context, long id) {
    }
}
