/*
 * Static checks on the current user's role in an organization and on a platform-VIP expiry time.
 * Actor is a bit mask: bit 4 marks a user and bit 2 a VIP, so actor 6 passes both checks; a null
 * entry fails all checks. Times are compared with DateUtil.currentTime: 0 means not found, a
 * positive past time means overdue, and a future time means active. A time equal to the current
 * moment counts as neither active nor overdue.
 */
package com.dravivan.org;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.DateUtil;

public class OrgActorUtils {
    
    public static boolean isCreater(OrganizeEntry mEntry) {
        return mEntry != null && ServiceManager.getInstance().getIAuthService().getSelfId() == mEntry.getCreater();
    }
    
    public static boolean isUser(OrganizeEntry mEntry) {
        return mEntry != null && 4 == (mEntry.getActor() & 4);
    }
    
    public static boolean isVip(OrganizeEntry mEntry) {
        return mEntry != null && 2 == (mEntry.getActor() & 2);
    }
    
   public static boolean isPlatformVip(long time) {
        return time > DateUtil.currentTime();
    }
    
    public static boolean isOverduePlatformVip(long time) {
        return time < DateUtil.currentTime() && time > 0;
    }
    
    public static boolean isNotFoundPlatformVip(long time) {
        return time == 0;
    }
    
    public static boolean isExternalUser() {
        return ServiceManager.getInstance().getIAuthService().getSelfInfo().isExt();
    }

}
