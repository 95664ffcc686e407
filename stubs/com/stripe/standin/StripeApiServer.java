// Stands in for Stripe's API server (a billing service) on 127.0.0.1: POST /v1/tokens answers with a card token built
// from the posted card fields, in the JSON stripe-java 1.40.0 reads. start() points stripe-java at it.
package com.stripe.standin;

import com.google.gson.JsonObject;
import com.stripe.Stripe;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StripeApiServer {
	/** Ids of the tokens issued so far, in order. */
	public static final List<String> issuedTokens = Collections.synchronizedList(new ArrayList<String>());
	private static String apiBase;

	public static synchronized String start() throws IOException {
		if (apiBase == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/v1/tokens", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange);
				}
			});
			server.start();
			apiBase = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		Stripe.overrideApiBase(apiBase);
		return apiBase;
	}

	/**
	 * The method and API key are not checked, unlike Stripe, which answers 401 without a valid
	 * key. The card number isn't validated either, so any number of four or more characters gets a
	 * token.
	 */
	private static void answer(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String number = form.get("card[number]");
		JsonObject json = new JsonObject();
		int status = 200;
		String missing = number == null || number.length() < 4 ? "card[number]"
				: !form.containsKey("card[exp_month]") ? "card[exp_month]" : !form.containsKey("card[exp_year]") ? "card[exp_year]" : null;
		if (missing != null) {
			status = 400;
			JsonObject error = new JsonObject();
			error.addProperty("type", "invalid_request_error");
			error.addProperty("message", "Missing required param: " + missing + ".");
			error.addProperty("param", missing);
			json.add("error", error);
		} else {
			JsonObject card = new JsonObject();
			card.addProperty("id", "card_" + randomId());
			card.addProperty("object", "card");
			card.addProperty("last4", number.substring(number.length() - 4));
			card.addProperty("brand", brand(number));
			card.addProperty("type", brand(number));
			for (Map.Entry<String, String> field : form.entrySet()) {
				String key = field.getKey();
				if (key.startsWith("card[") && !key.equals("card[number]") && !key.equals("card[cvc]"))
					card.addProperty(key.substring(5, key.length() - 1), field.getValue());
			}
			card.addProperty("exp_month", Integer.valueOf(form.get("card[exp_month]")));
			card.addProperty("exp_year", Integer.valueOf(form.get("card[exp_year]")));
			String id = "tok_" + randomId();
			json.addProperty("id", id);
			json.addProperty("object", "token");
			json.addProperty("type", "card");
			// This is always false here, whereas Stripe sets livemode by whether a live or a test
			// key was used.
			json.addProperty("livemode", false);
			json.addProperty("created", System.currentTimeMillis() / 1000);
			json.addProperty("used", false);
			json.add("card", card);
			issuedTokens.add(id);
		}
		byte[] bytes = json.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String randomId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	private static String brand(String number) {
		if (number.startsWith("34") || number.startsWith("37"))
			return "American Express";
		if (number.startsWith("60") || number.startsWith("62") || number.startsWith("64") || number.startsWith("65"))
			return "Discover";
		if (number.startsWith("35"))
			return "JCB";
		if (number.startsWith("30") || number.startsWith("36") || number.startsWith("38") || number.startsWith("39"))
			return "Diners Club";
		if (number.startsWith("4"))
			return "Visa";
		if (number.startsWith("2") || number.startsWith("5"))
			return "MasterCard";
		return "Unknown";
	}
}
