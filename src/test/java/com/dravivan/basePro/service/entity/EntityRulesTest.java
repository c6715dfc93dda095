/*
 * Plain JUnit checks, without Robolectric, of rules built into the entity classes. They cover the
 * order Collections.sort gives through the classes' own comparisons, the equality by id that
 * contains relies on, and values worked out from flags and bits. Each test builds its entities
 * with setters and asserts on the result, with no state shared between tests.
 */
package com.dravivan.basePro.service.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivan.basePro.service.entity.Interface.INotifyEntry;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.entity.circle.ShareComment;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.UrlEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rules the entities carry for the screens: list order, duplicate detection and the values
 * they work out.
 */
public class EntityRulesTest {

    private static OrganizeContent content(String id, int index) {
        // Only the id and the index are set; every other field keeps its default.
        OrganizeContent c = new OrganizeContent();
        c.setContentId(id);
        c.setIndex(index);
        return c;
    }

    @Test
    public void organizeContentsSortNewestFirstAndMatchById() {
        List<OrganizeContent> list = new ArrayList<OrganizeContent>();
        list.add(content("a", 3));
        list.add(content("b", 9));
        list.add(content("c", 5));
        // Sorting by descending index gives 9, 5, 3, that is b, c, a.
        Collections.sort(list);
        assertEquals("b", list.get(0).getContentId());
        assertEquals("c", list.get(1).getContentId());
        assertEquals("a", list.get(2).getContentId());

        // a second page holding the same content is recognised as already shown
        assertTrue(list.contains(content("c", 0)));
        // Matching goes by content id only: c with index 0 equals the listed c with index 5, while
        // d with index 5 matches nothing.
        assertFalse(list.contains(content("d", 5)));

        OrganizeContent c = content("x", 1);
        UrlEntry first = new UrlEntry();
        first.setContentId("x-1");
        UrlEntry second = new UrlEntry();
        second.setContentId("x-2");
        c.getUrlList().add(first);
        c.getUrlList().add(second);
        // findUrlEntry returns the stored entry itself, hence assertSame, and null when no entry
        // carries the id.
        assertSame(second, c.findUrlEntry("x-2"));
        assertNull(c.findUrlEntry("x-3"));
    }

    @Test
    public void friendInvitesSortWithOrgNotificationsNewestFirst() {
        // Invites and organisation notifications share one list through INotifyEntry, so the
        // comparison has to work across both types.
        List<INotifyEntry> list = new ArrayList<INotifyEntry>();
        FriendInvite invite = new FriendInvite();
        invite.setTimestamp("1500");
        NotifyEntry older = new NotifyEntry();
        ApplyEntry olderApply = new ApplyEntry();
        // A NotifyEntry takes its time from its ApplyEntry, while the invite carries its own
        // timestamp.
        olderApply.setTimeStamp("1000");
        older.setApplyEntry(olderApply);
        NotifyEntry newer = new NotifyEntry();
        ApplyEntry newerApply = new ApplyEntry();
        newerApply.setTimeStamp("2000");
        newer.setApplyEntry(newerApply);
        list.add(older);
        list.add(invite);
        list.add(newer);
        Collections.sort(list);
        // Newest first: 2000, then 1500, then 1000.
        assertSame(newer, list.get(0));
        assertSame(invite, list.get(1));
        assertSame(older, list.get(2));
    }

    @Test
    public void groupStatusKeepsEveryUserOfTheChange() {
        GroupStatus status = new GroupStatus();
        // Each setUserId call both sets the current user and appends to users(): after 7 and then
        // 9, getUserId gives 9 and users() holds 7 and 9 in that order.
        status.setUserId(7);
        status.setUserId(9);
        assertEquals(9, status.getUserId());
        assertEquals(2, status.users().size());
        assertEquals(Integer.valueOf(7), status.users().get(0));
        assertEquals(Integer.valueOf(9), status.users().get(1));
    }

    @Test
    public void shareFileCacheTellsOrganisationFromEnterprise() {
        ShareFileCacheItem enterprise = new ShareFileCacheItem();
        enterprise.setOrgId("e1");
        // Without a logo id the item counts as an enterprise cache, and its org id doubles as the
        // enterprise id.
        assertFalse(enterprise.isOrgCache());
        assertEquals("e1", enterprise.getEnterpriseId());

        ShareFileCacheItem org = new ShareFileCacheItem();
        org.setOrgId("o1");
        org.setOrgLogoId("logo");
        // Setting a logo id makes the item an organisation cache with no enterprise id.
        assertTrue(org.isOrgCache());
        assertNull(org.getEnterpriseId());
        assertEquals("o1", org.getOrgId());
    }

    @Test
    public void organizeActorBitsGiveTheRights() {
        OrganizeEntry entry = new OrganizeEntry();
        // creator: subscriber and member
        entry.setActor(5);
        // 5 is 4|1, which gives subscriber, member and the right to publish, but not vip.
        assertTrue(entry.isSubed());
        assertTrue(entry.isUser());
        assertFalse(entry.isVip());
        assertTrue(entry.canPub());

        // 3 is 2|1, which gives subscriber and vip but neither member nor publishing; the only bit
        // 3 shares with 5 is 1, and both count as subscribed.
        entry.setActor(3);
        assertTrue(entry.isSubed());
        assertTrue(entry.isVip());
        assertFalse(entry.isUser());
        assertFalse(entry.canPub());

        assertTrue(OrganizeEntry.haveRight(6, 4));
        // 6 & ~4 is 2, which lacks the 4 bit, so the right is gone, while 6 contains it.
        assertFalse(OrganizeEntry.haveRight(6 & ~4, 4));
    }

    @Test
    public void circleCommentsSortOldestFirst() {
        List<ShareComment> list = new ArrayList<ShareComment>();
        int[] indexes = {4, 1, 3};
        for (int index : indexes) {
            ShareComment comment = new ShareComment();
            comment.setIndex(index);
            list.add(comment);
        }
        // Comments sort by ascending index, the reverse of organisation contents, so 4, 1, 3
        // becomes 1, 3, 4.
        Collections.sort(list);
        assertEquals(1, list.get(0).getIndex());
        assertEquals(3, list.get(1).getIndex());
        assertEquals(4, list.get(2).getIndex());

        ShareComment deleted = new ShareComment();
        deleted.setDelteFlag(1);
        deleted.setHaveMore(1);
        // Setting either flag to 1 turns it on, and a comment left at its defaults reports
        // neither.
        assertTrue(deleted.isDeleted());
        assertTrue(deleted.isHaveMore());
        assertFalse(list.get(0).isDeleted());
        assertFalse(list.get(0).isHaveMore());
    }

    @Test
    public void classActivityShareIsNotTakenForOrganisationContent() {
        // the from value 1 is organisation content and 2 a class activity
        assertEquals(1, ShareCircleEntity.ShareFromType.TYPE_ORG_CONTENT);
        // Pins both constants, so a share from a class activity carries 2 and never equals the
        // organisation value 1.
        assertEquals(2, ShareCircleEntity.ShareFromType.TYPE_CLS_ACT);
    }
}
