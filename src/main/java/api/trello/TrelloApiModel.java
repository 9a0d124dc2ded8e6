/*
 * Declares the Trello REST endpoints this program uses as a Retrofit service: reads of boards and
 * lists, card creation and updates, checklists, labels, comments, plugin data and attachments.
 * Each method only builds a Call, and nothing is sent until the caller executes or enqueues it.
 * Paths resolve against the base URL of the Retrofit instance that creates the service. Typed
 * results are built by the configured converter, while ResponseBody results hand the raw body to
 * the caller, who must close it. Retrofit leaves out any @Query argument passed as null, so
 * callers skip optional parameters by passing null.
 */
package api.trello;

import api.trello.models.ActionResp;
import api.trello.models.Card;
import api.trello.models.CardsList;
import api.trello.models.CheckItem;
import api.trello.models.CheckList;
import api.trello.models.PluginData;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TrelloApiModel {

    /**
     * Returns the board as raw JSON, with the lists, list_fields and fields options passed through
     * unchanged.
     */
    @GET("boards/{boardId}")
    Call<ResponseBody> getBoardLists(@Path(value = "boardId") String id, @Query(value = "lists") String lists,
                                     @Query(value = "list_fields") String list_fields, @Query(value = "fields") String fields);

    @GET("boards/{boardId}/cards")
    Call<List<Card>> getBoardCards(@Path(value = "boardId") String id, @Query(value = "fields") String fields);

    /**
     * Each returned CardsList gets its nested cards filled in only when the cards option asks for
     * them, and card_fields limits which card fields arrive.
     */
    @GET("boards/{boardId}/lists")
    Call<List<CardsList>> getBoardListsInfo(@Path(value = "boardId") String id, @Query(value = "cards") String cards,
                                            @Query(value = "card_fields") String cardFields);

    @GET("boards/{boardId}/members")
    Call<ResponseBody> getBoardMembers(@Path(value = "boardId") String boardId);

    @GET("boards/{boardId}/labels")
    Call<ResponseBody> getBoardLabels(@Path(value = "boardId") String boardId);

    /**
     * Sends value as the card's closed flag; a null Boolean drops the parameter entirely.
     */
    @PUT("cards/{cardId}/closed")
    Call<ResponseBody> closeCard(@Path(value = "cardId") String cardId, @Query(value = "value") Boolean value);

    @GET("lists/{listId}")
    Call<CardsList> getCardsList(@Path(value = "listId") String listId, @Query(value = "cards") String cards,
                                 @Query(value = "card_fields") String cardFields);

    /**
     * Overload of the list read in which filter is a path segment rather than a query, so it must
     * not be null.
     */
    @GET("lists/{listId}/cards/{filter}")
    Call<List<Card>> getCardsList(@Path(value = "listId") String listId, @Path(value = "filter") String filter);

    @GET("cards/{cardId}")
    Call<Card> getCard(@Path(value = "cardId") String cardId, @Query(value = "fields") String fields,
                       @Query(value = "member_fields") String member_fields, @Query(value = "checklists") String checklists);

    @GET("cards/{cardId}/actions")
    Call<List<ActionResp>> getCardActions(@Path(value = "cardId") String cardId, @Query(value = "filter") String filter);


    @GET("cards/{cardId}/pluginData")
    Call<ResponseBody> getCardPluginData(@Path(value = "cardId") String cardId);

    /**
     * Shares the PUT cards/{cardId} endpoint with moveCard; because null queries are dropped, each
     * method changes only the fields it passes.
     */
    @PUT("cards/{cardId}")
    Call<Card> updateCard(@Path(value = "cardId") String cardId, @Query(value = "desc") String desc);

    @PUT("cards/{cardId}/idMembers")
    Call<Card> addCardMembers(@Path(value = "cardId") String cardId, @Query(value = "value") String ids);

    @PUT("cards/{cardId}/pos")
    Call<ResponseBody> setCardPosition(@Path(value = "cardId") String cardId, @Query(value = "value") String value);

    @PUT("cards/{cardId}/due")
    Call<ResponseBody> addCardDue(@Path(value = "cardId") String cardId, @Query(value = "value") String dueDate);

    /**
     * Unlike the other card writes, the description goes in a request body built by the converter
     * from the map.
     */
    @PUT("cards/{cardId}/desc")
    Call<ResponseBody> addCardDescription(@Path(value = "cardId") String cardId,  @Body Map<String, Object> description);

    @POST("cards/{cardId}/idLabels")
    Call<ResponseBody> addCardLabel(@Path(value = "cardId") String cardId,  @Query(value = "value") String labelId);

    @PUT("cards/{cardId}")
    Call<ResponseBody> moveCard(@Path(value = "cardId") String cardId, @Query(value = "idList") String listId,
                                @Query(value = "idBoard") String boardId, @Query(value = "pos") String position);

    @POST("cards")
    Call<Card> createCard(@Query(value = "name") String name, @Query(value = "desc") String description, @Query(value = "due") String due,
                          @Query(value = "idMembers") String idMembers, @Query(value = "idList") String idList,
                          @Query(value = "idLabels") String idLabels);

    /**
     * Both setCardPriority overloads post to the same endpoint: this one sends the plugin-data
     * fields as queries, and the next sends them as a PluginData body.
     */
    @POST("cards/{cardId}/pluginData")
    Call<ResponseBody> setCardPriority(@Path(value = "cardId") String cardId, @Query(value = "idModel") String idModel,
                                   @Query(value = "access") String access, @Query(value = "idPlugin") String idPlugin,
                                   @Query(value = "scope") String scope, @Query(value = "visibility") String visibility,
                                   @Query(value = "value") String value);

    @POST("cards/{cardId}/pluginData")
    Call<ResponseBody> setCardPriority(@Path(value = "cardId") String cardId, @Body PluginData pluginData);

    @POST("checklists")
    Call<CheckList> createCheckList(@Query(value = "idCard") String idCard, @Query(value = "name") String name);

    /**
     * The file part is the only multipart part, and len is sent as the Content-Length header.
     */
    @Multipart
    @POST("cards/{cardId}/attachments")
    Call<ResponseBody> uploadAttachment(@Path(value = "cardId") String cardId, @Part MultipartBody.Part file,
                                        @Header("Content-Length") long len);

    /**
     * The returned CheckItem is what CheckList.addCheckItem appends to its local list.
     */
    @POST("checklists/{checkListId}/checkItems")
    Call<CheckItem> addCheckItem(@Path(value = "checkListId") String checkListId, @Query(value = "name") String name);

    @POST("cards/{cardId}/actions/comments")
    Call<ResponseBody> commentCard(@Path(value = "cardId") String cardId, @Query(value = "text") String comment);

    /**
     * Both ids are path segments, so neither may be null.
     */
    @DELETE("cards/{cardId}/idLabels/{idLabel}")
    Call<ResponseBody> removeCardLabel(@Path(value = "cardId") String cardId, @Path(value = "idLabel") String idLabel);

}
