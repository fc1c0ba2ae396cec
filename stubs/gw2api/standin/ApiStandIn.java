package gw2api.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the game's web API: the game's server that answers the /v2 HTTP endpoints the app
 * reads. It listens on 127.0.0.1 and answers from the small JSON files in data/ (next to this
 * class, loaded from the class path at /gw2api/standin/data/ or else from the folder
 * stubs/gw2api/standin/data below the working directory), by the request, as the real API does:
 * <ul>
 * <li>the key as "Authorization: Bearer KEY" or ?access_token=KEY; an unknown or missing key gets
 * 401 {"text":"Invalid access token"}, a key without the endpoint's permission 403;</li>
 * <li>collections: no query gives the list of ids; ids=a,b (206 when some are unknown, 404 when
 * none is known), ids=all, id=x or /path/x; page and page_size (default 50, at most 200) with the
 * X-Page-Total, X-Page-Size, X-Result-Total and X-Result-Count headers;</li>
 * <li>"{root}" in the data is replaced by this server's root, and /file/... answers a 1x1 PNG, so
 * icon URLs stay on this machine.</li>
 * <li>/v2/achievements/daily answers data/achievements_daily.json as one document, and
 * /v2/wvw/matches?world=ID the match whose all_worlds lists the world (404 when none does);</li>
 * <li>the game's public news feed (an RSS document, on the game's web site rather than the API) at
 * /en/feed/, from data/news.xml;</li>
 * <li>/v2/commerce/exchange/coins?quantity=COPPER and /gems?quantity=GEMS computed from the two rates
 * in data/exchange.json, as the real API answers {coins_per_gem, quantity}.</li>
 * </ul>
 * data/keys.json lists the known keys (tokeninfo fields plus the account file they open). Later
 * endpoints are added as lines of CATALOG, ACCOUNT or ACCOUNT_PAGED and their data.
 *
 * Use: new ApiStandIn().start(0), getRoot() into the app's "pref_api_root" setting, stop(); or
 * java gw2api.standin.ApiStandIn [port] [data folder].
 */
public class ApiStandIn
{
	/** The key of the first account in data/keys.json (every permission). */
	public static final String KNOWN_TOKEN = "5AFE5AFE-0000-4000-8000-0000000000015AFE5AFE-0000-4000-8000-000000000001";
	/** The key of the second account in data/keys.json. */
	public static final String SECOND_TOKEN = "5AFE5AFE-0000-4000-8000-0000000000025AFE5AFE-0000-4000-8000-000000000002";

	/** Public collections: path, data file. */
	private static final String[][] CATALOG = {
		{"/v2/worlds", "worlds.json"},
		{"/v2/items", "items.json"},
		{"/v2/skins", "skins.json"},
		{"/v2/currencies", "currencies.json"},
		{"/v2/materials", "materials.json"},
		{"/v2/files", "files.json"},
		// Only tradeable items have prices; an untradeable id is unknown there, as in the real API.
		{"/v2/commerce/prices", "prices.json"},
		{"/v2/wvw/matches", "wvw_matches.json"},
		{"/v2/wvw/objectives", "wvw_objectives.json"},
		{"/v2/pvp/seasons", "pvp_seasons.json"},
		{"/v2/maps", "maps.json"},
		{"/v2/minis", "minis.json"},
		{"/v2/finishers", "finishers.json"},
		{"/v2/gliders", "gliders.json"},
		{"/v2/titles", "titles.json"},
		{"/v2/masteries", "masteries.json"},
		{"/v2/raids", "raids.json"},
		{"/v2/dungeons", "dungeons.json"},
		{"/v2/achievements", "achievements.json"},
	};

	/** Endpoints of the key's account: path, field of the account file, permission needed. */
	private static final String[][] ACCOUNT = {
		{"/v2/account", "account", "account"},
		{"/v2/account/bank", "bank", "inventories"},
		{"/v2/account/inventory", "inventory", "inventories"},
		{"/v2/account/materials", "materials", "inventories"},
		{"/v2/account/wallet", "wallet", "wallet"},
		{"/v2/account/minis", "minis", "unlocks"},
		{"/v2/account/finishers", "finishers", "unlocks"},
		{"/v2/account/gliders", "gliders", "unlocks"},
		{"/v2/account/titles", "titles", "unlocks"},
		{"/v2/account/masteries", "masteries", "progression"},
		{"/v2/account/raids", "raids", "progression"},
		{"/v2/account/dungeons", "dungeons", "progression"},
		{"/v2/pvp/stats", "pvp_stats", "pvp"},
		{"/v2/pvp/standings", "pvp_standings", "pvp"},
		{"/v2/commerce/delivery", "delivery", "tradingpost"},
	};

	/** Paged lists of the key's account (page, page_size; none given is page 0): path, field, permission. */
	private static final String[][] ACCOUNT_PAGED = {
		{"/v2/commerce/transactions/current/buys", "current_buys", "tradingpost"},
		{"/v2/commerce/transactions/current/sells", "current_sells", "tradingpost"},
		{"/v2/commerce/transactions/history/buys", "history_buys", "tradingpost"},
		{"/v2/commerce/transactions/history/sells", "history_sells", "tradingpost"},
	};

	private static final byte[] PNG = Base64.getDecoder().decode(
	   "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNoaGj4DwAFhAKAjM1mJgAAAABJRU5ErkJggg==");

	private final File dataDir;
	private final Map<String, Object> files = new HashMap<>();
	private HttpServer server;

	public ApiStandIn()
	{
		this(null);
	}

	/**
	 * @param dataDir folder of the data files, or null for the class path / default folder
	 */
	public ApiStandIn(File dataDir)
	{
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException
	{
		ApiStandIn standIn = new ApiStandIn(args.length > 1 ? new File(args[1]) : null);
		standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ApiStandIn listening on " + standIn.getRoot());
	}

	/**
	 * Listens on 127.0.0.1 at the port, or at a free one for 0.
	 */
	public ApiStandIn start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** The root to set as the app's API root, e.g. http://127.0.0.1:40123 */
	public String getRoot()
	{
		return "http://127.0.0.1:" + getPort();
	}

	public void stop()
	{
		if (server != null)
			server.stop(0);
		server = null;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Reply reply;
		try
		{
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/file/"))
			{
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, PNG.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(PNG);
				}
				return;
			}
			if (path.equals("/en/feed") || path.equals("/en/feed/"))
			{
				byte[] feed = read("news.xml").replace("{root}", getRoot()).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
				exchange.sendResponseHeaders(200, feed.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(feed);
				}
				return;
			}
			reply = route(path, query(exchange.getRequestURI().getRawQuery()),
			   exchange.getRequestHeaders().getFirst("Authorization"));
		}
		catch (RuntimeException ex)
		{
			reply = error(500, ex.toString());
		}

		byte[] body = Json.write(reply.body).replace("{root}", getRoot()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		for (Map.Entry<String, String> header : reply.headers.entrySet())
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		exchange.sendResponseHeaders(reply.code, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	@SuppressWarnings("unchecked")
	private Reply route(String path, Map<String, String> query, String authorization)
	{
		if (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);

		// Today's dailies are one document; a match is also found by one of its worlds.
		if (path.equals("/v2/achievements/daily"))
			return new Reply(200, data("achievements_daily.json"));
		if (path.equals("/v2/wvw/matches") && query.containsKey("world"))
			return wvwMatch(query.get("world"));
		for (String[] catalog : CATALOG)
		{
			if (path.equals(catalog[0]) || path.startsWith(catalog[0] + "/"))
				return collection(list(catalog[1]), "id", query, subId(path, catalog[0]));
		}
		if (path.startsWith("/v2/guild/"))
			return single(list("guilds.json"), "id", path.substring("/v2/guild/".length()));
		if (path.equals("/v2/commerce/exchange/coins") || path.equals("/v2/commerce/exchange/gems"))
			return exchange(path.endsWith("/coins"), query.get("quantity"));

		// Everything else needs a key.
		String token = query.get("access_token");
		if (authorization != null && authorization.startsWith("Bearer "))
			token = authorization.substring("Bearer ".length()).trim();
		Map<String, Object> key = null;
		for (Object known : list("keys.json"))
		{
			if (((Map<String, Object>) known).get("key").equals(token))
				key = (Map<String, Object>) known;
		}

		if (path.equals("/v2/tokeninfo"))
		{
			if (key == null)
				return error(401, "Invalid access token");
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("id", key.get("id"));
			info.put("name", key.get("name"));
			info.put("permissions", key.get("permissions"));
			info.put("type", key.get("type"));
			return new Reply(200, info);
		}
		for (String[] endpoint : ACCOUNT)
		{
			if (path.equals(endpoint[0]))
			{
				Reply refused = refuse(key, endpoint[2]);
				if (refused != null)
					return refused;
				return new Reply(200, account(key).get(endpoint[1]));
			}
		}
		for (String[] endpoint : ACCOUNT_PAGED)
		{
			if (path.equals(endpoint[0]))
			{
				Reply refused = refuse(key, endpoint[2]);
				if (refused != null)
					return refused;
				Map<String, String> paging = new HashMap<>();
				paging.put("page", query.containsKey("page") ? query.get("page") : "0");
				if (query.containsKey("page_size"))
					paging.put("page_size", query.get("page_size"));
				return collection((List<Object>) account(key).get(endpoint[1]), "id", paging, null);
			}
		}
		if (path.equals("/v2/pvp/games") || path.startsWith("/v2/pvp/games/"))
		{
			Reply refused = refuse(key, "pvp");
			if (refused != null)
				return refused;
			return collection((List<Object>) account(key).get("pvp_games"), "id", query, subId(path, "/v2/pvp/games"));
		}
		if (path.equals("/v2/characters") || path.startsWith("/v2/characters/"))
		{
			Reply refused = refuse(key, "characters");
			if (refused != null)
				return refused;
			List<Object> permissions = (List<Object>) key.get("permissions");
			List<Object> characters = new ArrayList<>();
			for (Object character : (List<Object>) account(key).get("characters"))
			{
				// As the real API: bags need "inventories", equipment needs "builds".
				Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) character);
				if (!permissions.contains("inventories"))
					copy.remove("bags");
				if (!permissions.contains("builds"))
					copy.remove("equipment");
				characters.add(copy);
			}
			return collection(characters, "name", query, subId(path, "/v2/characters"));
		}
		return error(404, "not found");
	}

	/**
	 * coins: quantity copper buys quantity / buy rate gems; gems: quantity gems sell for quantity *
	 * sell rate copper. Rates in copper per gem from data/exchange.json.
	 */
	@SuppressWarnings("unchecked")
	private Reply exchange(boolean coins, String quantityText)
	{
		long quantity;
		try
		{
			quantity = Long.parseLong(quantityText);
		}
		catch (NumberFormatException ex)
		{
			return error(400, "invalid or missing quantity");
		}
		Map<String, Object> rates = (Map<String, Object>) data("exchange.json");
		long perGem = ((Number) rates.get(coins ? "buy_coins_per_gem" : "sell_coins_per_gem")).longValue();
		long result = coins ? quantity / perGem : quantity * perGem;
		if (quantity < 1 || result < 1)
			return error(400, coins ? "your coin quantity is too low" : "your gem quantity is too low");
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("coins_per_gem", perGem);
		body.put("quantity", result);
		return new Reply(200, body);
	}

	/**
	 * The match whose all_worlds lists the world, or 404 as the real API answers.
	 */
	@SuppressWarnings("unchecked")
	private Reply wvwMatch(String world)
	{
		for (Object match : list("wvw_matches.json"))
		{
			for (Object worlds : ((Map<String, Object>) ((Map<String, Object>) match).get("all_worlds")).values())
			{
				if (((List<Object>) worlds).contains(Long.valueOf(world)))
					return new Reply(200, match);
			}
		}
		return error(404, "World not currently in a match.");
	}

	@SuppressWarnings("unchecked")
	private Reply refuse(Map<String, Object> key, String permission)
	{
		if (key == null)
			return error(401, "Invalid access token");
		if (!((List<Object>) key.get("permissions")).contains(permission))
			return error(403, "requires scope " + permission);
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> account(Map<String, Object> key)
	{
		return (Map<String, Object>) data((String) key.get("account"));
	}

	private Reply collection(List<Object> objects, String idField, Map<String, String> query, String pathId)
	{
		if (pathId != null)
			return single(objects, idField, pathId);
		if (query.containsKey("id"))
			return single(objects, idField, query.get("id"));

		if (query.containsKey("ids"))
		{
			if (query.get("ids").equals("all"))
				return counted(new Reply(200, objects), objects.size());
			Set<String> wanted = new LinkedHashSet<>();
			for (String id : query.get("ids").split(","))
			{
				if (!id.trim().isEmpty())
					wanted.add(id.trim());
			}
			List<Object> found = new ArrayList<>();
			for (String id : wanted)
			{
				Object object = find(objects, idField, id);
				if (object != null)
					found.add(object);
			}
			if (found.isEmpty())
				return error(404, "all ids provided are invalid");
			return counted(new Reply(found.size() < wanted.size() ? 206 : 200, found), objects.size());
		}

		if (query.containsKey("page") || query.containsKey("page_size"))
		{
			int page;
			int pageSize;
			try
			{
				page = Integer.parseInt(query.containsKey("page") ? query.get("page") : "0");
				pageSize = Integer.parseInt(query.containsKey("page_size") ? query.get("page_size") : "50");
			}
			catch (NumberFormatException ex)
			{
				return error(400, "invalid page or page_size");
			}
			if (pageSize < 1 || pageSize > 200)
				return error(400, "page_size out of range. Use values 1 - 200");
			int pageTotal = Math.max(1, (objects.size() + pageSize - 1) / pageSize);
			if (page < 0 || page >= pageTotal)
				return error(400, "page out of range. Use values 0 - " + (pageTotal - 1));
			List<Object> pageObjects = new ArrayList<>(
			   objects.subList(Math.min(page * pageSize, objects.size()), Math.min((page + 1) * pageSize, objects.size())));
			Reply reply = counted(new Reply(200, pageObjects), objects.size());
			reply.headers.put("X-Page-Total", String.valueOf(pageTotal));
			reply.headers.put("X-Page-Size", String.valueOf(pageSize));
			return reply;
		}

		List<Object> ids = new ArrayList<>();
		for (Object object : objects)
			ids.add(idOf(object, idField));
		return counted(new Reply(200, ids), objects.size());
	}

	private Reply single(List<Object> objects, String idField, String id)
	{
		Object object = find(objects, idField, id);
		return object == null ? error(404, "no such id") : new Reply(200, object);
	}

	private static Reply counted(Reply reply, int total)
	{
		reply.headers.put("X-Result-Total", String.valueOf(total));
		reply.headers.put("X-Result-Count", String.valueOf(((List<?>) reply.body).size()));
		return reply;
	}

	private static Object find(List<Object> objects, String idField, String id)
	{
		for (Object object : objects)
		{
			if (String.valueOf(idOf(object, idField)).equals(id))
				return object;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Object idOf(Object object, String idField)
	{
		return ((Map<String, Object>) object).get(idField);
	}

	private static String subId(String path, String base)
	{
		return path.length() > base.length() ? path.substring(base.length() + 1) : null;
	}

	private static Map<String, String> query(String rawQuery)
	{
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&"))
		{
			int eq = pair.indexOf('=');
			try
			{
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
				   eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			catch (IOException ex)
			{
				throw new IllegalStateException(ex);
			}
		}
		return query;
	}

	private static Reply error(int code, String text)
	{
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("text", text);
		return new Reply(code, body);
	}

	@SuppressWarnings("unchecked")
	private List<Object> list(String name)
	{
		return (List<Object>) data(name);
	}

	private synchronized Object data(String name)
	{
		Object parsed = files.get(name);
		if (parsed == null)
		{
			try
			{
				parsed = Json.parse(read(name));
			}
			catch (IOException ex)
			{
				throw new IllegalStateException("stand-in data " + name + ": " + ex, ex);
			}
			files.put(name, parsed);
		}
		return parsed;
	}

	private String read(String name) throws IOException
	{
		if (dataDir == null)
		{
			try (InputStream in = ApiStandIn.class.getResourceAsStream("/gw2api/standin/data/" + name))
			{
				if (in != null)
				{
					java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; )
						bytes.write(buffer, 0, n);
					return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
				}
			}
		}
		File dir = dataDir != null ? dataDir : new File("stubs/gw2api/standin/data");
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static class Reply
	{
		final int code;
		final Object body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int code, Object body)
		{
			this.code = code;
			this.body = body;
		}
	}
}
