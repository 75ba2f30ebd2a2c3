/*
 * Checks the account flows through the real screens: registering, logging in with wrong and right
 * passwords, the help messages and modifying the account. Each outcome is confirmed both on screen
 * and in the stored UserProfile. The server is started once for the class and keeps its accounts
 * across Driver.start(true), which wipes only the phone's stores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Driver;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountTest {
    @BeforeClass
    public static void serve() throws Exception {
        Driver.serve();
    }

    /**
     * Reads the profile afresh from the record store on every call, so the asserts see what was
     * saved rather than what is in memory.
     */
    private static UserProfile stored() throws Exception {
        UserProfile settings = new UserProfile();
        settings.load();
        return settings;
    }

    @Test
    public void newUser() throws Exception {
        Driver.start(true);
        Driver.command("Ok");
        Driver.screen(ProfileForm.class);
        Driver.command("Help");
        assertEquals(Strings.accountHelp[0], Driver.message());
        Driver.command("Cancel");
        Driver.screen(StartForm.class);

        Driver.register("amy", "secret");
        assertEquals("amy", stored().playerName);
        assertEquals("secret", stored().password);
        Driver.command("Back");
        assertTrue(Driver.ended());

        // A wiped phone but the same server, which still holds amy, so registering that name again
        // is expected to be refused.
        Driver.start(true);
        Driver.command("Ok");
        ProfileForm form = Driver.screen(ProfileForm.class);
        form.nameField.setString("amy");
        form.passwordField.setString("other");
        Driver.command("Ok");
        // Expected to be the server's error reply shown as it came: the word error followed by its
        // message.
        assertEquals("error The username amy is taken", Driver.message());
        // A refused registration must leave no player name stored.
        assertEquals("", stored().playerName);
        Driver.command("Back");
        assertTrue(Driver.ended());
    }

    @Test
    public void existingUser() throws Exception {
        Driver.start(true);
        Driver.register("ben", "secret");
        Driver.command("Back");
        Driver.ended();

        Driver.start(true);
        // Index 1 is the existing-user choice, which is expected to open DifficultyForm as the
        // login form.
        Driver.screen(StartForm.class).modeGroup.setSelectedIndex(1, true);
        Driver.command("Ok");
        DifficultyForm login = Driver.screen(DifficultyForm.class);
        login.usernameField.setString("ben");
        login.passwordField.setString("wrong");
        Driver.command("Ok");
        assertEquals("error Wrong username or password", Driver.message());
        assertEquals("", stored().playerName);

        login.passwordField.setString("secret");
        Driver.command("Ok");
        Driver.screen(ContestForm.class);
        assertEquals("ben", stored().playerName);
        assertEquals("secret", stored().password);
        Driver.command("Back");
        Driver.ended();
    }

    @Test
    public void helpThenBackEnds() throws Exception {
        Driver.start(true);
        Driver.command("Help");
        assertEquals(Strings.introHelp[0], Driver.message());
        Driver.screen(StartForm.class);
        Driver.command("Back");
        assertTrue(Driver.ended());
    }

    @Test
    public void categoryForm() throws Exception {
        Driver.start(true);
        ContestForm form = Driver.register("cat", "secret");
        Driver.command("Refresh");
        Driver.screen(ContestForm.class);

        Driver.command("Modify account");
        RegisterForm account = Driver.screen(RegisterForm.class);
        account.passwordField.setString("newpass");
        account.payPalAddressField.setString("cat@pay.example");
        Driver.command("Modify");
        assertEquals("Your account has been modified.", Driver.message());
        assertEquals("newpass", stored().password);
        assertEquals("cat@pay.example", stored().payPalAddress);

        Driver.command("Change user");
        DifficultyForm login = Driver.screen(DifficultyForm.class);
        // Only the password is set, and it is the one just replaced by newpass, so this login is
        // expected to fail.
        login.passwordField.setString("secret");
        Driver.command("Ok");
        assertEquals("error Wrong username or password", Driver.message());
        Driver.screen(DifficultyForm.class);
        Driver.command("Cancel");
        Driver.screen(ContestForm.class);

        Driver.command("Register");
        Driver.screen(ProfileForm.class);
        Driver.command("Cancel");
        Driver.screen(ContestForm.class);

        form.modeGroup.setSelectedIndex(2, true);
        Driver.command("Ok");
        // Only the first 20 characters are compared, which come ahead of the amount filled into
        // the warning.
        assertTrue(Driver.message().startsWith(Strings.prizeWarning[0].substring(0, 20)));
        Driver.screen(SudokuCanvas.class);
        // Choosing Ok is expected to store the picked category index.
        assertEquals(2, stored().modeIndex);
        Driver.command("Exit");
        assertTrue(Driver.ended());
    }
}
