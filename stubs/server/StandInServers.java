// Stand-in for the app's ad server and push registration server, which can't be had here.
// Run in its own process: java stubs/server/StandInServers.java KEYSTORE ADS_FOLDER
// HTTPS on 443 is www.adserver.example: showmobileads.php answers from the ad list below, /ads/ serves its images;
// and www.appserver.example: registerappuser.php keeps each registration and answers Success.
// A hosts file given to the app's JVM points both names at this machine.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers
{
	private static final String IMAGES = "https://www.adserver.example/ads/";

	// By d (1 banner, 2 phone, 3 tablet interstitial) and o (L landscape, P portrait; none for the banner)
	private static final Map<String, String> ADS = Map.of(
		"1", ad("banner.gif", "http://www.advertiser.example/banner", 30),
		"2P", ad("interstitial_portrait.png", "http://www.advertiser.example/phone-portrait", 0),
		"2L", ad("interstitial_landscape.png", "http://www.advertiser.example/phone-landscape", 0),
		"3L", ad("interstitial_landscape.png", "http://www.advertiser.example/tablet-landscape", 0));

	// Registered devices: name to regId, for each appid
	private static final Map<String, Map<String, String>> REGISTRATIONS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception
	{
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(args[0]), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/showmobileads.php", exchange ->
		{
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			String ad = ADS.get(query.get("d") + query.getOrDefault("o", ""));
			send(exchange, 200, "application/json", "{\"data\":[" + (ad == null ? "" : ad) + "]}");
		});
		Path images = Path.of(args[1]);
		server.createContext("/ads/", exchange ->
		{
			Path image = images.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
			if(Files.isRegularFile(image))
			{
				send(exchange, 200, image.toString().endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(image));
			}
			else
			{
				send(exchange, 404, "text/plain", "Not found");
			}
		});

		server.createContext("/registerappuser.php", exchange ->
		{
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String regId = form.get("regId");
			String appId = form.get("appid");
			if(regId == null || regId.isEmpty() || appId == null || appId.isEmpty())
			{
				send(exchange, 200, "text/plain", "Failure");
				return;
			}
			REGISTRATIONS.computeIfAbsent(appId, k -> new ConcurrentHashMap<>()).put(form.getOrDefault("name", ""), regId);
			System.out.println("Registered " + appId + " device " + form.get("name") + ": " + regId);
			send(exchange, 200, "text/plain", "Success");
		});

		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Stand-in ad and registration server on https://127.0.0.1:443");
	}

	private static String ad(String image, String url, int time)
	{
		return "{\"type\":1,\"image_url\":\"" + IMAGES + image + "\",\"url\":\"" + url + "\",\"time\":" + time + "}";
	}

	private static Map<String, String> parse(String pairs)
	{
		Map<String, String> result = new HashMap<>();
		for(String pair : pairs == null ? new String[0] : pairs.split("&"))
		{
			String[] nameAndValue = pair.split("=", 2);
			result.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8), nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
		}
		return result;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException
	{
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
