/*
 * STAND-IN for the recharge web service, which can't be had here: a small working replacement,
 * not the real service. It runs on this machine only (loopback), on the JDK's own HTTP server,
 * and answers every "<name>.aspx?..." call that the app makes with the XML its screens read,
 * computed from the request and from state it keeps in memory (seeded below). In place of SMS it
 * prints the OTPs and passwords it sends on its console (and keeps them in `sms`).
 *
 * Alone:      java stubs/rechargeservice/RechargeService.java [port]   (8080 by default, as clsVariables.Url)
 * In tests:   RechargeService.start(0), then clsVariables.Url = service.url()
 */
package rechargeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class RechargeService {

    public static class User {
        public String username, password, pin, usertype, name, email, mobile, address, pinsecurity, packageId;
        public BigDecimal balance, balance2;
        public int id;
        public final List<String[]> history = new ArrayList<>(); // Operator, ServiceType, Status, Number, OperatorId, RechargeDate, Amount, Image
    }

    public static class Remitter {
        public String id, mobile, name, otp;
        public boolean verified;
        public BigDecimal totallimit, consumedlimit = BigDecimal.ZERO;
        public final List<String[]> beneficiaries = new ArrayList<>(); // id, name, bank, accountno, ifsc
    }

    // the tags each result answer carries beside status and message, on failure too
    private static final Map<String, String[]> TAGS = new HashMap<>();
    static {
        TAGS.put("login", new String[]{"Usertype", "Balance", "Balance2", "pinsecurity"});
        TAGS.put("getprofile", new String[]{"Username", "CustName", "Id", "Email", "Mobile"});
        TAGS.put("mobrecharge", new String[]{"balance", "rechargestatus"});
        TAGS.put("billinfo", new String[]{"autoamount", "amount"});
        TAGS.put("getsender", new String[]{"remitterid"});
        TAGS.put("dmr", new String[]{"balance2"});
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Remitter> remitters = new ArrayList<>();
    public final List<String> sms = new ArrayList<>();
    // service, title, opcode, logo colour
    private final List<String[]> operators = new ArrayList<>();
    // package id, user type, name, commission factor
    private final List<String[]> packages = new ArrayList<>();
    // service, operator, commission % of the base package
    private final List<String[]> commissions = new ArrayList<>();
    private final List<String[]> plans = new ArrayList<>();       // operator title, amount, description
    private final List<String[]> offers = new ArrayList<>();      // mobile, operator title, amount, description
    private final List<String[]> subscribers = new ArrayList<>(); // operator title, number, name, plan, balance, next recharge
    private final List<String[]> policies = new ArrayList<>();    // opcode, number, holder, dob dd-MM-yyyy, premium, due date
    private final List<String[]> banks = new ArrayList<>();       // Id, Bank
    private final List<String[]> accounts = new ArrayList<>();    // Id, Bank, Branch, AccountNo, IFSCode, AccountName, AccountType
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;
    private HttpServer server;

    public RechargeService() {
        user("admin", "admin123", "1111", "Administrator", "Asha Mehta", "asha@shop.example", "9000000001", "50000.00", "20000.00", "on", "1");
        user("retailer", "ret123", "1234", "Retailer", "Ravi Kumar", "ravi@shop.example", "9000000002", "5000.00", "5000.00", "on", "4");
        user("retailer2", "ret456", "4321", "Retailer", "Sita Devi", "sita@shop.example", "9000000003", "500.00", "0.00", "off", "5");

        add(operators, 4, "Mobile", "Airtel", "AT", "#E53935", "Mobile", "Vi", "VI", "#FBC02D", "Mobile", "Reliance Jio", "JIO", "#1E88E5",
                "Mobile", "BSNL", "BSNL", "#43A047", "Postpaid", "Airtel Postpaid", "APOS", "#C62828", "Postpaid", "Vi Postpaid", "VPOS", "#F9A825",
                "DTH", "Tata Play", "TP", "#8E24AA", "DTH", "Dish TV", "DISH", "#FB8C00", "DTH", "Airtel Digital TV", "ADTV", "#6D4C41",
                "Insurance", "LIC", "LIC", "#3949AB", "Insurance", "Bharti AXA Life", "BHARTI", "#00897B", "Insurance", "ICICI Prudential Life", "ICICIPL", "#D81B60");
        add(packages, 4, "1", "Administrator", "Admin Standard", "1.50", "2", "Super Distributor", "SD Standard", "1.25",
                "3", "Distributor", "Distributor Standard", "1.10", "4", "Retailer", "Retailer Gold", "1.00", "5", "Retailer", "Retailer Silver", "0.80");
        add(commissions, 3, "Mobile", "Airtel", "3.00", "Mobile", "Vi", "3.50", "Mobile", "Reliance Jio", "2.50", "Mobile", "BSNL", "4.00",
                "DTH", "Tata Play", "3.80", "DTH", "Dish TV", "4.00", "Postpaid", "Airtel Postpaid", "1.00", "Postpaid", "Vi Postpaid", "1.00",
                "Data Card", "Jio Fi", "2.00", "Data Card", "Airtel 4G Hotspot", "2.20", "Electricity", "BSES Rajdhani", "0.50", "Electricity", "Tata Power", "0.40",
                "Gas", "Indraprastha Gas", "0.50", "Gas", "Mahanagar Gas", "0.45", "Insurance", "LIC", "0.20", "Insurance", "ICICI Prudential Life", "0.25",
                "Landline", "BSNL Landline", "1.00", "Landline", "Airtel Landline", "1.20");
        add(plans, 3, "Airtel", "199", "1.5 GB/day, unlimited calls, 28 days", "Airtel", "479", "1.5 GB/day, unlimited calls, 56 days",
                "Vi", "179", "1 GB/day, unlimited calls, 24 days", "Vi", "299", "1.5 GB/day, unlimited calls, 28 days",
                "Reliance Jio", "239", "1.5 GB/day, unlimited calls, 28 days", "Reliance Jio", "666", "1.5 GB/day, unlimited calls, 84 days",
                "BSNL", "107", "3 GB, 200 minutes, 35 days", "BSNL", "397", "2 GB/day, unlimited calls, 150 days");
        add(offers, 4, "9876543210", "Airtel", "149", "Special offer: 1 GB/day, unlimited calls, 28 days", "9876543210", "Airtel", "98", "5 GB data, 28 days",
                "9123456780", "Vi", "155", "Special offer: unlimited calls, 24 days");
        add(subscribers, 6, "Tata Play", "1234567890", "Meena Sharma", "Hindi Basic", "212.50", "05-01-2027",
                "Dish TV", "0987654321", "Arjun Nair", "Family Pack", "80.00", "28-12-2026");
        add(policies, 6, "LIC", "123456789", "Mohan Lal", "", "2450.00", "10-01-2027", "BHARTI", "500100200", "Kiran Rao", "15-08-1985", "1520.00", "20-01-2027",
                "ICICIPL", "700800900", "Anil Gupta", "01-01-1980", "3000.00", "31-12-2026");
        add(banks, 2, "1", "State Bank of India", "2", "HDFC Bank", "3", "ICICI Bank", "4", "Punjab National Bank", "5", "Axis Bank", "6", "Bank of Baroda");
        add(accounts, 7, "1", "State Bank of India", "Connaught Place", "30012345678", "SBIN0000691", "Recharge Services Pvt Ltd", "Current",
                "2", "HDFC Bank", "Andheri East", "50200012345678", "HDFC0000240", "Recharge Services Pvt Ltd", "Current",
                "3", "ICICI Bank", "MG Road", "000405012345", "ICIC0000004", "Recharge Services Pvt Ltd", "Current");

        Remitter verified = remitter("R1", "9811111111", "Vijay Singh", true, "25000.00", "5000.00");
        add(verified.beneficiaries, 5, "B1", "Vijay Singh", "State Bank of India", "30098765432", "SBIN0001234",
                "B2", "Pooja Singh", "HDFC Bank", "50100098765432", "HDFC0001234");
        add(remitter("R2", "9822222222", "Neha Verma", false, "25000.00", "0.00").beneficiaries, 5,
                "B3", "Rahul Verma", "Axis Bank", "91701002345678", "UTIB0000123");

        User retailer = users.get("retailer");
        retailer.history.add(new String[]{"Airtel", "Mobile", "Success", "9876543210", "TXN998", "10-12-2026 10:15", "199.00", "AT"});
        retailer.history.add(new String[]{"Tata Play", "DTH", "Failure", "1234567890", "TXN997", "09-12-2026 18:40", "300.00", "TP"});
    }

    private void user(String username, String password, String pin, String usertype, String name, String email, String mobile,
                      String balance, String balance2, String pinsecurity, String packageId) {
        User u = new User();
        u.username = username; u.password = password; u.pin = pin; u.usertype = usertype; u.name = name; u.email = email;
        u.mobile = mobile; u.address = "Main Road, New Delhi"; u.balance = new BigDecimal(balance); u.balance2 = new BigDecimal(balance2);
        u.pinsecurity = pinsecurity; u.packageId = packageId; u.id = users.size() + 1;
        users.put(username, u);
    }

    private Remitter remitter(String id, String mobile, String name, boolean verified, String total, String consumed) {
        Remitter r = new Remitter();
        r.id = id; r.mobile = mobile; r.name = name; r.verified = verified;
        r.totallimit = new BigDecimal(total); r.consumedlimit = new BigDecimal(consumed);
        remitters.add(r);
        return r;
    }

    // appends rows of `width` values each, taken in order
    private static void add(List<String[]> table, int width, String... values) {
        for (int i = 0; i < values.length; i += width) {
            table.add(Arrays.copyOfRange(values, i, i + width));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml; charset=utf-8";
        if (path.startsWith("/logo/")) {
            body = logo(path.substring("/logo/".length()).replace(".png", ""));
            type = "image/png";
        } else {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String name = path.substring(1).replace(".aspx", "").toLowerCase(Locale.ROOT);
            String xml;
            synchronized (this) {
                xml = answer(name, q, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/logo/");
            }
            body = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private String answer(String name, Map<String, String> q, String logos) {
        if (name.equals("fpwd")) {
            for (User u : users.values()) {
                if (u.mobile.equals(q.get("Mobile"))) {
                    send(u.mobile, "Dear " + u.name + ", your password is " + u.password);
                    return data(name, true, "Your password has been sent to your registered mobile number", "");
                }
            }
            return data(name, false, "Mobile number is not registered", "");
        }
        User u = users.get(q.get("UserName"));
        if (u == null || !u.password.equals(q.get("Password"))) {
            return isList(name) ? list(new ArrayList<>()) : data(name, false, "Invalid username or password", "");
        }
        switch (name) {
            case "login":
                return data(name, true, "Welcome " + u.name, "", u.usertype, money(u.balance), money(u.balance2), u.pinsecurity);
            case "getoperator":
                List<String[]> rows = new ArrayList<>();
                for (String[] o : operators) {
                    if (o[0].equals(q.get("Service"))) {
                        rows.add(new String[]{"Title", o[1], "Image", logos + o[2] + ".png", "Opcode", o[2]});
                    }
                }
                return list(rows);
            case "plans":
                return list(select(plans, 0, q.get("operator"), "Amount", "Rs. %1", "Description", "%2"));
            case "roffer":
                rows = new ArrayList<>();
                for (String[] o : offers) {
                    if (o[0].equals(q.get("mobile")) && o[1].equals(q.get("operator"))) {
                        rows.add(new String[]{"Amount", "Rs. " + o[2], "Description", o[3]});
                    }
                }
                return list(rows);
            case "rechargehistory":
                rows = new ArrayList<>();
                for (String[] h : u.history) {
                    rows.add(new String[]{"Operator", h[0], "ServiceType", h[1], "Status", h[2], "Number", h[3], "OperatorId", h[4],
                            "RechargeDate", h[5], "Amount", h[6], "Image", logos + h[7] + ".png"});
                }
                return list(rows);
            case "getcomm":
                BigDecimal factor = new BigDecimal(find(packages, 0, u.packageId)[3]);
                rows = new ArrayList<>();
                for (String[] c : commissions) {
                    rows.add(new String[]{"Service", c[0], "Operator", c[1], "Amount", money(new BigDecimal(c[2]).multiply(factor)) + " %"});
                }
                return list(rows);
            case "getpackage":
                return list(select(packages, 1, q.get("Usertype"), "Service", "%2", "Id", "%0"));
            case "banklist":
                return list(search(banks, q.get("searchtext"), "Id", "Bank"));
            case "bankdetailslist":
                return list(search(accounts, q.get("searchtext"), "Id", "Bank", "Branch", "AccountNo", "IFSCode", "AccountName", "AccountType"));
            case "register2":
                return register(name, u, q);
            case "changepwd":
                if (!u.password.equals(q.get("OldPassword"))) {
                    return data(name, false, "Old password is wrong", "");
                }
                if (blank(q.get("NewPassword"))) {
                    return data(name, false, "Please enter new password", "");
                }
                u.password = q.get("NewPassword");
                return data(name, true, "Password changed successfully", "");
            case "changepin":
                if (!u.pin.equals(q.get("OldPIN"))) {
                    return data(name, false, "Old PIN is wrong", "");
                }
                if (blank(q.get("NewPIN")) || !q.get("NewPIN").matches("\\d+")) {
                    return data(name, false, "PIN must be digits", "");
                }
                u.pin = q.get("NewPIN");
                return data(name, true, "PIN changed successfully", "");
            case "getprofile":
                return data(name, true, "", "", u.username, u.name, String.valueOf(u.id), u.email, u.mobile);
            case "setprofile":
                return setprofile(name, u, q);
            case "mobrecharge":
                return recharge(name, u, q, logos);
            case "dthinfo":
                for (String[] s : subscribers) {
                    if (s[0].equals(q.get("Operator")) && s[1].equals(q.get("number"))) {
                        return data(name, true, labels("Customer name", s[2], "Plan", s[3], "Balance", "\u20B9 " + s[4], "Next recharge date", s[5]), "");
                    }
                }
                return data(name, false, "Subscriber not found", "");
            case "billinfo":
                return bill(name, q);
            case "getsender":
                return sender(name, q);
            case "sendervalidate":
                for (Remitter r : remitters) {
                    if (r.id.equals(q.get("remitterid")) && r.mobile.equals(q.get("mobile"))) {
                        if (r.otp == null || !r.otp.equals(q.get("otp"))) {
                            return data(name, false, "Invalid OTP", "");
                        }
                        r.verified = true;
                        r.otp = null;
                        return data(name, true, "Remitter verified", "");
                    }
                }
                return data(name, false, "Remitter not found", "");
            case "addsender":
                if (remitter(q.get("mobile")) != null) {
                    return data(name, false, "A sender with this mobile number is already registered", "");
                }
                if (q.get("mobile") == null || !q.get("mobile").matches("\\d{10}") || blank(q.get("name"))) {
                    return data(name, false, "Please enter a 10 digit mobile number and a name", "");
                }
                remitter("R" + (++sequence), q.get("mobile"), q.get("name").trim(), false, "25000.00", "0.00");
                return data(name, true, "Sender added. Search the number again to verify it with the OTP", "");
            case "dmr":
                return transfer(name, u, q);
            default:
                return null;
        }
    }

    private static boolean isList(String name) {
        return Arrays.asList("getoperator", "plans", "roffer", "rechargehistory", "getcomm", "getpackage", "banklist", "bankdetailslist").contains(name);
    }

    private String register(String name, User u, Map<String, String> q) {
        List<String> allowed = Arrays.asList(u.usertype.equals("Administrator") ? new String[]{"Super Distributor", "Distributor", "Retailer"}
                : u.usertype.equals("Super Distributor") ? new String[]{"Distributor", "Retailer"} : new String[]{"Retailer"});
        String[] pack = find(packages, 0, q.get("Package"));
        if (!allowed.contains(q.get("Usertype")) || pack == null || !pack[1].equals(q.get("Usertype"))) {
            return data(name, false, "Please select a valid user type and package", "");
        }
        String username = q.get("Username1");
        if (blank(username) || blank(q.get("Name")) || q.get("Mobile") == null || !q.get("Mobile").matches("\\d{10}")) {
            return data(name, false, "Please fill username, name and a 10 digit mobile number", "");
        }
        if (taken(username, null)) {
            return data(name, false, "Username " + username + " already exists", "");
        }
        user(username, digits(6), digits(4), q.get("Usertype"), q.get("Name"), q.get("Email"), q.get("Mobile"), "0.00", "0.00", "on", pack[0]);
        User created = users.get(username);
        created.address = q.get("Address");
        send(created.mobile, "Welcome " + created.name + ", your username is " + username + ", password " + created.password + " and PIN " + created.pin);
        return data(name, true, "User " + username + " created. Login details are sent to " + created.mobile, "");
    }

    private String setprofile(String name, User u, Map<String, String> q) {
        String username = q.get("Username1");
        if (blank(username)) {
            return data(name, false, "Please enter username", "");
        }
        if (taken(username, u)) {
            return data(name, false, "Username " + username + " already exists", "");
        }
        users.remove(u.username);
        u.username = username;
        users.put(username, u);
        u.name = q.get("CustName");
        u.email = q.get("Email");
        if ("on".equals(q.get("PinStatus")) || "off".equals(q.get("PinStatus"))) {
            u.pinsecurity = q.get("PinStatus");
        }
        return data(name, true, "Profile updated successfully", "");
    }

    private String recharge(String name, User u, Map<String, String> q, String logos) {
        String[] operator = find(operators, 2, q.get("operatorcode"));
        BigDecimal amount = amount(q.get("amount"));
        String failure = operator == null ? "Invalid operator"
                : amount == null || amount.signum() <= 0 ? "Invalid amount"
                : amount.compareTo(u.balance) > 0 ? "Insufficient balance"
                : "on".equals(q.get("pinsecurity")) && !u.pin.equals(q.get("PIN")) ? "Invalid PIN" : null;
        if (failure != null) {
            return data(name, false, failure, "", money(u.balance), "Failure");
        }
        u.balance = u.balance.subtract(amount);
        String txn = "TXN" + (++sequence);
        u.history.add(0, new String[]{operator[1], q.get("rechargeType"), "Success", q.get("number"), txn,
                new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH).format(new Date()), money(amount), operator[2]});
        return data(name, true, operator[1] + " recharge of \u20B9 " + money(amount) + " for " + q.get("number") + " is successful. Ref " + txn,
                "", money(u.balance), "Success");
    }

    private String bill(String name, Map<String, String> q) {
        for (String[] p : policies) {
            if (p[0].equals(q.get("operatorcode")) && p[1].equals(q.get("number"))) {
                String field1 = q.get("field1") == null ? "" : q.get("field1");
                String dob = p[3];
                if (p[0].equals("BHARTI") && !dob.isEmpty()) {
                    try {
                        dob = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("dd-MM-yyyy").parse(dob));
                    } catch (java.text.ParseException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
                if (!dob.equalsIgnoreCase(field1)) {
                    return data(name, false, "Date of birth does not match the policy", "", "", "");
                }
                return data(name, true, labels("Policy holder", p[2], "Policy number", p[1], "Due date", p[5], "Premium", "\u20B9 " + p[4]),
                        "", p[0].equals("ICICIPL") ? "no" : "yes", p[4]);
            }
        }
        return data(name, false, "Policy not found", "", "", "");
    }

    private String sender(String name, Map<String, String> q) {
        Remitter r = remitter(q.get("mobile"));
        if (r == null) {
            return data(name, false, "Remitter not found", "", "");
        }
        if (!r.verified) {
            r.otp = digits(6);
            send(r.mobile, "Your OTP to verify your mobile number is " + r.otp);
            return data(name, true, "Remitter not verified", "", r.id);
        }
        StringBuilder extra = new StringBuilder("<Recharges2>");
        tags(extra, "name", r.name, "mobile", r.mobile, "id", r.id, "consumedlimit", money(r.consumedlimit),
                "remaininglimit", money(r.totallimit.subtract(r.consumedlimit)), "totallimit", money(r.totallimit));
        extra.append("</Recharges2>");
        for (String[] b : r.beneficiaries) {
            extra.append("<Beneficiary>");
            tags(extra, "id", b[0], "name", b[1], "bank", b[2], "accountno", b[3], "ifsc", b[4]);
            extra.append("</Beneficiary>");
        }
        return data(name, true, "Remitter found", extra.toString(), r.id);
    }

    private String transfer(String name, User u, Map<String, String> q) {
        Remitter r = remitter(q.get("mobile"));
        String[] beneficiary = null;
        if (r != null) {
            for (String[] b : r.beneficiaries) {
                if (b[0].equals(q.get("beneid"))) {
                    beneficiary = b;
                }
            }
        }
        BigDecimal amount = amount(q.get("Amount"));
        String failure = r == null || !r.verified ? "Remitter not verified"
                : beneficiary == null ? "Beneficiary not found"
                : !"IMPS".equals(q.get("mode")) && !"NEFT".equals(q.get("mode")) ? "Invalid transfer mode"
                : amount == null || amount.signum() <= 0 ? "Invalid amount"
                : amount.compareTo(u.balance2) > 0 ? "Insufficient DMR balance"
                : amount.compareTo(r.totallimit.subtract(r.consumedlimit)) > 0 ? "Amount exceeds the sender's remaining limit" : null;
        if (failure != null) {
            return data(name, false, failure, "", money(u.balance2));
        }
        u.balance2 = u.balance2.subtract(amount);
        r.consumedlimit = r.consumedlimit.add(amount);
        return data(name, true, "\u20B9 " + money(amount) + " sent to " + beneficiary[1] + " by " + q.get("mode") + ". Ref TXN" + (++sequence),
                "", money(u.balance2));
    }

    private Remitter remitter(String mobile) {
        for (Remitter r : remitters) {
            if (r.mobile.equals(mobile)) {
                return r;
            }
        }
        return null;
    }

    private boolean taken(String username, User self) {
        for (User other : users.values()) {
            if (other != self && other.username.equalsIgnoreCase(username)) {
                return true;
            }
        }
        return false;
    }

    private static String[] find(List<String[]> table, int column, String value) {
        for (String[] row : table) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    // rows whose `column` equals value, as tag/value pairs where "%n" stands for the row's n-th value
    private static List<String[]> select(List<String[]> table, int column, String value, String... pairs) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : table) {
            if (row[column].equals(value)) {
                String[] out = pairs.clone();
                for (int i = 1; i < out.length; i += 2) {
                    for (int n = 0; n < row.length; n++) {
                        out[i] = out[i].replace("%" + n, row[n]);
                    }
                }
                rows.add(out);
            }
        }
        return rows;
    }

    // rows whose second to fourth values hold the text ("null" or nothing lists all), tagged in order
    private static List<String[]> search(List<String[]> table, String text, String... tags) {
        List<String[]> rows = new ArrayList<>();
        String needle = text == null || text.equals("null") ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (String[] row : table) {
            boolean match = false;
            for (int i = 1; i < Math.min(row.length, 4); i++) {
                match |= row[i].toLowerCase(Locale.ROOT).contains(needle);
            }
            if (match) {
                String[] out = new String[tags.length * 2];
                for (int i = 0; i < tags.length; i++) {
                    out[2 * i] = tags[i];
                    out[2 * i + 1] = row[i];
                }
                rows.add(out);
            }
        }
        return rows;
    }

    private void send(String mobile, String text) {
        String line = "SMS to " + mobile + ": " + text;
        sms.add(line);
        System.out.println(line);
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // the message JSON that dthinfo and billinfo describe a subscriber or policy with
    private static String labels(String... pairs) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"label\":\"").append(pairs[i]).append("\",\"value\":\"").append(pairs[i + 1]).append("\"}");
        }
        return json.append("]}").toString();
    }

    // a result: status, message, then the endpoint's tags with the given values (empty where none), then extra
    private static String data(String name, boolean ok, String message, String extra, String... values) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
        tags(xml, "status", ok ? "Success" : "Failure", "message", message);
        String[] names = TAGS.getOrDefault(name, new String[0]);
        for (int i = 0; i < names.length; i++) {
            tags(xml, names[i], i < values.length ? values[i] : "");
        }
        return xml.append(extra).append("</data>").toString();
    }

    private static String list(List<String[]> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><NewDataSet>");
        for (String[] row : rows) {
            xml.append("<Recharge>");
            tags(xml, row);
            xml.append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    private static void tags(StringBuilder xml, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1] == null ? "" : pairs[i + 1];
            xml.append('<').append(pairs[i]).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(pairs[i]).append('>');
        }
    }

    // a plain placeholder logo: a square in the operator's colour
    private byte[] logo(String opcode) throws IOException {
        String[] operator = find(operators, 2, opcode);
        if (operator == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(operator[3]).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static RechargeService start(int port) throws IOException {
        RechargeService service = new RechargeService();
        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RechargeService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recharge stand-in service at " + service.url() + " (users: admin/admin123, retailer/ret123, retailer2/ret456)");
    }
}
