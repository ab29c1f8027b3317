/*
 * Stand-in for the app's server (ServerAPI): a small HTTP server on this machine at ServerAPI's port
 * and path. It takes the JSON that Request.getBody posts; for getRemoteNumber it looks
 * params.phoneNum up in its table of registered boxes (stubs/boxes.properties, phone = box number)
 * and answers {"code":0,"message":...,"iotNbr":...}, or a non-zero code with a message for an
 * unknown phone or command.
 */
package cn.com.telnoto.hecontroller.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class StubServer implements Closeable {
    public static final int PORT = 9999;
    public static final String PATH = "/hephone/interface/invoke.action";

    private final HttpServer server;
    private final Properties boxes = new Properties();
    // Each answer sent, in order.
    public final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

    public StubServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/boxes.properties"), StandardCharsets.UTF_8)) {
            boxes.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext(PATH, exchange -> {
            byte[] body;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                System.out.println("server received: " + request);
                JSONObject answer = answer(request);
                answers.add(answer);
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
            } catch (Exception e) {
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private JSONObject answer(JSONObject request) throws Exception {
        String cmd = request.getString("cmd");
        JSONObject answer = new JSONObject();
        if (!"getRemoteNumber".equals(cmd)) {
            return answer.put("code", 2).put("message", "不支持的命令: " + cmd);
        }
        String box = boxes.getProperty(request.getJSONObject("params").optString("phoneNum"));
        if (box == null) {
            return answer.put("code", 1).put("message", "该手机号没有关联的盒子");
        }
        return answer.put("code", 0).put("message", "获取遥控权限成功").put("iotNbr", box);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
