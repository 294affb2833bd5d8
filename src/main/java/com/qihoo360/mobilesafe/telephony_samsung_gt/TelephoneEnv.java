/*
 * Supplies per-slot telephony settings: card type, operator numeric from system properties,
 * carrier and preferred-APN URIs, a wireless settings intent, and APN lookup and selection via the
 * telephony content provider. Slot 0 selects the first property or URI and any other id the
 * second. getApnCursor takes the numeric from the shared OperatorInterface config, and setPrefApn
 * goes through getPreferAPNUri, so both follow this slot mapping.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

public class TelephoneEnv extends TelephoneEnvInterface {
    /**
     * Both slots query the same carriers URI; only the preferred-APN URIs are per slot.
     */
    private final Uri carrierUriSlot1 = Telephony.Carriers.CONTENT_URI;
    private final Uri carrierUriSlot2 = Telephony.Carriers.CONTENT_URI;
    private final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private final Uri preferApnUri2 = Uri.parse("content://telephony/carriers/preferapn2");

    public TelephoneEnv(Context context) {
        super();
    }

    @Override
    public int getCardType(int slotId) {
        // Slot 1 yields 3; any other id, including out-of-range ones, yields 2.
        return slotId == 1 ? 3
                : 2;
    }

    @Override
    public Intent getApnSetIntent() {
        return new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    }

    @Override
    public String getOperatorNumeric(int slotId) {
        String ret = "";
        // An unset property returns an empty string rather than null.
        if (slotId == 0) {
            ret = SystemProperties.get("gsm.sim.operator.numeric", "");
        } else {
            ret = SystemProperties.get("gsm.sim.operator.numeric.2", "");
        }
        return ret;
    }

    @Override
    public Uri getCarrierUri(int slotId) {
        return (slotId == 0) ? carrierUriSlot1 : carrierUriSlot2;
    }

    @Override
    public Uri getPreferAPNUri(int slotId) {
        return (slotId == 0) ? preferApnUri : preferApnUri2;
    }

    @Override
    public Cursor getApnCursor(Context context, int slotId, String mcc, String[] projection, String where, String[] whereArgs, String sort) {
        ContentResolver cr = context.getContentResolver();
        String plmn = (slotId == 0) ?
                OperatorInterface.telephoneEnvConfig.getOperatorNumeric(0) :
                OperatorInterface.telephoneEnvConfig.getOperatorNumeric(1);
        // If the numeric matches none of the three codes, name stays empty and the query looks for
        // an APN with an empty name; the selection is always numeric plus name, with no sort
        // order.
        String apnname = "";

        if ("46002".equals(plmn)) {
            apnname = "cmwap";
        } else if ("46001".equals(plmn)) {
            apnname = "default,mms";
        } else if ("46003".equals(plmn))  {
            apnname = "ctwap";
        }

        where = "numeric=? and name=?";

        Cursor cur = cr.query(Telephony.Carriers.CONTENT_URI, projection, where,
                new String[]{String.valueOf(plmn), apnname}, null);
        return cur;
    }

    @Override
    public void setPrefApn(Context context, int slotId, int apnId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", apnId);
        try {
            // Failures are logged and swallowed, so callers get no sign that the preferred APN was
            // left unchanged.
            cr.update(getPreferAPNUri(slotId), values, null, null);
        } catch (Exception e) {
            Log.e("TelephoneEnvInterface", "", e);
        }
    }

    @Override
    public boolean isSupportApnSet() {
        return false;
    }
}
