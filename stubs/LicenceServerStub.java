// Stand-in for the licence server that StreamConnector asks (through transport.RequestSender):
// it ALWAYS refuses. Run: java stubs/LicenceServerStub.java [port]; it prints its port, then
// answers every request with a refusal. Point the server at it with licence.server=http://127.0.0.1:PORT/
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServerStub {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] reply = "ERR licence refused by the stand-in\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
