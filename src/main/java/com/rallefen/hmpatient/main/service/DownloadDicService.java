/*
 * Runs a one-shot refresh of locally stored dictionary tables. It reads the dictionary codes known
 * to BasicDataDao, asks the server for their latest versions in one POST, and downloads each table
 * whose stored version number differs. Database reads, version comparison and saving run through
 * BackgroundRunner, while the network calls report through RequestUtils callbacks. The static
 * finishedCount and totalCount track outstanding downloads, and the service stops itself once
 * every download has reported back, or at once when there is nothing to do.
 */
package com.rallefen.hmpatient.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.DictionaryReturnBean;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.DicVersionBeans;
import com.rallefen.hmpatient.main.bean.DicVersionList;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;
import app.api.BackgroundRunner;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class DownloadDicService extends Service {
    /**
     * Static, so any instance shares them; each start command resets both to zero, and every read
     * or write happens under the DownloadDicService.class lock.
     */
    private static int finishedCount, totalCount;
    private BasicDataDao dataDao;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created on each start command, before the background task that uses it is queued.
        dataDao = new BasicDataDao(this);
        synchronized (DownloadDicService.class) {
            finishedCount = 0;
            totalCount = 0;
        }
        BackgroundRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> selectAllTable = dataDao.getSvnDicCodes();
                // A null or empty code list leaves nothing to compare, so the service stops
                // without a network call.
                if (selectAllTable != null && selectAllTable.size() > 0) {
                    LogUtil.i("selectAllTable:" + selectAllTable.size());
                    queryVersions(selectAllTable);
                } else {
                    finishService();
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    private void queryVersions(ArrayList<String> codeList) {
        RallefenParams params = new RallefenParams(ApiConfig.queryLastDicListUrl,
                new RallefenParamsBuilder(this));
        // Codes become indexed form fields: for codes A and B this sends dicCodes[0]=A and
        // dicCodes[1]=B.
        for (int i = 0; i < codeList.size(); i++) {
            params.addStr("dicCodes[" + i + "]", codeList.get(i));
        }
        RequestUtils.sendPost(this, params, new MRequestListener<DicVersionBeans>(this) {
            @Override
            public void finished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccessed(final DicVersionBeans bean) {
                // The comparison reads the database, so it is moved off the callback thread.
                BackgroundRunner.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        checkVersions(bean);
                    }
                });
            }

            @Override
            public void onNoNetwork() {
                // Without a version list no download can start, so a missing network or a failed
                // request ends the service here.
                finishService();
            }

            @Override
            public void onFailure(Throwable ex) {
                finishService();
            }
        });
    }

    private void checkVersions(DicVersionBeans bean) {
        if (bean.isStatus()) {
            ArrayList<DicVersionList> versionList = bean.versions;
            if (versionList != null && !versionList.isEmpty()) {
                LogUtil.i("versionList:" + versionList.size());
                ArrayList<DicVersionList> pending = new ArrayList<DicVersionList>();
                for (DicVersionList version : versionList) {
                    // A table is queued only when both server fields are non-empty, the local
                    // table exists, and its stored number is non-empty and differs; tables missing
                    // locally or with no stored number are skipped.
                    if (!TextUtils.isEmpty(version.dicCode)
                            && !TextUtils.isEmpty(version.version)) {
                        if (dataDao.tableExists(version.dicCode)) {
                            String svnNo = dataDao.getSvnNo(version.dicCode);
                            if (!TextUtils.isEmpty(svnNo)
                                    && !svnNo.equals(version.version)) {
                                pending.add(version);
                            }
                        }

                    }
                }
                synchronized (DownloadDicService.class) {
                    // Set before any download is sent, so no completion can be counted against a
                    // stale total.
                    totalCount = pending.size();
                }
                // With zero pending downloads countFinished would never run, so the stop has to
                // happen here.
                if (pending.isEmpty()) {
                    finishService();
                }
                for (DicVersionList version : pending) {
                    downloadDic(version);
                }
            } else {
                finishService();
            }
        } else {
            finishService();
        }
    }

    private void downloadDic(DicVersionList version) {
        RallefenParams params = new RallefenParams(ApiConfig.downLastDicUrl,
                new RallefenParamsBuilder(this));
        params.addStr("dicCode", version.dicCode);
        params.addStr("id", "");
        RequestUtils.sendPost(this, params, new MRequestListener<DictionaryReturnBean>(this) {
            @Override
            public void finished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessed(final DictionaryReturnBean bean) {
                BackgroundRunner.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Counted after the save attempt, whose errors are caught, so a failed save
                        // still lets the service reach its stop condition.
                        try {
                            dataDao.saveDictionary(bean);
                        } catch (Exception e) {
                            LogUtil.i("DownloadDicService:" + e.getMessage());
                        }
                        countFinished();
                    }
                });
            }

            @Override
            public void onNoNetwork() {
                // Offline and failed downloads still count, so with three pending tables the
                // service stops after the third callback, whatever mix of results arrives.
                countFinished();
            }

            @Override
            public void onFailure(Throwable ex) {
                countFinished();
            }
        });
    }

    private void countFinished() {
        boolean done;
        synchronized (DownloadDicService.class) {
            finishedCount++;
            // The comparison is made inside the lock and the stop outside it; because each
            // increment is taken under the lock, exactly one callback sees finishedCount reach
            // totalCount.
            done = totalCount == finishedCount;
        }
        if (done) {
            finishService();
        }
    }

    private void finishService() {
        // An explicit intent naming this class targets this running service.
        Intent intent = new Intent(DownloadDicService.this,
                DownloadDicService.class);
        stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns null.
        return null;
    }
}
