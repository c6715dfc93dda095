/*
 * Long-running service that sets up the app's back end when it is created. It starts location
 * tracking, ServiceManager, the JBusiService SDK and the record database, then sets the global
 * finish action and starts auto-login. onDestroy releases the databases, stops location and
 * releases the SDK. Local clients bind to get the MgrBinder, whose getService returns this
 * instance.
 */
package com.dravivan.basePro;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.bdmap.RMLocationManager;
import com.lanmenix.util.LogUtil;

/**
 * @ClassName MgrService
 */
public class MgrService extends Service
{

    private MgrBinder binder = new MgrBinder();
    private JBusiService service;
    
	private static final String TAG = MgrService.class.getSimpleName();

	@Override
    public void onCreate()
    {
		super.onCreate();
		
		LogUtil.d(TAG,"start service");
		RMLocationManager.getInstance().init(getApplicationContext());
		RMLocationManager.getInstance().start();
        // ServiceManager is initialised before autoLogin below uses its auth service.
        ServiceManager.getInstance().init(getApplicationContext());
        service = JBusiService.getInstance();

		service.initSdk(MgrService.this.getBaseContext());
		 
		DatabaseManager.getInstance().initRecordDatabase();
		// No separator is added, so a package named com.foo yields com.fooaction.finish.
		Resource.ACTION_FINISH = this.getPackageName() + "action.finish";
		ServiceManager.getInstance().getIAuthService().autoLogin(this);                
		
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
    	LogUtil.d(TAG,"Service onDestroy");
		DatabaseManager.getInstance().releaseDatabase();
		DatabaseManager.getInstance().releaseRecordDatabase();
		RMLocationManager.getInstance().stop();
		JBusiService.getInstance().release();
        super.onDestroy();
    }

    public class MgrBinder extends Binder
    {
        public MgrService getService()
        {
            return MgrService.this;
        }
    }
}
