package com.solverex.crystalpos;

import java.nio.charset.StandardCharsets;

/**
 * Checksum of an EMV / PromptPay QR payload (tag 63): CRC-16/CCITT-FALSE (polynomial 0x1021,
 * start 0xFFFF, no reflection, no final XOR) over the text up to and including "6304", as four
 * upper-case hex digits.
 */
public class CRC16 {

    public String getCheckSum(String sText) {
        int crc = 0xFFFF;
        for (byte b : sText.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return String.format("%04X", crc);
    }
}
