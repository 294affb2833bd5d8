/*
 * Implements the dual-SIM telephony manager: two card-slot objects live in a static list shared by
 * all instances, and data state, mobile data, MMS, listener and SIM-id operations are routed to
 * list index 0 or 1. Which slot id sits at each index depends on the model checks in
 * initPhoneCards, so indices and slot ids must not be confused. On GT-I9082 call states come from
 * a broadcast receiver registered in the constructor. Model-specific data switching uses
 * reflection on ConnectivityManager, and SIM-id columns and extras are mapped through
 * SimIdColumns.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ListenerBinding;
import unnamed.SimIdColumns;
import unnamed.PhoneCardSlot;
import unnamed.DeviceModelChecker;
import unnamed.ServiceType;
import unnamed.SimCardHelper;

@SuppressWarnings("rawtypes")
public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface {
    public static final int CALL_STATE_IDLE = 0;

    public static final int CALL_STATE_RINGING = 1;

    public static final int CALL_STATE_OFFHOOK = 2;

    public static final int DATA_DISCONNECTED = 0;

    public static final int DATA_CONNECTING = 1;

    public static final int DATA_CONNECTED = 2;

    public static final int PHONE_TYPE_GSM = 1;

    public static final int PHONE_TYPE_CDMA = 2;

    public final Context appContext;

    /**
     * 卡槽实例
     */
    private static ArrayList phoneCards = new ArrayList();

    /**
     * Fallback returned by getCurrentNetCard when the card-state test can't pick a single card;
     * nothing in this class assigns it, so it stays -1 unless set from outside.
     */
    public static int nowNetWorkCard = -1;

    /**
     * Non-null only on GT-I9082, where the constructor creates it; listen dereferences it only on
     * that model too.
     */
    public PhoneStateReceiver mPhoneStateReceiver;

    /**
     * 记录监听器与其代理的对应关系，反注册时需要用到
     */
    @SuppressWarnings("unchecked")
    private final Map listenerBindings = new HashMap();

    private final SimCardHelper simCardHelper;

    /**
     * initPhoneCards must run before the receiver is built, because the receiver keeps the same
     * static list object and reads indices 0 and 1 from it.
     */
    public DoubleTelephonyManager(Context context) {
        this.appContext = context.getApplicationContext();
        initPhoneCards();
        simCardHelper = new SimCardHelper(appContext);
        if (DeviceModelChecker.isModel("GT-I9082")) {
            // 注册通话状态广播
            mPhoneStateReceiver = new PhoneStateReceiver(phoneCards);
            IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
            filter.setPriority(Integer.MAX_VALUE);
            appContext.registerReceiver(mPhoneStateReceiver, filter);
        }
    }

    /**
     * Refills the shared list only when it holds fewer than two slots, so later calls and
     * instances reuse existing slots; clearing in place means holders of the same list object see
     * the refill.
     */
    private void initPhoneCards() {
        if (phoneCards == null)
            phoneCards = new ArrayList();
        if (phoneCards.size() < 2) {
            phoneCards.clear();
            // On GT-I9082 with ril.MSIMM set to 1, and on GT-B9062, index 0 holds slot id 1 and
            // index 1 holds slot id 0; on other models the order is 0 then 1.
            if (DeviceModelChecker.isModel("GT-I9082")
                    && "1".equals(SystemProperties.get("ril.MSIMM"))) {
                PhoneCardSlot phonecard1 = new PhoneCardSlot(1, this);
                PhoneCardSlot phonecard2 = new PhoneCardSlot(0, this);
                phoneCards.add(phonecard1);
                phoneCards.add(phonecard2);
            } else if(DeviceModelChecker.isModel("GT-B9062")){
                PhoneCardSlot phonecard1 = new PhoneCardSlot(1, this);
                PhoneCardSlot phonecard2 = new PhoneCardSlot(0, this);
                phoneCards.add(phonecard1);
                phoneCards.add(phonecard2);
            }else{
                PhoneCardSlot phonecard1 = new PhoneCardSlot(0, this);
                PhoneCardSlot phonecard2 = new PhoneCardSlot(1, this);
                phoneCards.add(phonecard1);
                phoneCards.add(phonecard2);
            }
        }
    }

    @Override
    public ArrayList getPhoneCardsList() {
        initPhoneCards();
        // A shallow copy: callers can't change the shared list's order, but the slot objects
        // themselves are shared.
        @SuppressWarnings("unchecked")
        ArrayList list = (ArrayList) phoneCards.clone();

        return list;
    }

    @Override
    public ITelephony getDefaultTelephonyService() {
        ITelephony service = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        return service;
    }

    /**
     * Checks index 1 before index 0, so if both report DATA_CONNECTED (2) the result is 1; -1
     * means neither is connected.
     */
    public int getCurrentNetCardWithUnknowState(Context context) {
        if (((PhoneCardInterface) phoneCards.get(1)).getDataState() == 2) {
            return 1;
        }
        if (((PhoneCardInterface) phoneCards.get(0)).getDataState() == 2) {
            return 0;
        }
        return -1;
    }

    /**
     * Same connected check as above; when neither is connected, a card state of 5 on exactly one
     * index picks that index, otherwise nowNetWorkCard is returned. Example: data states 0 and 0
     * with card states 5 and 1 give 0.
     */
    @Override
    public int getCurrentNetCard(Context context) {
        int netCard;

        if (2 == ((PhoneCardInterface) phoneCards.get(1)).getDataState()) {
            netCard = 1;
            return netCard;
        } else if (2 == ((PhoneCardInterface) phoneCards.get(0)).getDataState()) {
            netCard = 0;
            return netCard;
        } else {
            Boolean cardReady1 = (((PhoneCardInterface) phoneCards.get(0)).getCardState() == 5);
            Boolean cardReady2 = (((PhoneCardInterface) phoneCards.get(1)).getCardState() == 5);

            if (cardReady1 && !cardReady2) {
                return 0;
            } else if (!cardReady1 && cardReady2) {
                return 1;
            } else {
                netCard = nowNetWorkCard;
                return netCard;
            }

        }
    }

    @Override
    public int getCurrentMobileState(Context context) {
        boolean disable = true;
        int state = -1;
        try {
            Context application = context.getApplicationContext();
            ConnectivityManager mcm = (ConnectivityManager) application
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // On GT-B9062 with only index 0 available, the hidden getMobileDataEnabled_Slave is
            // called by reflection: a true result gives 1, false gives 0.
            if (DeviceModelChecker.isModel("GT-B9062")) {
                boolean cardReady1 = ((PhoneCardInterface) phoneCards.get(0)).isAvailable();
                boolean cardReady2 = ((PhoneCardInterface) phoneCards.get(1)).isAvailable();
                if (cardReady1 && !cardReady2) {
                    Method method = mcm.getClass()
                            .getDeclaredMethod("getMobileDataEnabled_Slave");
                    disable = (Boolean) method.invoke(mcm);
                    return !disable ? 0 : 1;
                }
            }
            // Otherwise getMobileDataEnabled maps the same way; any exception, including a missing
            // hidden method or a null result, leaves state at -1.
            state =  !mcm.getMobileDataEnabled() ? 0 : 1;
        } catch (Exception e) {

        }
        return state;
    }

    @Override
    public Object getSmsFragmentText(String content) {
        SmsManager smsmanager = SmsManager.getDefault();
        return smsmanager.divideMessage(content).clone();
    }

    /**
     * Keeps one ListenerBinding per listener; a repeat call with the stored mask returns early.
     * LISTEN_NONE removes the map entry but, unless it equals the stored mask, is still forwarded
     * to the receiver and both cards.
     */
    @Override
    public void listen(DualPhoneStateListener listener, int events) {
        initPhoneCards();
        @SuppressWarnings("unchecked")
        ListenerBinding binding = (ListenerBinding) listenerBindings.get(listener);
        if (binding == null) {
            binding = new ListenerBinding(this, listener, events);
            listenerBindings.put(listener, binding);
        } else {
            if (events == PhoneStateListener.LISTEN_NONE)
                listenerBindings.remove(listener);
            if (events == binding.events)
                return;
            binding.events = events;
        }
        // On GT-I9082 the receiver delivers call states, so the call-state bit is cleared before
        // the card proxies are registered, keeping each call event from arriving twice.
        if (DeviceModelChecker.isModel("GT-I9082")) {
            mPhoneStateReceiver.registerListener(listener, events);
            events &= ~PhoneStateListener.LISTEN_CALL_STATE;
        }
        ((PhoneCardInterface) phoneCards.get(0)).listen(binding.firstProxy, events);
        ((PhoneCardInterface) phoneCards.get(1)).listen(binding.secondProxy, events);
    }

    /**
     * Feature chosen by simId: 0 starts enableCDMAMMS, any other value enableMMS2, and the
     * ConnectivityManager result is returned as is. endMMSConnectivity must get the same simId to
     * stop the same feature.
     */
    @Override
    public int beginMMSConnectivity(Context context, int simId) {
        int result = -1;
        Context appContext = context.getApplicationContext();
        ConnectivityManager mConnService = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.v("DoubleTelephonyManager", "simId: " + simId);
        if (simId == 0) {
            result = mConnService.startUsingNetworkFeature(0, "enableCDMAMMS");

            Log.v("DoubleTelephonyManager", "valval: " + result);
        } else {
            result = mConnService.startUsingNetworkFeature(0, "enableMMS2");
        }
        return result;
    }

    @Override
    public void endMMSConnectivity(Context context, int simId) {
        Context appContext = context.getApplicationContext();
        ConnectivityManager mConnService = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (simId == 0) {
            mConnService.stopUsingNetworkFeature(0, "enableCDMAMMS");
        } else {
            mConnService.stopUsingNetworkFeature(0, "enableMMS2");
        }
    }

    @Override
    public int getConnectActionCardId(Intent intent) {
        // An extraInfo of ctwap maps to card 0; any other value, including a missing extra, maps
        // to card 1.
        int simid = 1;
        if ("ctwap".equals(intent.getStringExtra("extraInfo"))) {
            simid = 0;
            return simid;
    	}
        return simid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setMobileDataState(Context context, boolean enabled,
    		boolean openSettingsOnFailure) {
        try {
            Context appContext = context.getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // On GT-B9062 with only index 0 available, setMobileDataEnabled_Slave is invoked
            // first; the code then always calls the standard setMobileDataEnabled as well.
            if (DeviceModelChecker.isModel("GT-B9062")) {
                boolean cardReady1 = ((PhoneCardInterface) phoneCards.get(0)).isAvailable();
                boolean cardReady2 = ((PhoneCardInterface) phoneCards.get(1)).isAvailable();
                if (cardReady1 && !cardReady2) {
                    Class cmcls = cm.getClass();
                    Method method = cmcls.getDeclaredMethod("setMobileDataEnabled_Slave", new Class[]{Boolean.TYPE});
                    method.setAccessible(true);
                    method.invoke(cm, Boolean.valueOf(enabled));
                }
            }
            Class cmcls = ConnectivityManager.class;
            Method method = cmcls.getDeclaredMethod("setMobileDataEnabled", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(cm,Boolean.valueOf(enabled));
            return true;
        } catch (Exception e) {
        	if (openSettingsOnFailure){
                Intent settingsIntent = new Intent("android.intent.action.MAIN");
                settingsIntent.setClassName("com.android.settings",
                        "com.android.settings.WirelessSettings");
                settingsIntent.setFlags(268435456);
                context.startActivity(settingsIntent);
        	}
            return false;
        }
    }

    @Override
    public boolean doIpcallWithSdk14() {
        return true;
    }

    @Override
    public String[] addSimIdColumnToProjection(ServiceType service, String[] projection) {
        if (projection == null)
            return null;

        String[] ret = new String[projection.length + 1];
        for (int i = 0; i < projection.length; i++)
            ret[i] = projection[i];

        switch (service) {
            case CALL:
                ret[ret.length - 1] = SimIdColumns.getInstance().getCallSimIdColumn();
                break;
            case SMS:
            case MMS:
                ret[ret.length - 1] = SimIdColumns.getInstance().getMessageSimIdColumn();
                break;
            default:
                break;
        }
        return ret;
    }


    @Override
    public int getSimId(ServiceType service, Cursor c) {
        int simId;
        switch (service) {
            case CALL: {
                int index = c.getColumnIndex(SimIdColumns.getInstance().getCallSimIdColumn());
                int simid1 = c.getInt(index);
                simId = SimIdColumns.getInstance().toSimId(service, simid1);
            }break;
            case SMS:
            case MMS: {
                int index = c.getColumnIndex(SimIdColumns.getInstance().getMessageSimIdColumn());
                int simid2 = c.getInt(index);
                simId = SimIdColumns.getInstance().toSimId(service, simid2);
            }
                break;
            default:
                simId = resolveSimId(0);
                break;
        }
        return simId;
    }


    @Override
    public void setSimId(ServiceType service, ContentValues cv, int simId) {
        switch (service) {
            case CALL:
                if (simCardHelper.hasColumn(SimIdColumns.getInstance().getCallSimIdColumn())) {
                    cv.put(SimIdColumns.getInstance().getCallSimIdColumn(), SimIdColumns.getInstance().fromSimId(service, simId));
                }
                break;
            case SMS:
            case MMS:
                cv.put(SimIdColumns.getInstance().getMessageSimIdColumn(), SimIdColumns.getInstance().fromSimId(service, simId));
                if (!DeviceModelChecker.isModel("GT-B9062")) {
                    cv.put("sim_imsi", ((PhoneCardInterface) phoneCards.get(simId)).getIMSI());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getSimIdFromIntent(ServiceType service, Intent intent) {
        int simId = 0;
        if (DeviceModelChecker.isModel("GT-I9082")) {
            int simid = intent.getIntExtra(SimIdColumns.getInstance().getSimIdExtra(), 0);
        	boolean g1 = ((PhoneCardInterface) phoneCards.get(0)).isAvailable();
            boolean g2 = ((PhoneCardInterface) phoneCards.get(1)).isAvailable();
            if(!g1 && g2) {
                simid = 1;
            }
            simId = simid;
        } else if (DeviceModelChecker.isModel("GT-B9062")) {
            switch (service) {
	            case CALL:  {
	                int simid = intent.getIntExtra(SimIdColumns.getInstance().getCallSimIdExtra(), 0);
	                simId = SimIdColumns.getInstance().toSimId(service, simid);
	            }break;
	            case SMS:
	            case MMS:
	                simId =  resolveSimId(1 - intent.getIntExtra(SimIdColumns.getInstance().getSimIdExtra(), 0));
	                break;
	            default:
	                break;
            }
        } else {
            Object obj = intent.getExtras() == null ? null
                    : intent.getExtras().get(SimIdColumns.getInstance().getSimIdExtra());
            if (obj != null && "ID_ONE".equals(obj.toString()))
                simId = 1;
        }
        return simId;
    }
}
