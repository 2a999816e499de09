package com.solviria.sdk.crane;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.SampleGattAttributes20;
import com.bridelio.ble.SampleGattAttributes;
import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class GPS_ANCS_SDK extends Service {
	
	private SharedPreferences Prefs;
	private boolean isBond = false;
	private boolean NewEncodeVersion = false;
	
	private Handler IdentifyByte_A;
	private Handler IdentifyByte_B;
	private Handler IdentifyByte_C;
    private Runnable AutoIdentify_A;
    private Runnable AutoIdentify_B;
    private Runnable AutoIdentify_C;
    private boolean AutoIdentify_A_off = false;
    private boolean AutoIdentify_B_off = false;
    private boolean AutoIdentify_C_off = false;
	
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

	private final ServiceConnection mServiceConnection;

	private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> gattServices)
	{
    	if ( gattServices == null ) 
    	{
    		try {
    			mBluetoothLeService.disconnect( 33 ); 
    			if ( isBond )
    			{
    				GPS_ANCS_SDK.this.unbindService(mServiceConnection);
       				isBond = false;
    			}
    		} catch (Exception ignored) 
    		{}	
    		return;
    	}
    	
    	// Loops through available Characteristics
    	BluetoothGattCharacteristic CHA_NOTIFY_CURRENT = null;
    	BluetoothGattCharacteristic CHA_NOTFIY_USUAL = null;

        for ( BluetoothGattService gattService : gattServices ) 
        {
        	String uuidGattService = gattService.getUuid().toString();

            if ( uuidGattService.equals( SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC ) ) 
            {
            	List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            	
				for ( BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics ) 
				{
            		String uuidkey = gattCharacteristic.getUuid().toString();

            		if ( uuidkey.equals(SampleGattAttributes20.WRISTBAND_STATUS_CURRENT_NORDIC) )
                	{
                		CHA_NOTIFY_CURRENT = gattCharacteristic;
                	} 
            		else if ( uuidkey.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC) )
                	{
            			CHA_NOTFIY_USUAL = gattCharacteristic;
            			try {
            				IdentifyByte_A.removeCallbacks(AutoIdentify_A);
            				AutoIdentify_A_off = true;
						} catch (Exception ignored) {}
            			try {
            				IdentifyByte_B.removeCallbacks(AutoIdentify_B);
            				AutoIdentify_B_off = true;
						} catch (Exception ignored) {}
            			try {
            				IdentifyByte_C.removeCallbacks(AutoIdentify_C);
            				AutoIdentify_C_off = true;
						} catch (Exception ignored) {}
                	}
 
            	} 
            } 
            
        }

		if ( CHA_NOTIFY_CURRENT == null) return;
    	if ( CHA_NOTFIY_USUAL == null) return;
    	
    	final int charaProp = CHA_NOTIFY_CURRENT.getProperties();
        if ( ( charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 )
        {
        	mBluetoothLeService.setCharacteristicNotification( CHA_NOTIFY_CURRENT, true);
        	Log.d("GPS_ANCS_SDK" , "6926 : Notify Current");
        }
        try { Thread.sleep(1000); } catch (Exception ignored) { } // Wait a moment for next notification
        final int charaProp2 = CHA_NOTFIY_USUAL.getProperties();
        if ( ( charaProp2 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 )
        {
        	mBluetoothLeService.setCharacteristicNotification( CHA_NOTFIY_USUAL, true);
        	Log.d("GPS_ANCS_SDK" , "6934 : Notify Usual");
        }
		
	}

	private void SendANCS_NewAnalogue( List<BluetoothGattService> gattServices , int date , int month , int year , int hour)
	{
    	if ( gattServices == null )
    	{
    		try {
    			mBluetoothLeService.disconnect( 11 ); 
    			GPS_ANCS_SDK.this.unbindService(mServiceConnection);
   				isBond = false;
    		} catch (Exception ignored) {}
    		return;
    	}
    
    	BluetoothGattCharacteristic CHA_USER_INFO = null;
    	BluetoothGattCharacteristic CHA_STATUS_RECEIVE = null;

    	for ( BluetoothGattService gattService : gattServices ) 
    	{
           	String uuidGattService = gattService.getUuid().toString();
           	if ( uuidGattService.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )        
           	{
             	List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            	
				for ( BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics ) 
				{
	           		String uuidkey = gattCharacteristic.getUuid().toString();
	               	
	            	if ( uuidkey.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC) )
	            	{
	            		CHA_USER_INFO = gattCharacteristic;
	            		continue;
	            	}
	            	
	            	if ( uuidkey.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC) )
	            	{
            			CHA_STATUS_RECEIVE = gattCharacteristic;
	            	}

            	}
           	}
    	}
	          	
    	if ( CHA_USER_INFO == null) return;  
    	if ( CHA_STATUS_RECEIVE == null) return;  
        
    	try { Thread.sleep(50); } catch (Exception ignored) { }
     	// Command byte followed by the date/time fields, padded with zeros
     	byte[] bytes = null;
   		bytes = new byte[] { -96 , (byte) date , (byte) month , (byte) year, (byte) hour , 0 , 0, 0, 0};
   		if ( NewEncodeVersion )
       	{
       		// Log bytes value Before
           	String ConvertTEST = String.format(Locale.US, "%02X", bytes[0])+" "+String.format(Locale.US, "%02X", bytes[1])+" "+String.format(Locale.US, "%02X", bytes[2])+" "+String.format(Locale.US, "%02X", bytes[3])+" "+String.format(Locale.US, "%02X", bytes[4]);
           	Log.d("GPS_ANCS_SDK" , "5749 : Encrypt:" + ConvertTEST );

    		String Setting_GPS20_Device_ID = Prefs.getString( "Setting_GPS20_Device_ID", "---" );

    		// Xor with Device ID ====== START ===
    		BigInteger key0 = null;
    		BigInteger key1 = null;
    		BigInteger key2 = null;
    		BigInteger key3 = null;
    		byte[] singleByte = new byte[1];
    		String B6 = Setting_GPS20_Device_ID.substring(15, 17);
    		String B5 = Setting_GPS20_Device_ID.substring(12, 14);
    		String B2 = Setting_GPS20_Device_ID.substring(3, 5);
    		String B1 = Setting_GPS20_Device_ID.substring(0, 2);

    		key0 = new BigInteger(B6,16);
    		key1 = new BigInteger(B5,16);
    		key2 = new BigInteger(B2,16);
    		key3 = new BigInteger(B1,16);

    		BigInteger Key = null;
    		int k=0;

           	for ( k=0; k<9 ; k++ )
           	{
           		singleByte[0] = bytes[k];
           		Key = new BigInteger(singleByte);
           		if ( k % 4 == 0 ) 
           		{
           			Key = Key.xor(key0.shiftRight((k/4))); 
           		}
           		else if ( k % 4 == 1 )
           		{
           			Key = Key.xor(key1.shiftRight((k/4))); 
           		}
           		else if ( k % 4 == 2 )
           		{
           			Key = Key.xor(key2.shiftRight((k/4))); 
           		}
           		else if ( k % 4 == 3 )
           		{
           			Key = Key.xor(key3.shiftRight((k/4)));
           		}
    		           	    		       	   
           		bytes[k] = (byte) (Key.byteValue() & 0xFF);
    		      
           	}
           	Key = null;
           	// Xor with Device ID ===== END ===

       	}
       
		mBluetoothLeService.writeCharacteristic_without_response( CHA_USER_INFO , bytes );
	}
}
