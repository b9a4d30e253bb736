package bankserver;

// Stand-in for the bank's wallet server (https://wallet.example/): draws the image verify code of
// verifyCode/getVerifyCode as a PNG. Glyphs are drawn from a built-in 5x7 digit font, so no display
// and no system font are needed (runs headless).

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

final class CaptchaImage {

    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11110", "00001", "00001", "01110", "00001", "00001", "11110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"},
    };

    private CaptchaImage() {
    }

    static String newCode(BankCrypto crypto, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + crypto.randomInt(10)));
        }
        return sb.toString();
    }

    /** PNG of the code, Base64 (no line breaks). */
    static String pngBase64(BankCrypto crypto, String code, int width) throws IOException {
        int height = Math.max(30, width * 2 / 5);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(new Color(0xF4, 0xF1, 0xEA));
            g.fillRect(0, 0, width, height);
            for (int i = 0; i < width * height / 60; i++) {
                g.setColor(randomColor(crypto, 150, 230));
                g.fillRect(crypto.randomInt(width), crypto.randomInt(height), 1, 1);
            }
            int cell = width / code.length();
            int px = Math.max(1, Math.min(cell / 7, height / 10));
            for (int i = 0; i < code.length(); i++) {
                String[] glyph = DIGITS[code.charAt(i) - '0'];
                int x0 = i * cell + (cell - 5 * px) / 2 + crypto.randomInt(px + 1) - px / 2;
                int y0 = (height - 7 * px) / 2 + crypto.randomInt(2 * px + 1) - px;
                g.setColor(randomColor(crypto, 20, 120));
                for (int row = 0; row < 7; row++) {
                    for (int col = 0; col < 5; col++) {
                        if (glyph[row].charAt(col) == '1') {
                            g.fillRect(x0 + col * px, y0 + row * px, px, px);
                        }
                    }
                }
            }
            for (int i = 0; i < 4; i++) {
                g.setColor(randomColor(crypto, 90, 200));
                g.drawLine(crypto.randomInt(width), crypto.randomInt(height), crypto.randomInt(width), crypto.randomInt(height));
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "png", out)) {
            throw new IOException("no PNG writer");
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static Color randomColor(BankCrypto crypto, int low, int high) {
        int span = high - low;
        return new Color(low + crypto.randomInt(span), low + crypto.randomInt(span), low + crypto.randomInt(span));
    }
}
