/*
 * Defines a Binder callback with one method, onMessage, which carries a single string between
 * processes. Stub is the receiving side: its constructor registers it under DESCRIPTOR, and
 * onTransact unpacks incoming parcels and calls the subclass's onMessage. asInterface hands a
 * caller either the local Stub or a Proxy, which parcels the topic and sends it as
 * TRANSACTION_onMessage. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.qihoo.srouter.ex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 消息服务发来消息后，会调用远程调用的方法
 */
public interface IMessageServiceCallback extends IInterface {

    /**
     * 收到消息的回调
     * @param topic 消息
     * @throws RemoteException
     */
    public void onMessage(String topic) throws RemoteException;
    
    /**
     * Stub, 在本类的onTransact()方法里面，根据请求码，调用了onMessage，把最终处理结果通过reply返回给了客户端
     */
    public abstract class Stub extends Binder implements IMessageServiceCallback {
        /**
         * Must match the token that Proxy writes and that enforceInterface checks, or the
         * receiving side throws.
         */
        private static final String DESCRIPTOR = "com.qihoo.srouter.ex.aidl.IMessageServiceCallback";

        /**
         * Registering the descriptor lets queryLocalInterface in asInterface find this object, so
         * same-process callers skip parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         * 这个方法是用来返回客户端想要得到的AIDL的远程接口，在queryLocalInterface查找本地是否有，若有则直接使用本地对象，
         * 若没有，则使用Proxy
         */
        public static IMessageServiceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the Stub itself when obj lives in this process; otherwise it yields null and
            // a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMessageServiceCallback))) {
                return ((IMessageServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor so the framework can report which interface this
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMessage: {
                    // Rejects parcels whose leading token is not DESCRIPTOR. The reads that follow
                    // must match the write order in Proxy.onMessage.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onMessage(_arg0);
                    // Writes the no-exception header that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMessageServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMessage(java.lang.String topic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    // Flags 0 makes the call synchronous: it blocks until the remote
                    // onMessage returns.
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
                    // Rethrows on this side any exception the remote wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool and go back in finally, even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

		/*
		 * Method id
		 */
        static final int TRANSACTION_onMessage = 1;
    }
}
