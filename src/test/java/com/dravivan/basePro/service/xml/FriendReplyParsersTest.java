/*
 * Feeds fixed XML answers to the friend module's parsers, plus one school XML answer and one live
 * JSON answer, and checks the lists, maps and timestamps that come out. Several parsers return the
 * reply timestamp while filling lists the caller passes in, so each test hands over fresh lists
 * and inspects them afterwards. Malformed answers are expected to give null.
 */
package com.dravivan.basePro.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.entity.LiveEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.school.SchoolEntity;
import com.dravivan.basePro.service.entity.school.SchoolUser;
import com.dravivan.basePro.service.json.LiveParser;
import com.dravivan.basePro.service.xml.school.SchoolParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The XML answers of the friend module (mid 99) as FriendService reads them: full and part sync,
 * invites, batch users, online status and the timestamps the replies carry.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendReplyParsersTest {

    @Test
    public void fullSyncGivesTheIdsAndTheTimestamp() {
        List<String> ids = new ArrayList<String>();
        // The ids come from each <i> in document order, and the <t> text is returned.
        String timestamp = FullSyncParser.parseUserIds("<r><t>1479</t><i>5</i><i>7</i></r>", ids);
        assertEquals("1479", timestamp);
        assertEquals(Arrays.asList("5", "7"), ids);
    }

    @Test
    public void brokenFullSyncClearsTheList() {
        List<String> ids = new ArrayList<String>(Arrays.asList("1"));
        // The closing tag does not match its opening, so parsing fails: the method returns null
        // and empties the list that came in holding "1".
        assertNull(FullSyncParser.parseUserIds("<r><t>1479</t><i>5</i></x>", ids));
        assertTrue(ids.isEmpty());
    }

    @Test
    public void partSyncSortsIdsByTheirLatestSign() {
        List<String> add = new ArrayList<String>();
        List<String> del = new ArrayList<String>();
        // Tokens are split on @, and each id lands in the list of its last signed token. 5 is
        // added and then removed, 7 is removed, and the unsigned 9 goes in neither list, which
        // leaves add empty and del holding 7 then 5.
        String timestamp = PartSyncParser.parseUserIds("<r><t>88</t><i>+5@-7@9@-5</i></r>", add, del);
        assertEquals("88", timestamp);
        assertTrue(add.isEmpty());
        assertEquals(Arrays.asList("7", "5"), del);
    }

    @Test
    public void inviteKeepsTheLastRequest() {
        // Of the two <r> requests the second, id 4, is kept, and the root tag's name is not
        // checked.
        FriendInvite invite = FriendInviteParser.parseInvite("<x><r><i>3</i><n>a</n></r><r><i>4</i><n>张三</n></r></x>");
        assertEquals(4, invite.getUserId());
        assertEquals("张三", invite.getUserName());
        // An unmatched closing tag gives null.
        assertNull(FriendInviteParser.parseInvite("<r><i>4</i></x>"));
    }

    @Test
    public void batchUsersFillOneEntryPerU() {
        List<UserEntity> users = new ArrayList<UserEntity>();
        // Each <u> becomes one user; the second has only an id and an <h> and still counts.
        BatchPushParser.parseBatchUsers("<r><u><i>12</i><n>李四</n><p>13800000000</p></u><u><i>13</i><h>1</h></u></r>", users);
        assertEquals(2, users.size());
        assertEquals(12, users.get(0).getUserId());
        assertEquals("李四", users.get(0).getUserNickName());
        assertEquals("13800000000", users.get(0).getCellPhone());
        assertEquals(13, users.get(1).getUserId());
    }

    @Test
    public void statusPushSplitsOnlineAndOffline() {
        List<String> on = new ArrayList<String>();
        List<String> off = new ArrayList<String>();
        Map<Integer, Integer> status = StatusParser.parseStatus(
                "<r><u><i>5</i><t>1</t></u><u><i>6</i><t>0</t></u></r>", on, off);
        // The map holds each id's <t> state, and the same ids are also sorted into the on and off
        // lists as strings.
        assertEquals(Integer.valueOf(1), status.get(5));
        assertEquals(Integer.valueOf(0), status.get(6));
        assertEquals(Arrays.asList("5"), on);
        assertEquals(Arrays.asList("6"), off);
    }

    @Test
    public void registrationAnswerGivesIdAndPassword() {
        assertEquals("1001", UserIdParser.parseUserIds("<r><i>1001</i></r>"));
        String[] idAndPwd = UserIdParser.parseUserIdAndPwd("<r><i>1002</i><d>secret</d></r>");
        assertEquals("1002", idAndPwd[0]);
        assertEquals("secret", idAndPwd[1]);
        // An answer with no <i> gives null.
        assertNull(UserIdParser.parseUserIds("<r><t>1</t></r>"));
        assertEquals("77", TimestampParser.parseTimestamp("<r><t>77</t></r>"));
    }

    @Test
    public void schoolUserInfoKeepsTheClassesOfEachSchool() {
        // The c attribute of <x> gives its school id to every class, and the comma-separated <a>
        // list gives one class per id, here 3 and 7.
        SchoolUser user = SchoolParser.parseUserInfo("<s><i>5</i><x c=\"9\"><a>3,7</a></x></s>");
        SchoolEntity school = user.getSchools().get(0);
        assertEquals(2, school.getClasses().size());
        assertEquals("7", school.getClasses().get(1).getClassId());
        assertEquals("9", school.getClasses().get(1).getSchoolId());
    }

    @Test
    public void liveDetailWithoutATeacherStillParses() {
        // The channel has only an id and there is no teacher field, yet the entity still comes
        // back with its id.
        LiveEntity live = LiveParser.parserLeaveDetail("{\"id\":\"v1\",\"title\":\"t\",\"status\":2,\"channel\":{\"id\":\"c9\"}}");
        assertEquals("v1", live.getLiveId());
    }
}
