/*
 * Shows the agree and reject buttons for one organization notification inside a given root view
 * and sends the chosen answer to the organize service. A click chooses a proc code and a request
 * by the apply entry's type. The service replies through callback, which passes the function id
 * and error code to the OrgCompomentResult listener given at construction.
 */
package com.lanmenix.coreBusi.contact;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

public class ContactInfoOrgCompoent implements JBusiCallback {

    public final static String ORG_NOTIFY="ORG_NOTIFY";
    private static final String TAG = ContactInfoOrgCompoent.class.getSimpleName();
    private View orgComponentView;
    private Button btnAgree;
    private Button btnReject;
    private TextView tipTxtView;
    private NotifyEntry milepostEntity;
    private OrgCompomentResult orgCompomentResult;

    interface OrgCompomentResult{
        void onOrgComponentResult(int type,int flag);
    }
    /**
     * initView runs at once, so orgRootView must already contain txtinfo, btn_argee and
     * btn_reject; a missing button makes findViewById return null and setOnClickListener throw.
     */
    public ContactInfoOrgCompoent(View orgRootView,NotifyEntry notifyEntry,OrgCompomentResult orgCompomentResult) {
        milepostEntity=notifyEntry;
        orgComponentView= orgRootView;
        this.orgCompomentResult=orgCompomentResult;
        initView();
    }

    private void initView() {

       tipTxtView= (TextView) orgComponentView.findViewById(R.id.txtinfo);
       btnAgree= (Button) orgComponentView.findViewById(R.id.btn_argee);
       btnReject= (Button) orgComponentView.findViewById(R.id.btn_reject);
       btnAgree.setOnClickListener(mOnClickListener);
       btnReject.setOnClickListener(mOnClickListener);
    }


    public void setVisibility(int visibility) {
        orgComponentView.setVisibility(visibility);
    }

    /**
     * Only replies from the organize service are passed on: funcId says which request answered and
     * errorDesc carries its result code.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE) {
            if(orgCompomentResult!=null){
                orgCompomentResult.onOrgComponentResult(funcId,errorDesc);
            }
        }
    }

    /**
     * True whenever the constructor was given a non-null notification entry.
     */
    public boolean isCurrentOrgShow() {
        return milepostEntity!=null;
    }

    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reject button sends proc 3 and the other button sends 2; both requests also pass
            // a fixed 3 as their next argument.
            int proc = 2;
            if (v.getId() == R.id.btn_reject) {
                proc = 3;
            }
            // milepostEntity and its apply entry must be non-null here, since neither is checked
            // before use.
            ApplyEntry itemEntity=milepostEntity.getApplyEntry();
            int type=itemEntity.getType();
            // Type 20 uses reqAnsInviteOrganize, type 11 uses reqProcOrganize, and any other type
            // sends nothing; both requests name this component as callback, so the reply comes
            // back through callback.
            if (type==20){
                ServiceManager.getInstance().getIOrganizeService().reqAnsInviteOrganize(milepostEntity.getId(),itemEntity.getOrgId(),itemEntity.getUserId(),proc,3,ContactInfoOrgCompoent.this);
            }else if(type==11){
                ServiceManager.getInstance().getIOrganizeService().reqProcOrganize(milepostEntity.getId(),itemEntity.getOrgId(),itemEntity.getUserId(),proc,3,ContactInfoOrgCompoent.this);
            }

        }
    };
}
