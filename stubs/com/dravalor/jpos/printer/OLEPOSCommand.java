/*
 * Stand-in for the printer SDK's OLEPOSCommand: turns text carrying JavaPOS escape sequences
 * (ESC|N, ESC|bC, ESC|!bC, ESC|uC, ESC|rvC, ESC|1C..ESC|4C, ESC|cA, ESC|lA, ESC|rA, ESC|#lF,
 * ESC|#uF, ESC|#fT) into ESC/POS commands on a RequestQueue; the text between them goes out in
 * the chosen charset. Other sequences are dropped. Vietnamese (VISCII) text is sent with its
 * tone and vowel marks removed, as plain Latin letters.
 */
package com.dravalor.jpos.printer;

import com.dravalor.jpos.command.ESCPOS;
import com.dravalor.jpos.request.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OLEPOSCommand {

    /** ESC | then an optional "!" (turn off), an optional number and the code, e.g. ESC|2uC. */
    private static final Pattern SEQUENCE = Pattern.compile("\u001b\\|(!?)(\\d{0,3})([a-z]*[A-Z])");
    private static final int[] SIZES = { 0x00, 0x10, 0x01, 0x11 };

    private final ESCPOS escpos = new ESCPOS();
    private final RequestQueue queue;
    private final String charSet;
    private int web;

    OLEPOSCommand(RequestQueue queue) {
        this("ISO-8859-1", queue);
    }

    OLEPOSCommand(String charSet, RequestQueue queue) {
        this.charSet = charSet;
        this.queue = queue;
    }

    /** 0 web-service mode, 1 library mode; both send the same bytes here. */
    void setWeb(int web) {
        this.web = web;
    }

    int parseJposCMD(String data) throws UnsupportedEncodingException {
        return parse(data, false);
    }

    int parseVisciiCMD(String data) throws UnsupportedEncodingException {
        return parse(data, true);
    }

    int convertSendViscii(String data) throws UnsupportedEncodingException {
        String plain = Normalizer.normalize(data, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('\u0111', 'd').replace('\u0110', 'D');
        queue.addRequest(plain.getBytes(charSet));
        return 0;
    }

    private int parse(String data, boolean viscii) throws UnsupportedEncodingException {
        Matcher m = SEQUENCE.matcher(data);
        int from = 0;
        while (m.find()) {
            sendText(data.substring(from, m.start()), viscii);
            sendCommand(!m.group(1).isEmpty(), m.group(2).isEmpty() ? -1 : Integer.parseInt(m.group(2)), m.group(3));
            from = m.end();
        }
        sendText(data.substring(from), viscii);
        return 0;
    }

    private void sendText(String text, boolean viscii) throws UnsupportedEncodingException {
        if (text.isEmpty()) {
            return;
        }
        if (viscii) {
            convertSendViscii(text);
        } else {
            queue.addRequest(text.getBytes(charSet));
        }
    }

    /** @param n the number before the code, -1 when there is none */
    private void sendCommand(boolean off, int n, String code) {
        switch (code) {
            case "N":
                queue.addRequest(escpos.ESC_EXCLAMATION(0));
                queue.addRequest(escpos.ESC_E(0));
                queue.addRequest(escpos.ESC_HYPHEN(0));
                queue.addRequest(escpos.GS_B(0));
                queue.addRequest(escpos.GS_EXCLAMATION(0));
                break;
            case "bC":
                queue.addRequest(escpos.ESC_E(off ? 0 : 1));
                break;
            case "uC":
                queue.addRequest(escpos.ESC_HYPHEN(off ? 0 : n < 0 ? 1 : Math.min(n, 2)));
                break;
            case "rvC":
                queue.addRequest(escpos.GS_B(off ? 0 : 1));
                break;
            case "C":
                if (n >= 1 && n <= 4) {
                    queue.addRequest(escpos.GS_EXCLAMATION(SIZES[n - 1]));
                }
                break;
            case "lA":
                queue.addRequest(escpos.ESC_a(0));
                break;
            case "cA":
                queue.addRequest(escpos.ESC_a(1));
                break;
            case "rA":
                queue.addRequest(escpos.ESC_a(2));
                break;
            case "lF":
                queue.addRequest(escpos.ESC_d(n < 0 ? 1 : n));
                break;
            case "uF":
                queue.addRequest(escpos.ESC_J(n < 0 ? 1 : n));
                break;
            case "fT":
                queue.addRequest(escpos.ESC_M(n > 1 ? 1 : 0));
                break;
            default:
                break;
        }
    }
}
