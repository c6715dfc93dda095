/*
 * Lists an organization's dedicated services in a grid and opens a tapped service in
 * WebViewActivity. launch puts the org id into the intent. onCreate reads the org id back, sets up
 * the grid, adapter and title bar, then requests the org's services, passing the user's phone
 * number. mCallBack hands the returned list to the adapter on the UI thread. A tap builds the
 * item's URL from its url and params fields and opens it together with the org id.
 */
package com.dravivan.org.dedicated;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.OrgServiceEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.util.LogUtil;

import java.util.List;

public class DedicatedServiceActivity extends BaseActivity {
	/**
	 * Intent extra key, written by launch and read in onCreate.
	 */
	private static final String ORGID = "ORGID";
	private GridView mGridView;
	DedicatedAdapter mDedicatedAdapter;
	private TitleModule titleModule;
	OrgServiceEntry mOrgServiceEntry = null;
	private String mOrgId;

	public static void launch(Context context, String orgId) {
		Intent intent = new Intent(context, DedicatedServiceActivity.class);
		intent.putExtra(ORGID, orgId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dedicate);
		mGridView = (GridView) ResourceUtil.findViewById(this, R.id.gv_services);
		mDedicatedAdapter = new DedicatedAdapter(this);
		mGridView.setAdapter(mDedicatedAdapter);
		mOrgId = getIntent().getStringExtra(ORGID);
		
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.zhuanshufuwu));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The phone number is sent as "" when it is empty or parses to zero, for example "0" or
		// "000". Long.parseLong needs the stored value to be all digits.
		String _mobile = ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
		if (TextUtils.isEmpty(_mobile) || 0 == Long.parseLong(_mobile)) {
			_mobile = "";
		}
		ServiceManager.getInstance().getIErzhijiaService().reqOrgServices(mOrgId, 0, _mobile, mCallBack);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrgServiceEntry.Data entry = (OrgServiceEntry.Data) mDedicatedAdapter.getItem(position);
				String url = entry.getUrl();
				String params = entry.getParams();
				// params is a comma-separated list of names, and only "mobile" adds anything. For
				// example, url "u" with params "a,mobile" becomes "u?mobile=<phone>". When params
				// has no "mobile" entry, the URL still gets a trailing "?".
				if (!"".equals(params)) {
					url = url + "?";
					String[] strs = params.split(",");
					for (int i = 0; i < strs.length; i++) {
						if ("mobile".equals(strs[i])) {
							url = url + "mobile=" + ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
						}
					}
				}
				WebViewActivity.launch(DedicatedServiceActivity.this, url, mOrgId);
			}
		});
	}
	
	JBusiCallback mCallBack = new JBusiCallback() {
		@Override
		public void callback(Object object, int serviceId, int funcId, int errorDesc) {
			// A nonzero errorDesc is ignored, so the grid stays as it was.
			if (errorDesc == 0) {
				mOrgServiceEntry = (OrgServiceEntry) object;
				if (mOrgServiceEntry == null) {
					LogUtil.d("data is null");
				} else {
					// The adapter is changed on the UI thread. A null data list leaves it
					// unchanged.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<OrgServiceEntry.Data> _list = mOrgServiceEntry.getData();
							if (_list != null) {
								mDedicatedAdapter.setData(_list);
							}
						}
					});
				}
			}
		}
	};
}
