/*
 * Adapts Android's BluetoothGattCallback to a GattCallback handler. Each overridden event is
 * forwarded to one handler method and the BluetoothGatt argument is dropped. Characteristic
 * events, and the descriptor read event, also pass the object's current value bytes. The handler
 * is shared by all callbacks and is not null-checked, so a null handler makes any event throw
 * NullPointerException.
 */
package gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import bluetooth.callback.GattCallback;

public class GattCallbackAdapter extends BluetoothGattCallback {
    public GattCallback handler;

    public GattCallbackAdapter(GattCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic) {
        this.handler.onCharacteristicNotify(paramBluetoothGattCharacteristic, paramBluetoothGattCharacteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic, int paramInt) {
        this.handler.onCharacteristicRead(paramBluetoothGattCharacteristic, paramInt, paramBluetoothGattCharacteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic, int paramInt) {
        // A write completion is reported through onCharacteristicChanged, with the write status
        // and the characteristic's value at callback time.
        this.handler.onCharacteristicChanged(paramBluetoothGattCharacteristic, paramInt, paramBluetoothGattCharacteristic.getValue());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt paramBluetoothGatt, int paramInt1, int paramInt2) {
        this.handler.onNotifyComplete(paramInt1, paramInt2);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt paramBluetoothGatt, BluetoothGattDescriptor paramBluetoothGattDescriptor, int paramInt) {
        this.handler.onDescriptorChanged(paramBluetoothGattDescriptor, paramInt, paramBluetoothGattDescriptor.getValue());
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt paramBluetoothGatt, BluetoothGattDescriptor paramBluetoothGattDescriptor, int paramInt) {
        // Descriptor write completion goes to onDescriptorRead with only the status; unlike the
        // descriptor read path, no value is passed.
        this.handler.onDescriptorRead(paramBluetoothGattDescriptor, paramInt);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt paramBluetoothGatt, int paramInt1, int paramInt2) {
        this.handler.onRssiRead(paramInt1, paramInt2);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt paramBluetoothGatt, int paramInt) {
        // Service discovery completion is passed on as onStateChange with just the status code.
        this.handler.onStateChange(paramInt);
    }
}
