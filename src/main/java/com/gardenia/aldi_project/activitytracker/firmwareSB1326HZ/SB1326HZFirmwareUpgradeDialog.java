/*
 * Downloads a firmware image, reads it into a byte array zero-padded to a multiple of 128 bytes,
 * takes a version string from the file name and hands both to the PxiBleOTAhelper singleton. It
 * then opens an LE GATT connection to the band address stored in the "bluetooth" preferences,
 * using a BleStateHandler that posts results back to mUIhandler on the main thread. The handler
 * drives the progress views, reconnects on request and closes the activity when the device reports
 * back. onCreate checks the adapter, registers the discovery receiver and builds the worker
 * thread, which starts at once or only after Bluetooth is enabled. DfuData splits an image into
 * 16-byte blocks, each sent behind a two-byte index.
 */
package com.gardenia.aldi_project.activitytracker.firmwareSB1326HZ;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.service.Utils;
import com.gardenia.aldi_project.ftp.at_FtpFirmware;
import com.dradanor.pxilibrary.BleStateHandler;
import com.dradanor.pxilibrary.IPCConstant;
import com.dradanor.pxilibrary.PxiBleOTAhelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Screen for the band firmware upgrade; mBluetoothAdapter and mCurrentFilePath are set on the main
 * thread or worker thread and read by the other.
 */
public class SB1326HZFirmwareUpgradeDialog extends Activity {
    private static final String TAG = "SB1326HZFWUpgradeDialog";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Request code for the system enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothManager mBluetoothManager = null;
    private ArrayAdapter<String> mAdapter;
    private ArrayList<BluetoothDevice> mBleDeviceList;
    private BleDevListViewAdapter mBleDevListviewAdapter;
    private BleScanResultHandler mBleScanResultHandler;
    private BleStateHandler mBleStateHandler;
    private HandlerThread mOTAHandlerThread;
    private String mCurrentFilePath;
    private DfuData mDfuData;
    private TextView messageView;
    private TextView percentageView;
    private TextView fractionView;
    private ProgressBar mProgressbar;
    private boolean dfuTransmitting;
    private boolean dfuErrOccur;
    private boolean isInDFUProcess;
    private String[] output_file_name = {"File 1", "File 2"};
    /**
     * Devices that pass the name filter are collected here; the set keeps one entry per device,
     * since BluetoothDevice equality compares hardware addresses.
     */
    private HashSet<BluetoothDevice> bluetoothDeviceSet = new HashSet<BluetoothDevice>();

    BluetoothGatt mBluetoothGatt;

    long backPressedTime;

    /**
     * Holds the download-and-connect thread while Bluetooth is off; onActivityResult starts it and
     * clears it, so it is started only once.
     */
    private Thread mPendingWorker;

    /**
     * Registered in onCreate for discovery started, device found and discovery finished; only the
     * found action changes state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ( BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) ) {
                Log.d(TAG, "0160 : start scanning ..." );
            }

            if( BluetoothDevice.ACTION_FOUND.equals(action) ) {
                BluetoothDevice mbluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only named devices of the classic type pass here; LE scan results reach the same
                // list adapter through BleScanResultHandler instead.
                if( mbluetoothDevice != null
                        && mbluetoothDevice.getName() != null
                        && mbluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC){
                        Log.d(TAG,"0166 : discover:" +mbluetoothDevice.getName());
                        // With filtering on, only devices whose name matches the OTA device name
                        // are kept, and the list is cleared and refilled from the set so a device
                        // found twice shows once.
                        if(PxiBleOTAhelper.getInstance().isEnableFilterDev()) {
                            if(mbluetoothDevice.getName().equalsIgnoreCase(PxiBleOTAhelper.getInstance().getOtaDeviceName())) {
                                bluetoothDeviceSet.add(mbluetoothDevice);
                                mBleDevListviewAdapter.getDataSource().clear();
                                for(BluetoothDevice tmpdvice : bluetoothDeviceSet){
                                    mBleDevListviewAdapter.getDataSource().add(tmpdvice);
                                }
                                mBleDevListviewAdapter.notifyDataSetChanged();
                            }
                        }else{
                            mBleDevListviewAdapter.getDataSource().add(mbluetoothDevice);
                            mBleDevListviewAdapter.notifyDataSetChanged();
                        }
                    }
            }

            if ( BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ) {
                Log.d(TAG, "stop scanning" );
            }
        }
    };

    /**
     * Created on the main thread without an explicit Looper, so the messages BleStateHandler posts
     * are handled on the UI thread and may touch views.
     */
    private Handler mUIhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case IPCConstant.UI_CMD_DEVICE_BEING_CLICKED: // UI_CMD_DEVICE_BEING_CLICKED
                    Log.d(TAG, "handleMessage:   UI_CMD_DEVICE_BEING_CLICKED ");
                break;
                case IPCConstant.UI_CMD_DEVICE_CLICK_RESPONSED: // UI_CMD_DEVICE_CLICK_RESPONSED
                    Log.d(TAG, "handleMessage:   UI_CMD_DEVICE_CLICK_RESPONSED ");
                    // The device answered, so the upgrade screen closes.
                    finish();
                    break;
                case IPCConstant.UI_CMD_RECONNECT: // UI_CMD_RECONNECT
                    Log.d(TAG, "handleMessage:   UI_CMD_RECONNECT ");
                    // Reconnects to the address held in IPCConstant with a fresh state handler, no
                    // auto-connect and the LE transport.
                    BluetoothDevice thisDevice = mBluetoothAdapter.getRemoteDevice(IPCConstant.address);
                    BleStateHandler bleStateHandler = new BleStateHandler();
                    bleStateHandler.setContext(getApplicationContext());
                    bleStateHandler.setUIhadler(mUIhandler);
                    thisDevice.connectGatt(getApplicationContext(), false,
                            bleStateHandler, BluetoothDevice.TRANSPORT_LE);
                    break;
                case IPCConstant.UI_CMD_UPDATE_ERROR_MSG: // UI_CMD_UPDATE_ERROR_MSG
                    Log.d(TAG, "handleMessage:   UI_CMD_UPDATE_ERROR_MSG ");
                    String errMsg = (String)msg.obj;
                    break;
                case IPCConstant.UI_CMD_SCAN_BTN_CHECK: // UI_CMD_SCAN_BTN_CHECK
                    Log.d(TAG, "handleMessage:   UI_CMD_SCAN_BTN_CHECK ");

                    break;
                case IPCConstant.UI_CMD_SCAN_BTN_UNCHECK: // UI_CMD_SCAN_BTN_UNCHECK
                    Log.d(TAG, "handleMessage:   UI_CMD_SCAN_BTN_UNCHECK ");
                    break;
                case IPCConstant.UI_CMD_UPDATE_OTA_STEP: // UI message
                    String uiMsg = (String)msg.obj;

                    break;
                case IPCConstant.UI_CMD_UPDATE_TIMER_COUNTE: // UI_CMD_UPDATE_TIMER_COUNTE
                    Log.d(TAG, "handleMessage:   UI_CMD_UPDATE_TIMER_COUNTE ");
                    String timerCnt = (String)msg.obj;
                    break;
                case IPCConstant.UI_CMD_UPDATE_PROGRESS: // progress update
                    // Progress arrives as a decimal string in msg.obj; a non-numeric value makes
                    // parseInt throw a NumberFormatException.
                    int mDfuProgress = Integer.parseInt((String)msg.obj);
                    updateProgress(mDfuProgress);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checking starts both an LE scan and a classic discovery, which feed the same list adapter;
     * unchecking stops both.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            Log.d(TAG, "0300 : onCheckedChanged = true");
            mBleStateHandler = new BleStateHandler();
            mBleStateHandler.setUIhadler(mUIhandler);
            mBluetoothAdapter.getBluetoothLeScanner().startScan(mBleScanResultHandler);
                mBluetoothAdapter.startDiscovery();
            displayStatusOnUI("Android BLE OTA Discovering...");
        }else{
            Log.d(TAG, "0308 : onCheckedChanged = false");
                mBluetoothAdapter.cancelDiscovery();
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mBleScanResultHandler);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);

        messageView = (TextView) this.findViewById(R.id.status_message);
        percentageView = (TextView) this.findViewById(R.id.percentageView);
        fractionView = (TextView) this.findViewById(R.id.fractionView);

        mProgressbar = (ProgressBar) this.findViewById(R.id.firmware_progressbar);

        messageView.setText(R.string.Firmware_AT_Details);

        // Keeps the display on while the upgrade runs.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //OTA init and check
        if(!checkBlueToothInitState()){
            // The receiver was never registered on this path, so nulling it makes
            // unregisterReceiver in onDestroy skip it.
            mReceiver = null;
            Toast.makeText(this,"Bluetooth is not available",Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        // The enable prompt returns asynchronously, so the worker below is held back until
        // onActivityResult reports success.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.i(TAG, "onClick - BT not enabled yet");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        mBleScanResultHandler = new BleScanResultHandler();
        // One receiver instance is registered three times, once for each action it handles.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        mAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_2,android.R.id.text1);
        mBleDevListviewAdapter = new BleDevListViewAdapter(this.getBaseContext());
        mBleDeviceList = new ArrayList<>();

        // LE scan results are written into the same list adapter that the broadcast receiver
        // fills.
        mBleScanResultHandler.setBleDevListViewAdapter(mBleDevListviewAdapter);

            Thread worker;
        // Download, file read and connection run off the main thread; every failure is caught at
        // the end of the thread.
        worker = new Thread(() -> {

        try
        {
            //1. download the firmware file

            Log.d(TAG, "0508 : onCreate() : file.FileDownload" );

            File file = at_FtpFirmware.FileDownload(false, false, true);

            Log.d(TAG, "0512 : onCreate() : file.getPath_1 = " + file.getPath() );

            mCurrentFilePath = file.getPath();

            Log.d(TAG, "0505 : BTN_CLEAR : file.getPath_2 = " + file.getPath() );

            //2.prepare file and get the fileDate
            Date dateFile=new Date(file.lastModified());
            // Keeps only the text after the last '/', which is the bare file name.
            String currentFilename = mCurrentFilePath.substring(file.getPath().lastIndexOf("/")+1 );  //get file name from the file path for further process
            Log.d(TAG, "0510 : BTN_CLEAR : currentFilename = " + currentFilename );

            // Parse the filename to get the version information
            // Check whether "_Vxxx" appearing before ".bin" in the file name
            int tmp_ver_start_index = currentFilename.lastIndexOf("_V");
            int tmp_ver_end_index 	= currentFilename.lastIndexOf(".bin");
            // The helper is a shared singleton, so the version is cleared first to stop a value
            // from an earlier run surviving when the name has none.
            PxiBleOTAhelper.getInstance().setOtaFileVersion(null);
            if(tmp_ver_start_index != -1 && tmp_ver_end_index != -1) {
                if(tmp_ver_end_index > (tmp_ver_start_index + 2)) {
                    String tmp_ver_str = currentFilename.substring((tmp_ver_start_index + 2), tmp_ver_end_index);
                    Log.d(TAG, "0519 : File name : " + tmp_ver_str );
                    PxiBleOTAhelper.getInstance().setOtaFileVersion(tmp_ver_str);
                }
            }

            StringBuffer infomsg=new StringBuffer();
            infomsg.append("File Name :").append(currentFilename).append("\r\n");
            infomsg.append("File Update Date :").append(dateFile.toString()).append("\r\n");
            Log.d(TAG, "File last modified @ : "+ dateFile.toString());

            // The helper receives the padded image from readSoureFileBin, not the raw file bytes.
            PxiBleOTAhelper.getInstance().setSourceFile(readSoureFileBin());

            // Connect directly to the paired band
            String tmp_dir_address = getSharedPreferences("bluetooth", MODE_PRIVATE).getString("address", "");
            Log.d(TAG, "Directly connect " + tmp_dir_address);
            BluetoothDevice thisDevice = mBluetoothAdapter.getRemoteDevice(tmp_dir_address);
            BleStateHandler bleStateHandler = new BleStateHandler();
            bleStateHandler.setContext(getApplicationContext());
            bleStateHandler.setUIhadler(mUIhandler);
            thisDevice.connectGatt(getApplicationContext(), false,
                    bleStateHandler, BluetoothDevice.TRANSPORT_LE);

        }catch (Exception e){
            // Toast and finish must run on the UI thread, so the error path posts them from the
            // worker.
            Log.d(TAG, "0515 : Update onClick : ERROR");
            e.printStackTrace();
            runOnUiThread(() -> {
                Toast.makeText(getApplicationContext(), "Firmware upgrade failed", Toast.LENGTH_LONG).show();
                finish();
            });
        }



        }
        );

        // Starts the worker only if the adapter is already on; otherwise it waits in
        // mPendingWorker.
        if (mBluetoothAdapter.isEnabled()) {
            worker.start(); // start the thread
        } else {
            mPendingWorker = worker; // started once Bluetooth is enabled
        }
        Log.d(TAG, "0514 : onCreate() : end");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                if (mPendingWorker != null) {
                    mPendingWorker.start();
                    mPendingWorker = null;
                }
            } else {
                Toast.makeText(this, "Bluetooth is not enabled", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        Log.d(TAG, "onConfigurationChanged configuration.keyboard ==" + configuration.keyboard
                + " configuration.keyboardHidden ==" + configuration.keyboardHidden) ;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        PxiBleOTAhelper.getInstance().setOtaDeviceName("D6AA");
        PxiBleOTAhelper.getInstance().setOtaServiceUUID("FF00");
        PxiBleOTAhelper.getInstance().setOtaChracteristicUUID("FF01");
        PxiBleOTAhelper.getInstance().setPayloadSize(20);
        PxiBleOTAhelper.getInstance().setEnableFilterDev(false);
        PxiBleOTAhelper.getInstance().setWriteDelay(10);
        PxiBleOTAhelper.getInstance().setWriteCheckDelay(10);
        PxiBleOTAhelper.getInstance().setOtaTarget(0);
        PxiBleOTAhelper.getInstance().setEnableVersionCheck(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // The receiver is released before the superclass teardown; it may already be null if
        // onCreate ended early.
        unregisterReceiver();
        super.onDestroy();
        Log.d(TAG, "0679 : onDestroy()");


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");

        IntentFilter filter =  new IntentFilter();
        filter.setPriority(1000);
    }

    /**
     * Caches the BluetoothManager and returns false when either the system service or its adapter
     * is missing, which makes onCreate close the screen.
     */
    private boolean checkBlueToothInitState(){
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(this.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Reads the whole file at mCurrentFilePath in 1024-byte chunks until read returns -1, then
     * copies it into a zero-filled array rounded up to a multiple of 128.
     */
    byte[] readSoureFileBin(){
        byte[] retbin = null;
        ByteArrayOutputStream outSteam = null;
        {
            try {
                File file = new File(mCurrentFilePath);
                InputStream inSteam = new FileInputStream(file);
                outSteam =new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inSteam.read(buffer, 0, 1024)) >= 0) {
                    outSteam.write(buffer, 0, len);
                }
                inSteam.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] orignbin = outSteam.toByteArray();
        Log.i(TAG,"0553 : orignal len:"+orignbin.length);
        int patched_length = 0;
        /**
         * Pad the data to a multiple of 128 bytes
        */
        if(orignbin.length % 128 != 0)
        {
            // For a 1000-byte file, 1000 % 128 is 104, so 24 bytes are added for a length of 1024;
            // a 1024-byte file stays at 1024.
            patched_length = (orignbin.length + (128- (orignbin.length%128)));
        }
        else
        {
            patched_length = orignbin.length;
        }
        Log.i(TAG,"0557 : patched_length:"+patched_length);
        retbin = new byte[patched_length];
        // Only the original bytes are copied; the padding keeps the array's default zeros.
        for(int i=0;i<orignbin.length;i++)
        {
            retbin[i] = orignbin[i];
        }

        Log.i(TAG, "0568 : Binary data size : " + retbin.length);
        return retbin;
    }

    void displayStatusOnUI(final String msg){
        runOnUiThread( new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    void ShowStatus_2(final String msg){
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    void EnableButton(final Button bt,final Boolean IsEnable)
    {
        // Posts the change to the UI thread, so it can be called from the worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bt.setEnabled(IsEnable);
            }
        });
    }

    /**
     * Holds an image file split into 16-byte blocks, with header fields read little-endian from
     * the first 16 bytes. Every method that touches the block index or buffer is synchronized, so
     * the two change together.
     */
    private class DfuData {

        /**
         * 映象标识位、长度、版本信息等代码块大小
         */
        private static final int OAD_BLOCK_SIZE = 16;
        /**
         * Divisor that turns the header length field into the block count in load.
         */
        private static final int HAL_FLASH_WORD_SIZE = 4;
        /**
         * 映象起始处 空间大小
         */
        private static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;
        /**
         * 可接受的最大文件大小
         */
        private static final int FILE_BUFFER_SIZE = 0x40000;

        String fileName;
        private long fileSize;
        private byte[] fileData;

        /* OAD Image info */
        private int ver;
        private int len;
        private byte[] uid = new byte[4];
        private int romVer;

        /**
         * 初始映象块 以及 OAD块（索引 + 一个块）
         */
        private byte[] initData = new byte[OAD_BLOCK_SIZE];
        private byte[] oadBuf = new byte[OAD_BUFFER_SIZE];

        private int nBlocks; // Number of blocks in image
        private int blockIdx; // The current block;

        /**
         * Gets the size from the descriptor's stat, closes it, then opens a separate stream for
         * the data.
         */
        DfuData(Uri fileUri) throws Exception {

            fileName = fileUri.toString();
            ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(fileUri, "r");
            fileSize = fd.getStatSize();
            fd.close();

            load(getContentResolver().openInputStream(fileUri));
        }

        DfuData(File file) throws Exception {
            fileName = file.getAbsolutePath();
            fileSize = file.length();
            load(new FileInputStream(file));
        }

        private void load(InputStream is) throws Exception {
            // Check if valid OAD File
            if(fileSize > FILE_BUFFER_SIZE) {
                throw new Exception("file too big");
            }

            // Allocate data buffer, rounded up to a whole number of blocks
            this.fileData = new byte[(int)((fileSize+OAD_BLOCK_SIZE-1)/OAD_BLOCK_SIZE * OAD_BLOCK_SIZE)];

            // Read in binary
            int offset = 0;
            try {
                int bytesRead = 0;
                // Reading stops when read returns 0 or -1; once the buffer is full the requested
                // length is 0, which also ends the loop.
                do {
                    bytesRead = is.read(fileData, offset, fileData.length - offset);
                    if (bytesRead > 0) {
                        offset += bytesRead;
                    }
                } while (bytesRead > 0);
            } finally {
                // The stream is closed even if a read throws, and close errors are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }


            // Little-endian 16-bit fields: bytes 0x34 at index 4 and 0x12 at index 5 give ver
            // 0x1234; len and romVer use bytes 6–7 and 14–15.
            ver = (fileData[5] & 0xff) << 8 | fileData[4] & 0xff;
            len = (fileData[7] & 0xff) << 8 | fileData[6] & 0xff;
            romVer = (fileData[15] & 0xff) << 8 | fileData[14] & 0xff;
            // The four bytes from index 8 through 11 are the uid.
            System.arraycopy(fileData, 8, uid, 0, uid.length);
            // The block count is the header length divided by 4, so a length of 4096 gives 1024
            // blocks.
            nBlocks = len/(HAL_FLASH_WORD_SIZE);
            System.arraycopy(fileData,0,initData,0,initData.length);
            // reset sets the index to 0 and fills the buffer with block 0.
            reset();
        }

        @Override
        public String toString() {
            return fileName + ": fileSize: " + fileSize + ", ver: " + ver +
                    ", len: " + len + ", romVer: " + romVer + Utils.bytesToHex(uid) + ", nBlocks: " + nBlocks;
        }

        /**
         * Advances one block and refills the buffer only while the index is still below nBlocks,
         * so stepping past the last block copies nothing.
         */
        private synchronized void incOadBlockIdx() {
            blockIdx++;
            if (hasNextOadBlock()) {
                prepareOadBlock();
            }
        }

        /**
         * Same as incOadBlockIdx but jumps to the given index.
         */
        private synchronized void setOadBlockIdx(int index) {
            blockIdx = index;
            if (hasNextOadBlock()) {
                prepareOadBlock();
            }
        }

        /**
         * 准备好 要写入的 块数据
         */
        private synchronized void prepareOadBlock() {
            // The block index goes in little-endian order: block 300 (0x12C) is written as 0x2C
            // then 0x01.
            oadBuf[0] = (byte)(blockIdx & 0xff);
            oadBuf[1] = (byte)((blockIdx >> 8) & 0xff);
            // Copies the 16 bytes that start at blockIdx * 16 after the index bytes.
            System.arraycopy(fileData, blockIdx * OAD_BLOCK_SIZE, oadBuf, 2, OAD_BLOCK_SIZE);
        }

        private synchronized boolean hasNextOadBlock() {
            return blockIdx < nBlocks;
        }

        /**
         * Returns the shared buffer itself, so the next index change overwrites what the caller
         * holds.
         */
        private synchronized byte[] getOadBlock() {
            return oadBuf;
        }

        private synchronized void reset() {
            // Unlike the index setters, this prepares block 0 without checking nBlocks.
            blockIdx = 0;
            prepareOadBlock();
        }
    }

    private void updateProgress(int progress) {
        // Values lower than the bar's current position are dropped, so progress never moves
        // backwards; at 40, a message of 35 is ignored.
        if (progress < mProgressbar.getProgress()) return; //ignoring lower values

        messageView.setText(R.string.Firmware_AT_Details);
        percentageView.setText(String.format(Locale.US, "%d%%", progress));
        // Shows progress over the bar's maximum, for example "40/100" when the maximum is 100.
        fractionView.setText(String.format(Locale.US, "%d/%d", progress, mProgressbar.getMax()));
        mProgressbar.setProgress(progress);
    }

    private void unregisterReceiver() {
        // The null check and the reset to null make repeated calls, and calls after the early exit
        // in onCreate, do nothing.
        if( mReceiver != null ) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
