/*
 * Stand-in for the code-execution service that CodingExe posts programs to, which can't be reached
 * from here. It answers POST <R.string.code_service> with a JSON body {language, script, stdin}: it
 * writes the script to a fresh folder, compiles it if the language needs it (c with gcc, cpp with
 * g++, java with the JDK's source launcher, python3 with python3), runs it with the input, each step
 * bounded in time, and replies {"statusCode": 200, "output": <what the compiler or the program
 * printed>}, or statusCode 400 with the reason for a request it can't run.
 * Built with the tests and the start command only, not into the app.
 */
package codeexec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public class CodeExecServer {

    static final int SECONDS = 10;
    static final int MAX_OUTPUT = 64 * 1024;

    private HttpServer http;

    /** Starts listening at the host, port and path of the given address. */
    public CodeExecServer start(String address) throws IOException {
        URI uri = URI.create(address);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(uri.getPath(), this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = reply(200, execute(request.getString("language"), request.getString("script"), request.optString("stdin")));
        } catch (IllegalArgumentException | JSONException e) {
            reply = reply(400, String.valueOf(e.getMessage()));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String reply(int statusCode, String output) {
        return "{\"statusCode\":" + statusCode + ",\"output\":" + JSONObject.quote(output) + "}";
    }

    /** Compiles (where the language needs it) and runs the script; the output of the step that stopped. */
    static String execute(String language, String script, String stdin) throws IOException {
        Path dir = Files.createTempDirectory("codeexec");
        try {
            List<String> compile;
            List<String> run;
            switch (language) {
                case "c":
                    compile = Arrays.asList("gcc", "-o", "prog", "main.c", "-lm");
                    run = Arrays.asList("./prog");
                    break;
                case "cpp":
                    compile = Arrays.asList("g++", "-o", "prog", "main.cpp");
                    run = Arrays.asList("./prog");
                    break;
                case "java":
                    compile = null;
                    run = Arrays.asList("java", "-Xshare:auto", "Main.java");
                    break;
                case "python3":
                    compile = null;
                    run = Arrays.asList("python3", "main.py");
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported language: " + language);
            }
            String source = language.equals("python3") ? "main.py" : language.equals("java") ? "Main.java" : "main." + language;
            Files.write(dir.resolve(source), script.getBytes(StandardCharsets.UTF_8));
            if (compile != null) {
                Result built = run(dir, compile, "");
                if (built.exitCode != 0) {
                    return built.output;
                }
            }
            return run(dir, run, stdin).output;
        } finally {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    static final class Result {
        final int exitCode;
        final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /** Runs the command in the folder with the input, its output and errors merged, for at most SECONDS. */
    static Result run(Path dir, List<String> command, String stdin) throws IOException {
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = process.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (output) {
                        if (output.size() < MAX_OUTPUT) {
                            output.write(buffer, 0, Math.min(n, MAX_OUTPUT - output.size()));
                        }
                    }
                }
            } catch (IOException e) {
                // the process was killed
            }
        });
        reader.start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the program ended without reading all its input
        }
        boolean ended;
        try {
            ended = process.waitFor(SECONDS, TimeUnit.SECONDS);
            if (!ended) {
                process.destroyForcibly().waitFor();
            }
            reader.join(1000);
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            ended = false;
        }
        String text;
        synchronized (output) {
            text = output.toString(StandardCharsets.UTF_8);
        }
        if (!ended) {
            return new Result(-1, text + "\nTime limit of " + SECONDS + " seconds exceeded");
        }
        return new Result(process.exitValue(), text);
    }
}
