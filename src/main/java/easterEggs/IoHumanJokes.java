/*
 * Returns a random line from the ioJokes.txt class-path resource, loaded once into a static list.
 * Also holds two TestNG methods: one prints a joke, and one calls TrelloApi with fixed board and
 * card ids.
 */
package easterEggs;

import api.trello.TrelloApi;
import api.trello.models.Card;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.testng.annotations.Test;

public class IoHumanJokes {

    private static List<String> jokesList = new ArrayList<>();

    public static String getJoke() {
        // Loads only while the list is empty, so an empty resource is read again on every call and
        // then nextInt(0) throws IllegalArgumentException.
        if(jokesList.isEmpty()) {
            // Read from the class path, so the jokes are found inside a jar as well.
            try (InputStream in = IoHumanJokes.class.getClassLoader().getResourceAsStream("ioJokes.txt")) {
                jokesList = IOUtils.readLines(in, StandardCharsets.UTF_8);
            } catch (IOException e) {
                // Wrapping the checked exception keeps getJoke free of a throws clause.
                throw new UncheckedIOException(e);
            }
        }
        // A new Random is built on each call; the index runs from 0 to size minus one.
        int index = new Random().nextInt(jokesList.size());
        return jokesList.get(index);
    }

    @Test
    public void alala(){
        System.out.println(getJoke());
    }

    @Test
    public void process() throws IOException {
        TrelloApi trelloApi = new TrelloApi();

        List<Card> boardCards = trelloApi.getBoardCards("0IkRvmeR");
        System.out.println(boardCards.size());

        trelloApi.closeCard("5970ba88975d21df31d792ad");
    }
}
