/*
 * Creates, once per process start, a greenDAO session over the local 'ctrack-db' database and a
 * Volley request queue. Both are exposed through static getters, which return null until onCreate
 * has run.
 */
package br.com.valrolio.ctrack.aplication;

import android.app.Application;

import br.com.valrolio.ctrack.model.DaoMaster;
import br.com.valrolio.ctrack.model.DaoSession;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.greenrobot.greendao.database.Database;

public class CtrackApplication extends Application {

    private static DaoSession daoSession;
    private static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "ctrack-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        queue = Volley.newRequestQueue(this);
    }

    public static RequestQueue getQueue() {
        return queue;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

}
