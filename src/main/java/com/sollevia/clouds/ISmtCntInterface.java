package com.sollevia.clouds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of SmtCntService; empty() only proves the connection.
 */
public interface ISmtCntInterface extends IInterface {
    void empty() throws RemoteException;

    abstract class Stub extends Binder implements ISmtCntInterface {
        private static final String DESCRIPTOR = "com.sollevia.clouds.ISmtCntInterface";
        static final int TRANSACTION_empty = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_empty) {
                data.enforceInterface(DESCRIPTOR);
                empty();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
