/*
 * Supplies per-slot telephony settings: card type, operator numeric from system properties,
 * carrier and preferred-APN content URIs, an APN settings intent, and APN lookup and selection
 * through the telephony content provider. Slot 0 selects the first property or URI and any other
 * id selects the second. getApnCursor takes the numeric from the shared OperatorInterface config,
 * and setPrefApn writes through getPreferAPNUri, so both follow this slot mapping.
 */
package com.qihoo360.mobilesafe.telephony_samsung;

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
     * Both slots query the same carriers URI; only the preferred-APN URIs differ per slot.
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
        // Slot 1 yields 1; every other slot id, including out-of-range ones, yields 0.
        return slotId == 1 ? 1 : 0;
    }

    @Override
    public Intent getApnSetIntent() {

        Intent it = new Intent(Intent.ACTION_MAIN);
        it.setClassName("com.android.phone", "com.android.phone.SettingsTab");
        return it;
    }

    @Override
    public String getOperatorNumeric(int slotId) {
        // Slot 0 reads the base property and any other slot the one with the .2 suffix; an unset
        // property gives an empty string.
        String numFmt = (slotId == 0) ? "gsm.sim.operator.numeric" : "gsm.sim.operator.numeric.2";
        return SystemProperties.get(numFmt, "");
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
        // When the numeric matches none of the three codes below, name stays empty, so the query
        // asks for an APN whose name is empty.
        String apnname = "";

        if ("46002".equals(plmn)) {
            apnname = "cmwap";
        } else if ("46001".equals(plmn)) {
            apnname = "default,mms";
        } else if ("46003".equals(plmn))  {
            apnname = "ctwap";
        }

        where = "numeric=? and name=?";

        // The selection is always numeric plus name, bound to the slot's numeric and the chosen
        // name, with no sort order.
        Cursor cur = cr.query(Telephony.Carriers.CONTENT_URI, projection, where,
                new String[]{String.valueOf(plmn), apnname}, null);
        return cur;
    }

    @Override
    public boolean isSupportApnSet() {
        return false;
    }

    @Override
    public void setPrefApn(Context context, int slotId, int apnId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", apnId);
        try {
            // Update failures are logged and swallowed, so the caller gets no signal that the
            // preferred APN was left unchanged.
            cr.update(getPreferAPNUri(slotId), values, null, null);
        } catch (Exception e) {
            Log.e("TelephoneEnvInterface", "", e);
        }
    }

}
