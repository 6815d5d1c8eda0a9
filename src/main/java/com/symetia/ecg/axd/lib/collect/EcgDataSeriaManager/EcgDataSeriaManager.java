/*
 * Saves and restores one EcgNoOfEcgDataBean per ECG number, stored as a marshalled Parcel in a
 * .txt file under the shared work directory, and deletes such files recursively. SeriaEcgdata and
 * getEcgSerilizeDataFromEcgNo build the same path from AppBluetoothMsg.mEcgWorkDirectory, the
 * "ecgNo" folder and the number, so a bean can only be read back with the number it was written
 * under. One instance is shared through getInstance.
 */
package com.symetia.ecg.axd.lib.collect.EcgDataSeriaManager;

import android.os.Parcel;

import com.symetia.ecg.axd.lib.collect.bean.EcgNoOfEcgDataBean;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EcgDataSeriaManager {
    /**
     * Folder name placed between the work directory and the file name by both the writer and the
     * reader; changing it leaves files written before the change where neither method looks.
     */
    private String fileNmae= "ecgNo";

    private EcgDataSeriaManager() {}

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static EcgDataSeriaManager getInstance() {
        if (ecgDataSeriaManager == null) {
            synchronized (EcgDataSeriaManager.class) {
                if (ecgDataSeriaManager == null) {
                    ecgDataSeriaManager = new EcgDataSeriaManager();
                }
            }
        }
        return ecgDataSeriaManager;
    }

    private static EcgDataSeriaManager ecgDataSeriaManager = null;

    /**
     * Writes the bean for ecgNo and replaces any earlier contents; for ecgNo "42" the file is the
     * work directory followed by ecgNo/42.txt. Failures are printed and swallowed, so the caller
     * gets no signal when nothing was stored.
     */
    public void SeriaEcgdata(EcgNoOfEcgDataBean data,String ecgNo){
    String temPath=  AppBluetoothMsg.mEcgWorkDirectory+fileNmae+"/"+ecgNo+".txt";
      File file = new File(temPath);
        // Parent folders are created first because createNewFile fails when its directory is
        // missing.
        if(!file.exists()){
                try {
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                  boolean iscreateFile=  file.createNewFile();
                    LogUtils.e("iscreate--->"+iscreateFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
       }

        FileOutputStream fo =null;
        BufferedOutputStream bfos=null;
        Parcel parcel = Parcel.obtain();
        try {
                // Opening without append truncates the file, so each call keeps only the latest
                // bean.
                fo= new FileOutputStream(temPath);
                bfos=new BufferedOutputStream(fo);
                // writeParcelable stores the class name ahead of the bean's fields, and
                // readParcelable in the reader needs it to rebuild the bean.
                parcel.writeParcelable(data,0);
                bfos.write(parcel.marshall());
                bfos.flush();
                bfos.close();
                fo.flush();
                fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The Parcel goes back to the pool whether or not the write succeeded.
            parcel.recycle();
            try {
                if (bfos != null) bfos.close();
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Walks dir recursively and deletes each file ending in ".txt" at any depth; other files and
     * all directories, dir included, stay in place.
     */
    public void delete(File dir) {
        File[] files = dir.listFiles();
        // listFiles yields null when dir is not a readable directory, so such input does nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file);

            } else {
                if (file.isFile()&&file.getName().endsWith(".txt")) {
                    System.out.println("成功删除：："+file.getName());
                    file.delete();
                }
            }

        }

    }


    /**
     * Reads back the bean stored by SeriaEcgdata for ecgNo, or returns null when the file is
     * missing, unreadable or not a valid marshalled bean.
     */
    public EcgNoOfEcgDataBean getEcgSerilizeDataFromEcgNo(String ecgNo){
        EcgNoOfEcgDataBean data=null;
        String temPath=  AppBluetoothMsg.mEcgWorkDirectory+fileNmae+"/"+ecgNo+".txt";
        FileInputStream fin=null;
        Parcel parcel= Parcel.obtain();
        try {
            fin=new FileInputStream(temPath);
            // The buffer is sized from available(), taken as the whole file length, and filled by
            // a single read.
            int length= fin.available();
            byte []buffer= new byte[length];
            fin.read(buffer);
             parcel.unmarshall(buffer,0, buffer.length);
             // unmarshall leaves the position at the end of the data, so it is rewound first;
             // without this readParcelable would find nothing to read.
             parcel.setDataPosition(0);
             // The bean class's own loader is passed so the stored class name can be resolved.
             data  = (EcgNoOfEcgDataBean) parcel.readParcelable(EcgNoOfEcgDataBean.class.getClassLoader());
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;

    }



}
