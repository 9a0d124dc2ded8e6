package api.trello;

import api.trello.constants.Constant;
import api.trello.models.Card;
import api.trello.models.CardsList;
import api.trello.models.CheckItem;
import api.trello.models.CheckList;

import core.DateWorker;

import dataHelpers.HumanIO;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Synchronous calls to Trello over TrelloApiModel. Every request carries the key and token as
 * query parameters.
 */
public class TrelloApi {

    private static final String BASE_URL = "https://api.trello.com/1/";
    private static final String KEY = "TRELLO_KEY_PLACEHOLDER";
    private static final String TOKEN = "TRELLO_TOKEN_PLACEHOLDER";

    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request original = chain.request();
                HttpUrl url = original.url().newBuilder()
                        .addQueryParameter("key", KEY)
                        .addQueryParameter("token", TOKEN)
                        .build();
                return chain.proceed(original.newBuilder().url(url).build());
            })
            .build();

    private static TrelloApiModel trello = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TrelloApiModel.class);

    /**
     * The card goes to the list with the label, due one day ahead (DateWorker.getDueDate).
     */
    public Card createNewCard(String name, String desc, Constant.BoardList list, Constant.Label label) throws IOException {
        return execute(trello.createCard(name, desc, DateWorker.getDueDate(1), null, list.getId(), label.getId()));
    }

    /**
     * The list with its open cards, all card fields.
     */
    public CardsList getCardsList(Constant.BoardList list) throws IOException {
        return execute(trello.getCardsList(list.getId(), "open", "all"));
    }

    /**
     * The card with all its fields and its checklists.
     */
    public Card getCard(String id) throws IOException {
        return execute(trello.getCard(id, "all", "all", "all"));
    }

    public Card updateCard(String id, String desc) throws IOException {
        return execute(trello.updateCard(id, desc));
    }

    /**
     * ids: comma-separated member ids.
     */
    public Card addCardMembers(String id, String ids) throws IOException {
        return execute(trello.addCardMembers(id, ids));
    }

    /**
     * Returns the raw response body.
     */
    public String addCardLabels(String id, String ids) throws IOException {
        return execute(trello.addCardLabel(id, ids)).string();
    }

    public CheckList createCheckList(String cardId, String name) throws IOException {
        return execute(trello.createCheckList(cardId, name));
    }

    public CheckItem addCheckItem(String checkListId, String name) throws IOException {
        return execute(trello.addCheckItem(checkListId, name));
    }

    public List<Card> getBoardCards(String boardId) throws IOException {
        return execute(trello.getBoardCards(boardId, "all"));
    }

    public void closeCard(String id) throws IOException {
        execute(trello.closeCard(id, true));
    }

    /**
     * The Trello id HumanIO holds for the e-mail; "none" (HumanIO.Arya_Stark) when none matches.
     */
    public static String getMemberIdByEmail(String email) {
        return HumanIO.getByPredicate(humanIO -> humanIO.getEmail().equals(email)).getTrelloId();
    }

    private static <T> T execute(Call<T> call) throws IOException {
        return call.execute().body();
    }
}
