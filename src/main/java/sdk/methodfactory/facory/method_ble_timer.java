/*
 * Timer handling for Bluetooth devices that reuses method_timer but allows at most one timer
 * entry.
 */
package sdk.methodfactory.facory;

import sdk.device.BaseDevice;

public class method_ble_timer extends method_timer{
        public method_ble_timer(BaseDevice devinput){
            super( devinput);
        }
    @Override
    public boolean iscanAdd(){
        return tlist.size()<1?true:false;
    }
}
