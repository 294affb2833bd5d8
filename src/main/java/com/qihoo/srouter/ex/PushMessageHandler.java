/*
 * Drives one RouteController push connection for one user and routes the messages it delivers. The
 * connection key is userId plus an optional suffix. Starting is gated by an empty-id check and by
 * the ContextCheck listener. A failed connection schedules a RouteTimer whose ReconnectTask calls
 * startPushClient again, and a successful connect, a refused start or a stop cancels it. Each
 * incoming record is filtered, saved, offered to the service's handlers and then either notified
 * or posted to the service handler as what 1. Calls on pushClient are made under lock.
 */
package com.qihoo.srouter.ex;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.route.ContextCheck;
import com.qihoo.route.RouteController;
import com.qihoo.route.RouteListener;
import com.qihoo.route.packet.Record;
import com.qihoo.route.timer.RouteTimer;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.RouterUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessageHandler implements RouteListener {
    final MessageService service;
    /**
     * True from the first onError until stopReconnect, so repeated errors schedule only one
     * reconnect timer.
     */
    private boolean connectFailed;
    /**
     * Zero-length array used only as the monitor for pushClient calls.
     */
    private byte[] lock;
    private String userId;
    private String userSuffix;
    private RouteController pushClient;
    /**
     * Availability gate; while it is null, isNetworkAvailable returns false and every start is
     * refused.
     */
    private ContextCheck listener;
    private RouteTimer reconnectTimer;
    
    public PushMessageHandler(MessageService messageservice, 
    		RouteController routeClient) {
        super();
        service = messageservice;
        lock = new byte[0];
        this.connectFailed = false;
        this.pushClient = routeClient;

        // Registers this handler with the client, so onMessages, onReady and onError come here;
        // routeClient must not be null.
        this.pushClient.setListener(this);
    }

    public void startPushClient() {
        // Each refusal below also cancels pending reconnects, so a start that cannot proceed ends
        // the retry cycle.
        if (TextUtils.isEmpty(userId) || !isNetworkAvailable(service.context)) {
            Logger.debug("MessageService", "-----> No Ueser ID or Network is not Available");
            stopReconnect();
            return;
        }
        
        synchronized(lock) {
            if (pushClient == null) {
                Logger.debug("MessageService", "-----> mQHPushClient is null");
                stopReconnect();
                return;
            }
            // An already running client needs no connect, so only the retry timer is dropped.
            if (pushClient.isRunning()) {
                stopReconnect();
                return;
            }
            
            // The user key is set before connect, so the client connects under the current id and
            // suffix.
            pushClient.setUser(buildUserKey());
            pushClient.connect();
        }
        Logger.debug("MessageService", "----> Start to Connect Push Client");
    }

    /**
     * Unlike start, restart has no isRunning check, and a failed gate stops the client entirely.
     * Example: an empty userId after a logout stops the connection.
     */
    public void restartPushClient() {
        if (TextUtils.isEmpty(userId) || !isNetworkAvailable(service.context)) {
            Logger.debug("MessageService", "-----> The Network is not Available");
            stopPushClient();
            return;
        }
        
        synchronized(lock) {
            if (pushClient == null) {
                return;
            }
            pushClient.setUser(buildUserKey());
            pushClient.restart();
        }
        Logger.debug("MessageService", "----> Ueser Changed, Restart Push Client");
    }

    /**
     * Keeps the data object of a type-1 message as JSON text in service.lastNewDeviceMessage. A
     * type-1 message without data makes optJSONObject return null; the resulting exception is
     * caught and only logged.
     */
    private void saveNewDeviceMessage(String s) {
        try {
            JSONObject jsonMsg = new JSONObject(s);
            int pushType = jsonMsg.optInt("type");
            if (pushType == 1) {
                service.lastNewDeviceMessage = jsonMsg.optJSONObject("data").toString();
            }
        } catch (JSONException e) {
            Logger.warning("MessageService", "saveLastNewDeviceMsg JSONException ", e);
        } catch (Exception ex) {
            Logger.warning("MessageService", "savePushMsgToPref Exception ", ex);
        }
    }

    /**
     * Only types 1 and 4 produce a notification here; other types and unparsable text are ignored.
     */
    private void showNotificationIfNeed(String s) {
        try {
            JSONObject jsonMsg = new JSONObject(s);
            int pushType = jsonMsg.optInt("type");
            if (pushType == 1) {
                service.showPushNotification(s);
            } else if (pushType == 4) {
                service.showPushNotification(s);
            }
        } catch (JSONException e) {
            Logger.warning("MessageService", "showNotificationIfNeed JSONException ", e);
        } catch (Exception ex) {
            Logger.warning("MessageService", "showNotificationIfNeed Exception ", ex);
        }
    }

    /**
     * Types 6, 7 and 9 skip the direct notification in onMessages; parse failures return false and
     * so are notified.
     */
    private boolean isNotNeedNotification(String s) {
        try {
            JSONObject jsonmsg = new JSONObject(s);
            int msgType = jsonmsg.optInt("type");
            if (msgType == 6 
            		|| msgType == 7 
            		|| msgType == 9) {
                return true;
            }
        } catch (JSONException e) {
            Logger.warning("MessageService", "isNotNeedNotification JSONException ", e);
        } catch (Exception ex) {
            Logger.warning("MessageService", "isNotNeedNotification Exception ", ex);
        }
        return false;
    }

    /**
     * Types 6, 7, 9, 3, 5 and 10 are dropped when the service says they are not about the current
     * router. Any other type, and text that fails to parse, is kept.
     */
    private boolean isThrowAway(String s) {
        try {
            JSONObject jsonmsg = new JSONObject(s);
            int msgType = jsonmsg.optInt("type");
            if (msgType == 6 
            		|| msgType == 7
            		|| msgType == 9
            		|| msgType == 3
            		|| msgType == 5 
            		|| msgType == 10) {
                return !service.isCurrentRouterMessage(s);
            }
        } catch (JSONException e) {
            Logger.warning("MessageService", "isThrowAway JSONException ", e);
        } catch (Exception ex) {
            Logger.warning("MessageService", "isThrowAway Exception ", ex);
        }
        return false;
    }

    @Override
    public void onMessages(String groupId, List messages) {
        Logger.debug("MessageService", "messageArrived messageList = " + messages);

        // A null or empty list is ignored before anything is logged or read.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        Logger.debug("MessageService", "new message Arrived, " +
                "size() = " + messages.size()
                + ",message[0] = "
                + ((Record)messages.get(0)).getText());
        // Whether the app is running is checked once per batch and applies to every record in it.
        boolean appRunning = AppUtils.isAppRunning2((Context) service.context);
        
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            Record message = (Record)iterator.next();
            Logger.debug("MessageService", "isAppRunning messageList, message = " + message.getText());
            // Dropped records and repeats that isFirstMessage rejects are skipped before anything
            // is saved.
            if (isThrowAway(message.getText()) 
            		|| !service.isFirstMessage(message.getText())) {
                continue;
            }
            
            if (service.isAppUpToDate(message.getText())
            		|| service.isPendingUpgradeMessage(message.getText())) {
            	continue;
            }
            
            /**
             * save to preference
             */
            RouterUtils.savePushMessage(service.context, 
            		message.getText(), service.miopHandler.getUserId());
            
            /**
             * local push message handler
             */
            if (service.postNewDeviceMessage(message.getText())) {
                continue;
            }
            
            /**
             * save new device detail info
             */
            saveNewDeviceMessage(message.getText());
            // Example: app not running and type 1 gives a notification only. App running and type
            // 4 goes to the handler as what 1 and is also notified. A type 7 record always takes
            // the handler path, and showNotificationIfNeed adds nothing for it.
            if (!appRunning && !isNotNeedNotification(message.getText())) {     
                service.showPushNotification(message.getText());
            } else {
                service.handler.obtainMessage(1, message.getText()).sendToTarget();
                showNotificationIfNeed(message.getText());
            }
        }
    }

    @Override
    public void onReady() {
    	Logger.debug("MessageService", "MiopClient Connection successful");
       // A successful connection cancels the retry timer and clears connectFailed.
       stopReconnect();
    }

    @Override
    public void onError(Throwable t) {
        // Only the first error after a success or stop schedules retries; later errors are ignored
        // while the timer exists.
        if (!connectFailed) {
        	connectFailed = true;
        	reconnectTimer = new RouteTimer(true);
        	try {
        		// The values passed are 30 000, 300 000 and 21 600 000 ms plus 2; RouteTimer
        		// decides how they are applied.
        		reconnectTimer.schedule(new ReconnectTask(this),
            			   30*1000, 5*60*1000, 6*60*60*1000, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
       	    Logger.debug("MessageService", "MiopClient Connection fail");
        }
    }

    public void setUserId(String qid) {
        userId = qid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserSuffix(String suffix) {
        userSuffix = suffix;
    }

    public void setListener(ContextCheck listener) {
        this.listener = listener;
    }

    public void stopPushClient() {
        if (pushClient != null) {
            pushClient.stop();
        }
        stopReconnect();
    }
    
    private boolean isNetworkAvailable(Context context) {
        return listener == null ? false : listener.accepts(context);
    }

    /**
     * Example: userId "u1" with suffix "_x" gives "u1_x"; an empty suffix gives "u1"; a null
     * userId with a suffix gives null.
     */
    private String buildUserKey() {
        return TextUtils.isEmpty(userSuffix) ? userId 
        		: userId != null ? userId.concat(userSuffix) : null;
    }
    
    /**
     * With no timer, nothing changes; otherwise the timer is cancelled and the state is cleared,
     * so the next onError can schedule again.
     */
    private void stopReconnect() {
        if (reconnectTimer != null) {
			try {
				reconnectTimer.cancel();
		        connectFailed = false;
				reconnectTimer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
