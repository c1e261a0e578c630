/*
 * Stand-in for the USB fingerprint reader vendor SDK's matcher (com.quanetia.zkfinger.FingerprintService,
 * native code in a vendor library that no registry serves): a plain in-memory matcher. Templates are kept
 * by id; a score is the share (0-100) of equal bytes of two templates over the longer one, trailing zero
 * bytes (buffer padding) not counted. Calls the stand-in cannot do (image extraction, conversion,
 * quality, licence data) return -1 or "".
 */
package com.quanetia.zkfinger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FingerprintService {
    private static final Map<String, byte[]> templates = new LinkedHashMap<>();
    private static final Map<Integer, Integer> parameters = new HashMap<>();

    private static int length(byte[] template) {
        int len = template == null ? 0 : template.length;
        while (len > 0 && template[len - 1] == 0) len--;
        return len;
    }

    private static int score(byte[] a, byte[] b) {
        int la = length(a), lb = length(b);
        int max = Math.max(la, lb);
        if (max == 0) return 0;
        int same = 0;
        for (int i = 0; i < Math.min(la, lb); i++) if (a[i] == b[i]) same++;
        return same * 100 / max;
    }

    public static void version(byte[] version) {
        byte[] v = "stand-in matcher 1.0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, version, 0, Math.min(v.length, version.length));
    }

    /** countLimit[0]: how many templates may be stored, 0 = no limit. */
    public static synchronized int init(int[] countLimit) {
        countLimit[0] = 0;
        return 0;
    }

    public static synchronized int close() {
        templates.clear();
        return 0;
    }

    public static int verify(byte[] template1, byte[] template2) {
        return score(template1, template2);
    }

    public static synchronized int verifyId(byte[] template, String id) {
        byte[] stored = templates.get(id);
        return stored == null ? -1 : score(template, stored);
    }

    /**
     * Writes up to count hits scoring at least threshold, best first, as "id\tscore" (tab separated)
     * into result, and returns the number of hits.
     */
    public static synchronized int identify(byte[] template, byte[] result, int threshold, int count) {
        List<Map.Entry<String, Integer>> hits = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : templates.entrySet()) {
            int s = score(template, e.getValue());
            if (s >= threshold) hits.add(new HashMap.SimpleEntry<>(e.getKey(), s));
        }
        hits.sort((x, y) -> y.getValue() - x.getValue());
        StringBuilder sb = new StringBuilder();
        int n = Math.min(count, hits.size());
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append('\t');
            sb.append(hits.get(i).getKey()).append('\t').append(hits.get(i).getValue());
        }
        byte[] text = sb.toString().getBytes(StandardCharsets.UTF_8);
        Arrays.fill(result, (byte) 0);
        System.arraycopy(text, 0, result, 0, Math.min(text.length, result.length));
        return n;
    }

    /** The three presses must be of one finger (score 50 or more); the first press is kept. */
    public static int merge(byte[] t1, byte[] t2, byte[] t3, byte[] merged) {
        if (score(t1, t2) < 50 || score(t2, t3) < 50 || score(t1, t3) < 50) return -1;
        int len = Math.min(length(t1), merged.length);
        System.arraycopy(t1, 0, merged, 0, len);
        return len;
    }

    public static synchronized int save(byte[] template, String id) {
        int len = length(template);
        if (len == 0 || id == null) return -1;
        templates.put(id, Arrays.copyOf(template, len));
        return 0;
    }

    public static synchronized int get(byte[] template, String id) {
        byte[] stored = templates.get(id);
        if (stored == null || template.length < stored.length) return -1;
        System.arraycopy(stored, 0, template, 0, stored.length);
        return stored.length;
    }

    public static synchronized int del(String id) {
        return templates.remove(id) == null ? -1 : 0;
    }

    public static synchronized int clear() {
        templates.clear();
        return 0;
    }

    public static synchronized int count() {
        return templates.size();
    }

    public static int extract(byte[] image, int width, int height, byte[] template, int[] size) {
        return -1;
    }

    public static synchronized int setParameter(int id, int value) {
        parameters.put(id, value);
        return 0;
    }

    public static int getTemplateQuality(byte[] template) {
        return -1;
    }

    public static String getMachineCode() {
        return "";
    }

    public static int getLicenseType() {
        return -1;
    }

    public static int convertTemplate(byte[] model9, byte[] model10) {
        return -1;
    }

    public static int getTemplateLength(byte[] template) {
        return length(template);
    }
}
