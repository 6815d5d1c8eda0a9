/*
 * Turns device ECG packages into 12-lead data and writes it as little-endian .bin files, and wraps
 * a per-instance EcgFilterTools whose switches the setters control. Every save method follows one
 * path: each package's samples come from getDataFromPackage, are expanded to 12 leads, are in some
 * variants interpolated from 250 Hz to 500 Hz, are interleaved per sample into bytes, and are
 * appended to path + ".bin" under AppBluetoothMsg.mEcgWorkDirectory. Opening a plain
 * FileOutputStream truncates any existing file of that name, so a second save under one path keeps
 * only the second list. Each save returns the absolute file path, or an empty string after an
 * IOException. Every instance save empties the caller's list once its packages are written; of the
 * static saves only saveToFile12LeadsSimulation clears the list.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.os.Environment;

import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData2;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData250Hz2;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageOffestData2;
import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData;

import heartrate.tools.EcgFilterTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

// 蓝牙数据中12导联专用工具类
public class BluetoothTools {

    //滤波算法类
    private EcgFilterTools mEcgFilterTools;

    /**
     * These fields only record what the setters last sent to mEcgFilterTools. The constructor
     * sends nothing, so until a setter runs the filter keeps whatever initFilter set.
     */
    private boolean BaseFilterSwitch;   //基线滤波总开关, 默认关闭状态
    private boolean FreFilter;          // 50Hz 工频滤波开关
    private float mScreenWidthParam;
    /**
     * Holds whatever setMuscleFilter last received, including values outside 0 to 2 that change no
     * filter. It starts at 2 without the filter being told.
     */
    private int MuscleFilterSwitch = 2;    //0代表不滤波，1代表25Hz,2代表35Hz


    private static BluetoothTools bluetoothTools;
    // 未缓存实例时每次返回新实例
    public static BluetoothTools getBluetoothToolsInstance() {
        // Nothing in this class assigns bluetoothTools, so each call builds a fresh instance with
        // its own newly initialised filter. Filter settings made on one returned instance do not
        // carry over to the next.
        if (bluetoothTools == null) {
            return new BluetoothTools();
        } else {
            return bluetoothTools;
        }
    }

    /**
     * Raw frames carry this many interleaved leads; filterRealTime divides the array length by it
     * to get the samples per lead.
     */
    private int LEAD_COUNT = 8;   //原始数据导联数
    private int LEAD_COUNT_TARGET = 12;   //目标导联数
    /**
     * Evaluates to 12 × 32 = 384. It reads LEAD_COUNT_TARGET, so it must stay declared below that
     * field or Java rejects the forward reference.
     */
    private int AnalysisLength = LEAD_COUNT_TARGET * 32;

    /**
     * Private, so instances come only from getBluetoothToolsInstance. initFilter runs once per
     * instance, before any setter or filterRealTime call.
     */
    private BluetoothTools() {
        mEcgFilterTools = new EcgFilterTools();
        mEcgFilterTools.initFilter();
    }

    // 将小端序字节数组转换为短整型数组
    private short[] changeByteArrayToShort12Leads(byte[] source) {
        byte[] byteBuffer = source;

        // Bytes are paired low byte first, so {0x34, 0x12} becomes 0x1234. With an odd length the
        // last byte is dropped, because both arrays hold length / 2 shorts.
        short[] shortBuffer = new short[source.length /2];
        ShortBuffer buff = ByteBuffer.wrap(byteBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();

        int count = byteBuffer.length / 2;
        short[] readBuffer = new short[count];
        // count equals the shorts remaining in buff, so this bulk get fills readBuffer exactly and
        // cannot underflow.
        buff.get(readBuffer);
        System.arraycopy(readBuffer, 0, shortBuffer, 0, count);

        return shortBuffer;
    }

    // 静态方法，将16bit二维序列按采样点交错转换成小端序字节数组
    public static byte[] get12LeadDataByteArray(short[][] source) {
        ByteOrder.nativeOrder();

        short tempShort = (byte)0x0;

        // 1个short占2个byte
        byte[] result = new byte[2 * source.length * source[0].length];
        // Row i is lead i and column j is sample j; the output holds all leads of sample 0, then
        // all leads of sample 1, and so on. Every row must have source[0].length samples: a longer
        // row runs past result and throws, and a shorter one leaves zero bytes. An empty outer
        // array throws at source[0].
        for (int i = 0; i < source.length; i+=1) {
            for (int j = 0; j < source[i].length; j+=1) {
                // The offset is (j × leads + i) × 2. With 12 leads, sample 1 of lead 2 lands at
                // bytes 28 and 29. The high byte comes from tempShort >> 8, so the order is
                // little-endian on any platform.
                tempShort = source[i][j];
                // 一个周期下去，原来的数据(dataArray)每两个字节占在新数据(byteArray)下连续的两个字节中
                result[j * source.length * 2 + i * 2] = (byte)tempShort;
                result[j * source.length * 2 + i * 2 + 1] = (byte)(tempShort >> 8);
            }
        }

        return result;
    }


    // 静态方法，将原始数据转换成12导数据(由于是计算数据，需要用Short类型来处理)，用二维数组实现，它是短整型
    public static short[][] get12LeadsDataFromSourceArray(short[][] dataArray) {
        // 由I、II导联计算：III = II - I，aVR = -(I + II) / 2，aVL = I - II / 2，aVF = II - I / 2，其余为 V1~V6
        short[][] data12Leads = new short[12][dataArray[0].length];
        int length = dataArray[0].length;

        for (int i = 0; i < 12; i+=1) {
            if (i == 0 || i == 1) { // 原始的I、II导联，不改变
                for (int j = 0; j < length; j+=1) {
                    data12Leads[i][j] = dataArray[i][j];
                }
            } else if (i == 2) { // III
                for (int j = 0; j < length; j+=1) {
                    // The difference is computed in int and then cast, so a result beyond the
                    // short range wraps: II = 30000 and I = -10000 give 40000, stored as -25536.
                    data12Leads[i][j] = (short) (dataArray[1][j] - dataArray[0][j]);
                }
            } else if (i == 3) { // aVR
                for (int j = 0; j < length; j+=1) {
                    // The cast truncates the double toward zero: I = 3 and II = 4 give -3.5,
                    // stored as -3.
                    data12Leads[i][j] = (short) (-0.5 * (dataArray[1][j] + dataArray[0][j]));
                }
            } else if (i == 4) { // aVL
                for (int j = 0; j < length; j+=1) {
                    data12Leads[i][j] = (short) (dataArray[0][j] - dataArray[1][j] * 0.5);
                }
            } else if (i == 5) { // aVF
                for (int j = 0; j < length; j+=1) {
                    // With I = 3 and II = 4 this gives 4 - 1.5 = 2.5, truncated to 2; aVL above
                    // gives 3 - 2.0 = 1.
                    data12Leads[i][j] = (short) (dataArray[1][j] - dataArray[0][j] * 0.5);
                }
            } else { // V1~V6
                for (int j = 0; j < length; j+=1) {
                    // i - 4 maps output rows 6 to 11 onto input rows 2 to 7.
                    data12Leads[i][j] = dataArray[i - 4][j];
                }
            }
        }

        return data12Leads;
    }

    // 250Hz 数据插值为 500Hz
    public static short[][] get12leadsFrom250Hzto500Hz (short[][] source) {

        // 由于是计算数据，需要用Short类型来处理

        short[][] datanew = new short[source.length][source[0].length*2];
        // Sample j keeps its value at index 2j, and index 2j + 1 gets the integer mean with sample
        // j + 1. The last sample has no successor, so it is repeated. Example: {10, 20, 31}
        // becomes {10, 15, 20, 25, 31, 31}. The sum is taken in int, so two large shorts do not
        // overflow before the division. All rows must match source[0].length.
        for (int i = 0; i < source.length; i+=1) {
            for (int j = 0; j < source[i].length; j+=1) {
                if (j+1 < source[i].length) {
                    datanew[i][j * 2] = source[i][j];
                    datanew[i][j * 2 + 1] = (short) ((source[i][j] + source[i][j + 1]) / 2);
                } else {
                    datanew[i][j * 2] = source[i][j];
                    datanew[i][j * 2 + 1] = source[i][j];
                }
            }
        }
        return datanew;
    }


    // 静态方法，保存数据
    public static String saveToFile12Leads(String path, List<CompletePackageData> arrayList) {

        FileOutputStream fos = null;
        // Files go to mEcgWorkDirectory; sdCardDir only decides whether anything is written. mkdir
        // creates just the last directory level, so its parent must already exist.
        File sdCardDir = Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        if (sdCardDir.exists()) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening the stream truncates an existing file, so only this call's packages
                // remain in it.
                fos = new FileOutputStream(file);
                CompletePackageData tempData;
                short[][] tempShortSource;
                byte[] temp12ByteArray;
                for (int i = 0; i < arrayList.size(); i+=1) {
                    tempData = arrayList.get(i);
                    tempShortSource = tempData.getDataFromPackage();
                    // Conversion uses the package's own instance methods, not this class's static
                    // methods of the same names.
                    tempShortSource = tempData.get12LeadsDataFromSourceArray(tempShortSource);
                    temp12ByteArray = tempData.get12LeadDataByteArray(tempShortSource);
                    fos.write(temp12ByteArray);
                    fos.flush();
                }
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                closeQuietly(fos);
            }

            // Returned only when no IOException was caught.
            return file.getAbsolutePath();
        }
        // Reached when the external storage directory does not exist. No file is written, though
        // the work directory may already have been created above.
        return "";
    }


    /**
     * Same flow as saveToFile12Leads for CompletePackageData2, except null entries are skipped
     * instead of being dereferenced.
     */
    public static String saveToFile12Leads2(String path, List<CompletePackageData2> listCompletePackageData2) {

        FileOutputStream fos = null;
        File sdCardDir = Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        if (sdCardDir.exists()) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                CompletePackageData2 tempData;
                short[][] tempShortSource;

                for (int i = 0; i < listCompletePackageData2.size(); i+=1) {
                    tempData = listCompletePackageData2.get(i);
                    if (tempData != null) {
                        byte[] temp12ByteArray;

                        tempShortSource = tempData.getDataFromPackage();
                        tempShortSource = tempData.get12LeadsDataFromSourceArray(tempShortSource);
                        temp12ByteArray = tempData.get12LeadDataByteArray(tempShortSource);
                        fos.write(temp12ByteArray);
                        fos.flush();
                    }
                }
                fos.close();
            } catch (IOException e) {

                e.printStackTrace();
                return "";
            } finally {
                closeQuietly(fos);
            }

            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Like saveToFile12Leads2 for CompletePackageData250Hz2, but each package is doubled to 500 Hz
     * after the 12-lead expansion and before byte conversion. The file therefore holds twice as
     * many samples per lead as the packages.
     */
    public static String saveToFile12Leads2_250hz(String path, List<CompletePackageData250Hz2> listCompletePackageData2) {

        FileOutputStream fos;
        File sdCardDir = Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        if (sdCardDir.exists()) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                CompletePackageData250Hz2 tempData;
                short[][] tempShortSource;

                for (int i = 0; i < listCompletePackageData2.size(); i+=1) {
                    tempData = listCompletePackageData2.get(i);
                    if (tempData != null) {
                        byte[] temp12ByteArray;

                        tempShortSource = tempData.getDataFromPackage();
                        tempShortSource = tempData.get12LeadsDataFromSourceArray(tempShortSource);
                        //对原始数据变换为500hz
                        tempShortSource = get12leadsFrom250Hzto500Hz(tempShortSource);
                        temp12ByteArray = tempData.get12LeadDataByteArray(tempShortSource);
                        fos.write(temp12ByteArray);
                        fos.flush();
                    }
                }
                fos.close();
            } catch (IOException e) {

                e.printStackTrace();
                return "";
            }

            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * ecgRate selects the handling: 1 interpolates each package to 500 Hz with
     * get12leadsFrom250Hzto500Hz, and any other value writes the 12-lead samples unchanged.
     */
    public static String saveToFile12Leads3(String path, List<CompletePackageOffestData2> listCompletePackageData3, byte ecgRate) {

        FileOutputStream fos;
        File sdCardDir = Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        if (sdCardDir.exists()) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                CompletePackageOffestData2 tempData;
                short[][] tempShortSource;

                for (int i = 0; i < listCompletePackageData3.size(); i+=1) {
                    tempData = listCompletePackageData3.get(i);
                    if (tempData != null) {
                        byte[] temp12ByteArray;

                        tempShortSource = tempData.getDataFromPackage();
                        tempShortSource = tempData.get12LeadsDataFromSourceArray(tempShortSource);
                        //对原始数据变换为500hz
                        if (ecgRate == 1) {
                            tempShortSource = get12leadsFrom250Hzto500Hz(tempShortSource);
                        }
                        temp12ByteArray = tempData.get12LeadDataByteArray(tempShortSource);
                        fos.write(temp12ByteArray);
                        fos.flush();
                    }
                }
                fos.close();
            } catch (IOException e) {

                e.printStackTrace();
                return "";
            }

            return file.getAbsolutePath();
        }
        return "";
    }
    // 格式化导联数据对应列表
    public static String saveToFile12LeadsSimulation(List<EffectivePackageData> arrayList, String path) {

        // Unlike the other static saves, this one does not check external storage and converts
        // with this class's static methods, so each package needs at least 8 source rows.
        FileOutputStream fos = null;
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            EffectivePackageData tempData;
            short[][] tempShortSource;
            byte[] temp12ByteArray;
            for (int i = 0; i < arrayList.size(); i+=1) {
                tempData = arrayList.get(i);
                tempShortSource = tempData.getDataFromPackage();
                tempShortSource = get12LeadsDataFromSourceArray(tempShortSource);
                temp12ByteArray = get12LeadDataByteArray(tempShortSource);
                fos.write(temp12ByteArray);
                fos.flush();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The caller's list is emptied here on success and on an IOException alike.
            arrayList.clear();
            closeQuietly(fos);
        }
        return file.getAbsolutePath();
    }

    /**
     * Closes fos only when it is non-null. An IOException on close is printed, not thrown, so it
     * cannot replace the method's return value.
     */
    private static void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dataSize is the samples per lead: 80 shorts over LEAD_COUNT 8 give 10, and a length not
     * divisible by 8 rounds down. The returned array is data itself, not a copy.
     */
    public short[] filterRealTime(short[] data, int filterLogarithm){
        int dataSize = data.length/LEAD_COUNT;
        mEcgFilterTools.filterRealTime(data,dataSize,filterLogarithm);
        return data;
    }



    // 保存完整包数据为12导联文件
    public String saveCompletePackageData(List<CompletePackageData> arrayList, String path) {
        // Sized for a 12-lead copy of every package: 3 packages of 50 samples per lead give 3 × 50
        // × 2 × 12 = 3600 bytes. get(0) throws on an empty list. Every package must produce
        // exactly that byte count per slot, or the arraycopy below overruns.
        byte[] byteArrayALL = new byte[arrayList.size() * arrayList.get(0).getOneGuideDataSet().length * 2 * LEAD_COUNT_TARGET];
        FileOutputStream fos = null;
        Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            CompletePackageData completePackageData;
            short[][] tempShortSource;
            byte[] temp12ByteArray;
            for (int i = 0; i < arrayList.size(); i+=1) {
                completePackageData = arrayList.get(i);
                tempShortSource = completePackageData.getDataFromPackage();
                tempShortSource = completePackageData.get12LeadsDataFromSourceArray(tempShortSource);
                temp12ByteArray = completePackageData.get12LeadDataByteArray(tempShortSource);
                // Package i fills slot i, so byteArrayALL ends up holding the same bytes as the
                // file, in one array.
                System.arraycopy(temp12ByteArray, 0, byteArrayALL, i * temp12ByteArray.length, temp12ByteArray.length);
                fos.write(temp12ByteArray);
                fos.flush();
            }
            fos.close();
            // Reached only after every package is written and the stream is closed, so an
            // IOException leaves the list intact for the caller.
            arrayList.clear();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(fos);
        }

        changeByteArrayToShort12Leads(byteArrayALL);

        return file.getAbsolutePath();
    }

    /**
     * Same flow as saveCompletePackageData for CompletePackageData2, without the combined buffer.
     * Null entries are skipped, and the list is cleared before the close, so only a failure while
     * writing leaves it intact.
     */
    public String saveCompletePackageData2(List<CompletePackageData2> arrayList, String path) {
        FileOutputStream fos = null;
        Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        CompletePackageData2 completePackageData;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            short[][] tempShortSource;
            byte[] temp12ByteArray;
            for (int i = 0; i < arrayList.size(); i+=1) {
                completePackageData = arrayList.get(i);
                if (completePackageData != null ) {
                    tempShortSource = completePackageData.getDataFromPackage();
                    tempShortSource = completePackageData.get12LeadsDataFromSourceArray(tempShortSource);
                    temp12ByteArray = completePackageData.get12LeadDataByteArray(tempShortSource);
                    fos.write(temp12ByteArray);
                    fos.flush();
                }
            }
            arrayList.clear();
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(fos);
        }

        return file.getAbsolutePath();
    }

    /**
     * Writes CompletePackageData250Hz2 packages at their own rate with no interpolation.
     * saveCompletePackageData2_250hz is the variant that doubles them to 500 Hz.
     */
    public String saveCompletePackageData250Hz2(List<CompletePackageData250Hz2> arrayList, String path) {
        FileOutputStream fos = null;
        Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        CompletePackageData250Hz2 completePackageData;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            short[][] tempShortSource;
            byte[] temp12ByteArray;
            for (int i = 0; i < arrayList.size(); i+=1) {
                completePackageData = arrayList.get(i);
                if (completePackageData != null ) {
                    tempShortSource = completePackageData.getDataFromPackage();
                    tempShortSource = completePackageData.get12LeadsDataFromSourceArray(tempShortSource);
                    temp12ByteArray = completePackageData.get12LeadDataByteArray(tempShortSource);
                    fos.write(temp12ByteArray);
                    fos.flush();
                }
            }
            arrayList.clear();
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(fos);
        }

        return file.getAbsolutePath();
    }

    /**
     * Same as saveCompletePackageData250Hz2, except each package is interpolated to 500 Hz after
     * the 12-lead expansion, doubling the samples written per lead.
     */
    public String saveCompletePackageData2_250hz(List<CompletePackageData250Hz2> arrayList, String path) {
        FileOutputStream fos = null;
        Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        CompletePackageData250Hz2 completePackageData;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            short[][] tempShortSource;
            byte[] temp12ByteArray;
            for (int i = 0; i < arrayList.size(); i+=1) {
                completePackageData = arrayList.get(i);
                if (completePackageData != null ) {
                    tempShortSource = completePackageData.getDataFromPackage();
                    tempShortSource = completePackageData.get12LeadsDataFromSourceArray(tempShortSource);
                    //对原始数据变换为500hz
                    tempShortSource = get12leadsFrom250Hzto500Hz(tempShortSource);
                    temp12ByteArray = completePackageData.get12LeadDataByteArray(tempShortSource);
                    fos.write(temp12ByteArray);
                    fos.flush();
                }
            }
            arrayList.clear();
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(fos);
        }

        return file.getAbsolutePath();
    }

    /**
     * ecgRate == 1 interpolates each package to 500 Hz, and any other value writes the 12-lead
     * data unchanged. The list is cleared after writing, as in the other instance saves.
     */
    public String saveCompletePackageData3(List<CompletePackageOffestData2> arrayList, String path, byte ecgRate) {
        FileOutputStream fos = null;
        Environment.getExternalStorageDirectory();
        File directory = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }
        String name = path + ".bin" ;
        File file = new File(directory, name);
        CompletePackageOffestData2 completePackageData;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            short[][] tempShortSource;
            byte[] temp12ByteArray;
            for (int i = 0; i < arrayList.size(); i+=1) {
                completePackageData = arrayList.get(i);
                if (completePackageData != null ) {
                    tempShortSource = completePackageData.getDataFromPackage();
                    tempShortSource = completePackageData.get12LeadsDataFromSourceArray(tempShortSource);
                    //对原始数据变换为500hz
                    if (ecgRate == 1) {
                        tempShortSource = get12leadsFrom250Hzto500Hz(tempShortSource);
                    }

                    temp12ByteArray = completePackageData.get12LeadDataByteArray(tempShortSource);
                    fos.write(temp12ByteArray);
                    fos.flush();
                }
            }
            arrayList.clear();
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(fos);
        }

        return file.getAbsolutePath();
    }

    /**
     * Records the switch and forwards it at once to this instance's filter only.
     */
    public void setBaseFilter(boolean baseFilter) {
        BaseFilterSwitch = baseFilter;
        if(BaseFilterSwitch){
            mEcgFilterTools.setFilterBaseOn();
        }else{
            mEcgFilterTools.setFilterBaseOff();
        }
    }

    public void setFreFilter(boolean freFilter) {
        FreFilter = freFilter;
        if(FreFilter){
            mEcgFilterTools.setFilter50HzOn();
        }else{
            mEcgFilterTools.setFilter50HzOff();
        }
    }

    /**
     * Only 0, 1 and 2 reach the filter. Another value, such as 3, is stored and later returned by
     * getMuscleFilterSwitch, but the previous muscle filter setting stays in place.
     */
    public void setMuscleFilter(int muscleFilter) {
        MuscleFilterSwitch = muscleFilter;
        if(muscleFilter == 0){
            mEcgFilterTools.setFilterMuscleOff();
        }else if(muscleFilter == 1){
            mEcgFilterTools.setFilter25HzOn();
        }else if(muscleFilter == 2){
            mEcgFilterTools.setFilter35HzOn();
        }
    }


    public int getMuscleFilterSwitch(){
        return  MuscleFilterSwitch;
    }
}
