/*
 * Binder interface with one call, runCall, which passes a Bundle across processes and returns a
 * Bundle. Proxy writes the interface token, a 1-or-0 presence flag and the Bundle. Stub.onTransact
 * reads them in that same order, runs runCall and writes the result back the same way.
 */
package com.galtenor.kxqp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMultiSyncComp extends android.os.IInterface {
	abstract class Stub extends Binder implements IMultiSyncComp {
		private static final String DESCRIPTOR = "com.galtenor.kxqp.IMultiSyncComp";

		static final int TRANSACTION_runCall = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder lives in this process, so calls skip parceling;
		 * otherwise it wraps the binder in a Proxy.
		 */
		public static IMultiSyncComp asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IMultiSyncComp))) {
				return ((IMultiSyncComp) iin);
			}
			return new IMultiSyncComp.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_runCall: {
					// Rejects a parcel whose interface token differs from DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					Bundle arg0;
					// A leading 0 means the caller passed null, so runCall receives null.
					if (data.readInt() != 0) {
						arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
					} else {
						arg0 = null;
					}
					Bundle res = this.runCall(arg0);
					reply.writeNoException();
					if (res != null) {
						reply.writeInt(1);
						res.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMultiSyncComp {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public Bundle runCall(Bundle params) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bundle res;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((params != null)) {
						data.writeInt(1);
						params.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_runCall, data, reply, 0);
					// Rethrows an exception written by the remote side before the result is read.
					reply.readException();
					if (reply.readInt() != 0) {
						res = android.os.Bundle.CREATOR.createFromParcel(reply);
					} else {
						res = null;
					}
				} finally {
					// Runs even when transact throws, so both pooled parcels are always returned.
					reply.recycle();
					data.recycle();
				}
				return res;
			}
		}
	}

	Bundle runCall(Bundle data) throws RemoteException;
}
