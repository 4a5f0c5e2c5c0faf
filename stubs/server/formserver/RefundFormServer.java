/*
 * Stand-in for the refund web form server that the app (RefundFormSubmitter) posts delay-refund
 * claims to, which can't be reached here. It serves /forms/13797.aspx?mode=oyster|tfl|national:
 * GET answers the form page with a __VIEWSTATE and a one-use __TOKEN hidden input; POST checks the
 * claim and answers either a reference number or the form's validation summary list.
 * JDK only. Run alone with: java stubs/server/formserver/RefundFormServer.java PORT
 */
package formserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

public final class RefundFormServer {
    private static final String PATH = "/forms/13797.aspx", P = "tubeRefund$"; // P prefixes every form field name
    // Required fields as {name without the tubeRefund$ prefix, message when missing}, in form order.
    private static final String[][] PERSONAL = {
        {"ddl_Title", "Please select your title"}, {"txt_firstname", "Please enter your first name"},
        {"txt_surname", "Please enter your surname"}, {"txt_address1", "Please enter the first line of your address"},
        {"txt_address3", "Please enter your town or city"}, {"txt_postcode", "Please enter your postcode"},
        {"txt_telephone", "Please enter your telephone number"}, {"txt_email", "Please enter your email address"}};
    private static final String[] TICKET_TYPE = {"ddl_TicketType", "Please select your ticket type"};
    private static final Map<String, String[][]> TICKET = Map.of(
        "oyster", new String[][] {TICKET_TYPE, {"txt_oyster_number", "Please enter your Oyster card number"},
            {"rbl_oyster_cardtype", "Please select your Oyster card type"}},
        "tfl", join(new String[][] {TICKET_TYPE}, date("cal_tfl_expirydate$", "the Travelcard expiry date"),
            new String[][] {{"txt_tfl_issuingstation", "Please enter the issuing station"},
                {"rbl_tfl_cardtype", "Please select your Travelcard type"}}),
        "national", join(new String[][] {TICKET_TYPE}, date("cal_natrail_validuntil$", "the date the ticket is valid until"),
            new String[][] {{"txt_natrail_placeofpurchase", "Please enter the place of purchase"},
                {"rbl_natrail_cardtype", "Please select your Travelcard type"}, {"txt_natrail_ticketclass", "Please enter the ticket class"}}));
    private static final String[][] JOURNEY = join(new String[][] {{"lb_lineofdelay", "Please select the line of delay"},
            {"lb_startstation", "Please select the station where your journey started"},
            {"lb_endstation", "Please select the station where your journey ended"}},
        date("calJourneyDate$", "your journey date"), time("lb_starttime_", "your journey start time"),
        date("calDelayDate$", "the delay date"), time("lb_delay_", "the time of delay"), time("lb_delay_length_", "the length of delay"),
        new String[][] {{"chk_confirmation", "Please confirm that the information you have given is correct"}});
    // Value checks: {field prefix, label} for day/month/year triples and hour/minute pairs.
    private static final String[][] DATES = {{"calJourneyDate$", "Journey date"}, {"calDelayDate$", "Delay date"},
        {"cal_tfl_expirydate$", "Travelcard expiry date"}, {"cal_natrail_validuntil$", "Valid until date"}};
    private static final String[][] TIMES = {{"lb_starttime_", "Journey start time"}, {"lb_delay_", "Time of delay"},
        {"lb_delay_length_", "Length of delay"}};

    private final HttpServer server;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextReference = new AtomicLong(ThreadLocalRandom.current().nextLong(10_000_000L, 90_000_000L));
    private volatile Map<String, String> lastFields = Map.of();

    private RefundFormServer(HttpServer server) { this.server = server; server.createContext(PATH, this::handle); server.start(); }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static RefundFormServer start(int port) {
        try { return new RefundFormServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }
    /** Decoded fields of the last POST received, whatever its outcome (empty before any POST). */
    public Map<String, String> lastFields() { return lastFields; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if ("POST".equals(method)) {
                lastFields = Map.of(); // stays empty if the body can't be decoded
                lastFields = Collections.unmodifiableMap(decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String mode = decode(ex.getRequestURI().getRawQuery()).getOrDefault("mode", "");
            if (!PATH.equals(ex.getRequestURI().getPath()) || !TICKET.containsKey(mode))
                send(ex, 404, page("Not found", "<p>There is no such form.</p>"));
            else if ("GET".equals(method))
                send(ex, 200, formPage(mode));
            else if (!"POST".equals(method))
                send(ex, 405, page("Method not allowed", "<p>Only GET and POST are accepted.</p>"));
            else {
                List<String> problems = validate(mode, lastFields);
                send(ex, 200, problems.isEmpty() ? page("Thank you", "<div class=\"form-questions\"><p>Your form has been sent. "
                    + "Your reference number is " + nextReference.getAndIncrement() + ".</p></div>") : errorPage(problems));
            }
        } catch (IllegalArgumentException e) { // malformed %-escape in the query or body
            send(ex, 400, errorPage(List.of("The form could not be read, please reload the form and try again")));
        } finally {
            ex.close();
        }
    }

    private List<String> validate(String mode, Map<String, String> f) {
        List<String> problems = new ArrayList<>();
        String token = f.get("__TOKEN");
        if (token == null || !issuedTokens.remove(token)) problems.add("Your session has expired, please reload the form");
        for (String[][] group : List.of(PERSONAL, TICKET.get(mode), JOURNEY))
            for (String[] req : group) if (blank(f.get(P + req[0]))) problems.add(req[1]);
        if (blank(f.get(P + "lb_stationofdelay")) && (blank(f.get(P + "lb_stationofdelay1")) || blank(f.get(P + "lb_stationofdelay2"))))
            problems.add("Please select the station of delay, or the two stations between which you were delayed");
        for (String[] d : DATES) {
            String day = f.get(P + d[0] + "ddl_day"), month = f.get(P + d[0] + "ddl_month"), year = f.get(P + d[0] + "ddl_year");
            if (blank(day) || blank(month) || blank(year)) continue; // absent: not part of this mode, or already reported
            try { LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), Integer.parseInt(day.trim())); }
            catch (NumberFormatException | DateTimeException e) { problems.add(d[1] + " is not a valid date"); }
        }
        for (String[] t : TIMES) {
            if (!inRange(f.get(P + t[0] + "hour"), 23)) problems.add(t[1] + ": the hours must be between 0 and 23");
            if (!inRange(f.get(P + t[0] + "minute"), 59)) problems.add(t[1] + ": the minutes must be between 0 and 59");
        }
        return problems;
    }

    /** True when the value is absent (already reported) or a whole number in 0..max. */
    private static boolean inRange(String value, int max) {
        if (blank(value)) return true;
        try { int n = Integer.parseInt(value.trim()); return n >= 0 && n <= max; } catch (NumberFormatException e) { return false; }
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private String formPage(String mode) {
        String token = UUID.randomUUID().toString(); // random, unguessable
        issuedTokens.add(token);
        String viewState = Base64.getEncoder().encodeToString(("mode=" + mode + ";issued=" + System.currentTimeMillis())
            .getBytes(StandardCharsets.UTF_8));
        StringBuilder body = new StringBuilder("<form method=\"post\" action=\"" + PATH + "?mode=" + mode + "\">\n")
            .append("<input type=\"hidden\" name=\"__VIEWSTATE\" value=\"").append(viewState).append("\"/>\n")
            .append("<input type=\"hidden\" name=\"__TOKEN\" value=\"").append(token).append("\"/>\n");
        String[][] optional = {{"txt_address2"}, {"lb_stationofdelay"}, {"lb_stationofdelay1"}, {"lb_stationofdelay2"}};
        for (String[] field : join(PERSONAL, TICKET.get(mode), JOURNEY, optional))
            body.append("<p><label>").append(field[0]).append(" <input type=\"text\" name=\"").append(P + field[0]).append("\"/></label></p>\n");
        body.append("<input type=\"submit\" name=\"tubeRefund$btn_submit\" value=\"Submit\"/>\n</form>");
        return page("Tube refund claim (" + mode + ")", body.toString());
    }

    private static String errorPage(List<String> problems) {
        StringBuilder items = new StringBuilder();
        for (String p : problems) items.append("<li>").append(escape(p)).append("</li>\n");
        return page("Please check your claim", "<p>Please correct the following:</p>\n<ol id=\"tubeRefund_vSummary_validation_summary\">\n"
            + items + "</ol>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>" + escape(title) + "</title></head>\n<body>\n"
            + body + "\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Decodes a urlencoded UTF-8 string; the first value of a repeated name wins. */
    private static Map<String, String> decode(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // Builders for the required-field tables above.
    private static String[][] date(String prefix, String label) {
        return new String[][] {{prefix + "ddl_day", "Please select the day of " + label},
            {prefix + "ddl_month", "Please select the month of " + label}, {prefix + "ddl_year", "Please select the year of " + label}};
    }
    private static String[][] time(String prefix, String label) {
        return new String[][] {{prefix + "hour", "Please select the hours of " + label},
            {prefix + "minute", "Please select the minutes of " + label}};
    }
    private static String[][] join(String[][]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[][]::new);
    }

    public static void main(String[] args) {
        RefundFormServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Refund form server listening on http://127.0.0.1:" + s.port() + PATH + "?mode=oyster");
    }
}
