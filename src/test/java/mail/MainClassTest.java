/*
 * Exercises the mail plugin by enabling it from the bundled plugin.yml in a temporary data folder,
 * issuing commands as mocked players and checking both the stored config and the messages sent.
 * Every test starts from mailed(), which leaves two messages from Alice in Bob's box.
 */
package mail;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.command.Command;
import cn.nukkit.event.player.PlayerJoinEvent;
import cn.nukkit.plugin.PluginDescription;
import java.util.Scanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.InOrder;

public class MainClassTest{
	
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	Player alice = player("Alice"), bob = player("Bob");
	
	MainClass plugin(){
		MainClass m = new MainClass();
		// The "\A" delimiter makes the whole resource a single token.
		String yml = new Scanner(getClass().getResourceAsStream("/plugin.yml")).useDelimiter("\\A").next();
		// Deep stubs let chained server calls during enabling return mocks instead of null.
		m.init(null, mock(Server.class, RETURNS_DEEP_STUBS), new PluginDescription(yml), dir.getRoot(), null);
		m.onEnable();
		return m;
	}
	
	Player player(String name){
		Player p = mock(Player.class);
		when(p.getName()).thenReturn(name);
		return p;
	}
	
	boolean run(MainClass m, Player p, String name, String... args){
		Command cmd = mock(Command.class);
		when(cmd.getName()).thenReturn(name);
		return m.onCommand(p, cmd, name, args);
	}
	
	MainClass mailed(){
		MainClass m = plugin();
		// Recipients "Bob" and "bob" both land under key "bob", each entry stored as "Alice: words
		// " and joined with ";".
		run(m, alice, "mail", "Bob", "hi", "there");
		run(m, alice, "mail", "bob", "again");
		return m;
	}
	
	@Test
	public void mail(){
		MainClass m = mailed();
		assertEquals("Alice: hi there ;Alice: again ", m.getConfig().getString("bob"));
		assertFalse(run(m, alice, "mail"));
		// A dotted name would otherwise create a nested "a" section, which the next lines rule
		// out.
		run(m, alice, "mail", "a.b", "hi");
		verify(alice).sendMessage("Unknown player: a.b");
		assertFalse(m.getConfig().exists("a"));
	}
	
	@Test
	public void mailbox(){
		run(mailed(), bob, "mailbox");
		InOrder o = inOrder(bob);
		o.verify(bob).sendMessage("Alice: hi there ");
		o.verify(bob).sendMessage("Alice: again ");
		o.verify(bob).sendMessage("Type /clearmail  to clear you mailbox.");
	}
	
	@Test
	public void clearmail(){
		MainClass m = mailed();
		run(m, bob, "clearmail");
		assertFalse(m.getConfig().exists("bob"));
	}
	
	@Test
	public void joinNotice(){
		MainClass m = mailed();
		m.onPlayerJoin(new PlayerJoinEvent(bob, ""));
		m.onPlayerJoin(new PlayerJoinEvent(alice, ""));
		verify(bob).sendMessage("You've got mail!");
		verify(bob).sendMessage("Type /mailbox to see your mail!");
		verify(alice, never()).sendMessage(anyString());
	}
	
	@Test
	public void mailIsKeptAcrossARestart(){
		// onDisable writes the config, and the second plugin() reads it back from the same
		// temporary folder.
		mailed().onDisable();
		assertEquals("Alice: hi there ;Alice: again ", plugin().getConfig().getString("bob"));
	}
}
