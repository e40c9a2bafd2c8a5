// Part of the replacement of the app's back end (see StubServer): its state, seeded from stubs/server/data,
// and the answer of every endpoint, worked out from that state and the request.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.imageio.ImageIO;

class Backend {
    static final String TEXT = "text/html; charset=UTF-8";
    static final String JSON = "application/json; charset=UTF-8";
    static final String CERTIFICATES_URL = "http://server.example/learn-it/server/certificates/";
    static final String IMAGES_URL = "http://server.example/groot-translator/server/images/";
    static final String APP_INFO_OVERRIDE = "target/stub-appinfo.properties";
    // every field of the app's UserData in its order; ':s' a text, ':b' a flag, the rest numbers
    static final String USER_FIELDS = "id email:s firstName:s lastName:s password:s nickname:s refererId:s coins"
            + " ipAddressRegister:s popularity lastLoginDate registerDate loginCount isSuspiciosReferals level"
            + " lastStatisticUpdate:s isLocalDateManipulation country:s totalTestsPassed totalTestsFailed"
            + " totalTestsAmounts totalPracticesPassed totalPracticesFailed totalPracticeAmounts"
            + " totalCertificatesPassed totalCertificatesFailed totalCertificatesAmounts watchVideoAttemptsToday"
            + " partnerCode:s winRate fcmToken:s facebookUserId:s facebookLink:s birthdayMonth birthdayDay"
            + " birthdayYear isCertified pathToCertificate:s promoCode:s totalPartners totalInTransactionsAmount"
            + " totalOutTransactionsAmount totalPartnersIncome totalCoinsPurchased totalCoinsEarned totalCoinsSent"
            + " totalCoinsReceived blockedBonus isFingerprintLoginTurnedOn:b isFingerprintDialogPopsUp:b"
            + " timestampCertificateReceived:s";
    static final String[] TOPICS = {"java_core", "oop", "spring"};
    static final int CERTIFICATION_PRICE = 100;
    static final int CERTIFICATION_QUESTIONS_PER_TOPIC = 20;
    static final int PASS_PERCENTAGE = 80;
    static final int VIDEO_COINS = 10;
    static final int VIDEOS_PER_DAY = 5;
    static final long DAY_MS = 24L * 3600 * 1000;

    static class User {
        final Map<String, Object> data = new LinkedHashMap<>();
        final List<Object> results = new ArrayList<>();
        final List<Object> questions = new ArrayList<>();
        boolean blocked;
        int streak;
        long hoursOffset;
        long bonusDay = Long.MIN_VALUE;
        long videoDay = Long.MIN_VALUE;

        int num(String field) {
            return ((Number) data.get(field)).intValue();
        }

        void add(String field, int amount) {
            data.put(field, (long) (num(field) + amount));
        }

        String str(String field) {
            Object value = data.get(field);
            return value == null ? null : value.toString();
        }
    }

    static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer text(String text) {
            return new Answer(200, TEXT, text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(Object value) {
            return new Answer(200, JSON, Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Answer error(int status, String text) {
            return new Answer(status, TEXT, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Path dataDir;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> bank = new HashMap<>();
    private final Map<Long, Map<String, Object>> bankById = new HashMap<>();
    private final Map<String, Integer> promoCodes = new HashMap<>();
    private final List<String[]> apps = new ArrayList<>();
    private final Map<String, User> certificates = new HashMap<>();
    private final List<String> enrollments = new ArrayList<>();
    private final List<String> supportQuestions = new ArrayList<>();
    private int lastUserId;
    private long lastQuestionId;
    private long lastResultId;

    Backend(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String[] row : rows("users.tsv")) {
            User u = newUser();
            u.data.put("email", row[0]);
            u.data.put("nickname", row[1]);
            u.data.put("password", row[2]);
            u.data.put("firstName", row[3]);
            u.data.put("lastName", row[4]);
            u.data.put("country", row[5]);
            u.data.put("coins", Long.valueOf(row[6]));
            u.data.put("popularity", Long.valueOf(row[7]));
            u.data.put("registerDate", System.currentTimeMillis());
            u.blocked = row[8].equals("blocked");
        }
        for (String topic : TOPICS) {
            bank.put(topic, readQuestions(dataDir.resolve("questions").resolve(topic + ".txt")));
        }
        for (String[] row : rows("promocodes.tsv")) {
            promoCodes.put(row[0], Integer.valueOf(row[1]));
        }
        apps.addAll(rows("apps.tsv"));
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    // A question file holds blocks: "? question", "| code line" (any number), "A ".."D " options,
    // "= correct letter", "! explanation", and a blank line between blocks.
    private List<Map<String, Object>> readQuestions(Path file) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> q = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            char key = line.charAt(0);
            String value = line.length() > 2 ? line.substring(2) : "";
            if (key == '?') {
                q = new LinkedHashMap<>();
                q.put("id", ++lastQuestionId);
                q.put("question", value);
                q.put("codeBlock", null);
                list.add(q);
                bankById.put(lastQuestionId, q);
            } else if (key == '|') {
                Object code = q.get("codeBlock");
                q.put("codeBlock", code == null ? value : code + "\n" + value);
            } else if ("ABCD".indexOf(key) >= 0) {
                q.put("option" + key, value);
            } else if (key == '=') {
                q.put("correctAnswer", value);
            } else if (key == '!') {
                q.put("explanation", value);
            }
        }
        return list;
    }

    private User newUser() {
        User u = new User();
        for (String field : USER_FIELDS.split(" ")) {
            String[] nameType = field.split(":");
            Object value = nameType.length == 1 ? (Object) 0L : nameType[1].equals("b") ? (Object) false : null;
            u.data.put(nameType[0], value);
        }
        u.data.put("id", (long) ++lastUserId);
        u.data.put("promoCode", "");
        users.put(lastUserId, u);
        return u;
    }

    Answer answer(String path, Map<String, String> p, Object json) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/certificates/")) {
            return certificate(name);
        }
        if (path.contains("/images/")) {
            return image(name);
        }
        Map<String, Object> body = json instanceof Map ? map(json) : null;
        switch (path.contains("/restapi/") ? name : "") {
            case "login.php": return login(body);
            case "postUser.php": return postUser(body);
            case "resetPassword.php": return resetPassword(p.get("email"));
            case "getTests.php": return getTests(p);
            case "saveQuestion.php": return saveQuestion(body);
            case "getSystemAppInfo.php": return getSystemAppInfo(p);
            case "getAppsInfo.php": return getAppsInfo(p);
            default: break;
        }
        List<String> needsUser = Arrays.asList("updateBonus.php", "updateWatchedVideos.php", "updatePassword.php",
                "updateNickname.php", "updatePromoCode.php", "checkPromoCodeForUser.php",
                "startCertificationForUser.php", "saveTestResult.php", "getMyTestResults.php", "getMyQuestions.php",
                "enrollToFreeWebinar.php", "sendQuestion.php");
        if (!path.contains("/restapi/") || !needsUser.contains(name)) {
            return Answer.error(404, "Not found");
        }
        User u = users.get(parseInt(p.get("userId"), -1));
        if (u == null || u.blocked || !u.data.get("password").equals(p.get("password"))) {
            return Answer.error(403, "Wrong user or password");
        }
        switch (name) {
            case "updateBonus.php": return updateBonus(u, p);
            case "updateWatchedVideos.php": return updateWatchedVideos(u);
            case "updatePassword.php": return updatePassword(u, p.get("newPassword"));
            case "updateNickname.php": return updateNickname(u, p.get("newNickname"));
            case "updatePromoCode.php": return updatePromoCode(u, p.get("promoCode"));
            case "checkPromoCodeForUser.php": return Answer.text(isPromoCodeValid(p.get("promoCode"))
                    ? "promo code successfully verified" : "promo code is not valid");
            case "startCertificationForUser.php": return startCertification(u, "true".equals(p.get("isTestShouldBePayed")));
            case "saveTestResult.php": return saveTestResults(u, p.get("testResults"));
            case "getMyTestResults.php": return Answer.json(page(u.results, p));
            case "getMyQuestions.php": return Answer.json(page(u.questions, p));
            case "enrollToFreeWebinar.php":
                enrollments.add(u.num("id") + " " + p.getOrDefault("trainingCourse", "free_webinar") + " " + p.get("lang"));
                return Answer.text("User successfully enrolled");
            default: // sendQuestion.php
                if (isBlank(p.get("question"))) {
                    return Answer.error(400, "Question is empty");
                }
                supportQuestions.add(u.num("id") + " " + p.get("lang") + " " + p.get("question"));
                return Answer.text("Question is received");
        }
    }

    private Answer login(Map<String, Object> body) {
        String login = body == null ? null : str(body, "email");
        String password = body == null ? null : str(body, "password");
        if (isBlank(login) || isBlank(password)) {
            return Answer.text("Email or Password incorrect");
        }
        String facebookId = str(body, "facebookUserId");
        User u = facebookId == null ? null : find("facebookUserId", facebookId);
        if (u == null) {
            u = find("email", login);
        }
        if (u == null) {
            u = find("nickname", login);
        }
        if (u == null && facebookId != null) {
            u = newFacebookUser(body, login, facebookId);
            return Answer.text("User is successfully created" + Json.write(u.data));
        }
        if (u == null || !password.equals(u.str("password"))) {
            return Answer.text("Email or Password incorrect");
        }
        if (u.blocked) {
            return Answer.text("Account is blocked");
        }
        return Answer.json(u.data);
    }

    private User newFacebookUser(Map<String, Object> body, String email, String facebookId) {
        User u = newUser();
        u.data.put("email", email);
        u.data.put("password", facebookId);
        u.data.put("facebookUserId", facebookId);
        u.data.put("facebookLink", str(body, "facebookUserLink"));
        u.data.put("firstName", str(body, "firstName"));
        u.data.put("lastName", str(body, "lastName"));
        for (String field : new String[]{"birthdayMonth", "birthdayDay", "birthdayYear"}) {
            u.data.put(field, (long) parseInt(str(body, field), 0));
        }
        u.data.put("registerDate", parseLong(str(body, "registerDate"), System.currentTimeMillis()));
        String nickname = (str(body, "firstName") + "_" + str(body, "lastName")).toLowerCase().replaceAll("\\s", "_");
        u.data.put("nickname", find("nickname", nickname) == null ? nickname : nickname + "_" + u.num("id"));
        return u;
    }

    private Answer postUser(Map<String, Object> body) {
        if (body == null || isBlank(str(body, "email")) || isBlank(str(body, "password"))
                || isBlank(str(body, "nickname"))) {
            return Answer.text("Fatal");
        }
        if (find("email", str(body, "email")) != null) {
            return Answer.text("user with such email already exists");
        }
        if (find("nickname", str(body, "nickname")) != null) {
            return Answer.text("user with such nickname already exists");
        }
        String refererId = str(body, "refererId");
        User referer = null;
        if (!isBlank(refererId)) {
            referer = users.get(parseInt(refererId, -1));
            if (referer == null) {
                referer = find("nickname", refererId);
            }
            if (referer == null) {
                return Answer.text("no referer was found");
            }
            if (referer.blocked) {
                return Answer.text("Partner code is blocked");
            }
            referer.add("totalPartners", 1);
        }
        User u = newUser();
        for (String field : new String[]{"email", "firstName", "lastName", "password", "nickname", "refererId",
                "country", "fcmToken"}) {
            u.data.put(field, str(body, field));
        }
        u.data.put("registerDate", parseLong(str(body, "registerDate"), System.currentTimeMillis()));
        return Answer.text("User is successfully created");
    }

    private Answer resetPassword(String email) {
        if (isBlank(email) || find("email", email) == null) {
            return Answer.text("Email does not exist");
        }
        return Answer.text("Password reset instructions are sent to " + email);
    }

    private Answer getTests(Map<String, String> p) {
        List<Map<String, Object>> topic = bank.get(p.get("topic"));
        if (!"java".equals(p.get("subject")) || topic == null) {
            return Answer.json(new ArrayList<>());
        }
        return Answer.json(pick(topic, parseInt(p.get("questionsAmount"), topic.size())));
    }

    private List<Map<String, Object>> pick(List<Map<String, Object>> questions, int amount) {
        List<Map<String, Object>> list = new ArrayList<>(questions);
        Collections.shuffle(list);
        return list.subList(0, Math.max(0, Math.min(amount, list.size())));
    }

    private Answer saveQuestion(Map<String, Object> body) {
        User author = body == null ? null : users.get(parseInt(str(body, "authorId"), -1));
        if (author == null) {
            return Answer.error(403, "No such author");
        }
        String correct = String.valueOf(str(body, "correctAnswer")).toUpperCase();
        if (isBlank(str(body, "question")) || !Arrays.asList("A", "B", "C", "D").contains(correct)) {
            return Answer.text("Question is not valid");
        }
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("id", ++lastQuestionId);
        for (String field : new String[]{"question", "codeBlock", "optionA", "optionB", "optionC", "optionD",
                "explanation"}) {
            q.put(field, str(body, field));
        }
        q.put("correctAnswer", correct);
        q.put("authorId", (long) author.num("id"));
        q.put("status", 0L);
        q.put("authorEarnedCoins", 0L);
        q.put("authorEarnedPopularity", 0L);
        author.questions.add(0, q);
        return Answer.text("Question is saved");
    }

    private Answer getSystemAppInfo(Map<String, String> p) throws IOException {
        Path override = Path.of(APP_INFO_OVERRIDE);
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Files.exists(override) ? override : dataDir.resolve("appinfo.properties"))) {
            settings.load(in);
        }
        if (!settings.getProperty("appPackage").equals(p.get("appPackage"))) {
            return Answer.text("null");
        }
        String minimumVersion = settings.getProperty("minimumVersion", "0");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", 1L);
        info.put("isApplicationInPauseMode", Long.valueOf(settings.getProperty("pauseMode", "0")));
        info.put("isUpdateIsRequired", parseLong(p.get("version"), 0) < Long.parseLong(minimumVersion) ? 1L : 0L);
        info.put("infoMessage", settings.getProperty("message", ""));
        info.put("version", minimumVersion);
        return Answer.json(info);
    }

    // apps.tsv rows: package, language, title, description; the asked language, else English
    private Answer getAppsInfo(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String[] app : apps) {
            boolean hasLang = apps.stream().anyMatch(a -> a[0].equals(app[0]) && a[1].equals(p.get("lang")));
            if (!app[0].equals(p.get("appPackage")) && app[1].equals(hasLang ? p.get("lang") : "en")) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("imageUrl", IMAGES_URL + app[0] + ".png");
                info.put("title", app[2]);
                info.put("description", app[3]);
                info.put("downloadUrl", app[0]);
                list.add(info);
            }
        }
        return Answer.json(list);
    }

    private Answer image(String name) throws IOException {
        String app = name.replaceFirst("\\.png$", "");
        if (apps.stream().noneMatch(a -> a[0].equals(app))) {
            return Answer.error(404, "Not found");
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((app.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Answer(200, "image/png", out.toByteArray());
    }

    private Answer updateBonus(User u, Map<String, String> p) {
        u.hoursOffset = parseLong(p.get("hoursOffset"), 0);
        long day = today(u);
        if (u.bonusDay != day) {
            u.streak = u.bonusDay == day - 1 ? u.streak + 1 : 1;
            u.bonusDay = day;
            u.add("popularity", 10 * Math.min(u.streak, 5));
            u.add("loginCount", 1);
            u.data.put("lastLoginDate", System.currentTimeMillis());
        }
        newVideoDay(u, day);
        return Answer.json(u.data);
    }

    private Answer updateWatchedVideos(User u) {
        newVideoDay(u, today(u));
        if (u.num("watchVideoAttemptsToday") < VIDEOS_PER_DAY) {
            u.add("watchVideoAttemptsToday", 1);
            u.add("coins", VIDEO_COINS);
            u.add("totalCoinsEarned", VIDEO_COINS);
        }
        return Answer.json(u.data);
    }

    private long today(User u) {
        return Math.floorDiv(System.currentTimeMillis() + u.hoursOffset * 3600 * 1000, DAY_MS);
    }

    private void newVideoDay(User u, long day) {
        if (u.videoDay != day) {
            u.videoDay = day;
            u.data.put("watchVideoAttemptsToday", 0L);
        }
    }

    private Answer updatePassword(User u, String newPassword) {
        if (isBlank(newPassword)) {
            return Answer.error(400, "Password is empty");
        }
        u.data.put("password", newPassword);
        return Answer.json(u.data);
    }

    private Answer updateNickname(User u, String nickname) {
        if (isBlank(nickname)) {
            return Answer.error(400, "Nickname is empty");
        }
        User owner = find("nickname", nickname);
        if (owner != null && owner != u) {
            return Answer.text("user with such nickname already exists");
        }
        u.data.put("nickname", nickname);
        return Answer.json(u.data);
    }

    private Answer updatePromoCode(User u, String promoCode) {
        if (!isPromoCodeValid(promoCode)) {
            return Answer.text("incorrect promo code for this user");
        }
        u.data.put("promoCode", promoCode.toUpperCase());
        return Answer.json(u.data);
    }

    // promocodes.tsv gives each code the number of free certifications it still covers
    private boolean isPromoCodeValid(String promoCode) {
        return promoCode != null && promoCodes.getOrDefault(promoCode.toUpperCase(), 0) > 0;
    }

    private Answer startCertification(User u, boolean paid) {
        if (paid) {
            if (u.num("coins") < CERTIFICATION_PRICE) {
                return Answer.text("Not enough coins");
            }
            u.add("coins", -CERTIFICATION_PRICE);
        } else {
            if (!isPromoCodeValid(u.str("promoCode"))) {
                return Answer.text("promo code is not valid");
            }
            promoCodes.merge(u.str("promoCode").toUpperCase(), -1, Integer::sum);
            u.data.put("promoCode", "");
        }
        List<Map<String, Object>> questions = new ArrayList<>();
        for (String topic : TOPICS) {
            questions.addAll(pick(bank.get(topic), CERTIFICATION_QUESTIONS_PER_TOPIC));
        }
        Collections.shuffle(questions);
        return Answer.json(Arrays.asList(u.data, questions));
    }

    // Each result is scored again against the bank: popularity per correct answer, coins for a pass.
    private Answer saveTestResults(User u, String testResults) {
        Object parsed;
        try {
            parsed = Json.parse(String.valueOf(testResults));
        } catch (RuntimeException e) {
            return Answer.error(400, "Fatal");
        }
        if (!(parsed instanceof List) || ((List<?>) parsed).stream()
                .anyMatch(r -> !Arrays.asList("TEST", "PRACTICE", "CERTIFICATION").contains(map(r).get("activity")))) {
            return Answer.error(400, "Fatal");
        }
        for (Object item : (List<?>) parsed) {
            Map<String, Object> result = map(item);
            List<?> questions = result.get("questions") instanceof List ? (List<?>) result.get("questions") : new ArrayList<>();
            int correct = 0;
            for (Object o : questions) {
                Map<String, Object> q = map(o);
                Object id = q.get("id");
                Map<String, Object> truth = bankById.getOrDefault(id instanceof Number ? ((Number) id).longValue() : 0L, q);
                Object right = truth.get("option" + String.valueOf(truth.get("correctAnswer")).toUpperCase());
                String selected = str(q, "selectedAnswer");
                if (right != null && selected != null && selected.contains(":")
                        && selected.split(":", 2)[1].trim().equalsIgnoreCase(right.toString().trim())) {
                    correct++;
                }
            }
            String activity = String.valueOf(result.get("activity"));
            int percentage = (int) Math.round((double) correct / questions.size() * 100);
            boolean passed = percentage >= PASS_PERCENTAGE;
            int coins = !passed ? 0 : activity.equals("TEST") ? 10 : activity.equals("CERTIFICATION") ? 30 : 0;
            result.put("id", ++lastResultId);
            result.put("userId", (long) u.num("id"));
            result.put("correctAnswers", (long) correct);
            result.put("incorrectAnswers", (long) (questions.size() - correct));
            result.put("totalQuestions", (long) questions.size());
            result.put("testCompletionPercentage", (long) percentage);
            result.put("isPassed", passed ? 1L : 0L);
            result.put("coinsEarned", (long) coins);
            result.put("popularityEarned", 10L * correct);
            u.results.add(0, result);
            u.add("coins", coins);
            u.add("totalCoinsEarned", coins);
            u.add("popularity", 10 * correct);
            String kind = activity.equals("TEST") ? "Tests" : activity.equals("PRACTICE") ? "Practice" : "Certificates";
            u.add("total" + kind + "Amounts", 1);
            u.add("total" + (kind.equals("Practice") ? "Practices" : kind) + (passed ? "Passed" : "Failed"), 1);
            if (passed && activity.equals("CERTIFICATION")) {
                String file = "certificate-" + u.num("id") + "-" + lastResultId + ".pdf";
                certificates.put(file, u);
                u.data.put("isCertified", 1L);
                u.data.put("pathToCertificate", CERTIFICATES_URL + file);
                u.data.put("timestampCertificateReceived",
                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        return Answer.json(u.data);
    }

    private List<Object> page(List<Object> items, Map<String, String> p) {
        int from = Math.min(Math.max(parseInt(p.get("offset"), 0), 0), items.size());
        int to = Math.min(from + Math.max(parseInt(p.get("limit"), 10), 0), items.size());
        return new ArrayList<>(items.subList(from, to));
    }

    // a one-page PDF naming the certified user
    private Answer certificate(String name) {
        User u = certificates.get(name);
        if (u == null) {
            return Answer.error(404, "Not found");
        }
        String text = "BT /F1 28 Tf 72 680 Td (Java Certificate) Tj 0 -50 Td /F1 16 Tf ("
                + pdfText(u.str("firstName") + " " + u.str("lastName") + " (" + u.str("nickname") + ")")
                + ") Tj 0 -30 Td (passed the Java certification on "
                + pdfText(u.str("timestampCertificateReceived")) + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return new Answer(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1");
    }

    private User find(String field, String value) {
        for (User u : users.values()) {
            if (value != null && value.equalsIgnoreCase(u.str(field))) {
                return u;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value instanceof Double ? String.valueOf(((Double) value).longValue()) : value.toString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int parseInt(String s, int otherwise) {
        return (int) parseLong(s, otherwise);
    }

    private static long parseLong(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
