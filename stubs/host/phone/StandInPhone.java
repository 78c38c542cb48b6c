/*
 * Stand-in for the phone the app runs on, for the host only (the start and the tests call it
 * first in a Robolectric test): registers the telephony and contacts stand-in providers, seeds
 * them from stubs/phone-seed.json (read from the working directory, the project root), grants the
 * manifest's permissions, makes the app the default SMS app and turns mobile data on. Also builds
 * the SMS_DELIVER broadcast that the phone sends the default SMS app for an incoming SMS.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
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

    private StandInPhone() {
    }

    /**
     * The whole phone: seeded providers, every permission, the app as default SMS app, mobile data on.
     */
    public static void install() throws IOException {
        install(true, true);
    }

    /**
     * As install(), but without granting the permissions or without making the app the default
     * SMS app, for the permission screen and the non-default-app paths.
     */
    public static void install(boolean grantPermissions, boolean defaultSmsApp) throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        // one telephony provider answers the three authorities
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;mms;mms-sms";
        Robolectric.buildContentProvider(TelephonyProvider.class).create(info);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        seed(application);
        if (grantPermissions) {
            try {
                shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                        application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ShadowSettings.setCanDrawOverlays(true);
        }
        if (defaultSmsApp) {
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(application.getPackageName());
        }
        shadowOf(application.getSystemService(TelephonyManager.class)).setDataEnabled(true);
    }

    /**
     * The SMS_DELIVER broadcast of one incoming SMS (one 3GPP deliver PDU, text in UCS-2, so up to
     * 70 characters), as the phone sends it to the default SMS app.
     */
    public static Intent smsDeliverIntent(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC address; SMS-DELIVER, no more messages
        pdu.write(0);
        pdu.write(0x04);
        byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from);
        // originating address: digit count, type of address, digits in swapped nibbles
        pdu.write(PhoneNumberUtils.extractNetworkPortion(from).replace("+", "").length());
        pdu.write(address, 0, address.length);
        // protocol id 0, data coding UCS-2, time stamp 2000-01-01 00:00:00 UTC
        pdu.write(0);
        pdu.write(0x08);
        pdu.write(new byte[]{0x00, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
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
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, contact.name);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.number);
            if (contact.photo != null) {
                values.put(ContactsContract.CommonDataKinds.Phone.PHOTO_URI, Uri.fromFile(new File(contact.photo).getAbsoluteFile()).toString());
            }
            resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        for (Seed.Sms sms : seed.sms) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, sms.address);
            values.put(Telephony.Sms.BODY, sms.body);
            values.put(Telephony.Sms.DATE, now - sms.minutesAgo * 60000L);
            values.put(Telephony.Sms.TYPE, sms.type);
            values.put(Telephony.Sms.READ, sms.read);
            resolver.insert(Telephony.Sms.CONTENT_URI, values);
        }
        // stored the way the MMS library stores one: message, parts, then the address
        for (Seed.Mms mms : seed.mms) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(application, mms.address));
            values.put(Telephony.Mms.DATE, (now - mms.minutesAgo * 60000L) / 1000);
            values.put(Telephony.Mms.MESSAGE_BOX, mms.msgBox);
            values.put(Telephony.Mms.READ, mms.read);
            String id = resolver.insert(Telephony.Mms.CONTENT_URI, values).getLastPathSegment();
            Uri parts = Uri.parse("content://mms/" + id + "/part");
            values = new ContentValues();
            values.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain");
            values.put(Telephony.Mms.Part.TEXT, mms.text);
            resolver.insert(parts, values);
            values = new ContentValues();
            values.put(Telephony.Mms.Part.CONTENT_TYPE, "image/png");
            try (OutputStream out = resolver.openOutputStream(resolver.insert(parts, values))) {
                out.write(Files.readAllBytes(new File(mms.image).toPath()));
            }
            values = new ContentValues();
            values.put(Telephony.Mms.Addr.ADDRESS, mms.address);
            values.put(Telephony.Mms.Addr.TYPE, mms.msgBox == Telephony.Mms.MESSAGE_BOX_INBOX ? 137 : 151);
            resolver.insert(Uri.parse("content://mms/" + id + "/addr"), values);
        }
    }

    /**
     * The contents of stubs/phone-seed.json. Message times are minutes before now; read is 1
     * unless given.
     */
    private static class Seed {
        Contact[] contacts;
        Sms[] sms;
        Mms[] mms;

        static class Contact {
            String name;
            String number;
            // a picture file, shown through a file: URI
            String photo;
        }

        static class Sms {
            String address;
            String body;
            int type;
            int minutesAgo;
            int read = 1;
        }

        static class Mms {
            String address;
            String text;
            // a PNG file
            String image;
            int msgBox;
            int minutesAgo;
            int read = 1;
        }
    }
}
