// Stand-in for the quote server behind /GetCrypto, which can't be had. Run: java stubs/QuoteServer.java PORT CSV
// Answers GET /GetCrypto with {"final_data":[...]} computed on each request from the CSV of trades
// (header line, then symbol,Name,currency,supply,price,volume), one coin per symbol in file order.
import com.sun.net.httpserver.HttpServer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class QuoteServer {
    public static void main(String[] args) throws Exception {
        Path csv = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/GetCrypto", exchange -> {
            byte[] body = quotes(Files.readAllLines(csv)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String quotes(List<String> lines) {
        Map<String, List<String[]>> trades = new LinkedHashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                String[] trade = line.split(",");
                trades.computeIfAbsent(trade[0], symbol -> new ArrayList<>()).add(trade);
            }
        }
        StringJoiner coins = new StringJoiner(",", "{\"final_data\":[", "]}");
        for (List<String[]> list : trades.values()) {
            String[] first = list.get(0), last = list.get(list.size() - 1);
            BigDecimal open = new BigDecimal(first[4]), ltp = new BigDecimal(last[4]);
            BigDecimal high = open, low = open, volume = BigDecimal.ZERO;
            for (String[] trade : list) {
                BigDecimal price = new BigDecimal(trade[4]);
                high = high.max(price);
                low = low.min(price);
                volume = volume.add(new BigDecimal(trade[5]));
            }
            BigDecimal chg = ltp.subtract(open);
            BigDecimal chgPer = chg.multiply(BigDecimal.valueOf(100)).divide(open, 2, RoundingMode.HALF_UP);
            String[][] fields = {{"symbol", last[0]}, {"Name", last[1]}, {"currency", last[2]},
                    {"ltp", ltp.toPlainString()}, {"chg", chg.toPlainString()}, {"chgPer", chgPer.toPlainString()},
                    {"Open", open.toPlainString()}, {"high", high.toPlainString()}, {"low", low.toPlainString()},
                    {"Volume", volume.toPlainString()}, {"marketCap", ltp.multiply(new BigDecimal(last[3])).toPlainString()}};
            StringJoiner coin = new StringJoiner(",", "{", "}");
            for (String[] field : fields) {
                coin.add("\"" + field[0] + "\":\"" + field[1] + "\"");
            }
            coins.add(coin.toString());
        }
        return coins.toString();
    }
}
