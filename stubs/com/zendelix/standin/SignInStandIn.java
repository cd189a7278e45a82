// Stand-in for the community sign-in service (login and the activation mail), which can't be had
// here: handlers on StandInServer that accept any non-empty user name, answer a login with a new
// session token and a resend with a message. It holds no real accounts, only the sessions it gave.
package com.zendelix.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInStandIn {
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private SignInStandIn() {
    }

    /** Adds the sign-in paths of the API to the server. */
    public static SignInStandIn register(StandInServer server) {
        SignInStandIn signIn = new SignInStandIn();
        server.handle("/community/login", signIn::login);
        server.handle("/community/activation/resend", signIn::resendActivation);
        return signIn;
    }

    /** The user of a session this stand-in gave, or null. */
    public String userOf(String token) {
        return sessions.get(token);
    }

    private void login(HttpExchange exchange) throws IOException {
        String user = form(exchange).getOrDefault("user", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", !user.isEmpty());
        if (user.isEmpty()) {
            answer.put("message", "Please sign in with your user name.");
        } else {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            answer.put("session", Collections.singletonMap("token", token));
        }
        json(exchange, answer);
    }

    private void resendActivation(HttpExchange exchange) throws IOException {
        String user = form(exchange).getOrDefault("user", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", !user.isEmpty());
        answer.put("message", user.isEmpty() ? "No user to activate." : "We sent the activation mail to " + user + " again.");
        json(exchange, answer);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void json(HttpExchange exchange, Object answer) throws IOException {
        StandInServer.send(exchange, 200, "application/json", new ObjectMapper().writeValueAsBytes(answer));
    }
}
