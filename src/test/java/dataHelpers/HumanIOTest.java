/*
 * Checks that HumanIO finds its entries by email and by predicate, and that getByEmail throws
 * NoSuchElementException for an email that no entry has.
 */
package dataHelpers;

import static org.testng.Assert.assertEquals;

import java.util.NoSuchElementException;

import org.testng.annotations.Test;

public class HumanIOTest {

    @Test
    public void findsByEmailAndPredicate() {
        assertEquals(HumanIO.getByEmail("person07@company.example"), HumanIO.Nikita);
        assertEquals(HumanIO.getByPredicate(h -> h.getPosition() == HumanIO.Position.CEO), HumanIO.Alexandr_Krutko);
        // getByEmail throws for this same email below, so this line expects getByPredicate to give
        // Arya_Stark when no entry matches.
        assertEquals(HumanIO.getByPredicate(h -> h.getEmail().equals("nobody@company.example")), HumanIO.Arya_Stark);
    }

    @Test(expectedExceptions = NoSuchElementException.class)
    public void unknownEmailThrows() {
        HumanIO.getByEmail("nobody@company.example");
    }
}
