package org.telegram.messenger;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the client framework's message sending, for the one message the app sends: the
 * start command with a parameter to a bot ("/start parameter"), from the account signed in. The
 * messaging network can't be had: the command goes straight to the bot's side of the backend
 * stand-in (/bot/start at live.api.domain, the setting of the app's API host), on a thread of
 * its own.
 */
public class SendMessagesHelper {

    private static final SendMessagesHelper[] Instance = new SendMessagesHelper[1];

    private final int currentAccount;

    private SendMessagesHelper(int account) {
        currentAccount = account;
    }

    public static synchronized SendMessagesHelper getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new SendMessagesHelper(num);
        }
        return Instance[num];
    }

    public void sendBotStart(String botName, String parameter) {
        UserConfig user = UserConfig.getInstance(currentAccount);
        String domain = System.getProperty("live.api.domain");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://" + domain + "/bot/start").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String form = "bot=" + URLEncoder.encode(botName, "UTF-8") + "&hashKey=" + URLEncoder.encode(parameter, "UTF-8")
                        + "&userId=" + user.clientUserId + "&firstName=" + URLEncoder.encode(user.firstName, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                Log.d("SendMessagesHelper", "bot start " + botName + ": " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.e("SendMessagesHelper", "bot start " + botName, e);
            }
        }, "sendBotStart").start();
    }
}
