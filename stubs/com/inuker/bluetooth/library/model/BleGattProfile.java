// Stand-in for com.inuker.bluetooth.library.model.BleGattProfile (BluetoothKit, not served by a registry):
// the app only names the type; it holds the discovered services.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile implements Parcelable {
    public List<BluetoothGattService> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services.addAll(services);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(services);
    }

    public static final Creator<BleGattProfile> CREATOR = new Creator<BleGattProfile>() {
        @Override
        public BleGattProfile createFromParcel(Parcel in) {
            return new BleGattProfile(in.createTypedArrayList(BluetoothGattService.CREATOR));
        }

        @Override
        public BleGattProfile[] newArray(int size) {
            return new BleGattProfile[size];
        }
    };
}
