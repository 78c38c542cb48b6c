/*
 * Stand-in for the phone the app runs on, for the host only: installs the telephony and contacts
 * providers seeded from stubs/phone-seed.json, grants the permissions, makes the app the default SMS
 * app, turns mobile data on, and builds the SMS_DELIVER broadcast of an incoming SMS.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StandInPhone {
    private static final String SEED = "stubs/phone-seed.json";

    public static void install(boolean grantPermissions) throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        // one telephony provider answers the three authorities
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;mms;mms-sms";
        Robolectric.buildContentProvider(TelephonyProvider.class).create(info);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        seed(application);
        if (grantPermissions) {
            shadowOf(application).grantPermissions(shadowOf(application.getPackageManager())
                    .getInternalMutablePackageInfo(application.getPackageName()).requestedPermissions);
            ShadowSettings.setCanDrawOverlays(true);
        }
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(application.getPackageName());
        shadowOf(application.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        // the phone's clock, which Android's own code reads, shows the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * The SMS_DELIVER broadcast of one SMS: one 3GPP deliver PDU, text in UCS-2 (up to 70 characters).
     */
    public static Intent smsDeliverIntent(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC address, SMS-DELIVER
        pdu.write(0);
        pdu.write(0x04);
        byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from);
        // sender: digit count, then type and digits
        pdu.write(PhoneNumberUtils.extractNetworkPortion(from).replace("+", "").length());
        pdu.write(address, 0, address.length);
        // protocol 0, UCS-2, time stamp 2000-01-01
        pdu.write(new byte[]{0, 0x08, 0x00, 0x10, 0x10, 0, 0, 0, 0}, 0, 9);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // One length byte in one PDU: a body over 70 characters makes a PDU no network sends, as a
        // longer SMS arrives in several PDUs.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent(Sms.Intents.SMS_DELIVER_ACTION);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    private static void seed(Application application) throws IOException {
        ContentResolver resolver = application.getContentResolver();
        Seed seed;
        try (FileReader reader = new FileReader(SEED)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (Seed.Contact contact : seed.contacts) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, contact.name);
            values.put(Phone.NUMBER, contact.number);
            if (contact.photo != null) {
                values.put(Phone.PHOTO_URI, Uri.fromFile(new File(contact.photo).getAbsoluteFile()).toString());
            }
            resolver.insert(Phone.CONTENT_URI, values);
        }
        for (Seed.Message sms : seed.sms) {
            ContentValues values = new ContentValues();
            values.put(Sms.ADDRESS, sms.address);
            values.put(Sms.BODY, sms.body);
            values.put(Sms.DATE, now - sms.minutesAgo * 60000L);
            values.put(Sms.TYPE, sms.type);
            values.put(Sms.READ, sms.read);
            resolver.insert(Sms.CONTENT_URI, values);
        }
        // an MMS with a text part and an image part
        for (Seed.Message mms : seed.mms) {
            ContentValues values = new ContentValues();
            values.put(Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(application, mms.address));
            values.put(Mms.DATE, (now - mms.minutesAgo * 60000L) / 1000);
            values.put(Mms.MESSAGE_BOX, mms.type);
            values.put(Mms.READ, mms.read);
            Uri parts = Uri.parse(resolver.insert(Mms.CONTENT_URI, values) + "/part");
            values = new ContentValues();
            values.put(Mms.Part.CONTENT_TYPE, "text/plain");
            values.put(Mms.Part.TEXT, mms.body);
            resolver.insert(parts, values);
            values = new ContentValues();
            values.put(Mms.Part.CONTENT_TYPE, "image/png");
            try (OutputStream out = resolver.openOutputStream(resolver.insert(parts, values))) {
                out.write(Files.readAllBytes(new File(mms.image).toPath()));
            }
        }
    }

    /**
     * stubs/phone-seed.json; times are minutes before now, photo and image are PNG files.
     */
    private static class Seed {
        Contact[] contacts;
        Message[] sms;
        Message[] mms;

        static class Contact {
            String name;
            String number;
            String photo;
        }

        static class Message {
            String address;
            String body;
            String image;
            // sms.type or mms.msg_box
            int type;
            int minutesAgo;
            int read = 1;
        }
    }
}
