/*
 * Each POST goes through handle, which decodes and parses the XML and passes the root element to
 * answer. Answer is synchronized, so requests do not interleave over the shared account map and id
 * counter. It picks a branch by the function element and writes header elements or a tableList
 * into one buffer, which handle wraps in a response element; any exception becomes an error
 * header.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the app's sync web service (AppHelper.syncUrl, serverBaseUrl + "/network/sync2.ashx"),
 * which can't be had. Written from the client's code (SyncManager, XmlHelper, the record classes'
 * sync methods, WebLogin, WebRegister): one POST endpoint taking the client's XML envelope and
 * answering the headers and tables the client parses. It keeps, in memory, accounts (e-mail,
 * password hash, user id, signed-in devices, membership) and per account the pushed list, item,
 * columnar and column_math records under server ids, with parent links in server ids and the set
 * of devices each record was delivered to. Mail is not sent: each message is written as a file to
 * the outbox folder. Membership is billing, which can't be had: every account is unpaid, so sync
 * answers membershipExpired; nothing here makes an account paid (only tests set Account.paid).
 * Run: java -cp target/classes syncserver.SyncServer PORT OUTBOX_DIR (listens on localhost only).
 */
public class SyncServer {

	static final List<String> TABLES = Arrays.asList("list", "item", "columnar", "column_math");
	// The key that holds each table's parent (a server id, or -20000 / -10000 for a top list)
	static final List<String> PARENT_KEYS = Arrays.asList("parent_list_id", "list_id", "list_id", "columnar_id");
	static final List<String> SYNC = Arrays.asList("pushChanges", "pullChanges", "sendReadReceipts");

	static class Rec {
		final String table, id, origin;
		String parent;
		boolean deleted;
		Map<String, String> fields = new LinkedHashMap<>();
		final Set<String> delivered = new HashSet<>(), seen = new HashSet<>();

		Rec(String table, String id, String origin) { this.table = table; this.id = id; this.origin = origin; }
	}

	static class Account {
		final String email, passwordHash, userId;
		boolean paid;
		final Set<String> devices = new HashSet<>();
		final List<Rec> records = new ArrayList<>();

		Account(String email, String passwordHash, String userId) { this.email = email; this.passwordHash = passwordHash; this.userId = userId; }

		Rec find(String table, String id) {
			for (Rec r : records) if (r.table.equals(table) && r.id.equals(id)) return r;
			return null;
		}

		List<Rec> live(String table) {
			List<Rec> result = new ArrayList<>();
			for (Rec r : records) if (r.table.equals(table) && !r.deleted) result.add(r);
			return result;
		}
	}

	private final HttpServer http;
	private final File outbox;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private int nextId = 1, mailCount = 0;

	public SyncServer(int port, File outbox) throws IOException {
		this.outbox = outbox;
		outbox.mkdirs();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/network/sync2.ashx", this::handle);
	}

	public static void main(String[] args) throws IOException {
		SyncServer server = new SyncServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "outbox"));
		server.start();
		System.out.println("Sync stand-in on http://127.0.0.1:" + args[0] + ", outbox " + server.outbox.getAbsolutePath());
	}

	public void start() { http.start(); }

	public void stop() { http.stop(0); }

	synchronized Account account(String email) {
		for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email)) return a;
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		StringBuilder out = new StringBuilder();
		try {
			// Decoded by the charset the request declares, HTTP's ISO-8859-1 when it declares none
			String[] type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).split("charset=");
			Charset charset = type.length > 1 ? Charset.forName(type[1].split(";")[0].trim()) : StandardCharsets.ISO_8859_1;
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(new String(ex.getRequestBody().readAllBytes(), charset)))).getDocumentElement();
			answer(root, out);
		} catch (Exception e) {
			header(out, "error", String.valueOf(e));
		}
		byte[] body = ("<response>" + out + "</response>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	private synchronized void answer(Element req, StringBuilder out) throws Exception {
		String function = text(req, "function"), device = text(req, "deviceId");
		header(out, "function", function);
		Account acc = accounts.get(text(req, "userId"));
		if (function.equals("register") || function.equals("login")) {
			String email = text(req, "email").trim(), hash = hash(text(req, "password"));
			Account known = account(email);
			if (function.equals("register") && known != null) { header(out, "error", "emailAlreadyRegistered"); return; }
			if (function.equals("login") && known == null) { header(out, "error", "emailNotFound"); return; }
			if (function.equals("login") && !known.passwordHash.equals(hash)) { header(out, "error", "passwordIncorrect"); return; }
			if (known == null) {
				known = new Account(email, hash, Integer.toString(accounts.size() + 1001));
				accounts.put(known.userId, known);
			}
			known.devices.add(device);
			header(out, "userId", known.userId);
			header(out, "email", known.email);
		} else if (function.equals("logout")) {
			if (acc != null) acc.devices.remove(device);
		} else if (function.equals("email")) {
			File mail = new File(outbox, System.currentTimeMillis() + "-" + (++mailCount) + ".eml");
			Files.write(mail.toPath(), ("From: " + text(req, "from") + "\nTo: " + text(req, "to") + "\nSubject: " + text(req, "subject")
					+ "\nContent-Type: text/html; charset=UTF-8\n\n" + text(req, "body")).getBytes(StandardCharsets.UTF_8));
		} else if (!SYNC.contains(function)) {
			header(out, "error", "unknownFunction");
		} else if (acc == null || !acc.devices.contains(device)) {
			header(out, "repeatMessage", "noMembership");
		} else if (!acc.paid) {
			header(out, "repeatMessage", "membershipExpired");
		} else if (function.equals("pushChanges")) {
			push(acc, device, req, out);
		} else if (function.equals("pullChanges")) {
			pull(acc, device, out);
		} else {
			for (Map<String, String> row : rows(req)) {
				Rec r = acc.find(row.get("table"), row.get(row.get("table") + "_id"));
				if (r != null) { r.delivered.add(device); r.seen.add(device); }
			}
		}
	}

	// Stores each pushed record and answers its source_id with its server id
	private void push(Account acc, String device, Element req, StringBuilder out) {
		Map<String, StringBuilder> reply = new LinkedHashMap<>();
		for (Map<String, String> row : rows(req)) {
			String table = row.remove("table"), idKey = table + "_id", source = row.remove("source_id");
			String parentKey = PARENT_KEYS.get(TABLES.indexOf(table)), action = row.remove("action");
			Rec r = acc.find(table, row.remove(idKey));
			if ("del".equals(action)) {
				if (r != null) delete(acc, r, device);
			} else {
				String parent = row.remove(parentKey);
				Rec p = acc.find(TABLES.get(table.equals("column_math") ? 2 : 0), parent);
				if ((p == null || p.deleted) && !(table.equals("list") && ("-20000".equals(parent) || "-10000".equals(parent)))) continue;
				if (r == null) r = findOrigin(acc, table, device + "/" + source);
				if (r == null || r.deleted) {
					r = new Rec(table, Integer.toString(nextId++), device + "/" + source);
					acc.records.add(r);
				}
				r.parent = parent;
				r.fields = new LinkedHashMap<>(row);
				r.delivered.clear();
				r.delivered.add(device);
				r.seen.add(device);
			}
			StringBuilder h = new StringBuilder();
			key(h, "source_id", source);
			key(h, idKey, r == null ? "" : r.id);
			reply.computeIfAbsent(table, t -> new StringBuilder()).append("<hashtable>").append(h).append("</hashtable>");
		}
		tableList(out, reply);
	}

	private static Rec findOrigin(Account acc, String table, String origin) {
		for (Rec r : acc.records) if (r.table.equals(table) && !r.deleted && r.origin.equals(origin)) return r;
		return null;
	}

	// Deletes the record and, as the client does, everything under it
	private void delete(Account acc, Rec r, String device) {
		r.deleted = true;
		r.fields.clear();
		r.delivered.clear();
		r.delivered.add(device);
		for (Rec c : new ArrayList<>(acc.records)) {
			boolean child = r.table.equals("list") ? !c.table.equals("column_math") : r.table.equals("columnar") && c.table.equals("column_math");
			if (child && !c.deleted && r.id.equals(c.parent)) delete(acc, c, device);
		}
	}

	// Hands the device what it has not acknowledged: lists parents first, then items, columns, maths
	private void pull(Account acc, String device, StringBuilder out) {
		Map<String, StringBuilder> reply = new LinkedHashMap<>();
		for (String table : TABLES) {
			List<Rec> due = new ArrayList<>();
			for (Rec r : acc.records) {
				if (r.table.equals(table) && !r.delivered.contains(device) && (!r.deleted || r.seen.contains(device))) due.add(r);
			}
			due.sort((a, b) -> depth(acc, a) - depth(acc, b));
			for (Rec r : due) {
				StringBuilder h = new StringBuilder();
				key(h, table + "_id", r.id);
				key(h, "action", r.deleted ? "del" : r.seen.contains(device) ? "upd" : "add");
				if (!r.deleted) {
					key(h, PARENT_KEYS.get(TABLES.indexOf(table)), r.parent);
					for (Map.Entry<String, String> e : r.fields.entrySet()) key(h, e.getKey(), e.getValue());
				}
				reply.computeIfAbsent(table, t -> new StringBuilder()).append("<hashtable>").append(h).append("</hashtable>");
			}
		}
		tableList(out, reply);
	}

	private static int depth(Account acc, Rec r) {
		int depth = 0;
		for (Rec p = r; p != null && depth < 1000; p = acc.find(r.table, p.parent)) depth++;
		return depth;
	}

	// Every record of the request's tableList, with its table name under "table"
	private static List<Map<String, String>> rows(Element req) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Node list = req.getFirstChild(); list != null; list = list.getNextSibling()) {
			if (!list.getNodeName().equals("tableList")) continue;
			for (Node table = list.getFirstChild(); table != null; table = table.getNextSibling()) {
				if (!(table instanceof Element) || !TABLES.contains(((Element) table).getAttribute("name"))) continue;
				for (Node coll = table.getFirstChild(); coll != null; coll = coll.getNextSibling()) {
					for (Node hash = coll.getFirstChild(); hash != null; hash = hash.getNextSibling()) {
						Map<String, String> row = new LinkedHashMap<>();
						for (Node key = hash.getFirstChild(); key != null; key = key.getNextSibling()) {
							if (key instanceof Element) row.put(((Element) key).getAttribute("title"), key.getTextContent());
						}
						row.put("table", ((Element) table).getAttribute("name"));
						rows.add(row);
					}
				}
			}
		}
		return rows;
	}

	private static String text(Element req, String name) {
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(name)) return n.getTextContent();
		}
		return "";
	}

	private static void tableList(StringBuilder out, Map<String, StringBuilder> tables) {
		if (tables.isEmpty()) return;
		out.append("<tableList>");
		for (Map.Entry<String, StringBuilder> t : tables.entrySet()) {
			out.append("<table name=\"").append(t.getKey()).append("\"><collection>").append(t.getValue()).append("</collection></table>");
		}
		out.append("</tableList>");
	}

	private static void header(StringBuilder out, String name, String value) {
		out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	private static void key(StringBuilder out, String title, String value) {
		out.append("<key title=\"").append(escape(title)).append("\">").append(escape(value)).append("</key>");
	}

	// The client unescapes each value once more after the XML parser (XmlHelper.unescapeXml), so
	// values are escaped twice in its own numeric form
	private static String escape(String value) {
		return once(once(value == null ? "" : value));
	}

	private static String once(String v) {
		return v.replace("&", "&#038;").replace("'", "&#039;").replace("\"", "&#034;").replace("<", "&#060;").replace(">", "&#062;").replace("\n", "&#10;");
	}

	private static String hash(String password) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
