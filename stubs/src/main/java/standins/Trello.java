package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for Trello (a small working replacement): the REST API under https://api.trello.com/1/
 * that api.trello.TrelloApi calls. Members and boards (with their lists, labels and first cards)
 * are seeded from data/trello/boards.json; from then on cards, checklists and check items live in
 * memory and the calls really create, read, change and close them. Every call needs the key and
 * token parameters; an id that is not known answers 404.
 */
public class Trello implements HttpHandler {

    static class Member {
        String id;
        String username;
        String fullName;
    }

    static class Label {
        String id;
        String idBoard;
    }

    static class TrelloList {
        String id;
        String name;
        String idBoard;
        boolean closed;
        double pos;
    }

    static class Card {
        String id;
        String name = "";
        String desc = "";
        String due;
        String idList;
        String idBoard;
        String shortLink;
        int idShort;
        double pos;
        boolean closed;
        String dateLastActivity;
        List<String> idLabels = new ArrayList<>();
        List<String> idMembers = new ArrayList<>();
        List<String> idChecklists = new ArrayList<>();
    }

    static class Checklist {
        String id;
        String name;
        String idBoard;
        String idCard;
        double pos;
        List<CheckItem> checkItems = new ArrayList<>();
    }

    static class CheckItem {
        String id;
        String name;
        String idChecklist;
        double pos;
    }

    static class Board {
        String id;
        String shortLink;
        String name;
        List<TrelloList> lists = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
    }

    static class Seed {
        List<Member> members;
        List<Board> boards;
    }

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Board> boards = new LinkedHashMap<>();
    private final Map<String, TrelloList> lists = new LinkedHashMap<>();
    private final Map<String, Label> labels = new LinkedHashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, Checklist> checklists = new LinkedHashMap<>();
    private final Random random = new Random();
    private long lastId;

    public Trello() throws IOException {
        String json = new String(Files.readAllBytes(StandIns.DATA.resolve("trello").resolve("boards.json")), StandardCharsets.UTF_8);
        Seed seed = Http.GSON.fromJson(json, Seed.class);
        seed.members.forEach(member -> members.put(member.id, member));
        for (Board board : seed.boards) {
            boards.put(board.id, board);
            for (TrelloList list : board.lists) {
                list.idBoard = board.id;
                list.pos = 16384 * (lists.size() + 1);
                lists.put(list.id, list);
            }
            board.labels.forEach(label -> {
                label.idBoard = board.id;
                labels.put(label.id, label);
            });
            List<Card> seeded = new ArrayList<>(board.cards);
            board.cards.clear();
            for (Card card : seeded) {
                add(card, board);
            }
        }
    }

    /** A new 24-hex id: the time in seconds, then a counter. */
    private String newId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.format("%08x%016x", lastId / 1000, lastId);
    }

    private String newShortLink() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder link = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            link.append(chars.charAt(random.nextInt(chars.length())));
        }
        return link.toString();
    }

    private void add(Card card, Board board) {
        card.idBoard = board.id;
        card.idShort = board.cards.size() + 1;
        card.pos = 16384 * card.idShort;
        card.shortLink = newShortLink();
        card.dateLastActivity = Instant.now().toString();
        board.cards.add(card);
        cards.put(card.id, card);
    }

    private Board board(String idOrShortLink) {
        for (Board board : boards.values()) {
            if (board.id.equals(idOrShortLink) || board.shortLink.equals(idOrShortLink)) {
                return board;
            }
        }
        return null;
    }

    /** The card as the client's Card model reads it; its checklists only when asked for. */
    private JsonObject cardJson(Card card, boolean withChecklists) {
        JsonObject json = Http.GSON.toJsonTree(card).getAsJsonObject();
        json.addProperty("shortUrl", "https://trello.com/c/" + card.shortLink);
        if (withChecklists) {
            JsonArray cardChecklists = new JsonArray();
            card.idChecklists.forEach(id -> cardChecklists.add(Http.GSON.toJsonTree(checklists.get(id))));
            json.add("checklists", cardChecklists);
        }
        return json;
    }

    private static void notFound(HttpExchange exchange, String what) throws IOException {
        Http.send(exchange, 404, "text/plain", what + " not found");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        // Any non-empty key and token are accepted, whereas Trello itself answers 401 for a key or
        // token it does not know.
        if (params.getOrDefault("key", "").isEmpty() || params.getOrDefault("token", "").isEmpty()) {
            Http.send(exchange, 401, "text/plain", "invalid key");
            return;
        }
        // "/1/cards/{id}/closed" gives the route "cards/*/closed" and the id.
        List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+")));
        if (path.isEmpty() || !path.remove(0).equals("1") || path.isEmpty()) {
            Http.send(exchange, 404, "text/plain", "no such Trello call: " + exchange.getRequestURI().getPath());
            return;
        }
        String id = path.size() > 1 ? path.set(1, "*") : null;
        String route = exchange.getRequestMethod() + " " + String.join("/", path);
        switch (route) {
            case "POST cards":
                createCard(exchange, params);
                return;
            case "GET cards/*":
            case "PUT cards/*":
            case "PUT cards/*/idMembers":
            case "POST cards/*/idLabels":
            case "PUT cards/*/closed":
                Card card = cards.get(id);
                if (card == null) {
                    notFound(exchange, "card " + id);
                    return;
                }
                changeCard(exchange, route, card, params);
                return;
            case "GET lists/*":
                TrelloList list = lists.get(id);
                if (list == null) {
                    notFound(exchange, "list " + id);
                    return;
                }
                getList(exchange, list);
                return;
            case "POST checklists":
                createChecklist(exchange, params);
                return;
            case "POST checklists/*/checkItems":
                addCheckItem(exchange, id, params);
                return;
            case "GET boards/*/cards":
                Board board = board(id);
                if (board == null) {
                    notFound(exchange, "board " + id);
                    return;
                }
                JsonArray open = new JsonArray();
                board.cards.stream().filter(c -> !c.closed).forEach(c -> open.add(cardJson(c, false)));
                Http.json(exchange, open);
                return;
            default:
                Http.send(exchange, 404, "text/plain", "no such Trello call: " + route);
        }
    }

    /** POST /1/cards: name, desc, due, idList and idLabels (a comma list). */
    private void createCard(HttpExchange exchange, Map<String, String> params) throws IOException {
        TrelloList list = lists.get(params.getOrDefault("idList", ""));
        if (list == null) {
            notFound(exchange, "list " + params.get("idList"));
            return;
        }
        Card card = new Card();
        card.id = newId();
        card.name = params.getOrDefault("name", "");
        card.desc = params.getOrDefault("desc", "");
        card.due = params.get("due");
        card.idList = list.id;
        for (String label : ids(params.get("idLabels"))) {
            if (labels.get(label) == null || !labels.get(label).idBoard.equals(list.idBoard)) {
                notFound(exchange, "label " + label);
                return;
            }
            card.idLabels.add(label);
        }
        add(card, boards.get(list.idBoard));
        Http.json(exchange, cardJson(card, false));
    }

    private void changeCard(HttpExchange exchange, String route, Card card, Map<String, String> params) throws IOException {
        switch (route) {
            case "GET cards/*":
                Http.json(exchange, cardJson(card, "all".equals(params.get("checklists"))));
                return;
            case "PUT cards/*":
                // Only desc is applied here, while Trello's card update also changes fields such
                // as name, due and idList, which this route ignores.
                if (params.containsKey("desc")) {
                    card.desc = params.get("desc");
                }
                break;
            case "PUT cards/*/idMembers":
                List<String> newMembers = ids(params.get("value"));
                for (String member : newMembers) {
                    if (!members.containsKey(member)) {
                        notFound(exchange, "member " + member);
                        return;
                    }
                }
                card.idMembers = newMembers;
                break;
            case "POST cards/*/idLabels":
                String label = params.getOrDefault("value", "");
                if (labels.get(label) == null || !labels.get(label).idBoard.equals(card.idBoard)) {
                    notFound(exchange, "label " + label);
                    return;
                }
                if (!card.idLabels.contains(label)) {
                    card.idLabels.add(label);
                }
                card.dateLastActivity = Instant.now().toString();
                Http.json(exchange, card.idLabels);
                return;
            default:
                card.closed = Boolean.parseBoolean(params.get("value"));
        }
        card.dateLastActivity = Instant.now().toString();
        Http.json(exchange, cardJson(card, false));
    }

    /** GET /1/lists/{id}: the list with its open cards. */
    private void getList(HttpExchange exchange, TrelloList list) throws IOException {
        JsonObject json = Http.GSON.toJsonTree(list).getAsJsonObject();
        JsonArray listCards = new JsonArray();
        for (Card card : boards.get(list.idBoard).cards) {
            if (card.idList.equals(list.id) && !card.closed) {
                listCards.add(cardJson(card, false));
            }
        }
        json.add("cards", listCards);
        Http.json(exchange, json);
    }

    private void createChecklist(HttpExchange exchange, Map<String, String> params) throws IOException {
        Card card = cards.get(params.getOrDefault("idCard", ""));
        if (card == null) {
            notFound(exchange, "card " + params.get("idCard"));
            return;
        }
        Checklist checklist = new Checklist();
        checklist.id = newId();
        checklist.name = params.getOrDefault("name", "Checklist");
        checklist.idBoard = card.idBoard;
        checklist.idCard = card.id;
        checklist.pos = 16384 * (card.idChecklists.size() + 1);
        checklists.put(checklist.id, checklist);
        card.idChecklists.add(checklist.id);
        card.dateLastActivity = Instant.now().toString();
        Http.json(exchange, checklist);
    }

    private void addCheckItem(HttpExchange exchange, String checklistId, Map<String, String> params) throws IOException {
        Checklist checklist = checklists.get(checklistId);
        if (checklist == null) {
            notFound(exchange, "checklist " + checklistId);
            return;
        }
        CheckItem item = new CheckItem();
        item.id = newId();
        item.name = params.getOrDefault("name", "");
        item.idChecklist = checklist.id;
        item.pos = 16384 * (checklist.checkItems.size() + 1);
        checklist.checkItems.add(item);
        cards.get(checklist.idCard).dateLastActivity = Instant.now().toString();
        Http.json(exchange, item);
    }

    private static List<String> ids(String commaList) {
        List<String> ids = new ArrayList<>();
        if (commaList != null) {
            for (String id : commaList.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
