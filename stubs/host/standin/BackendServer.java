/*
 * Stand-in for the app's backend server, which cannot be had.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which cannot be had. It sits behind ShadowRMLib (the
 * stand-in of the native library "rmnet"): every request the app sends through RMLib.asynRequest
 * comes here, and the answer goes back through RMLib's NotifyCallBack, so the app's own
 * NetNativeImpl, JBusiService and services do all the rest.
 *
 * <h3>Accounts (module 101 = 0x65, the CA module)</h3>
 * <ul>
 * <li>cid 2, get auth code: body m = phone. A new 6-digit code is kept for that phone (or the
 * code given by the system property {@value #PROP_AUTH_CODE}); it is printed and readable through
 * {@link #getAuthCode(String)}.</li>
 * <li>cid 6, is the phone registered: errcode 0 when it is free, 18 when registered.</li>
 * <li>cid 3, register: m, w (password MD5), n (name), c (code). 18 when the phone is registered,
 * 11 when the code is not the one issued, else the account is made: body &lt;r&gt;&lt;i&gt;uid&lt;/i&gt;&lt;/r&gt;.</li>
 * <li>cid 5, register (second request, no code): m, w, n.</li>
 * <li>cid 4, forgotten password: m, w (new MD5), c (code). 6 for an unknown phone, 11 for a wrong
 * code.</li>
 * <li>cid 8, visitor account for a device: a (device name), c (nick), d (its password: the client
 * sends an MD5 text and signs in with that text as the password). Body i (uid) and d (the
 * password; one the server makes when the request has none). The app asks for one on its first
 * start (AuthService.autoLogin, then deviceLogin) and signs the visitor in; a run that wants no
 * visitor sets the system property {@value #PROP_VISITORS} to "off", and the answer is errcode 7.</li>
 * <li>cid 1, sign in: m (phone, uid or device name), w (password MD5). 6 when there is no such
 * account, 8 when the password is wrong, else body f (0, no upgrade), i (uid), j (session key),
 * p and t (file server address and port), h and o (versions).</li>
 * </ul>
 * Module 99 cid 15 (change password: w new MD5, o old MD5 or old password text) checks the old
 * password of the signed-in account; cid 17 (bind a phone: m, c) gives the signed-in account the
 * phone when the code is the one issued (11 if not, 18 if the phone has an account). Module 96:
 * cid 2 (sign out) ends the session; cid 6 (version check) answers "no upgrade" with the versions
 * the client sent, unless the data folder has 96_6.txt. The file id requests before an upload
 * (34_15 for circle and organisation files, 97_9 for chat media, 99_16 for the avatar) get a new
 * id and key each, unless the data folder has an answer for them.
 *
 * <h3>Everything else</h3>
 * Answered with errcode 0 and the body of the file DIR/&lt;mid&gt;_&lt;cid&gt;.txt (UTF-8), where
 * DIR is the folder named by the system property {@value #PROP_DATA_DIR} and mid and cid are the
 * unsigned decimal module and command numbers (e.g. 99_1.txt for module 0x63 command 0x01); an empty
 * body when there is no such file. Acknowledgements (request type 0) get no answer.
 * {@link #push(int, int, String)} sends a push to the app.
 */
public class BackendServer {
    public static final String PROP_DATA_DIR = "backend.data.dir";
    public static final String PROP_AUTH_CODE = "backend.authcode";
    /** "off" makes the server refuse visitor accounts (module 101 cid 8) with errcode 7. */
    public static final String PROP_VISITORS = "backend.visitors";

    public static final int MID_CA = 101;
    public static final int MID_PERSON = 96;
    public static final int MID_FRIEND = 99;

    public static final int ERR_USER_NOT_EXIST = 6;
    public static final int ERR_PASSWORD = 8;
    public static final int ERR_CODE = 11;
    public static final int ERR_PHONE_REGISTERED = 18;

    private static final int FIRST_UID = 10001;

    /** One answer to the app. */
    public static final class Answer {
        public final int errcode;
        public final String body;

        Answer(int errcode, String body) {
            this.errcode = errcode;
            this.body = body;
        }
    }

    /** One account the server keeps. */
    public static final class Account {
        public final int uid;
        public String phone;
        public final String deviceName;
        public String name;
        public String passwordMd5;

        Account(int uid, String phone, String deviceName, String name, String passwordMd5) {
            this.uid = uid;
            this.phone = phone;
            this.deviceName = deviceName;
            this.name = name;
            this.passwordMd5 = passwordMd5;
        }
    }

    /** Receives what the server pushes; ShadowRMLib delivers it to the app. */
    public interface PushSink {
        void push(int mid, int cid, int seq, String body);
    }

    private static BackendServer instance = new BackendServer();

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final Map<String, String> authCodes = new LinkedHashMap<String, String>();
    private final List<String> requestLog = new ArrayList<String>();
    private int nextUid = FIRST_UID;
    private int pushSeq = 0;
    private Account session;
    private byte[] sessionKey;
    private String config = "";
    private PushSink pushSink;

    public static synchronized BackendServer get() {
        return instance;
    }

    /** Forgets every account, code and session (a fresh server). */
    public static synchronized void reset() {
        instance = new BackendServer();
    }

    // ------------------------------------------------------------------ what the run can read

    public synchronized String getAuthCode(String phone) {
        return authCodes.get(phone);
    }

    public synchronized Account findAccount(String login) {
        for (Account a : accounts.values()) {
            if (login.equals(a.phone) || login.equals(a.deviceName) || login.equals(String.valueOf(a.uid))) {
                return a;
            }
        }
        return null;
    }

    /** The uid signed in, 0 when none. */
    public synchronized int getSessionUid() {
        return session == null ? 0 : session.uid;
    }

    /** "mid_cid seq body" of every request received, oldest first. */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<String>(requestLog);
    }

    /** The connection settings the library was created with (its XML config). */
    public synchronized String getConfig() {
        return config;
    }

    synchronized void configure(String xml) {
        config = xml;
    }

    synchronized void setPushSink(PushSink sink) {
        pushSink = sink;
    }

    /** Makes an account directly, as if it had registered earlier. */
    public synchronized Account addAccount(String phone, String password, String name) {
        Account a = new Account(nextUid++, phone, null, name, md5(password));
        accounts.put(a.uid, a);
        return a;
    }

    /** Sends a push (errcode -1) to the app; false when no library is running. */
    public boolean push(int mid, int cid, String body) {
        PushSink sink;
        int seq;
        synchronized (this) {
            sink = pushSink;
            seq = ++pushSeq;
        }
        if (sink == null) {
            return false;
        }
        sink.push(mid, cid, seq, body);
        return true;
    }

    // ------------------------------------------------------------------ requests

    /**
     * Answers one request; null when none is due (an acknowledgement).
     */
    public synchronized Answer handle(int mid, int cid, int seq, int reqType, String body) {
        mid &= 0xff;
        cid &= 0xff;
        requestLog.add(mid + "_" + cid + " " + seq + " " + body);
        if (reqType == 0) {
            return null;
        }
        if (body == null) {
            body = "";
        }
        if (mid == MID_CA) {
            switch (cid) {
                case 1:
                    return login(body);
                case 2:
                    return getCode(body);
                case 3:
                    return register(body, true);
                case 4:
                    return findPassword(body);
                case 5:
                    return register(body, false);
                case 6:
                    return ok(findAccount(field(body, "m")) == null ? 0 : ERR_PHONE_REGISTERED);
                case 8:
                    return visitor(body);
                default:
                    break;
            }
        } else if (mid == MID_PERSON && cid == 2) {
            session = null;
            sessionKey = null;
            return ok(0);
        } else if (mid == MID_PERSON && cid == 6 && readData(mid, cid).length() == 0) {
            return new Answer(0, "<r><f>0</f><h>" + field(body, "h") + "</h><o>" + field(body, "o")
                    + "</o><u></u><m></m></r>");
        } else if (mid == MID_FRIEND && cid == 15) {
            return modifyPassword(body);
        } else if (mid == MID_FRIEND && cid == 17) {
            return bindPhone(body);
        } else if (((mid == 34 && cid == 15) || (mid == 97 && cid == 9) || (mid == MID_FRIEND && cid == 16))
                && readData(mid, cid).length() == 0) {
            return newFileId(mid);
        }
        return new Answer(0, readData(mid, cid));
    }

    /** A new file id and key for an upload: JSON for module 34, XML for 97 and 99. */
    private Answer newFileId(int mid) {
        String id = Long.toHexString(random.nextLong());
        String key = Long.toHexString(random.nextLong());
        return new Answer(0, mid == 34 ? "{\"f\":\"" + id + "\",\"k\":\"" + key + "\"}"
                : "<s><f>" + id + "</f><k>" + key + "</k></s>");
    }

    private static Answer ok(int errcode) {
        return new Answer(errcode, "");
    }

    private Answer getCode(String body) {
        String phone = field(body, "m");
        if (phone.length() == 0) {
            return ok(4);
        }
        String code = System.getProperty(PROP_AUTH_CODE);
        if (code == null || code.length() == 0) {
            code = String.format("%06d", random.nextInt(1000000));
        }
        authCodes.put(phone, code);
        System.out.println("[backend] auth code for " + phone + ": " + code);
        return ok(0);
    }

    private boolean takeCode(String phone, String code) {
        String issued = authCodes.get(phone);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        authCodes.remove(phone);
        return true;
    }

    private Answer register(String body, boolean needCode) {
        String phone = field(body, "m");
        String pwd = field(body, "w");
        if (phone.length() == 0 || pwd.length() == 0) {
            return ok(4);
        }
        if (findAccount(phone) != null) {
            return ok(ERR_PHONE_REGISTERED);
        }
        if (needCode && !takeCode(phone, field(body, "c"))) {
            return ok(ERR_CODE);
        }
        Account a = new Account(nextUid++, phone, null, field(body, "n"), pwd);
        accounts.put(a.uid, a);
        return new Answer(0, "<r><i>" + a.uid + "</i></r>");
    }

    private Answer findPassword(String body) {
        String phone = field(body, "m");
        Account a = findAccount(phone);
        if (a == null || a.phone == null) {
            return ok(ERR_USER_NOT_EXIST);
        }
        if (!takeCode(phone, field(body, "c"))) {
            return ok(ERR_CODE);
        }
        a.passwordMd5 = field(body, "w");
        return ok(0);
    }

    private Answer visitor(String body) {
        if ("off".equals(System.getProperty(PROP_VISITORS))) {
            return ok(7);
        }
        String device = field(body, "a");
        if (device.length() == 0) {
            return ok(4);
        }
        String password = field(body, "d");
        if (password.length() == 0) {
            password = Long.toString(Math.abs(random.nextLong()), 36);
        }
        Account a = findAccount(device);
        if (a == null) {
            a = new Account(nextUid++, null, device, field(body, "c"), md5(password));
            accounts.put(a.uid, a);
        } else {
            a.passwordMd5 = md5(password);
        }
        return new Answer(0, "<r><i>" + a.uid + "</i><d>" + password + "</d></r>");
    }

    private Answer login(String body) {
        Account a = findAccount(field(body, "m"));
        if (a == null) {
            return ok(ERR_USER_NOT_EXIST);
        }
        if (!a.passwordMd5.equalsIgnoreCase(field(body, "w"))) {
            return ok(ERR_PASSWORD);
        }
        session = a;
        sessionKey = new byte[8];
        random.nextBytes(sessionKey);
        StringBuilder key = new StringBuilder();
        for (byte b : sessionKey) {
            key.append(String.format("%02x", b & 0xff));
        }
        String host = xmlField(config, "ip");
        String port = xmlField(config, "port");
        return new Answer(0, "<r><f>0</f><i>" + a.uid + "</i><j>" + key + "</j><p>" + host + "</p><t>" + port
                + "</t><h>" + field(body, "h") + "</h><o>" + field(body, "o") + "</o></r>");
    }

    private Answer modifyPassword(String body) {
        if (session == null) {
            return ok(16);
        }
        String old = field(body, "o");
        if (!session.passwordMd5.equalsIgnoreCase(old) && !session.passwordMd5.equalsIgnoreCase(md5(old))) {
            return ok(ERR_PASSWORD);
        }
        session.passwordMd5 = field(body, "w");
        return ok(0);
    }

    private Answer bindPhone(String body) {
        if (session == null) {
            return ok(16);
        }
        String phone = field(body, "m");
        Account owner = findAccount(phone);
        if (owner != null && owner != session) {
            return ok(ERR_PHONE_REGISTERED);
        }
        if (!takeCode(phone, field(body, "c"))) {
            return ok(ERR_CODE);
        }
        session.phone = phone;
        return ok(0);
    }

    /**
     * The library's EnDecode: XOR with the session key, in place. -1 when nobody is signed in.
     */
    public synchronized int crypt(byte[] data, int len) {
        if (sessionKey == null) {
            return -1;
        }
        for (int i = 0; i < Math.min(len, data.length); i++) {
            data[i] ^= sessionKey[i % sessionKey.length];
        }
        return 0;
    }

    private static String readData(int mid, int cid) {
        String dir = System.getProperty(PROP_DATA_DIR);
        if (dir == null || dir.length() == 0) {
            return "";
        }
        File f = new File(dir, mid + "_" + cid + ".txt");
        if (!f.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            System.err.println("[backend] cannot read " + f + ": " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /** Text of the first &lt;name&gt; element of a flat XML body, CDATA unwrapped; "" when absent. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        if (!m.find()) {
            return "";
        }
        String v = m.group(1);
        if (v.startsWith("<![CDATA[") && v.endsWith("]]>")) {
            v = v.substring(9, v.length() - 3);
        }
        return v.trim();
    }

    private static String xmlField(String body, String name) {
        return body == null ? "" : field(body, name);
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
