/*
 * Stand-in for the printer SDK's ESCPOS: builds the byte sequences of the ESC/POS commands the
 * printer classes send, one method per command, named after the command's bytes.
 */
package com.dravalor.jpos.command;

public class ESCPOS {

    private static final byte DLE = 0x10;
    private static final byte ESC = 0x1B;
    private static final byte FS = 0x1C;
    private static final byte GS = 0x1D;

    private static byte[] cmd(int... bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) bytes[i];
        }
        return out;
    }

    private static byte[] join(byte[] head, byte[] data) {
        byte[] out = new byte[head.length + data.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(data, 0, out, head.length, data.length);
        return out;
    }

    /** DLE EOT n: real-time status request. */
    public byte[] DLE_EOT(int n) { return cmd(DLE, 0x04, n); }

    /** ESC ! n: print mode (font, emphasis, double size, underline bits). */
    public byte[] ESC_EXCLAMATION(int n) { return cmd(ESC, '!', n); }

    /** ESC $ nL nH: absolute print position. */
    public byte[] ESC_DOLLAR(int nL, int nH) { return cmd(ESC, '$', nL, nH); }

    /** ESC - n: underline off (0), 1 dot (1), 2 dots (2). */
    public byte[] ESC_HYPHEN(int n) { return cmd(ESC, '-', n); }

    /** ESC E n: emphasis off/on. */
    public byte[] ESC_E(int n) { return cmd(ESC, 'E', n); }

    /** ESC J n: print and feed n motion units. */
    public byte[] ESC_J(int n) { return cmd(ESC, 'J', n); }

    /** ESC L: select page mode. */
    public byte[] ESC_L() { return cmd(ESC, 'L'); }

    /** ESC M n: select character font. */
    public byte[] ESC_M(int n) { return cmd(ESC, 'M', n); }

    /** ESC S: select standard mode. */
    public byte[] ESC_S() { return cmd(ESC, 'S'); }

    /** ESC T n: print direction in page mode. */
    public byte[] ESC_T(int n) { return cmd(ESC, 'T', n); }

    /** ESC W: print area in page mode (origin x, y, width, height, each low and high byte). */
    public byte[] ESC_W(int xL, int xH, int yL, int yH, int dxL, int dxH, int dyL, int dyH) {
        return cmd(ESC, 'W', xL, xH, yL, yH, dxL, dxH, dyL, dyH);
    }

    /** ESC \ nL nH: relative print position. */
    public byte[] ESC_BACKSLASH(int nL, int nH) { return cmd(ESC, '\\', nL, nH); }

    /** ESC a n: justification left (0), center (1), right (2). */
    public byte[] ESC_a(int n) { return cmd(ESC, 'a', n); }

    /** ESC d n: print and feed n lines. */
    public byte[] ESC_d(int n) { return cmd(ESC, 'd', n); }

    /** ESC p m t1 t2: drawer kick-out pulse. */
    public byte[] ESC_p(int m, int t1, int t2) { return cmd(ESC, 'p', m, t1, t2); }

    /** ESC t n: character code table. */
    public byte[] ESC_t(int n) { return cmd(ESC, 't', n); }

    /** FS M n: card reader read mode. */
    public byte[] FS_M(int n) { return cmd(FS, 'M', n); }

    /** Card reader start: read mode 0 (FS M 0), which clears the reader for new data. */
    public byte[] msrdataRequest() { return FS_M(0); }

    /** FS p n m: print NV bit image n in mode m. */
    public byte[] FS_p(int n, int m) { return cmd(FS, 'p', n, m); }

    /** GS ! n: character size. */
    public byte[] GS_EXCLAMATION(int n) { return cmd(GS, '!', n); }

    /** GS $ nL nH: absolute vertical position in page mode. */
    public byte[] GS_DOLLAR(int nL, int nH) { return cmd(GS, '$', nL, nH); }

    /** GS * x y d...: define downloaded bit image, x and y in units of 8 dots. */
    public byte[] GS_ASTERISK(int x, int y, byte[] data) { return join(cmd(GS, '*', x, y), data); }

    /** GS / m: print downloaded bit image. */
    public byte[] GS_SLASH(int m) { return cmd(GS, '/', m); }

    /** GS B n: white/black reverse off/on. */
    public byte[] GS_B(int n) { return cmd(GS, 'B', n); }

    /** GS H n: HRI characters position. */
    public byte[] GS_H(int n) { return cmd(GS, 'H', n); }

    /** GS P x y: horizontal and vertical motion units. */
    public byte[] GS_P(int x, int y) { return cmd(GS, 'P', x, y); }

    /** GS W nL nH: printing area width. */
    public byte[] GS_W(int nL, int nH) { return cmd(GS, 'W', nL, nH); }

    /** GS \ nL nH: relative vertical position in page mode. */
    public byte[] GS_BACKSLASH(int nL, int nH) { return cmd(GS, '\\', nL, nH); }

    /** GS a n: automatic status back. */
    public byte[] GS_a(int n) { return cmd(GS, 'a', n); }

    /** GS h n: bar code height. */
    public byte[] GS_h(int n) { return cmd(GS, 'h', n); }

    /** GS k m n d1..dn: print bar code of system m (65..73) with n data bytes. */
    public byte[] GS_k(int m, int n, byte[] data) { return join(cmd(GS, 'k', m, n), data); }

    /** GS v 0 m xL xH yL yH d...: print raster bit image (x in bytes, y in dots). */
    public byte[] GS_v(int m, int xL, int xH, int yL, int yH, byte[] data) {
        return join(cmd(GS, 'v', '0', m, xL, xH, yL, yH), data);
    }

    /** GS w n: bar code module width. */
    public byte[] GS_w(int n) { return cmd(GS, 'w', n); }
}
