package easterEggs;

import api.trello.TrelloApi;
import api.trello.models.Card;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.testng.annotations.Test;

public class IoHumanJokes {

    private static List<String> jokesList = new ArrayList<>();

    /**
     * The file is read once, one joke per line.
     */
    public static String getJoke() {
        if(jokesList.isEmpty()) {
            String file = IoHumanJokes.class.getClassLoader().getResource("ioJokes.txt").getFile();
            try {
                // If reading fails the list stays empty, and nextInt(0) below throws
                // IllegalArgumentException.
                jokesList = FileUtils.readLines(new File(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int index = new Random().nextInt(jokesList.size());
        return jokesList.get(index);
    }

    @Test
    public void alala(){
        System.out.println(getJoke());
    }

    /**
     * Runs against live Trello: it reads board cards and closes a card.
     */
    @Test
    public void process() throws IOException {
        TrelloApi trelloApi = new TrelloApi();

        List<Card> boardCards = trelloApi.getBoardCards("0IkRvmeR");
        System.out.println(boardCards.size());

        trelloApi.closeCard("5970ba88975d21df31d792ad");
    }
}
