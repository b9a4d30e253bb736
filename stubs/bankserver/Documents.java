package bankserver;

// Stand-in for the bank's static documents under https://wallet.example/bocbill/static/ (GET, no envelope): the
// agreements list that the About screen loads (its URL is the parameter BOCBILL_APP_ABOUT_URL of parameter/getValue,
// read by PromotionRequest as PromotionEntity: {"en_US"|"zh_HK"|"zh_CN": {"promotion": [{type, title, url}]}}) and
// the agreement pages it links (opened in WebViewActivity). Links point at the base URL the stand-in is reached at.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class Documents {

    static final String PREFIX = "bocbill/static/";
    static final String ABOUT_LIST = PREFIX + "promotion/about.json";
    private static final String PAGES = PREFIX + "agreement/";

    /** The app's languages, in the order of the titles and texts below. */
    private static final String[] LANGS = {"en_US", "zh_HK", "zh_CN"};
    /** Per agreement: document name, its title in each language, then its text in each language. */
    private static final String[][] AGREEMENTS = {
            {"terms", "Terms and Conditions", "條款及細則", "条款及细则",
                    "These terms govern the use of BOC Bill by the merchant, its administrators and cashiers.",
                    "本條款適用於商戶及其管理員和收銀員使用 BOC Bill。",
                    "本条款适用于商户及其管理员和收银员使用 BOC Bill。"},
            {"privacy", "Privacy Policy Statement", "私隱政策聲明", "隐私政策声明",
                    "This statement explains how the bank collects and uses the personal data of BOC Bill users.",
                    "本聲明說明銀行如何收集及使用 BOC Bill 用戶的個人資料。",
                    "本声明说明银行如何收集及使用 BOC Bill 用户的个人资料。"}};

    private Documents() {
    }

    /** Answers a GET of a document below PREFIX; false if there is no such document. */
    static boolean serve(HttpExchange exchange, String path, String baseUrl) throws IOException {
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            return false;
        }
        if (ABOUT_LIST.equals(path)) {
            send(exchange, "application/json;charset=utf-8", aboutList(baseUrl).toString());
            return true;
        }
        for (int l = 0; l < LANGS.length; l++) {
            for (String[] a : AGREEMENTS) {
                if (path.equals(PAGES + LANGS[l] + "/" + a[0] + ".html")) {
                    String title = a[1 + l];
                    send(exchange, "text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                            + "</title></head><body><h1>" + title + "</h1><p>" + a[1 + LANGS.length + l] + "</p></body></html>");
                    return true;
                }
            }
        }
        return false;
    }

    /** Every agreement, titled in each language and linked to its page in that language. */
    private static JsonObject aboutList(String baseUrl) {
        JsonObject list = new JsonObject();
        for (int l = 0; l < LANGS.length; l++) {
            JsonArray items = new JsonArray();
            for (String[] a : AGREEMENTS) {
                items.add(Endpoints.json("type", "1", "title", a[1 + l], "url", baseUrl + PAGES + LANGS[l] + "/" + a[0] + ".html"));
            }
            list.add(LANGS[l], Endpoints.json("promotion", items));
        }
        return list;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        BankServer.log(exchange.getRequestURI().getPath() + " -> document " + body.length + " bytes");
    }
}
