/*
 * Loads per-character stroke centre lines, turns the chosen character into a scanline model, draws
 * it on a shared bitmap and judges touch input stroke by stroke; it also carries a set of HTTP
 * account calls. WriteCharEngine_Init fills char_show, then Set_Char (after set_bm) has
 * WriteCharEngine_SetChar pack every segment into byte-packed cuts and get_char unpack them into
 * the zi model with boxes, direction digits, a stroke type and distance thresholds. PB_show_border
 * must run next, because it sizes the per-stroke score and done arrays that touch handling reads.
 * Each gesture then flows DOWN to down(), MOVE to dian(), judgment() and control(), and UP to up()
 * and a redraw. All state is static, so only one character is active at a time, and the blink
 * thread and any animating caller share bmpChar and the stop flags.
 */
package zalvatro.android.easycn.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.symelio.other.Log;
import com.symelio.other.MyPublic;
import com.symelio.other.Settings;
import com.symelio.other.word.Bi_Hua;
import com.symelio.other.word.Scanline;
import com.symelio.other.word.Stroke;
import com.symelio.other.word.T_Rect;
import com.symelio.other.word._Rect;
import com.symelio.other.word.zi_char;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * Every field is static, so setting a character, resetting the border state or starting a gesture
 * changes state that every other caller in the process also sees.
 */
public class WriteCharEngine {

    /**
     * All drawing goes here; set_bm must supply it before Set_Char, because change_char clears it
     * pixel by pixel, and the blink thread writes to it at the same time as the caller.
     */
    private static Bitmap bmpChar = null;
    /**
     * Model built by get_char for the current character; the drawing and judging methods
     * dereference it without a null check, so Set_Char must have returned 1 first.
     */
    private static zi_char zi = null;
    /**
     * Per-stroke match score on a 0–100 scale; a stroke stays a candidate while its score is at
     * least pan_duan_gai_lv. PB_show_border and every touch-down replace it with a fresh all-zero
     * array.
     */
    private static int[] BiHua_gai_lv = null;

    /**
     * Pen path of the current gesture, filled by bu_dian one pixel step per entry; entries
     * 0..last_point are valid, and up() zeroes both arrays in full after each lift.
     */
    private static int[] point_X = new int[10240];
    private static int[] point_Y = new int[10240];

    /**
     * Slope limit for get_char: a segment keeps its axis direction only while the integer ratio of
     * main to cross travel is above 2.
     */
    private static int du = 2;
    /**
     * The character most recently loaded by WriteCharEngine_StepDrawChar; get_char copies it into
     * the model for logging.
     */
    private static String str_char = "";

    /**
     * Size of bmpChar, set by set_bm; every pixel loop and bound check uses these two values.
     */
    private static int CHAR_BMP_WIDTH = 0;
    private static int CHAR_BMP_HEIGHT = 0;

    /**
     * Used by pan_duan_rect: travel counts as straight along an axis when twice the main delta
     * divided by the cross delta exceeds 3, that is when the main delta is at least twice the
     * cross delta.
     */
    private static int shou_du = 3;
    /**
     * Score a candidate must keep; judgment, control and up compare scores against it with >=,
     * while bi_hua_shun_xu needs strictly more.
     */
    private static int pan_duan_gai_lv = 70;

    /**
     * Index of the newest stored point, -1 when the gesture has none yet.
     */
    private static int last_point = -1;
    /**
     * Wait in milliseconds between the six flashes of blink(); 0 means no flashing when a stroke
     * is accepted.
     */
    private static int blink_time = 0;

    /**
     * 0 while a blink thread is running and 1 otherwise; callers poll it through
     * WriteCharEngine_GetBlink.
     */
    private static int get_blink = 1;
    /**
     * Cancel flag for animated drawing: show_char returns when it reads 1 before or after each
     * sleep, so set_stop can end an animation running on another thread.
     */
    private static int show_char_set_stop = 1;
    /**
     * Index of the last accepted stroke, -1 after PB_show_border; blink() compares it with the
     * newly accepted one to tell whether the writer skipped a stroke.
     */
    private static int up_bh = -1;
    /**
     * Stroke count taken in PB_show_border; down() uses it to size the score array for each
     * gesture.
     */
    private static int now_bi_hua = 0;
    /**
     * One pan_duan_rect digit for each segment that pan_duan_bihua verified during this gesture;
     * it is cleared on every pan_duan_bihua call and at touch-down, and an empty value at lift
     * means no segment was verified.
     */
    private static String Direction_str = "";
    /**
     * Furthest cut index the pen has reached on the chosen stroke; pan_duan_dian_index only raises
     * it, and an accepted stroke sets it to the full cut count.
     */
    private static int Scanline_pb_id = -1;
    /**
     * 0 while PB_show_char animates and 1 otherwise, read through WriteCharEngine_GetStop.
     */
    private static int show_char_get_stop = 1;

    /**
     * Set by up() once every stroke is done; ui_to_so then ignores all events until PB_show_border
     * clears it.
     */
    private static boolean All_BiHua_boolean = false;
    /**
     * Re-entry guard for dian(): while one call is inside judgment or control, another call still
     * records its point but skips judging.
     */
    private static boolean suo = true;
    /**
     * Makes up_show_view redraw only once per gesture; down() clears it.
     */
    private static boolean up_show_view = false;
    /**
     * Done flag for each stroke, sized by PB_show_border; done strokes are skipped by every
     * candidate search and redrawn in full by up_show_view.
     */
    private static boolean[] BiHua_boolean = null;
    /**
     * BS[bihua] is the stroke chosen for this gesture (-1 for none) and BS[scanline] the number of
     * its cuts to draw; down() resets both.
     */
    private static int[] BS = new int[2];

    /**
     * _stop marks the gesture as failed: MOVE events then only redraw, and up() rejects the
     * stroke.
     */
    private enum Continue_OR_Stop {
        _continue, _stop
    }

    /**
     * Null until the first touch-down; down() sets it to _continue and failed checks set it to
     * _stop.
     */
    private static Continue_OR_Stop c_or_s = null;

    /**
     * Outline colour kept from PB_show_border so up_show_view can redraw the outline in the same
     * colour.
     */
    private static int show_border_color = 0;

    /**
     * Index constants into BS, not stroke or scanline values.
     */
    private static final int bihua = 0;
    private static final int scanline = 1;

    /** char_show.dat: 每字的笔画 (书写顺序), 每笔 {宽, x1, y1, x2, y2, ...} 中线各点 */
    private static HashMap<String, ArrayList<int[]>> char_show = new HashMap<String, ArrayList<int[]>>();
    /** 当前字每笔每段的扫描线 (Sx<<24|Sy<<16|Ex<<8|Ey) 和方向 (0 左到右, 1 上到下, 2 右到左, 3 下到上) */
    private static int[][][] now_scan = new int[0][][];
    /**
     * Rebuilt together with now_scan by WriteCharEngine_SetChar, so now_dir[i][j] always belongs
     * to now_scan[i][j].
     */
    private static int[][] now_dir = new int[0][];

    /**
     * Each line holds a character followed by integers separated by spaces or commas; lines with
     * the same first token are appended in file order, so that order becomes the stroke order. It
     * returns false only on an I/O error, after the map was already cleared and possibly partly
     * filled; a non-integer token throws NumberFormatException, which this method does not catch.
     */
    public static boolean WriteCharEngine_Init(String rootPath) {
        char_show.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(rootPath), "UTF-8"));
            for (String s = br.readLine(); s != null; s = br.readLine()) {
                String[] item = s.split("[ ,]+");
                // The first token is the map key and is skipped, so the array holds the width
                // followed by x,y pairs.
                int[] stroke = new int[item.length - 1];
                for (int i = 0; i < stroke.length; i++) {
                    stroke[i] = Integer.parseInt(item[i + 1]);
                }
                if (!char_show.containsKey(item[0])) {
                    char_show.put(item[0], new ArrayList<int[]>());
                }
                char_show.get(item[0]).add(stroke);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Number of strokes packed by the last WriteCharEngine_SetChar, 0 when that character was not
     * found.
     */
    public static int WriteCharEngine_GetStrokeCnt() {
        return now_scan.length;
    }

    /**
     * Returns the stroke type's ordinal plus one, so valid types start at 1; an index outside
     * now_scan or a stroke that get_char left without a type gives -1. The bound comes from
     * now_scan, so zi must have been built from the same SetChar call.
     */
    public static int WriteCharEngine_GetBHOfStroke(int stroke_idx) {
        if (stroke_idx < 0 || stroke_idx >= now_scan.length || zi.stroke[stroke_idx].BH == null) {
            return -1;
        }
        return zi.stroke[stroke_idx].BH.ordinal() + 1;
    }

    /**
     * Empties the loaded data and the packed strokes; WriteCharEngine_Init must run again before
     * any character can be set.
     */
    public static void WriteCharEngine_Cleanup() {
        char_show.clear();
        now_scan = new int[0][][];
        now_dir = new int[0][];
    }

    /**
     * The bytes are first cut at the first 0 and decoded as GB2312, then tested as a one-character
     * string.
     */
    public static boolean WriteCharEngine_IsGB2312Char(byte[] szChar_GBK) {
        return UI_ISGB2312(ResultGB2312ToUTF8(szChar_GBK));
    }

    /**
     * Looks up the decoded character and packs every centre-line segment into axis-aligned cuts. A
     * stroke with k points gives k-1 segments (p.length/2 - 1); for example {w,x1,y1,x2,y2} gives
     * one segment. An unknown character leaves both arrays empty and returns false.
     */
    public static boolean WriteCharEngine_SetChar(byte[] szChar_GBK) {
        ArrayList<int[]> strokes = char_show.get(ResultGB2312ToUTF8(szChar_GBK));
        now_scan = new int[strokes == null ? 0 : strokes.size()][][];
        now_dir = new int[now_scan.length][];
        for (int i = 0; i < now_scan.length; i++) {
            int[] p = strokes.get(i);
            now_scan[i] = new int[p.length / 2 - 1][];
            now_dir[i] = new int[now_scan[i].length];
            for (int j = 0; j < now_scan[i].length; j++) {// 每段: 沿主方向每步一条扫描线, 横向走的段竖线, 竖向走的段横线
                // Segment j runs from point j to point j+1; the +1 offsets skip the leading width
                // entry.
                int x1 = p[2 * j + 1], y1 = p[2 * j + 2], dx = p[2 * j + 3] - x1, dy = p[2 * j + 4] - y1;
                // One cut per pixel along the dominant axis. A repeated point gives n = 0, so the
                // double division below produces NaN, the cast turns it into w = 0, and the
                // segment gets no cuts and direction 2.
                int n = Math.max(Math.abs(dx), Math.abs(dy));
                // Half the cross-axis extent: the width scaled by length/n, so that a vertical or
                // horizontal cut through a slanted band still spans the full stroke width.
                // Example: width 10, dx 30, dy 40 give n 40, length 50 and w = (int)(10*50/40/2) =
                // 6.
                int w = (int) (p[0] * Math.sqrt(dx * dx + dy * dy) / n / 2);
                boolean heng = Math.abs(dx) >= Math.abs(dy);
                // Direction codes are 0 left to right, 1 top to bottom, 2 right to left and 3
                // bottom to top; when |dx| equals |dy| the segment counts as horizontal.
                now_dir[i][j] = heng ? (dx > 0 ? 0 : 2) : (dy > 0 ? 1 : 3);
                now_scan[i][j] = new int[n];
                for (int k = 0; k < n; k++) {
                    // Integer interpolation from the segment start, stopping one step short of the
                    // end, which is where the next segment's first cut begins, so no joint point
                    // is cut twice.
                    int x = x1 + dx * k / n, y = y1 + dy * k / n;
                    // Each coordinate takes one byte, so all values must stay within 0..255 or the
                    // fields overlap. Segments that run horizontally get vertical cuts (same x,
                    // y±w) and vertical ones get horizontal cuts; for example x 40, y 100, w 6 on
                    // a horizontal segment gives x 40 from y 94 to 106.
                    now_scan[i][j][k] = heng ? x << 24 | (y - w) << 16 | x << 8 | (y + w) : (x - w) << 24 | y << 16 | (x + w) << 8 | y;
                }
            }
        }
        return strokes != null;
    }

    public static int WriteCharEngine_SetBitmap(Bitmap bmp) {
        return 1;
    }

    /**
     * Animates one stroke on the calling thread, waiting up to 50 ms per cut, until done or until
     * set_stop is called.
     */
    public static void WriteCharEngine_PlayShowStroke(int nClr, int scanline_time, int bh_id) {
        PB_show_char(nClr, scanline_time, bh_id);
    }

    /**
     * Draws every stroke at once in one colour, without delay and without the segment colour
     * alternation of animated drawing.
     */
    public static void WriteCharEngine_PlayShowBKChar(int color) {
        PB_show_char(color);
    }

    /**
     * Resets the per-character judging state and draws the outline; call it once after Set_Char
     * and before passing any touch events.
     */
    public static void WriteCharEngine_PbShowBorder(int color, int blink_ms) {
        PB_show_border(color, blink_ms);
    }

    /**
     * Returns the index of a stroke accepted on lift, otherwise -1.
     */
    public static int WriteCharEngine_UiToSo(int event_type, int x, int y, int color) {
        return ui_to_so(event_type, x, y, color);
    }

    /**
     * Always returns 1; any animation running in show_char stops at its next check.
     */
    public static int WriteCharEngine_SetStop() {
        return set_stop();
    }

    public static int WriteCharEngine_GetStop() {
        return get_stop();
    }

    public static int WriteCharEngine_GetBlink() {
        return getblink();
    }

    /** 本机信息：手机号、机器号、版本、网卡号、机型、ID、蓝牙，随每个网络请求发送 */
    private static String[] device = new String[7];

    /**
     * Stores the device fields in DEVICE_NAME order; request sends them with every call, and
     * fields left null go out as empty values. Always returns 0.
     */
    public static int NetworkInit(String phone,
                                  String imei,
                                  String version,
                                  String wifiMac,
                                  String model,
                                  String androidId,
                                  String bluetoothMac) {
        device = new String[]{phone, imei, version, wifiMac, model, androidId, bluetoothMac};
        return 0;
    }

    /** 试用、购买两个接口的地址，由 Set_IP 从厂商的两个 GetIP 页面读来 */
    private static String tryApiAddress = "";
    /**
     * Both addresses are used as URL prefixes, with request appending the operation name directly,
     * so each must already end where a name can follow; until NetworkSetIP or Set_IP runs they are
     * empty.
     */
    private static String payApiAddress = "";

    public static int NetworkLogin(String user, String pass, byte[] expiry, byte[] version, byte[] web) {
        String[] answer = request(payApiAddress, "Login", "user", user, "pass", pass);
        if (answer == null) {
            return -1;
        }
        put(answer, 1, expiry);
        put(answer, 2, version);
        put(answer, 3, web);
        return Integer.parseInt(answer[0]);
    }

    public static int NetworkTry(byte[] version, byte[] web) {
        String[] answer = request(tryApiAddress, "Try");
        if (answer == null) {
            return 0;
        }
        put(answer, 1, version);
        put(answer, 2, web);
        return Integer.parseInt(answer[0]);
    }

    public static int NetworkRegister(String pass, String email, String payType, byte[] payInfo, byte[] userId) {
        String[] answer = request(payApiAddress, "Register", "pass", pass, "email", email, "payType", payType, "payInfo", payInfo);
        if (answer == null) {
            return 0;
        }
        put(answer, 1, userId);
        return Integer.parseInt(answer[0]);
    }

    public static int NetworkForgotPassword(String user, String email, String newPass) {
        String[] answer = request(payApiAddress, "ForgotPassword", "user", user, "email", email, "newPass", newPass);
        return answer == null ? 0 : Integer.parseInt(answer[0]);
    }

    /**
     * The user name is read from Settings.SET[Settings.USER], so the login must already be stored
     * there.
     */
    public static int NetworkChangePassword(String oldPass, String newPass) {
        String[] answer = request(payApiAddress, "ChangePassword", "user", Settings.SET[Settings.USER], "oldPass", oldPass, "newPass", newPass);
        return answer == null ? 0 : Integer.parseInt(answer[0]);
    }

    /**
     * The parameters have the same names as the fields, so the fields are reached through the
     * class name.
     */
    public static int NetworkSetIP(String tryApiAddress,
                                   String payApiAddress) {
        WriteCharEngine.tryApiAddress = tryApiAddress;
        WriteCharEngine.payApiAddress = payApiAddress;
        return 0;
    }

    /**
     * Query parameter names for the device array, matched by index.
     */
    private static final String[] DEVICE_NAME = {"phone", "imei", "version", "wifiMac", "model", "androidId", "bluetoothMac"};

    /**
     * HTTP GET 接口地址 + name，参数（名、值成对，另加本机信息）以 GBK 编码后 URL 编码；
     * 应答为文本行，第一行是结果码。连不上或应答不对返回 null
     */
    private static String[] request(String address, String name, Object... values) {
        // values must alternate name and value; an odd count throws
        // ArrayIndexOutOfBoundsException, which the catch below turns into a null answer like any
        // connection or parse error.
        try {
            StringBuffer query = new StringBuffer();
            for (int i = 0; i < values.length; i += 2) {
                query.append('&').append(values[i]).append('=').append(encode(values[i + 1]));
            }
            for (int i = 0; i < DEVICE_NAME.length; i++) {
                query.append('&').append(DEVICE_NAME[i]).append('=').append(encode(device[i]));
            }
            // substring(1) drops the '&' in front of the first pair; the query always has at least
            // the seven device pairs. An empty address leaves no protocol, so the URL constructor
            // throws and the call returns null.
            URL url = new URL(address + name + "?" + query.substring(1));
            // The answer is read as GBK text.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "GBK"))) {
                StringBuffer sb = new StringBuffer("");
                for (String s = br.readLine(); s != null; s = br.readLine()) {
                    sb.append(s).append('\n');
                }
                br.close();
                String[] answer = sb.toString().split("\n");
                // The first line is trimmed and must parse as an integer, otherwise
                // NumberFormatException reaches the catch and the whole answer is discarded; the
                // later lines keep their text but lose their newlines through split.
                answer[0] = answer[0].trim();
                Integer.parseInt(answer[0]);
                return answer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Strings become GBK bytes and byte arrays pass through unchanged; mapping each byte to one
     * char through ISO-8859-1 makes URLEncoder percent-encode the raw bytes. Example: a space
     * becomes '+' and a byte 0xC4 becomes %C4, while null gives an empty value.
     */
    private static String encode(Object value) throws UnsupportedEncodingException {
        byte[] bytes = value == null ? new byte[0] : value instanceof byte[] ? (byte[]) value : ((String) value).getBytes("GBK");
        return URLEncoder.encode(new String(bytes, "ISO-8859-1"), "ISO-8859-1");
    }

    /** 应答的第 line 行以 GBK 写入调用者的缓冲区，有余位时以 0 结尾 */
    private static void put(String[] answer, int line, byte[] buffer) {
        // A line index past the answer leaves the buffer untouched; text longer than the buffer is
        // cut at buffer.length with no terminator, and shorter text gets a 0 right after it.
        if (line < answer.length) {
            try {
                byte[] bytes = answer[line].getBytes("GBK");
                int n = Math.min(bytes.length, buffer.length);
                System.arraycopy(bytes, 0, buffer, 0, n);
                if (n < buffer.length) {
                    buffer[n] = 0;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Joins all lines of the page with no separator, so the line breaks are dropped; the reader
     * uses the platform default charset, and any I/O failure returns "".
     */
    public static String getIP(final String strURL) {
        try {
            URL url = new URL(strURL);
            try (InputStreamReader isr = new InputStreamReader(url.openStream())) {
                BufferedReader br = new BufferedReader(isr);

                StringBuffer sb = new StringBuffer("");
                for (; ; ) {
                    String s = br.readLine();
                    if (s == null) {
                        break;
                    }
                    sb.append(s);
                }
                br.close();
                return sb.toString();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches both address pages one after the other on the calling thread; a failed fetch stores
     * an empty address, and request then fails for that service and returns null.
     */
    public static void Set_IP() {
        String tryApiAddress = getIP("http://www.vendor.example/Try_GetIP.HTML");
        String payApiAddress = getIP("http://www.vendor.example/Pay_GetIP.HTML");

        NetworkSetIP(tryApiAddress, payApiAddress);
    }

    /**
     * Treats the input as a zero-terminated string: the bytes before the first 0 (or the whole
     * array if it has none) are decoded as GB2312. An unsupported charset leaves the result empty.
     */
    public static String ResultGB2312ToUTF8(byte[] strGB2312) {
        int Count = 0;

        for (; Count < strGB2312.length; Count++) {
            if (strGB2312[Count] == 0) {
                break;
            }
        }

        byte[] CPstrGB2312 = new byte[Count];
        for (Count = 0; Count < CPstrGB2312.length; Count++) {
            CPstrGB2312[Count] = strGB2312[Count];
        }

        String strUTF8 = "";
        try {
            strUTF8 = new String(CPstrGB2312, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strUTF8;


    }

    /**
     * True only for a one-character string whose GBK form is two bytes in the GB2312 hanzi area:
     * trail byte 161–254 with lead byte 176–214 or 216–247, or lead byte 215 with a trail byte
     * below 250. Anything else, including longer strings, returns false.
     */
    public static boolean UI_ISGB2312(String str) {
        boolean bRet = false;

        try {
            if (str.length() == 1) {
                byte[] szChar_GB2312 = null;
                szChar_GB2312 = str.getBytes("GBK");
                if (szChar_GB2312 == null) {
                    return false;
                }
                if (szChar_GB2312.length != 2) {
                    return false;
                }
                int num_1 = szChar_GB2312[0] & 255;
                int num_2 = szChar_GB2312[1] & 255;
                if (num_2 < 161 || num_2 == 255) {
                    return false;
                }
                if (num_1 >= 176 && num_1 < 215) {
                    bRet = true;
                } else if (num_1 >= 216 && num_1 < 248) {
                    bRet = true;
                } else if (num_1 == 215 && num_2 < 250) {
                    bRet = true;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Sum of the cut counts of all segments; an invalid stroke index has no segments and gives 0.
     */
    public static int WriteCharEngine_GetScanlineCntOfStroke(int nStrokeIdx) {
        int num = 0;
        for (int j = 0; j < WriteCharEngine_GetSegmentCnt(nStrokeIdx); j++) {
            num += now_scan[nStrokeIdx][j].length;
        }
        return num;
    }

    /**
     * Treats the segments of one stroke as one flat list. Example: segment sizes 3 and 5 with
     * index 4: 4 is not below 3, so the index becomes 1 and segment 1's cut 1 is returned. An
     * index outside the stroke gives 0.
     */
    public static long WriteCharEngine_GetScanline(int nStrokeIdx, int nScanlineIdx) {
        for (int j = 0; j < WriteCharEngine_GetSegmentCnt(nStrokeIdx) && nScanlineIdx >= 0; j++) {
            if (nScanlineIdx < now_scan[nStrokeIdx][j].length) {
                // The mask keeps the result positive when the start-x byte is 128 or more, which
                // would otherwise make the sign-extended int negative.
                return now_scan[nStrokeIdx][j][nScanlineIdx] & 0xffffffffL;
            }
            nScanlineIdx -= now_scan[nStrokeIdx][j].length;
        }
        return 0;
    }

    /**
     * Invalid stroke indexes report no segments, which also keeps the two getters below inside
     * now_scan.
     */
    public static int WriteCharEngine_GetSegmentCnt(int stroke_idx) {
        return stroke_idx >= 0 && stroke_idx < now_scan.length ? now_scan[stroke_idx].length : 0;
    }

    public static int WriteCharEngine_GetStrokeSegmentScanlineCnt(int stroke_idx, int segment_idx) {
        return segment_idx >= 0 && segment_idx < WriteCharEngine_GetSegmentCnt(stroke_idx) ? now_scan[stroke_idx][segment_idx].length : 0;
    }

    /**
     * An invalid index returns 0, which is the same value as left to right.
     */
    public static int WriteCharEngine_GetStrokeSegmentDirection(int stroke_idx, int segment_idx) {
        return segment_idx >= 0 && segment_idx < WriteCharEngine_GetSegmentCnt(stroke_idx) ? now_dir[stroke_idx][segment_idx] : 0;
    }


    /**
     * Returns 1 only when the character is in GB2312, has data in char_show and get_char builds a
     * model. The order matters: WriteCharEngine_SetChar fills now_scan, change_char clears the
     * bitmap, then get_char reads now_scan, so set_bm must already have run. If encoding fails,
     * the GB2312 check is skipped and the method goes on.
     */
    @SuppressWarnings("null")
    public static int Set_Char(String Char) {
        try {
            if (!WriteCharEngine_IsGB2312Char(Char.getBytes("GBK"))) {
                return 0;
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        if (WriteCharEngine_StepDrawChar(Char)) {
            change_char();
            zi = get_char();
            if (zi == null) {
                return 0;
            }
        } else {
            return 0;
        }

        return 1;
    }

    /**
     * Must come before Set_Char and drawing, since those use these sizes and this bitmap; the size
     * is taken once, so a differently sized bitmap needs another call.
     */
    public static int set_bm(Bitmap bm) {

        CHAR_BMP_WIDTH = bm.getWidth();
        CHAR_BMP_HEIGHT = bm.getHeight();
        bmpChar = bm;
        WriteCharEngine_SetBitmap(bm);
        return 1;
    }

    /**
     * Succeeds only for a one-character string that has stroke data; on success str_char is
     * updated, and on failure the previous str_char is kept, although now_scan has already been
     * emptied.
     */
    private static boolean WriteCharEngine_StepDrawChar(String strChar) {
        boolean ret = false;

        if ((strChar == null) || (strChar.length() != 1)) {
            return false;
        } else {
            try {
                if (WriteCharEngine_SetChar(strChar.getBytes("GBK"))) {
                    str_char = strChar;
                    ret = true;
                }

            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * Sets every pixel to transparent one by one, which takes width × height setPixel calls.
     */
    private static void change_char() {
        int x = 0;
        int y = 0;

        for (x = 0; x < CHAR_BMP_WIDTH; x++) {
            for (y = 0; y < CHAR_BMP_HEIGHT; y++) {
                bmpChar.setPixel(x, y, Color.TRANSPARENT);
            }
        }
    }

    /**
     * Builds the model from now_scan in stages for each stroke: unpack the cuts, split them into
     * segments with directions, turn shallow segments diagonal, lay out tight and padded boxes at
     * the segment ends and joints, build a direction-digit string, then pick a stroke type, a
     * progress threshold min_num and a distance threshold from that string.
     */
    private static zi_char get_char() {

        int i = 0, j = 0, k = 0;
        int num_Stroke = WriteCharEngine_GetStrokeCnt();
        int num_scanline = 0;
        int scan_idx = 0;
        zi_char zi = new zi_char(num_Stroke);
        zi.str_char = str_char;
        zi.Scanline_size = 0;
        for (i = 0; i < num_Stroke; i++) {
            num_scanline = WriteCharEngine_GetScanlineCntOfStroke(i);
            zi.Scanline_size += num_scanline;
            zi.stroke[i] = new Stroke(num_scanline);
            for (j = 0; j < num_scanline; j++) {
                long scan = WriteCharEngine_GetScanline(i, j);
                zi.stroke[i].scanline[j] = new Scanline();
                // The cast to byte happens before & 0xff, so each field is the low byte of the
                // shifted value read as 0..255; shifting 8 bits each time yields Ey, Ex, Sy and Sx
                // in that order.
                zi.stroke[i].scanline[j].End_y = (byte) scan & 0xff;
                scan = scan >> 8;
                zi.stroke[i].scanline[j].End_x = (byte) scan & 0xff;
                scan = scan >> 8;
                zi.stroke[i].scanline[j].Start_y = (byte) scan & 0xff;
                scan = scan >> 8;
                zi.stroke[i].scanline[j].Start_x = (byte) scan & 0xff;
                int nMin, nMax;
                // Cuts from WriteCharEngine_SetChar are always vertical or horizontal; x,y becomes
                // the cut's midpoint and Length its span. Example: a vertical cut from y 94 to 106
                // gives Length 12 and y 100, and a cut equal in neither axis keeps the Scanline
                // defaults.
                if (zi.stroke[i].scanline[j].Start_x == zi.stroke[i].scanline[j].End_x) {
                    if (zi.stroke[i].scanline[j].Start_y != zi.stroke[i].scanline[j].End_y) {
                        nMin = Math.min(zi.stroke[i].scanline[j].Start_y, zi.stroke[i].scanline[j].End_y);
                        nMax = Math.max(zi.stroke[i].scanline[j].Start_y, zi.stroke[i].scanline[j].End_y);
                        zi.stroke[i].scanline[j].Length = nMax - nMin;
                        zi.stroke[i].scanline[j].x = zi.stroke[i].scanline[j].Start_x;
                        zi.stroke[i].scanline[j].y = nMin + zi.stroke[i].scanline[j].Length / 2;
                    } else {
                        zi.stroke[i].scanline[j].x = zi.stroke[i].scanline[j].Start_x;
                        zi.stroke[i].scanline[j].y = zi.stroke[i].scanline[j].Start_y;
                        zi.stroke[i].scanline[j].Length = 0;
                    }
                } else if (zi.stroke[i].scanline[j].Start_y == zi.stroke[i].scanline[j].End_y) {
                    nMin = Math.min(zi.stroke[i].scanline[j].Start_x, zi.stroke[i].scanline[j].End_x);
                    nMax = Math.max(zi.stroke[i].scanline[j].Start_x, zi.stroke[i].scanline[j].End_x);
                    zi.stroke[i].scanline[j].Length = nMax - nMin;
                    zi.stroke[i].scanline[j].x = nMin + zi.stroke[i].scanline[j].Length / 2;
                    zi.stroke[i].scanline[j].y = zi.stroke[i].scanline[j].Start_y;
                }
            }
            zi.stroke[i].start_rect_min = get_rect(zi.stroke[i].scanline, 0, 15);// 笔画的第一段线的左上角点 和右下角点
            // Padded 10 px on every side; pan_duan_dian1 scores a first touch 100 inside the tight
            // box and 90 inside this padded one.
            zi.stroke[i].start_rect_max = get_max_rect(zi.stroke[i].start_rect_min, 10, 10, 10, 10);
            zi.stroke[i].rect = new _Rect[WriteCharEngine_GetSegmentCnt(i)];
            for (j = 0, scan_idx = 0; j < zi.stroke[i].rect.length; j++) {
                // Segments take consecutive slices of the stroke's cut array, the same Scanline
                // objects rather than copies, with scan_idx carrying the position from one segment
                // to the next.
                zi.stroke[i].rect[j] = new _Rect(WriteCharEngine_GetStrokeSegmentScanlineCnt(i, j));
                switch (WriteCharEngine_GetStrokeSegmentDirection(i, j)) {
                    case 0:
                        zi.stroke[i].rect[j].Direction = Bi_Hua.Direction.LEFT_TO_RIGHT;
                        break;
                    case 1:
                        zi.stroke[i].rect[j].Direction = Bi_Hua.Direction.UP_TO_DOWN;
                        break;
                    case 2:
                        zi.stroke[i].rect[j].Direction = Bi_Hua.Direction.RIGHT_TO_LEFT;
                        break;
                    case 3:
                        zi.stroke[i].rect[j].Direction = Bi_Hua.Direction.DOWN_TO_UP;
                        break;
                }
                // Parsing a non-numeric string throws NumberFormatException, so a direction
                // outside 0–3 aborts the whole build; Set_Char does not catch it.
                if (zi.stroke[i].rect[j].Direction == null) {
                    Integer.parseInt("Direction 不能为空");
                }
                for (k = 0; k < zi.stroke[i].rect[j].scanline.length; k++) {
                    zi.stroke[i].rect[j].scanline[k] = zi.stroke[i].scanline[scan_idx];
                    scan_idx++;
                    // Widest cut in the segment; for single-segment strokes it tells a dot from a
                    // longer stroke further down.
                    zi.stroke[i].rect[j].max_Scanline_Length = Math.max(zi.stroke[i].rect[j].scanline[k].Length, zi.stroke[i].rect[j].max_Scanline_Length);
                }
            }

            for (k = 0; k < zi.stroke[i].rect.length; k++) {// 调整射线中少数的错误 改变方向
                if (zi.stroke[i].rect[k].scanline.length > 1) {
                    j = zi.stroke[i].rect[k].scanline.length - 1;
                    // dx and dy run from the first to the last cut centre. With du 2 and integer
                    // division, a horizontal segment turns diagonal when |dx|/|dy| ≤ 2: dx 50, dy
                    // 20 gives 2 and becomes LU_TO_RD, while dx 60, dy 20 gives 3 and stays
                    // LEFT_TO_RIGHT. Zero cross travel always keeps the axis direction.
                    int dx = zi.stroke[i].rect[k].scanline[j].x - zi.stroke[i].rect[k].scanline[0].x;
                    int dy = zi.stroke[i].rect[k].scanline[j].y - zi.stroke[i].rect[k].scanline[0].y;
                    if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.LEFT_TO_RIGHT) {
                        if (dy != 0 && Math.abs(dx) / Math.abs(dy) <= du) {
                            if (dy > 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.LU_TO_RD;
                            } else if (dy < 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.LD_TO_RU;
                            }
                        }
                    } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.RIGHT_TO_LEFT) {
                        if (dy != 0 && Math.abs(dx) / Math.abs(dy) <= du) {
                            if (dy > 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.RU_TO_LD;
                            } else if (dy < 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.RD_TO_LU;
                            }
                        }
                    } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.UP_TO_DOWN) {
                        if (dx != 0 && Math.abs(dy) / Math.abs(dx) <= du) {
                            if (dx > 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.LU_TO_RD;
                            } else if (dx < 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.RU_TO_LD;
                            }
                        }
                    } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.DOWN_TO_UP) {
                        if (dx != 0 && Math.abs(dy) / Math.abs(dx) <= du) {
                            if (dx > 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.LD_TO_RU;
                            } else if (dx < 0) {
                                zi.stroke[i].rect[k].Direction = Bi_Hua.Direction.RD_TO_LU;
                            }
                        }
                    }
                }
            }

            // g pads the end boxes of segments with fewer than 5 cuts; the inner end boxes of
            // longer segments come only from the joint step further down.
            for (j = 0; j < zi.stroke[i].rect.length; j++) {
                int g = 10;
                int start = 0;
                int num = zi.stroke[i].rect[j].scanline.length;

                zi.stroke[i].rect[j].min_rect = get_rect(zi.stroke[i].rect[j].scanline, start, num);// 笔段风格长方 左上角点 右下角点

                zi.stroke[i].rect[j].max_rect = get_max_rect(zi.stroke[i].rect[j].min_rect, 10, 10, 10, 10);//笔段超风格长方 左上角点 右下角点
                // min_start_rect covers the first 10 cuts and min_end_rect the last 10; for
                // segments under 10 cuts, num - 10 clamps to 0, so both cover the whole segment.
                zi.stroke[i].rect[j].min_start_rect = get_rect(zi.stroke[i].rect[j].scanline, start, start + 10);
                zi.stroke[i].rect[j].min_end_rect = get_rect(zi.stroke[i].rect[j].scanline, num - 10, num);
                if (zi.stroke[i].rect[j].scanline.length < 5) {
                    zi.stroke[i].rect[j].max_start_rect = get_max_rect(zi.stroke[i].rect[j].min_start_rect, g, g, g, g);
                    zi.stroke[i].rect[j].max_end_rect = get_max_rect(zi.stroke[i].rect[j].min_end_rect, g, g, g, g);
                }
                // The stroke's outer ends always get a 10 px pad, whatever the segment length.
                if (j == 0) {
                    zi.stroke[i].rect[j].max_start_rect = get_max_rect(zi.stroke[i].rect[j].min_start_rect, 10, 10, 10, 10);
                }
                if (j == zi.stroke[i].rect.length - 1) {
                    zi.stroke[i].rect[j].max_end_rect = get_max_rect(zi.stroke[i].rect[j].min_end_rect, 10, 10, 10, 10);
                }
            }
            // At each joint between two segments of at least 5 cuts, one shared box replaces the
            // previous end box and this start box. It starts as this segment's start box, and each
            // side is pushed out 5 px only when none of three probe points 5 px beyond that side
            // (its middle and both corners) lies in the previous segment's end box, so the box
            // does not grow toward the segment it joins.
            for (j = 1; j < zi.stroke[i].rect.length; j++) {
                if (zi.stroke[i].rect[j].min_start_rect != null && zi.stroke[i].rect[j - 1].min_end_rect != null) {
                    if (zi.stroke[i].rect[j].scanline.length >= 5 && zi.stroke[i].rect[j - 1].scanline.length >= 5) {
                        T_Rect max = new T_Rect();
                        int x = 0, y = 0;
                        T_Rect end_r = zi.stroke[i].rect[j - 1].min_end_rect;
                        T_Rect start_r = zi.stroke[i].rect[j].min_start_rect;
                        max.lx = start_r.lx;
                        max.ly = start_r.ly;
                        max.rx = start_r.rx;
                        max.ry = start_r.ry;

                        x = start_r.lx - 5;
                        y = (start_r.ly + start_r.ry) / 2;
                        if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                            y = start_r.ly;
                            if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                y = start_r.ry;
                                if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                    max.lx = x;
                                }
                            }
                        }//end if
                        x = start_r.rx + 5;
                        y = (start_r.ly + start_r.ry) / 2;
                        if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                            y = start_r.ly;
                            if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                y = start_r.ry;
                                if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                    max.rx = x;
                                }
                            }
                        }//end if
                        x = (start_r.lx + start_r.rx) / 2;
                        y = start_r.ly - 5;
                        if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                            x = start_r.lx;
                            if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                x = start_r.rx;
                                if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                    max.ly = y;
                                }
                            }
                        }//end if
                        x = (start_r.lx + start_r.rx) / 2;
                        y = start_r.ry + 5;
                        if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                            x = start_r.lx;
                            if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                x = start_r.rx;
                                if (!(x >= end_r.lx && x <= end_r.rx && y >= end_r.ly && y <= end_r.ry)) {
                                    max.ry = y;
                                }
                            }
                        }//end if
                        zi.stroke[i].rect[j - 1].max_end_rect = max;
                        zi.stroke[i].rect[j].max_start_rect = max;
                    }
                }
            }

            // Appends one digit for each segment: 0–3 for the axes, 4 LU_TO_RD, 5 RU_TO_LD, 6
            // RD_TO_LU and 7 LD_TO_RU. The pattern tests below expect one digit per segment, which
            // is why they can index rect[2] or rect[3] by pattern length. Example: a horizontal
            // then a vertical segment gives "01".
            for (k = 0; k < zi.stroke[i].rect.length; k++) {
                if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.LEFT_TO_RIGHT) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 0;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.UP_TO_DOWN) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 1;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.RIGHT_TO_LEFT) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 2;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.DOWN_TO_UP) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 3;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.LU_TO_RD) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 4;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.RU_TO_LD) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 5;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.RD_TO_LU) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 6;
                } else if (zi.stroke[i].rect[k].Direction == Bi_Hua.Direction.LD_TO_RU) {
                    zi.stroke[i].Direction = zi.stroke[i].Direction + 7;
                }
            }
            // min_num is the progress in cuts needed at lift: 70% for strokes over 40 cuts, 30%
            // over 15 and 10% otherwise. Examples: 50 cuts give 35, 20 give 6 and 12 give 1. The
            // size class of the whole stroke is kept on rect[0].
            if (zi.stroke[i].scanline.length > 40) {
                zi.stroke[i].rect[0].da_xiao = Bi_Hua.Da_or_Xiao.da;
                zi.stroke[i].min_num = zi.stroke[i].scanline.length * 7 / 10;
            } else if (zi.stroke[i].scanline.length > 15) {
                zi.stroke[i].rect[0].da_xiao = Bi_Hua.Da_or_Xiao.zhong;
                zi.stroke[i].min_num = zi.stroke[i].scanline.length * 3 / 10;
            } else {
                zi.stroke[i].rect[0].da_xiao = Bi_Hua.Da_or_Xiao.xiao;
                zi.stroke[i].min_num = zi.stroke[i].scanline.length / 10;
            }
            Log.e("i == " + i + "    Direction == " + zi.stroke[i].Direction);
            // Multi-segment strokes also get a class for each segment; the digit pattern then
            // selects the stroke type and its distance threshold, with some patterns split further
            // by geometry. The first matching branch wins.
            if (zi.stroke[i].rect.length != 1) {
                for (k = 0; k < zi.stroke[i].rect.length; k++) {
                    if (zi.stroke[i].rect[k].scanline.length > 40) {
                        zi.stroke[i].rect[k].da_xiao = Bi_Hua.Da_or_Xiao.da;
                        zi.stroke[i].rect[k].min_num = zi.stroke[i].rect[k].scanline.length * 7 / 10;
                    } else if (zi.stroke[i].rect[k].scanline.length > 15) {
                        zi.stroke[i].rect[k].da_xiao = Bi_Hua.Da_or_Xiao.zhong;
                        zi.stroke[i].rect[k].min_num = zi.stroke[i].rect[k].scanline.length * 3 / 10;
                    } else {

                        zi.stroke[i].rect[k].da_xiao = Bi_Hua.Da_or_Xiao.xiao;
                        zi.stroke[i].rect[k].min_num = zi.stroke[i].rect[k].scanline.length / 10;
                    }
                }
                k--;
                if (zi.stroke[i].Direction.equals("55")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.pie;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                } else if (zi.stroke[i].Direction.equals("54") || zi.stroke[i].Direction.equals("14")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.pie_dian;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                } else if (zi.stroke[i].Direction.equals("103") || zi.stroke[i].Direction.equals("503")) {
                    // Splits on the horizontal gap from the end of segment 0 to the start of
                    // segment 2: more than two thirds of segment 1's cut count picks shu_wan_gou.
                    // Example: a gap of 20 beside a 24-cut middle segment (limit 16) picks
                    // shu_wan_gou.
                    if (zi.stroke[i].rect[2].scanline[0].x - zi.stroke[i].rect[0].scanline[zi.stroke[i].rect[0].scanline.length - 1].x > zi.stroke[i].rect[1].scanline.length * 2 / 3) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.shu_wan_gou;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    } else {
                        zi.stroke[i].BH = Bi_Hua.BiHua.shu_ti;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    }
                } else if (zi.stroke[i].Direction.equals("17")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.shu_ti;
                    zi.stroke[i].pan_duan_zhi_min = 300;
                } else if (zi.stroke[i].Direction.equals("017")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_ti;
                    zi.stroke[i].pan_duan_zhi_min = 300;
                } else if (zi.stroke[i].Direction.equals("0103") || zi.stroke[i].Direction.equals("0106") || zi.stroke[i].Direction.equals("0177") || zi.stroke[i].Direction.equals("0403") || zi.stroke[i].Direction.equals("0503")) {
                    // The same test shifted by one segment. error_mark on segment 2 is set when
                    // its vertical travel is larger than its middle cut's width; if that segment
                    // reads LEFT_TO_RIGHT, pan_duan_direction then also accepts a downward write
                    // direction for it.
                    if (zi.stroke[i].rect[3].scanline[0].x - zi.stroke[i].rect[1].scanline[zi.stroke[i].rect[1].scanline.length - 1].x > zi.stroke[i].rect[2].scanline.length * 2 / 3) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_wan_gou;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                        if (Math.abs(zi.stroke[i].rect[2].scanline[0].y - zi.stroke[i].rect[2].scanline[zi.stroke[i].rect[2].scanline.length - 1].y) > zi.stroke[i].rect[2].scanline[zi.stroke[i].rect[2].scanline.length / 2].Length) {
                            zi.stroke[i].rect[2].error_mark = 1;
                        }
                    } else {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_ti;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    }
                } else if (zi.stroke[i].Direction.equals("423") || zi.stroke[i].Direction.equals("127") || zi.stroke[i].Direction.equals("42") || zi.stroke[i].Direction.equals("427")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.wan_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;
                } else if (zi.stroke[i].Direction.equals("123") || zi.stroke[i].Direction.equals("126") || zi.stroke[i].Direction.equals("426") || zi.stroke[i].Direction.equals("12") || zi.stroke[i].Direction.equals("16")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.shu_gou;
                    zi.stroke[i].pan_duan_zhi_min = 330;

                } else if (zi.stroke[i].Direction.equals("143") || zi.stroke[i].Direction.equals("443") || zi.stroke[i].Direction.equals("403") || zi.stroke[i].Direction.equals("107")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.xie_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;

                } else if (zi.stroke[i].Direction.equals("146") || zi.stroke[i].Direction.equals("106") || zi.stroke[i].Direction.equals("406") || zi.stroke[i].Direction.equals("446")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.wo_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;

                } else if (zi.stroke[i].Direction.equals("05") || zi.stroke[i].Direction.equals("02") || zi.stroke[i].Direction.equals("055") || zi.stroke[i].Direction.equals("75")) {
                    // A second segment shorter than a third of all cuts gives heng_gou; otherwise
                    // heng_pie, whose min_num requires reaching halfway into the last segment.
                    // Example: 60 cuts with a 20-cut last segment give min_num 50.
                    if (zi.stroke[i].rect[1].scanline.length < zi.stroke[i].scanline.length / 3) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_gou;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    } else {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_pie;
                        zi.stroke[i].pan_duan_zhi_min = 200;
                        zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                    }
                } else if (zi.stroke[i].Direction.equals("15") || zi.stroke[i].Direction.equals("52")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.shu_pie;
                    zi.stroke[i].pan_duan_zhi_min = 300;

                } else if (zi.stroke[i].Direction.equals("052") || zi.stroke[i].Direction.equals("716") || zi.stroke[i].Direction.equals("016") || zi.stroke[i].Direction.equals("712") || zi.stroke[i].Direction.equals("012") || zi.stroke[i].Direction.equals("412") || zi.stroke[i].Direction.equals("452")) {
                    // heng_zhe_gou when the last cut of segment 2 lies to the right of the
                    // stroke's first cut, otherwise heng_pie.
                    int x = zi.stroke[i].rect[2].scanline.length - 1;
                    if (zi.stroke[i].rect[0].scanline[0].x < zi.stroke[i].rect[2].scanline[x].x) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_gou;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    } else {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_pie;
                        zi.stroke[i].pan_duan_zhi_min = 200;
                    }
                } else if (zi.stroke[i].Direction.equals("05423") || zi.stroke[i].Direction.equals("0542") || zi.stroke[i].Direction.equals("0512") || zi.stroke[i].Direction.equals("0142") || zi.stroke[i].Direction.equals("0112")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_pie_wan_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;
                } else if (zi.stroke[i].Direction.equals("050523") || zi.stroke[i].Direction.equals("05012") || zi.stroke[i].Direction.equals("01012") || zi.stroke[i].Direction.equals("05052") || zi.stroke[i].Direction.equals("05712")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_zhe_zhe_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;

                } else if (zi.stroke[i].Direction.equals("10123") || zi.stroke[i].Direction.equals("1012") || zi.stroke[i].Direction.equals("5012") || zi.stroke[i].Direction.equals("5712") || zi.stroke[i].Direction.equals("1712") || zi.stroke[i].Direction.equals("5052") || zi.stroke[i].Direction.equals("1052")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.shu_zhe_zhe_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;

                } else if (zi.stroke[i].Direction.equals("10") || zi.stroke[i].Direction.equals("47") || zi.stroke[i].Direction.equals("40") || zi.stroke[i].Direction.equals("177")) {
                    // Decided by which segment is short: segment 1 under half of all cuts gives
                    // shu_ti; otherwise segment 0 under half gives shu_zhe; otherwise shu_wan.
                    if (zi.stroke[i].rect[1].scanline.length < zi.stroke[i].scanline.length / 2) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.shu_ti;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    } else if (zi.stroke[i].rect[0].scanline.length < zi.stroke[i].scanline.length / 2) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.shu_zhe;
                        zi.stroke[i].pan_duan_zhi_min = 200;
                        zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                    } else {
                        zi.stroke[i].BH = Bi_Hua.BiHua.shu_wan;
                        zi.stroke[i].pan_duan_zhi_min = 200;
                        zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                    }
                } else if (zi.stroke[i].Direction.equals("010") || zi.stroke[i].Direction.equals("04") || zi.stroke[i].Direction.equals("0107")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_wan;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                } else if (zi.stroke[i].Direction.equals("01")) {
                    if (zi.stroke[i].rect[1].scanline.length < zi.stroke[i].scanline.length / 3) {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_gou;
                        zi.stroke[i].pan_duan_zhi_min = 300;
                    } else {
                        zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe;
                        zi.stroke[i].pan_duan_zhi_min = 200;
                        zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                    }
                } else if (zi.stroke[i].Direction.equals("50") || zi.stroke[i].Direction.equals("57")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.pie_zhe;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else if (zi.stroke[i].Direction.equals("051") || zi.stroke[i].Direction.equals("011") || zi.stroke[i].Direction.equals("014") || zi.stroke[i].Direction.equals("054")) {
                    // For these patterns segment 1's end box is widened 10 px left and right and
                    // shrunk 8 px at top and bottom, segment 2's start box becomes that same
                    // object, and the distance threshold is raised to 400.
                    zi.stroke[i].rect[1].max_end_rect = get_max_rect(zi.stroke[i].rect[1].max_end_rect, 10, -8, 10, -8);
                    zi.stroke[i].rect[2].max_start_rect = zi.stroke[i].rect[1].max_end_rect;
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_zhe_pie;
                    zi.stroke[i].pan_duan_zhi_min = 400;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else if (zi.stroke[i].Direction.equals("0505") || zi.stroke[i].Direction.equals("0105") || zi.stroke[i].Direction.equals("0545") || zi.stroke[i].Direction.equals("05055") || zi.stroke[i].Direction.equals("05455")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_zhe_pie;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else if (zi.stroke[i].Direction.equals("105")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.shu_zhe_pie;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else if (zi.stroke[i].Direction.equals("0143")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_xie_gou;
                    zi.stroke[i].pan_duan_zhi_min = 300;
                } else if (zi.stroke[i].Direction.equals("101")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.shu_zhe_zhe;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else if (zi.stroke[i].Direction.equals("010")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_zhe;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else if (zi.stroke[i].Direction.equals("0101")) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.heng_zhe_zhe_zhe;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = zi.stroke[i].scanline.length - (zi.stroke[i].rect[zi.stroke[i].rect.length - 1].scanline.length / 2);
                } else {
                    // An unmatched pattern is only logged; BH keeps whatever value the Stroke
                    // started with, and if that is null WriteCharEngine_GetBHOfStroke returns -1
                    // for it.
                    Log.error(zi.str_char + "\t" + i + "\t" + zi.stroke[i].Direction);
                }

            } else if (zi.stroke[i].Direction.equals("0")) {
                zi.stroke[i].BH = Bi_Hua.BiHua.heng;
                zi.stroke[i].pan_duan_zhi_min = 200;
            } else if (zi.stroke[i].Direction.equals("1")) {
                zi.stroke[i].BH = Bi_Hua.BiHua.shu;
                zi.stroke[i].pan_duan_zhi_min = 200;
            } else if (zi.stroke[i].Direction.equals("5") || zi.stroke[i].Direction.equals("2")) {
                // Cut count divided by the widest cut (integer) of 1 or less means the stroke is
                // shorter than twice its width, giving dian with min_num 0; otherwise pie.
                // Example: 12 cuts with width 10 give 1, so dian.
                if (zi.stroke[i].scanline.length / zi.stroke[i].rect[0].max_Scanline_Length <= 1) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.dian;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = 0;
                } else {
                    zi.stroke[i].BH = Bi_Hua.BiHua.pie;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                }
            } else if (zi.stroke[i].Direction.equals("4")) {
                if (zi.stroke[i].scanline.length / zi.stroke[i].rect[0].max_Scanline_Length <= 1) {
                    zi.stroke[i].BH = Bi_Hua.BiHua.dian;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                    zi.stroke[i].min_num = 0;
                } else {
                    zi.stroke[i].BH = Bi_Hua.BiHua.na;
                    zi.stroke[i].pan_duan_zhi_min = 200;
                }
            } else if (zi.stroke[i].Direction.equals("3") || zi.stroke[i].Direction.equals("7")) {
                zi.stroke[i].BH = Bi_Hua.BiHua.ti;
                zi.stroke[i].pan_duan_zhi_min = 200;
            } else {
                Log.error(zi.str_char + "\t" + i + "\t" + zi.stroke[i].Direction);
            }
            // Multiplied by 4 because dian_in_bihua compares it with squared pixel distances: 200
            // becomes 800 (about 28 px), and that is doubled to 1600 (40 px) once the pen is past
            // min_num.
            zi.stroke[i].pan_duan_zhi_min = zi.stroke[i].pan_duan_zhi_min << 2;
        }

        return zi;
    }

    /**
     * Outlines a box on the bitmap; the box is clamped in place, so the caller's T_Rect is
     * changed: left and top to at least 0, right and bottom to at most CHAR_BMP_WIDTH - 1.
     */
    private static void show_rect(T_Rect t_r, int color) {
        int i = 0;
        if (t_r != null) {
            t_r.lx = (t_r.lx > 0 ? t_r.lx : 0);
            t_r.rx = (t_r.rx < CHAR_BMP_WIDTH ? t_r.rx : CHAR_BMP_WIDTH - 1);
            t_r.ly = (t_r.ly > 0 ? t_r.ly : 0);
            t_r.ry = (t_r.ry < CHAR_BMP_WIDTH ? t_r.ry : CHAR_BMP_WIDTH - 1);
            for (i = t_r.lx; i <= t_r.rx; i++) {
                bmpChar.setPixel(i, t_r.ly, color);
            }
            for (i = t_r.lx; i <= t_r.rx; i++) {
                bmpChar.setPixel(i, t_r.ry, color);
            }
            for (i = t_r.ly; i <= t_r.ry; i++) {
                bmpChar.setPixel(t_r.lx, i, color);
            }
            for (i = t_r.ly; i <= t_r.ry; i++) {
                bmpChar.setPixel(t_r.rx, i, color);
            }
        }

    }

    /**
     * True as soon as any cut has its start or end strictly inside the box; points on the edges do
     * not count.
     */
    private static boolean get_dian_in_rect(T_Rect t_r, Scanline[] t_scanline) {
        boolean ret = true;
        int i = 0;
        for (i = 0; i < t_scanline.length; i++) {
            if (((t_scanline[i].Start_x > t_r.lx) && (t_scanline[i].Start_x < t_r.rx) && (t_scanline[i].Start_y > t_r.ly) && (t_scanline[i].Start_y < t_r.ry))
                    ||
                    ((t_scanline[i].End_x > t_r.lx) && (t_scanline[i].End_x < t_r.rx) && (t_scanline[i].End_y > t_r.ly) && (t_scanline[i].End_y < t_r.ry))) {
                return ret;
            }
        }


        return false;
    }

    /**
     * Returns a new box padded by the given margins, left, top, right and bottom; negative margins
     * shrink it, and the input box stays unchanged.
     */
    private static T_Rect get_max_rect(T_Rect min, int lx, int ly, int rx, int ry) {
        T_Rect max = new T_Rect();
        max.lx = min.lx - lx;
        max.ly = min.ly - ly;
        max.rx = min.rx + rx;
        max.ry = min.ry + ry;
        return max;
    }

    /**
     * + binds tighter than >>, so the result's left/top corner is the centre of start and its
     * right/bottom corner the centre of end.
     */
    private static T_Rect get_rect_rect(T_Rect start, T_Rect end) {
        T_Rect t = new T_Rect();
        t.lx = start.lx + start.rx >> 1;
        t.ly = start.ly + start.ry >> 1;
        t.rx = end.lx + end.rx >> 1;
        t.ry = end.ly + end.ry >> 1;
        return t;
    }

    /**
     * Bounding box of cuts [start, end), with start clamped to 0 and end to the array length; if
     * the range is empty, the T_Rect is returned as constructed.
     */
    private static T_Rect get_rect(Scanline[]t_s,int start,int end){
        if(start<=0)start=0;
        if(end>=t_s.length)end=t_s.length;
        T_Rect t = new T_Rect();
        int i = 0;
        int min_x = 0,min_y = 0,max_x = 0,max_y = 0;
        for(i = start;i < end;i++){
            min_x = Math.min(t_s[i].Start_x, t_s[i].End_x);
            min_y = Math.min(t_s[i].Start_y, t_s[i].End_y);
            max_x = Math.max(t_s[i].Start_x, t_s[i].End_x);
            max_y = Math.max(t_s[i].Start_y, t_s[i].End_y);
            t.lx = Math.min(min_x, t.lx);
            t.ly = Math.min(min_y, t.ly);
            t.rx = Math.max(max_x, t.rx);
            t.ry = Math.max(max_y, t.ry);
        }
        return t;
    }

    /**
     * Starts judging a character: nothing is done, no stroke was last accepted, and the score and
     * done arrays are sized to the stroke count; after drawing, ui_to_so can process events.
     */
    private static void PB_show_border(int color, int blinktime) {
        blink_time = blinktime;
        up_bh = -1;
        show_border_color = color;
        now_bi_hua = zi.stroke.length;
        BiHua_gai_lv = new int[now_bi_hua];
        BiHua_boolean = new boolean[now_bi_hua];
        All_BiHua_boolean = false;
        PR_show_border(color);
    }

    /**
     * Two passes: first every cut is painted into a grid, then each covered pixel is drawn and
     * turned white if all four neighbours are covered, so only the character's edge stays in the
     * given colour.
     */
    private static void PR_show_border(int color) {
        if (zi.stroke.length == 0) {
            return;
        }
        int sk_l = 0, rt_l = 0, sl_l = 0, j = 0;
        int nMin = 0, nMax = 0;
        // Indexed [x][y] and filled with the colour value itself; show_border compares neighbours
        // against that value.
        int[][] Array_Char = new int[CHAR_BMP_WIDTH][CHAR_BMP_HEIGHT];

        for (sk_l = 0; sk_l < zi.stroke.length; sk_l++) {
            Stroke stroke = zi.stroke[sk_l];
            for (rt_l = 0; rt_l < stroke.rect.length; rt_l++) {
                _Rect rect = stroke.rect[rt_l];
                for (sl_l = 0; sl_l < rect.scanline.length; sl_l++) {
                    Scanline scanline = rect.scanline[sl_l];
                    if (scanline.Start_x == scanline.End_x) {
                        nMin = Math.min(scanline.Start_y, scanline.End_y);
                        nMax = Math.max(scanline.Start_y, scanline.End_y);
                        // The bound uses the linear pixel index, so the loop stops at the first
                        // pixel past the bitmap's pixel count instead of checking x and y
                        // separately.
                        for (j = nMin; j <= nMax && CHAR_BMP_WIDTH * j + scanline.Start_x >= 0
                                && CHAR_BMP_WIDTH * j + scanline.Start_x < CHAR_BMP_WIDTH * CHAR_BMP_HEIGHT; j++) {
                            Array_Char[scanline.Start_x][j] = color;
                        }
                    } else if (scanline.Start_y == scanline.End_y) {
                        nMin = Math.min(scanline.Start_x, scanline.End_x);
                        nMax = Math.max(scanline.Start_x, scanline.End_x);
                        for (j = nMin; j <= nMax && scanline.Start_y * CHAR_BMP_WIDTH + j >= 0
                                && scanline.Start_y * CHAR_BMP_WIDTH + j < CHAR_BMP_WIDTH * CHAR_BMP_HEIGHT; j++) {
                            Array_Char[j][scanline.Start_y] = color;
                        }
                    }
                }
            }
        }

        // The second pass can only start once the grid is complete, because the edge test reads
        // neighbours from every stroke.
        for (sk_l = 0; sk_l < zi.stroke.length; sk_l++) {
            Stroke stroke = zi.stroke[sk_l];
            for (rt_l = 0; rt_l < stroke.rect.length; rt_l++) {
                _Rect rect = stroke.rect[rt_l];
                for (sl_l = 0; sl_l < rect.scanline.length; sl_l++) {
                    Scanline scanline = rect.scanline[sl_l];
                    if (scanline.Start_x == scanline.End_x) {
                        nMin = Math.min(scanline.Start_y, scanline.End_y);
                        nMax = Math.max(scanline.Start_y, scanline.End_y);
                        for (j = nMin; j <= nMax && CHAR_BMP_WIDTH * j + scanline.Start_x >= 0
                                && CHAR_BMP_WIDTH * j + scanline.Start_x < CHAR_BMP_WIDTH * CHAR_BMP_HEIGHT; j++) {
                            show_border(Array_Char, scanline.Start_x, j, color);
                        }
                    } else if (scanline.Start_y == scanline.End_y) {
                        nMin = Math.min(scanline.Start_x, scanline.End_x);
                        nMax = Math.max(scanline.Start_x, scanline.End_x);
                        for (j = nMin; j <= nMax && scanline.Start_y * CHAR_BMP_WIDTH + j >= 0
                                && scanline.Start_y * CHAR_BMP_WIDTH + j < CHAR_BMP_WIDTH * CHAR_BMP_HEIGHT; j++) {
                            show_border(Array_Char, j, scanline.Start_y, color);
                        }
                    }
                }
            }
        }
        Array_Char = null;
    }

    /**
     * Neighbour reads need 1 ≤ x < width - 1 and 1 ≤ y < height - 1, so the character data must
     * keep a one-pixel margin inside the bitmap.
     */
    private static void show_border(int[][] Array_Char, int x, int y, int color) {
        bmpChar.setPixel(x, y, color);
        if (Array_Char[x - 1][y] == color && Array_Char[x + 1][y] == color
                && Array_Char[x][y - 1] == color && Array_Char[x][y + 1] == color) {
            bmpChar.setPixel(x, y, Color.WHITE);
        }
    }

    /**
     * 1 when no animation is running; see show_char_get_stop.
     */
    private static int get_stop() {
        return show_char_get_stop;
    }

    /**
     * Only raises the flag; show_char on the animating thread sees it at its next check and
     * returns.
     */
    private static int set_stop() {
        show_char_set_stop = 1;
        return show_char_set_stop;
    }

    /**
     * Draws all strokes immediately with delay 0, so the stop flags are never read.
     */
    private static void PB_show_char(int bg_color) {
        int i;
        for (i = 0; i < zi.stroke.length; i++) {
            show_char(i, bg_color, 0);
        }
    }

    /**
     * Caps the delay at 50 ms. Both flags are cleared first so that show_char's stop checks let it
     * run, and both are set back to 1 afterwards, also when the animation was stopped early.
     */
    private static void PB_show_char(int nClr, int scanline_time, int bh_id) {
        show_char_get_stop = 0;
        show_char_set_stop = 0;
        show_char(bh_id, nClr, scanline_time >= 50 ? 50 : scanline_time);
        show_char_set_stop = 1;
        show_char_get_stop = 1;
    }

    /**
     * Draws the whole stroke, since the count passed is its total cut count.
     */
    private static void show_char(int idx, int nClr, int scanline_time) {
        show_char(idx, WriteCharEngine_GetScanlineCntOfStroke(idx), nClr, scanline_time);
    }

    /**
     * Draws the first num_scanline cuts of stroke idx, capped at its total. An index out of range
     * draws nothing, and so does a count of -1 or 0, which is how MOVE events before a stroke is
     * chosen leave the bitmap alone.
     */
    private static void show_char(int idx, int num_scanline, int nClr, int scanline_time) {
        if ((idx >= zi.stroke.length) || (idx < 0)) {
            return;
        }
        Scanline scanline = null;

        int rect_id = 0;
        int rect_length = 0;
        int rect_cnt = WriteCharEngine_GetSegmentCnt(idx);
        rect_length = WriteCharEngine_GetStrokeSegmentScanlineCnt(idx, rect_id);
        int i = 0;
        int j = 0;
        int num = WriteCharEngine_GetScanlineCntOfStroke(idx);
        if (num_scanline >= num) {
            num_scanline = num;
        }
        Stroke stroke = zi.stroke[idx];
        for (i = 0; i < num_scanline; i++) {
            // rect_length is where the current segment ends in the flat cut list; passing it moves
            // on to the next segment and adds that segment's count, and rect_id then picks the
            // colour.
            if (i >= rect_length) {
                rect_id++;
                if (rect_id == rect_cnt) {
                    break;
                }
                rect_length += WriteCharEngine_GetStrokeSegmentScanlineCnt(idx, rect_id);
            }

            scanline = stroke.scanline[i];
            // With a delay the stop flag is checked both before and after the sleep, so a stop
            // during the wait skips drawing the next cut.
            if (scanline_time != 0) {
                if (show_char_set_stop == 1) {
                    return;
                }
                try {
                    Thread.sleep(scanline_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (show_char_set_stop == 1) {
                    return;
                }
            }
            if (scanline.Start_x == scanline.End_x) {

                int nMin = Math.min(scanline.Start_y, scanline.End_y);
                int nMax = Math.max(scanline.Start_y, scanline.End_y);
                for (j = nMin; j <= nMax && CHAR_BMP_WIDTH * j + scanline.Start_x >= 0
                        && CHAR_BMP_WIDTH * j + scanline.Start_x < CHAR_BMP_WIDTH * CHAR_BMP_HEIGHT; j++) {
                    // Even segments use nClr and odd ones flip its RGB bits but keep alpha, so
                    // 0xFFFF0000 becomes 0xFF00FFFF and the joints between segments stand out.
                    bmpChar.setPixel(scanline.Start_x, j, rect_id % 2 == 0 ? nClr : 0xffffff ^ nClr);
                }
            } else if (scanline.Start_y == scanline.End_y) {
                int nMin = Math.min(scanline.Start_x, scanline.End_x);
                int nMax = Math.max(scanline.Start_x, scanline.End_x);
                for (j = nMin; j <= nMax && scanline.Start_y * CHAR_BMP_WIDTH + j >= 0
                        && scanline.Start_y * CHAR_BMP_WIDTH + j < CHAR_BMP_WIDTH * CHAR_BMP_HEIGHT; j++) {
                    bmpChar.setPixel(j, scanline.Start_y, rect_id % 2 == 0 ? nClr : 0xffffff ^ nClr);
                }
            }
        }
    }

    /**
     * Returns the stroke index only on a lift that completed a stroke, otherwise -1; once every
     * stroke is done, all events return -1 immediately.
     */
    private static int ui_to_so(int event, int x, int y, int color) {
        int ret = -1;
        if (All_BiHua_boolean) {
            return ret;
        }
        switch (event) {
            case MotionEvent.ACTION_DOWN:// 点下屏幕

                down();
                break;
            case MotionEvent.ACTION_MOVE:// 在屏幕上移动

                // After a failed check the rest of the gesture only redraws the outline and the
                // done strokes, and only on the first such event.
                if (c_or_s == Continue_OR_Stop._stop) {
                    up_show_view(color);
                    break;
                }
                // dian records the point and updates BS; the stroke is then drawn up to
                // BS[scanline] cuts to show how far the pen has got.
                dian(x, y);
                show_char(BS[bihua], BS[scanline], color, 0);
                break;
            case MotionEvent.ACTION_UP:// 离开屏幕

                // up() judges the stroke, then up_show_view redraws outline and done strokes,
                // covering the partial progress; only a stroke that up() marked done is drawn in
                // full, may trigger the hint and is returned.
                up(BS[bihua]);
                up_show_view(color);
                if (BS[bihua] != -1) {
                    if (BiHua_boolean[BS[bihua]]) {
                        show_char(BS[bihua], color, 0);
                        if (blink_time != 0) {
                            blink(color);
                        }
                        up_bh = BS[bihua];
                        ret = BS[bihua];
                    }
                }

                break;
        }
        return ret;
    }

    /**
     * Resets all per-gesture state, including all scores; the point arrays were already cleared by
     * the previous up().
     */
    private static void down() {
        c_or_s = Continue_OR_Stop._continue;
        BiHua_gai_lv = new int[now_bi_hua];
        last_point = -1;
        Scanline_pb_id = -1;
        BS[bihua] = -1;
        BS[scanline] = -1;
        Direction_str = "";
        up_show_view = false;
    }

    /**
     * PR_show_border repaints every stroke area, covering the current stroke's partial progress,
     * and then the done strokes are drawn over it in the pen colour.
     */
    private static void up_show_view(int color) {
        if (!up_show_view) {
            up_show_view = true;
            PR_show_border(show_border_color);
            for (int i = 0; i < BiHua_boolean.length; i++) {
                if (BiHua_boolean[i]) {
                    show_char(i, color, 0);
                }
            }
        }
    }

    /**
     * Flashes the stroke right after up_bh when the accepted stroke was not the next one. Example:
     * up_bh 2 and accepted 4 make 4 - 2 = 2, so stroke 3 blinks; the first stroke after
     * PB_show_border has up_bh -1, so accepting 0 gives 1 and no blink.
     */
    private static void blink(final int color) {
        if (BS[bihua] - up_bh == 1) {
            return;
        }
        get_blink = 0;
        final int should_bh = up_bh + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                int j = 0;
                // Snapshot of the bitmap before the hint stroke is drawn, used to restore it
                // between flashes.
                Bitmap bmp = Bitmap.createBitmap(CHAR_BMP_WIDTH, CHAR_BMP_HEIGHT, Bitmap.Config.ARGB_8888);
                for (i = 0; i < CHAR_BMP_WIDTH; i++) {
                    for (j = 0; j < CHAR_BMP_HEIGHT; j++) {
                        bmp.setPixel(i, j, bmpChar.getPixel(i, j));
                    }
                }
                show_char(should_bh, color, 0);
                // Six waits of blink_time: even steps restore the snapshot and odd ones draw the
                // hint, so the sequence ends with the hint shown; blink_time 200 takes about 1.2
                // s.
                for (i = 0; i < 6; i++) {
                    try {
                        Thread.sleep(blink_time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i % 2 == 0) {
                        for (j = 0; j < CHAR_BMP_WIDTH; j++) {
                            for (int k = 0; k < CHAR_BMP_HEIGHT; k++) {
                                bmpChar.setPixel(j, k, bmp.getPixel(j, k));
                            }
                        }
                    } else {
                        show_char(should_bh, color, 0);
                    }
                }
                get_blink = 1;
            }

        }).start();

    }

    private static int getblink() {
        return get_blink;
    }

    /**
     * The 1000-point limit is checked before interpolation, so one large jump from point 1000 can
     * still add many more points.
     */
    private static void dian(int X, int Y) {
        if (last_point > 1000 || zi == null) {//点数超过1000后 后边的不计入
            return;
        }
        bu_dian(X, Y);
        // Only one call at a time runs judging; the point was already stored by bu_dian.
        if (suo) {
            suo = false;
            if (BS[bihua] == -1) {
                BS[bihua] = judgment();
            }
            if (BS[bihua] != -1) {
                BS[scanline] = control(BS[bihua]);
                if (BS[scanline] == -1) {
                    c_or_s = Continue_OR_Stop._stop;
                }
            }
            suo = true;
        }
    }

    /**
     * Returns the number of cuts to draw for the chosen stroke, or -1, which makes dian stop the
     * gesture; stroke types with several segments must keep a score of at least 70 through both
     * checks.
     */
    private static int control(int BiHua_id) {
        int ret = -1;

        if (BiHua_id >= 0) {
            switch (zi.stroke[BiHua_id].BH) {
                case dian:
                    pan_duan_dian_index(BiHua_id);
                    // A dot is drawn whole as soon as it is chosen.
                    Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
                    return Scanline_pb_id;
                case heng:
                case shu:
                case pie:
                case na:
                case ti:
                    // Single-segment strokes check the whole path from point 0 for backward runs
                    // against the segment direction; any failure stops the gesture.
                    int result = old_write(0, last_point, zi.stroke[BiHua_id].rect[0].Direction);
                    if (result == 0) {
                        c_or_s = Continue_OR_Stop._stop;
                        return ret;
                    }
                    break;
                case pie_dian:
                case shu_wan:
                case heng_zhe_wan:
                case heng_zhe:
                case pie_zhe:
                case heng_pie:
                case shu_pie:
                case shu_zhe_pie:
                case shu_zhe_zhe:
                case heng_zhe_zhe:
                case heng_zhe_zhe_zhe:
                    // The score is refreshed with the newest point, then each verified segment is
                    // checked; if either step leaves it under 70, -1 is returned.
                    dian_gailv(BiHua_id);
                    if (BiHua_gai_lv[BiHua_id] < pan_duan_gai_lv) {
                        return ret;
                    }
                    pan_duan_bihua(BiHua_id);
                    if (BiHua_gai_lv[BiHua_id] < pan_duan_gai_lv) {
                        return ret;
                    }
                    break;
                case shu_ti:
                case heng_zhe_ti:
                case wan_gou:
                case shu_gou:
                case shu_wan_gou:
                case xie_gou:
                case wo_gou:
                case heng_gou:
                case heng_zhe_gou:
                case heng_zhe_wan_gou:
                case heng_pie_wan_gou:
                case heng_xie_gou:
                    dian_gailv(BiHua_id);
                    if (BiHua_gai_lv[BiHua_id] < pan_duan_gai_lv) {
                        return ret;
                    }
                    pan_duan_bihua(BiHua_id);
                    if (BiHua_gai_lv[BiHua_id] < pan_duan_gai_lv) {
                        return ret;
                    }
                    break;
                case heng_zhe_zhe_zhe_gou:
                case shu_zhe_zhe_gou:
                case shu_zhe:
                case heng_zhe_zhe_pie:
                    // These types only refresh the score, and the result is not checked before
                    // progress is computed.
                    dian_gailv(BiHua_id);
                    break;
                default:
                    break;
            }
            // +1 turns the furthest cut index into a count of cuts to draw.
            ret = pan_duan_dian_index(BiHua_id) + 1;
        }

        return ret;
    }

    /**
     * The first point scores candidates by start boxes; later points can only narrow those already
     * at 70 or more, so a stroke whose start box the first point missed keeps score 0 for the
     * whole gesture. With more than five points and no unique candidate, the best score is taken.
     */
    private static int judgment() {
        int bh = -1;
        if (last_point == 0) {
            bh = pan_duan_dian1(point_X[last_point], point_Y[last_point]);
        } else {
            bh = dian_gailv();

            if (bh == -1) {
                bh = pan_duan_bihua();
                if (bh == -1) {
                    if (last_point > 5) {
                        bh = bi_hua_shun_xu();
                    }
                }
            }
        }
        return bh;
    }

    /**
     * last_point advances on every call, but coordinates are stored only while it is at most 1023,
     * although the arrays hold 10240 entries.
     */
    private static void bu_dian_(int X, int Y) {//把点存入 point_X, point_Y

        last_point++;
        if (last_point <= 1023) {
            point_X[last_point] = X;
            point_Y[last_point] = Y;
        }
    }

    /**
     * Fills in the pixels between the last stored point and the new one so the path moves one
     * pixel at a time along its main axis and ends exactly at (X, Y); the first point is stored as
     * given and a repeated point adds nothing. Always returns 1.
     */
    private static int bu_dian(int X, int Y) {
        int result = 1;
        if (last_point == -1) {
            bu_dian_(X, Y);
        } else {
            int prev_X = point_X[last_point];
            int prev_Y = point_Y[last_point];
            int dx = X - prev_X;
            int dy = Y - prev_Y;
            if (!(dx == 0 && dy == 0)) {
                if (dx == 0) {
                    if (dy > 0) {
                        while (prev_Y < Y) {
                            prev_Y++;
                            bu_dian_(prev_X, prev_Y);
                        }
                    } else {
                        while (prev_Y > Y) {
                            prev_Y--;
                            bu_dian_(prev_X, prev_Y);
                        }
                    }
                } else if (dy == 0) {
                    if (dx > 0) {
                        while (prev_X < X) {
                            prev_X++;
                            bu_dian_(prev_X, prev_Y);
                        }
                    } else {
                        while (prev_X > X) {
                            prev_X--;
                            bu_dian_(prev_X, prev_Y);
                        }
                    }
                } else {
                    int x = Math.abs(dx);
                    int y = Math.abs(dy);
                    // Integer ratio of the longer to the shorter delta, at least 1, used to spread
                    // the slower axis's steps evenly.
                    int ratio = Math.max(x / y, y / x);
                    int steps = 0;
                    if (dx > 0 && dy > 0) {
                        // x/y > 1 means |dx| ≥ 2|dy|: x steps every iteration and y every ratio-th
                        // step. Example: (0,0) to (7,3) with ratio 2 gives
                        // (1,0),(2,1),(3,1),(4,2),(5,2),(6,3),(7,3).
                        if (x / y > 1) {
                            while (prev_X < X || prev_Y < Y) {
                                if (prev_X < X) {
                                    prev_X++;
                                }
                                steps++;
                                if (prev_Y < Y && steps % ratio == 0) {
                                    prev_Y++;
                                }

                                bu_dian_(prev_X, prev_Y);
                            }
                        } else if (y / x > 1) {
                            while (prev_X < X || prev_Y < Y) {
                                steps++;
                                if (prev_X < X && steps % ratio == 0) {
                                    prev_X++;
                                }
                                if (prev_Y < Y) {
                                    prev_Y++;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else {
                            // When neither delta is at least twice the other, both axes step
                            // together until each reaches its target: (0,0) to (5,3) gives
                            // (1,1),(2,2),(3,3),(4,3),(5,3).
                            while (prev_X < X || prev_Y < Y) {
                                if (prev_X < X) {
                                    prev_X++;
                                }
                                if (prev_Y < Y) {
                                    prev_Y++;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        }
                    } else if (dx > 0 && dy < 0) {
                        if (x / y > 1) {
                            while (prev_X < X || prev_Y > Y) {
                                if (prev_X < X) {
                                    prev_X++;
                                }
                                steps++;
                                if (prev_Y > Y && steps % ratio == 0) {
                                    prev_Y--;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else if (y / x > 1) {
                            while (prev_X < X || prev_Y > Y) {
                                steps++;
                                if (prev_X < X && steps % ratio == 0) {
                                    prev_X++;
                                }
                                if (prev_Y > Y) {
                                    prev_Y--;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else {
                            while (prev_X < X || prev_Y > Y) {
                                if (prev_X < X) {
                                    prev_X++;
                                }
                                if (prev_Y > Y) {
                                    prev_Y--;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        }
                    } else if (dx < 0 && dy > 0) {
                        if (x / y > 1) {
                            while (prev_X > X || prev_Y < Y) {
                                if (prev_X > X) {
                                    prev_X--;
                                }
                                steps++;
                                if (prev_Y < Y && steps % ratio == 0) {
                                    prev_Y++;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else if (y / x > 1) {
                            while (prev_X > X || prev_Y < Y) {
                                steps++;
                                if (prev_X > X && steps % ratio == 0) {
                                    prev_X--;
                                }
                                if (prev_Y < Y) {
                                    prev_Y++;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else {
                            while (prev_X > X || prev_Y < Y) {
                                if (prev_X > X) {
                                    prev_X--;
                                }
                                if (prev_Y < Y) {
                                    prev_Y++;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        }
                    } else if (dx < 0 && dy < 0) {
                        if (x / y > 1) {
                            while (prev_X > X || prev_Y > Y) {
                                if (prev_X > X) {
                                    prev_X--;
                                }
                                steps++;
                                if (prev_Y > Y && steps % ratio == 0) {
                                    prev_Y--;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else if (y / x > 1) {
                            while (prev_X > X || prev_Y > Y) {
                                steps++;
                                if (prev_X > X && steps % ratio == 0) {
                                    prev_X--;
                                }
                                if (prev_Y > Y) {
                                    prev_Y--;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        } else {
                            while (prev_X > X || prev_Y > Y) {
                                if (prev_X > X) {
                                    prev_X--;
                                }
                                if (prev_Y > Y) {
                                    prev_Y--;
                                }
                                bu_dian_(prev_X, prev_Y);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scores every stroke not yet done from the first point alone: 100 strictly inside its tight
     * start box, 90 inside the padded box, otherwise 0.
     */
    private static int pan_duan_dian1(int x, int y) {
        int i = 0;
        int bh = 0;
        int num = 0;
        for (i = 0; i < zi.stroke.length; i++) {
            if (BiHua_boolean[i]) {
                continue;
            }
            if (x > zi.stroke[i].start_rect_min.lx && x < zi.stroke[i].start_rect_min.rx && y > zi.stroke[i].start_rect_min.ly && y < zi.stroke[i].start_rect_min.ry) {
                BiHua_gai_lv[i] = 100;
            } else if (x > zi.stroke[i].start_rect_max.lx && x < zi.stroke[i].start_rect_max.rx && y > zi.stroke[i].start_rect_max.ly && y < zi.stroke[i].start_rect_max.ry) {
                BiHua_gai_lv[i] = 90;
            } else {
                BiHua_gai_lv[i] = 0;
            }
        }
        // Returns a stroke only when exactly one undone stroke has a non-zero score; zero or
        // several give -1.
        for (i = 0, num = 0, bh = -1; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i] || BiHua_gai_lv[i] == 0) {
                continue;
            }
            num++;
            bh = i;
        }
        if (num != 1) {
            bh = -1;
        }
        return bh;
    }

    private static int pan_duan_bihua() {//按整体书写方向筛选笔画, 只剩一个候选时返回其序号
        int i = 0;
        int num = 0;
        int ret = -1;
        int write_dir = -1;
        if (point_X == null || point_Y == null) {
            return ret;
        }
        // Needs at least four points and 5 px of overall travel; only the first segment of each
        // candidate is tested against the overall direction.
        if (last_point < 3) {
            return ret;
        }
        write_dir = pan_duan_rect(0, last_point);
        if (write_dir == -1) {
            return ret;
        }
        for (i = 0; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i] || BiHua_gai_lv[i] < pan_duan_gai_lv) {
                continue;
            }
            pan_duan_direction(i, 0, write_dir);
        }

        for (i = 0, num = 0, ret = -1; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i] || BiHua_gai_lv[i] < pan_duan_gai_lv) {
                continue;
            }
            num++;
            ret = i;
        }
        if (num != 1) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Write directions come from pan_duan_rect: 0 right, 1 down, 2 left, 3 up, 4 right-down, 5
     * left-down, 6 left-up, 7 right-up. Each segment direction accepts its own and the two
     * neighbouring directions; a mismatch sets the stroke's score to 0 and returns 0.
     */
    private static int pan_duan_direction(int BiHua_id, int rect_id, int write_dir) {
        int ret = 1;

        if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.LEFT_TO_RIGHT) {
            if (zi.stroke[BiHua_id].rect[rect_id].error_mark != 1) {
                if (write_dir != 0 && write_dir != 4
                        && write_dir != 7) {
                    BiHua_gai_lv[BiHua_id] = 0;
                    ret = 0;
                    Log.e("LEFT_TO_RIGHT   1  write_dir  = " + write_dir);
                }
            } else if (write_dir != 0 && write_dir != 4
                    && write_dir != 7 && write_dir != 1) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("LEFT_TO_RIGHT   2  write_dir  = " + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.UP_TO_DOWN) {
            if (write_dir != 1 && write_dir != 4
                    && write_dir != 5) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("UP_TO_DOWN" + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.RIGHT_TO_LEFT) {
            if (write_dir != 2 && write_dir != 5
                    && write_dir != 6) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("RIGHT_TO_LEFT" + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.DOWN_TO_UP) {
            if (write_dir != 3 && write_dir != 6
                    && write_dir != 7) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("DOWN_TO_UP" + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.LU_TO_RD) {
            if (write_dir != 4 && write_dir != 0
                    && write_dir != 1) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("LU_TO_RD" + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.RU_TO_LD) {
            if (write_dir != 5 && write_dir != 2
                    && write_dir != 1) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("RU_TO_LD" + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.RD_TO_LU) {
            if (write_dir != 6 && write_dir != 2
                    && write_dir != 3) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("RD_TO_LU" + write_dir);
            }
        } else if (zi.stroke[BiHua_id].rect[rect_id].Direction == Bi_Hua.Direction.LD_TO_RU) {
            if (write_dir != 7 && write_dir != 0
                    && write_dir != 3) {
                BiHua_gai_lv[BiHua_id] = 0;
                ret = 0;
                Log.e("LD_TO_RU" + write_dir);
            }
        }

        return ret;
    }

    private static int pan_duan_rect(int from, int to) {// 只判断点[from,to]之间的方向
        int dx = point_X[to] - point_X[from];
        int dy = point_Y[to] - point_Y[from];
        int write_dir = -1;
        int ret = 0;
        // Squared travel under 25 (5 px) gives no direction. Examples: dx 20, dy 8 give 40/8 = 5 >
        // 3, so 0; dx 10, dy 8 give 2 and then 16/10 = 1, so the diagonal 4; dx 3, dy 20 give 0
        // and then 13, so 1.
        ret = dx * dx + dy * dy;
        if (ret < 5 * 5) {
            return write_dir;
        }
        if (dx > 0) {
            if (dy > 0) {
                ret = dx * 2 / dy;
                if (ret > shou_du) {
                    write_dir = 0;
                } else {
                    ret = dy * 2 / dx;
                    if (ret > shou_du) {
                        write_dir = 1;
                    } else {
                        write_dir = 4;
                    }
                }
            } else if (dy < 0) {

                dy = -dy;
                ret = dx * 2 / dy;
                if (ret > shou_du) {
                    write_dir = 0;
                } else {
                    ret = dy * 2 / dx;
                    if (ret > shou_du) {
                        write_dir = 3;
                    } else {
                        write_dir = 7;
                    }
                }
            } else {
                write_dir = 0;
            }
        } else if (dx < 0) {
            dx = -dx;
            if (dy > 0) {
                ret = dx * 2 / dy;
                if (ret > shou_du) {
                    write_dir = 2;
                } else {
                    ret = dy * 2 / dx;
                    if (ret > shou_du) {
                        write_dir = 1;
                    } else {
                        write_dir = 5;
                    }
                }
            } else if (dy < 0) {
                dy = -dy;
                ret = dx * 2 / dy;
                if (ret > shou_du) {
                    write_dir = 2;
                } else {
                    ret = dy * 2 / dx;
                    if (ret > shou_du) {
                        write_dir = 3;
                    } else {
                        write_dir = 6;
                    }
                }
            } else {
                write_dir = 2;
            }
        } else {
            if (dy > 0) {
                write_dir = 1;
            } else if (dy < 0) {
                write_dir = 3;
            }
        }
        return write_dir;
    }

    /**
     * Matches each segment with at least 25 cuts to a stretch of the pen path: find the points
     * nearest the segment's start and end, check for backward runs, read the direction and test
     * it. It stops after the segment the pen is currently in, and a failed check either stops the
     * gesture or sets the score to 0.
     */
    private static void pan_duan_bihua(int BiHua_id) {
        int index_num = 0;
        int j = 0;
        int sum_num = 0;
        int num_x = 0;
        int num_y = 0;
        int write_dir = 0;
        int num1 = 0;
        int num2 = 0;
        boolean b = true;
        if (BiHua_boolean[BiHua_id] || BiHua_gai_lv[BiHua_id] < pan_duan_gai_lv) {
            return;
        }
        if (last_point < 4) {
            return;
        }
        Direction_str = "";
        index_num = dian_in_bihua(point_X[last_point], point_Y[last_point], zi.stroke, BiHua_id);
        for (j = 0; j < zi.stroke[BiHua_id].rect.length; j++) {//循环每段
            Log.e("Direction = " + zi.stroke[BiHua_id].Direction);
            Log.e("BH = " + zi.stroke[BiHua_id].BH);
            // Short segments are skipped and leave num2 as it was, so the next segment's start
            // search begins where the last checked segment ended.
            if (zi.stroke[BiHua_id].rect[j].scanline.length < 5 * 5) {
                continue;
            }
            //每段的开始对点
            num_x = zi.stroke[BiHua_id].rect[j].scanline[0].x;
            num_y = zi.stroke[BiHua_id].rect[j].scanline[0].y;
            // The start point is searched from the previous segment's end point (0 for the first
            // segment) within the padded start box.
            num1 = dian_in_write(num_x, num_y, zi.stroke[BiHua_id].rect[j].max_start_rect, num2);

            if (num1 == -1) {
                Log.e("num1 == - 1");
                return;
            }
            // Moves past points still inside the tight start box so the direction is read from
            // where the pen leaves it.
            while (num1 <= last_point) {
                if ((point_X[num1] >= zi.stroke[BiHua_id].rect[j].min_start_rect.lx
                        && point_X[num1] <= zi.stroke[BiHua_id].rect[j].min_start_rect.rx
                        && point_Y[num1] >= zi.stroke[BiHua_id].rect[j].min_start_rect.ly
                        && point_Y[num1] <= zi.stroke[BiHua_id].rect[j].min_start_rect.ry)) {
                    num1++;
                } else {
                    break;
                }
            }
            // Every point so far is still at the start, so there is nothing to judge yet.
            if (num1 == last_point) {
                return;
            }
            //每段的结束对点
            num_x = zi.stroke[BiHua_id].rect[j].scanline[zi.stroke[BiHua_id].rect[j].scanline.length - 1].x;
            num_y = zi.stroke[BiHua_id].rect[j].scanline[zi.stroke[BiHua_id].rect[j].scanline.length - 1].y;
            // The end point is searched from num1 onward; -1 means the pen has not reached this
            // segment's end box yet.
            num2 = dian_in_write(num_x, num_y, zi.stroke[BiHua_id].rect[j].max_end_rect, num1);

            // A segment still in progress is checked up to the newest point.
            int r = old_write(num1, num2 != -1 ? num2 : last_point, zi.stroke[BiHua_id].rect[j].Direction);
            if (r == 0) {
                c_or_s = Continue_OR_Stop._stop;
                Log.e("old_write");
                return;
            }
            Log.e("num1  " + num1 + "   num2   " + num2);
            if (num2 == -1) {
                return;
            }

            // Steps back over points inside the tight end box so that dwelling at the end does not
            // distort the direction.
            while (num2 >= num1) {
                if ((point_X[num2] >= zi.stroke[BiHua_id].rect[j].min_end_rect.lx
                        && point_X[num2] <= zi.stroke[BiHua_id].rect[j].min_end_rect.rx
                        && point_Y[num2] >= zi.stroke[BiHua_id].rect[j].min_end_rect.ly
                        && point_Y[num2] <= zi.stroke[BiHua_id].rect[j].min_end_rect.ry)) {
                    num2--;
                } else {
                    break;
                }
            }
            // Fewer than 5 points across the first segment sets the score to 0; for later segments
            // the method just returns.
            if (num2 - num1 < 5 && j == 0) {
                Log.e("num2 - num1 < 5 && j == 0");
                BiHua_gai_lv[BiHua_id] = 0;
            }
            if (num2 - num1 < 5) {
                return;
            }
            write_dir = pan_duan_rect(num1, num2);
            if (write_dir == -1) {
                return;
            }
            Log.e("write_dir = " + write_dir);
            Direction_str = Direction_str + write_dir;
            // An accepted segment adds its cut count; once the pen's nearest cut index lies within
            // the segments so far, later segments are not checked yet.
            b = pan_duan_direction(BiHua_id, j, write_dir) > 0;
            if (b) {
                sum_num += zi.stroke[BiHua_id].rect[j].scanline.length;
                if (index_num < sum_num) {
                    break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Axis directions check one coordinate and diagonals check both, so a right-down segment fails
     * on a backward run in either x or y.
     */
    private static int old_write(int from, int to, Bi_Hua.Direction direction) {
        int ret = 1;
        switch (direction) {
            case LEFT_TO_RIGHT:
                ret = LTR(from, to);
                break;
            case UP_TO_DOWN:
                ret = UTD(from, to);
                break;
            case RIGHT_TO_LEFT:
                ret = RTL(from, to);
                break;
            case DOWN_TO_UP:
                ret = DTU(from, to);
                break;
            case LD_TO_RU:
                ret = LTR(from, to);
                if (ret != 0) {
                    ret = DTU(from, to);
                }
                break;
            case LU_TO_RD:
                ret = LTR(from, to);
                if (ret != 0) {
                    ret = UTD(from, to);
                }
                break;
            case RD_TO_LU:
                ret = RTL(from, to);
                if (ret != 0) {
                    ret = DTU(from, to);
                }
                break;
            case RU_TO_LD:
                ret = RTL(from, to);
                if (ret != 0) {
                    ret = UTD(from, to);
                }
                break;
        }
        return ret;
    }

    /**
     * Fails when consecutive leftward steps add up to more than 5 px; any step that is not
     * leftward resets the run. Example: x 10, 8, 7, 5, 4 gives steps -2, -1, -2, -1, a run of -6,
     * so 0 is returned.
     */
    private static int LTR(int from, int to) {
        int i = 0;
        int dt = 0;
        int num = 0;
        for (i = from; i < to; i++) {
            num = point_X[i + 1] - point_X[i];
            if (num < 0) {
                dt += num;
            } else {
                dt = 0;
            }
            if (dt < -5) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Mirror of LTR: rightward steps adding up to more than 5 px fail.
     */
    private static int RTL(int from, int to) {
        int i = 0;
        int dt = 0;
        int num = 0;
        for (i = from; i < to; i++) {
            num = point_X[i + 1] - point_X[i];
            if (num > 0) {
                dt += num;
            } else {
                dt = 0;
            }
            if (dt > 5) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Like LTR on y: upward runs of more than 5 px fail a downward segment.
     */
    private static int UTD(int from, int to) {
        int i = 0;
        int dt = 0;
        int num = 0;
        for (i = from; i < to; i++) {
            num = point_Y[i + 1] - point_Y[i];
            if (num < 0) {
                dt += num;
            } else {
                dt = 0;
            }
            if (dt < -5) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Like RTL on y: downward runs of more than 5 px fail an upward segment.
     */
    private static int DTU(int from, int to) {
        int i = 0;
        int dt = 0;
        int num = 0;
        for (i = from; i < to; i++) {
            num = point_Y[i + 1] - point_Y[i];
            if (num > 0) {
                dt += num;
            } else {
                dt = 0;
            }
            if (dt > 5) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Finds the newest point's nearest cut on the stroke; a point too far away stops the gesture,
     * otherwise the progress only grows.
     */
    private static int pan_duan_dian_index(int BiHua_id) {//判断点信息
        if (BiHua_id == -1) {
            return Scanline_pb_id;
        }
        int Scanline_id = dian_in_bihua(point_X[last_point], point_Y[last_point], zi.stroke, BiHua_id);
        if (Scanline_id == -1) {
            c_or_s = Continue_OR_Stop._stop;
        } else {
            Scanline_pb_id = Math.max(Scanline_pb_id, Scanline_id);
        }
        return Scanline_pb_id;
    }

    /**
     * Decides the stroke at lift: a stopped gesture, no chosen stroke or progress under min_num
     * are rejected, otherwise the type-specific check may set the done flag. It returns 1 whenever
     * a type check ran, even if that check rejected; ui_to_so reads BiHua_boolean instead.
     */
    private static int up(int BiHua_id) {
        int ret = 0;
        if (c_or_s == Continue_OR_Stop._stop) {
            return ret;
        }
        if (BiHua_id == -1) {
            return ret;
        }
        Log.e("笔画 " + "   " + zi.stroke[BiHua_id].BH);
        // Progress must have reached min_num before any type check runs.
        if (Scanline_pb_id < zi.stroke[BiHua_id].min_num) {// 抬起时判断射线是否满足最低要求
            return ret;
        } else {
            Log.e("正确方向 " + "   " + zi.stroke[BiHua_id].Direction);
            Log.e("手写方向 " + "   " + Direction_str);
        }

        switch (zi.stroke[BiHua_id].BH) {
            case dian:
                BiHua_dian(BiHua_id);
                break;
            case heng:
                BiHua_heng(BiHua_id);
                break;
            case shu:
                BiHua_shu(BiHua_id);
                break;
            case pie:
                BiHua_pie(BiHua_id);
                break;
            case na:
                BiHua_na(BiHua_id);
                break;
            case ti:
                BiHua_ti(BiHua_id);
                break;
            case pie_dian:
                BiHua_pie_dian(BiHua_id);
                break;
            case shu_ti:
                BiHua_shu_ti(BiHua_id);
                break;
            case heng_zhe_ti:
                BiHua_heng_zhe_ti(BiHua_id);
                break;
            case wan_gou:
                BiHua_wan_gou(BiHua_id);
                break;
            case shu_gou:
                BiHua_shu_gou(BiHua_id);
                break;
            case shu_wan_gou:
                BiHua_shu_wan_gou(BiHua_id);
                break;
            case xie_gou:
                BiHua_xie_gou(BiHua_id);
                break;
            case wo_gou:
                BiHua_wo_gou(BiHua_id);
                break;
            case heng_gou:
                BiHua_heng_gou(BiHua_id);
                break;
            case heng_zhe_gou:
                BiHua_heng_zhe_gou(BiHua_id);
                break;
            case heng_zhe_wan_gou:
                BiHua_heng_zhe_wan_gou(BiHua_id);
                break;
            case heng_pie_wan_gou:
                BiHua_heng_pie_wan_gou(BiHua_id);
                break;
            case heng_zhe_zhe_zhe_gou:
                BiHua_heng_zhe_zhe_zhe_gou(BiHua_id);
                break;
            case shu_zhe_zhe_gou:
                BiHua_shu_zhe_zhe_gou(BiHua_id);
                break;
            case shu_wan:
                BiHua_shu_wan(BiHua_id);
                break;
            case heng_zhe_wan:
                BiHua_heng_zhe_wan(BiHua_id);
                break;
            case heng_zhe:
                BiHua_heng_zhe(BiHua_id);
                break;
            case shu_zhe:
                BiHua_shu_zhe(BiHua_id);
                break;
            case pie_zhe:
                BiHua_pie_zhe(BiHua_id);
                break;
            case heng_pie:
                BiHua_heng_pie(BiHua_id);
                break;
            case shu_pie:
                BiHua_shu_pie(BiHua_id);
                break;
            case heng_zhe_zhe_pie:
                BiHua_heng_zhe_zhe_pie(BiHua_id);
                break;
            case shu_zhe_pie:
                BiHua_shu_zhe_pie(BiHua_id);
                break;
            case heng_xie_gou:
                BiHua_heng_xie_gou(BiHua_id);
                break;
            case shu_zhe_zhe:
                BiHua_shu_zhe_zhe(BiHua_id);
                break;
            case heng_zhe_zhe:
                BiHua_heng_zhe_zhe(BiHua_id);
                break;
            case heng_zhe_zhe_zhe:
                BiHua_heng_zhe_zhe_zhe(BiHua_id);
                break;
        }
        // Counts done strokes; after the loop i equals the stroke count, so num == i means every
        // stroke is done.
        int num = 0;
        int i;
        for (i = 0; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i]) {
                num++;
                continue;
            }
        }
        if (num == i) {
            All_BiHua_boolean = true;
        }
        // Clears all 10240 entries of both arrays for the next gesture; last_point is reset by
        // down(), not here.
        for (int idx = 0; idx < point_X.length; idx++) {
            point_X[idx] = 0;
            point_Y[idx] = 0;
        }
        ret = 1;
        return ret;
    }

    /**
     * A dot needs nothing beyond up()'s checks; min_num is 0 for dots.
     */
    private static void BiHua_dian(int BiHua_id) {
        BiHua_boolean[BiHua_id] = true;
        Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
    }

    /**
     * Accepts on the same progress rule up() already applied, setting full progress so the stroke
     * draws completely; shu, pie, na and ti follow the same rule.
     */
    private static void BiHua_heng(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_shu(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_pie(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_na(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_ti(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * A large stroke (class da) with no segment verified in Direction_str is rejected, even with
     * enough progress.
     */
    private static void BiHua_pie_dian(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    // 从最后一点往回找, 直到横坐标有变化的那一步
    private static void BiHua_shu_ti(int BiHua_id) {
        // Needs at least three points so i - 1 stays at 0 or above. The search starts at the step
        // ending at point last_point - 1, so the very last step is not looked at, and stops at i
        // == 1. Accepts when the last step that moved in x went right, or when the same step went
        // up.
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x > 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Same rule as BiHua_shu_ti.
     */
    private static void BiHua_heng_zhe_ti(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x > 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Finds the last step that moved in x; accepts if it went left, or if the same step went up.
     */
    private static void BiHua_wan_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x < 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Also requires progress to have reached the first segment's own min_num before the step test.
     */
    private static void BiHua_shu_gou(int BiHua_id) {
        if (Scanline_pb_id < zi.stroke[BiHua_id].rect[0].min_num) {
            return;
        }
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x < 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Finds the last step that moved in y; accepts only if it went up. BiHua_xie_gou, BiHua_wo_gou
     * and BiHua_heng_xie_gou use the same test.
     */
    private static void BiHua_shu_wan_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_xie_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }

    }

    private static void BiHua_wo_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }

    }

    /**
     * Rejects a large stroke with no verified segment, then requires the last step that moved in y
     * to have gone down.
     */
    private static void BiHua_heng_gou(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_y > 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }

    }

    /**
     * Finds the last x move and the last y move separately, which may be different steps; accepts
     * if the x move went left or the y move went up, and either search finding no move rejects.
     */
    private static void BiHua_heng_zhe_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_x < 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_zhe_wan_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_y < 0 || step_x < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_pie_wan_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x < 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }

    }

    /**
     * Unlike the other hook checks, the last x move must be leftward and the same step upward,
     * both together.
     */
    private static void BiHua_heng_zhe_zhe_zhe_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x < 0 && step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_shu_zhe_zhe_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_x = 0;
        do {
            i--;
            step_x = point_X[i] - point_X[i - 1];
        } while (step_x == 0 && i != 1);
        if (step_x == 0) {
            return;
        }
        int step_y = 0;
        step_y = point_Y[i] - point_Y[i - 1];
        if (step_x < 0 || step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Rejects a large stroke with no verified segment, then accepts on min_num; the other types
     * below that begin with the same test follow this rule.
     */
    private static void BiHua_shu_wan(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }

    }

    private static void BiHua_heng_zhe_wan(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Also rejects when both verified segments read as right-down ("44").
     */
    private static void BiHua_heng_zhe(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Direction_str.equals("44")) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }

    }

    /**
     * No verified-segment requirement here, only the progress rule; BiHua_heng_zhe_zhe_pie is the
     * same.
     */
    private static void BiHua_shu_zhe(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_pie_zhe(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_pie(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_shu_pie(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_zhe_zhe_pie(int BiHua_id) {
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_shu_zhe_pie(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_xie_gou(int BiHua_id) {
        if (last_point < 2) {
            return;
        }
        int i = last_point;
        int step_y = 0;
        do {
            i--;
            step_y = point_Y[i] - point_Y[i - 1];
        } while (step_y == 0 && i != 1);
        if (step_y == 0) {
            return;
        }
        if (step_y < 0) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_shu_zhe_zhe(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_zhe_zhe(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    private static void BiHua_heng_zhe_zhe_zhe(int BiHua_id) {
        if (Direction_str.equals("") && zi.stroke[BiHua_id].rect[0].da_xiao == Bi_Hua.Da_or_Xiao.da) {
            return;
        }
        if (Scanline_pb_id >= zi.stroke[BiHua_id].min_num) {
            BiHua_boolean[BiHua_id] = true;
            Scanline_pb_id = zi.stroke[BiHua_id].scanline.length;
        }
    }

    /**
     * Picks the undone stroke with the highest score above 70, where a tie goes to the later
     * index, then sets every other score to 0. Example: scores 80, 90, 90, 60 give 2. When none is
     * above 70, ret stays -1 and every score is set to 0.
     */
    private static int bi_hua_shun_xu() {
        int i = 0;
        int ret = -1;
        for (i = 0; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i]) {
                continue;
            }
            if (BiHua_gai_lv[i] > pan_duan_gai_lv) {
                if (ret == -1) {
                    ret = i;
                }
                if (BiHua_gai_lv[ret] > BiHua_gai_lv[i]) {
                    continue;
                }
                ret = i;
            }
        }
        for (i = 0; i < BiHua_gai_lv.length; i++) {
            if (i == ret) {
                continue;
            }
            BiHua_gai_lv[i] = 0;
        }
        return ret;
    }

    /**
     * For each candidate at 70 or more: within the last 3 cuts counts as 100, otherwise 100 minus
     * the larger axis distance from the nearest cut centre, averaged with the previous score.
     * Example: previous 90 and a pen 20 px from that centre give (90 + 80) >> 1 = 85. Returns the
     * only candidate left, otherwise -1.
     */
    private static int dian_gailv() {
        int index_num = 0;
        int i = 0;
        int num = 0;
        int gai = 0;
        for (i = 0; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i] || BiHua_gai_lv[i] < pan_duan_gai_lv) {
                continue;
            }
            index_num = dian_in_bihua(point_X[last_point], point_Y[last_point], zi.stroke, i);
            if (index_num == -1) {
                continue;
            } else {
                if (zi.stroke[i].scanline.length - index_num < 3) {
                    gai = 100;
                } else {
                    gai = 100 - Math.max(Math.abs(point_X[last_point] - zi.stroke[i].scanline[index_num].x), Math.abs(point_Y[last_point] - zi.stroke[i].scanline[index_num].y));
                }
            }
            // Averaging halves the effect of each point, so one stray point cannot drop a strong
            // candidate at once.
            BiHua_gai_lv[i] = (BiHua_gai_lv[i] + gai) >> 1;

        }
        for (i = 0, num = 0, index_num = -1; i < BiHua_gai_lv.length; i++) {
            if (BiHua_boolean[i] || BiHua_gai_lv[i] < pan_duan_gai_lv) {
                continue;
            }
            num++;
            index_num = i;
        }
        if (num != 1) {
            index_num = -1;
        }
        return index_num;
    }

    /**
     * Same update for one stroke but with straight-line distance: dx 6, dy 8 give 10, so gai 90,
     * and a previous 80 becomes 85. A score under 70 is left unchanged.
     */
    private static void dian_gailv(int BiHua_id) {
        int dx = 0;
        int dy = 0;
        int index_num = 0;
        int gai = 0;
        if (BiHua_boolean[BiHua_id]) {
            return;
        }
        if (BiHua_gai_lv[BiHua_id] >= pan_duan_gai_lv) {
            index_num = dian_in_bihua(point_X[last_point], point_Y[last_point], zi.stroke, BiHua_id);
            if (index_num == -1) {
                return;
            } else {
                if (zi.stroke[BiHua_id].scanline.length - index_num < 3) {
                    gai = 100;
                } else {
                    dx = point_X[last_point] - zi.stroke[BiHua_id].scanline[index_num].x;
                    dy = point_Y[last_point] - zi.stroke[BiHua_id].scanline[index_num].y;
                    gai = 100 - (int) Math.sqrt(dx * dx + dy * dy);
                }
            }
            BiHua_gai_lv[BiHua_id] = (BiHua_gai_lv[BiHua_id] + gai) >> 1;
        }
    }

    /**
     * Returns the index, from start to last_point, of the point inside the box (edges included)
     * nearest to (pro_x, pro_y); only squared distances below 10000 (100 px) count, and -1 means
     * none.
     */
    private static int dian_in_write(int pro_x, int pro_y, T_Rect t_r, int start) {
        int min_dist = 10000;
        int dist = 0;
        int nearest = -1;
        int i = 0;
        int dx = 0;
        int dy = 0;
        if (point_X == null || point_Y == null) {
            return nearest;
        }
        for (i = start; i <= last_point; i++) {
            if ((point_X[i] >= t_r.lx && point_X[i] <= t_r.rx && point_Y[i] >= t_r.ly && point_Y[i] <= t_r.ry)) {//判断在rect内
                dx = pro_x - point_X[i];
                dy = pro_y - point_Y[i];
                dist = dx * dx + dy * dy;
                if (min_dist > dist) {
                    min_dist = dist;
                    nearest = i;
                    continue;
                }
            }
        }
        return nearest;
    }

    /**
     * Searches only the segment dian_in_bihua_rect says the pen has reached, then converts the
     * nearest cut to a stroke-wide index by adding the earlier segments' counts. A squared
     * distance above the threshold, doubled past min_num, sets the score to 0 and returns -1; with
     * a threshold of 800, a pen 30 px away (900) is rejected.
     */
    private static int dian_in_bihua(int pro_x, int pro_y, Stroke[] ske, int idx) {
        int min_dist = 10000;
        int nearest = 0;
        int num_max = 0;
        int j = 0;
        int k = 0;
        int dx = 0;
        int dy = 0;

        if (idx < 0) {
            return -1;
        }
        int rect_id = dian_in_bihua_rect(ske, idx);
        if (rect_id == -1) {
            return -1;
        }
        for (j = 0; j < ske[idx].rect[rect_id].scanline.length; j++) {
            dx = pro_x - ske[idx].rect[rect_id].scanline[j].x;
            dy = pro_y - ske[idx].rect[rect_id].scanline[j].y;
            num_max = dx * dx + dy * dy;
            if (min_dist > num_max) {
                nearest = j;
                min_dist = num_max;
            }
        }
        // Turns the index within the segment into a position in the whole stroke, which is what
        // min_num and Scanline_pb_id count.
        for (k = 0; k < rect_id; k++) {
            nearest += ske[idx].rect[k].scanline.length;
        }
        // Past min_num the allowed squared distance doubles.
        if (nearest > ske[idx].min_num) {
            num_max = ske[idx].pan_duan_zhi_min << 1;
        } else {
            num_max = ske[idx].pan_duan_zhi_min;
        }

        if (min_dist > num_max) {
            Log.error("min_dist:\t" + min_dist + "\tnum_max:\t" + num_max);
            BiHua_gai_lv[idx] = 0;
            return -1;
        }

        return nearest;
    }

    /**
     * Walks the segments in order and counts one as reached when any point of the path lies
     * strictly inside its padded start box; it stops at the first unreached one. Example: start
     * boxes 0 and 1 touched but not 2 gives 1; box 0 untouched gives -1.
     */
    private static int dian_in_bihua_rect(Stroke[] ske, int idx) {
        int j = 0;
        int k = 0;
        int reached_rect = -1;
        if (idx == -1) {
            return reached_rect;
        } else {
            reached_rect = -1;
            for (j = 0; j < ske[idx].rect.length; j++) {
                for (k = 0; k <= last_point; k++) {
                    if (point_X[k] > ske[idx].rect[j].max_start_rect.lx && point_X[k] < ske[idx].rect[j].max_start_rect.rx &&
                            point_Y[k] > ske[idx].rect[j].max_start_rect.ly && point_Y[k] < ske[idx].rect[j].max_start_rect.ry) {
                        reached_rect++;
                        break;
                    }

                }
                if (reached_rect < j) {
                    return reached_rect;
                }
            }
        }
        return reached_rect;
    }

    /**
     * Writes the current model's strokes, boxes, directions and cut centres to log.txt, replacing
     * any earlier file; zi must already exist.
     */
    public static void SetLog() {
        String txt = zi.str_char + "\r\n";
        int i = 0, j = 0, k = 0;
        txt += "笔画数:\t" + zi.stroke.length + "\r\n";
        for (i = 0; i < zi.stroke.length; i++) {
            txt += "第 " + i + " 笔的rect数:\t" + zi.stroke[i].rect.length + "\r\n";
            txt += "Direction:\t" + zi.stroke[i].Direction + "\r\n";
            txt += "笔画:\t" + zi.stroke[i].BH + "\r\n";
            txt += "min_num:\t" + zi.stroke[i].min_num + "\r\n";
            txt += "pan_duan_zhi_min:\t" + zi.stroke[i].pan_duan_zhi_min + "\r\n";
            for (j = 0; j < zi.stroke[i].rect.length; j++) {
                txt += "第 " + i + " 笔的第 " + j + " 个rect的扫描线数:\t" + zi.stroke[i].rect[j].scanline.length + "\r\n";
                txt += "min_rect:\t";
                txt += zi.stroke[i].rect[j].min_rect.lx + "\t";
                txt += zi.stroke[i].rect[j].min_rect.ly + "\t";
                txt += zi.stroke[i].rect[j].min_rect.rx + "\t";
                txt += zi.stroke[i].rect[j].min_rect.ry + "\r\n";
                txt += "max_rect:\t";
                txt += zi.stroke[i].rect[j].max_rect.lx + "\t";
                txt += zi.stroke[i].rect[j].max_rect.ly + "\t";
                txt += zi.stroke[i].rect[j].max_rect.rx + "\t";
                txt += zi.stroke[i].rect[j].max_rect.ry + "\r\n";
                txt += "min_start_rect:\t";
                txt += zi.stroke[i].rect[j].min_start_rect.lx + "\t";
                txt += zi.stroke[i].rect[j].min_start_rect.ly + "\t";
                txt += zi.stroke[i].rect[j].min_start_rect.rx + "\t";
                txt += zi.stroke[i].rect[j].min_start_rect.ry + "\r\n";
                txt += "max_start_rect:\t";
                txt += zi.stroke[i].rect[j].max_start_rect.lx + "\t";
                txt += zi.stroke[i].rect[j].max_start_rect.ly + "\t";
                txt += zi.stroke[i].rect[j].max_start_rect.rx + "\t";
                txt += zi.stroke[i].rect[j].max_start_rect.ry + "\r\n";
                txt += "min_end_rect:\t";
                txt += zi.stroke[i].rect[j].min_end_rect.lx + "\t";
                txt += zi.stroke[i].rect[j].min_end_rect.ly + "\t";
                txt += zi.stroke[i].rect[j].min_end_rect.rx + "\t";
                txt += zi.stroke[i].rect[j].min_end_rect.ry + "\r\n";
                txt += "max_end_rect:\t";
                txt += zi.stroke[i].rect[j].max_end_rect.lx + "\t";
                txt += zi.stroke[i].rect[j].max_end_rect.ly + "\t";
                txt += zi.stroke[i].rect[j].max_end_rect.rx + "\t";
                txt += zi.stroke[i].rect[j].max_end_rect.ry + "\r\n";
                txt += "Direction:\t" + zi.stroke[i].rect[j].Direction + "\r\n";
                txt += "min_num:\t" + zi.stroke[i].rect[j].min_num + "\r\n";

                for (k = 0; k < zi.stroke[i].rect[j].scanline.length; k++) {
                    txt += "K :\t" + k + "\tX :\t" + zi.stroke[i].rect[j].scanline[k].x + "\tY :\t" + zi.stroke[i].rect[j].scanline[k].y + "\r\n";
                }
            }
        }
        SetLog(txt, "log", false);

    }

    /**
     * The file goes into the user folder under MyPublic.mRootPath; any failure is only printed.
     */
    public static void SetLog(String txt, String path, boolean append) {//保存字/命令/文件
        try {
            File file = new File(MyPublic.mRootPath + "/symelio/user/" + path + ".txt");
            byte[] txt_utf8 = txt.getBytes("UTF-8");
            try (FileOutputStream out = new FileOutputStream(file, append)) {
                DataOutputStream dos = new DataOutputStream(out);
                // Each call writes the UTF-8 byte order mark first, in append mode too.
                dos.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
                dos.write(txt_utf8);
                dos.flush();
                dos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
