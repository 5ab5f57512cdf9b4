/*
 * Keeps player-to-player mail in the plugin config, keyed by lowercased recipient name, each value
 * being "sender: text " entries joined by semicolons. /mail appends an entry, joining players with
 * stored mail are told to check it, /mailbox prints the entries and /clearmail deletes the key.
 */
package mail;

import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerJoinEvent;
import cn.nukkit.plugin.PluginBase;

public class MainClass extends PluginBase implements Listener{
	
	public void onEnable(){
		this.saveDefaultConfig();
		this.getServer().getPluginManager().registerEvents(this, this);
	}
	
	public void onDisable(){
		// Mail set by commands lives only in the in-memory config until this save writes it out.
		this.saveConfig();
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		if(this.getConfig().isString(e.getPlayer().getName().toLowerCase())&&this.getConfig().getString(e.getPlayer().getName().toLowerCase()).length()>1){
			e.getPlayer().sendMessage("You've got mail!");
			e.getPlayer().sendMessage("Type /mailbox to see your mail!");}
	}
	
	//command execution
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(!(sender instanceof Player)){
			return false;
		}
		if(cmd.getName().equals("mail")){
			Player p = (Player)sender;
			if(args.length < 1){
				return false;
			}
			String to = args[0].toLowerCase();
			// A dot in a config key would be read as a nested path, so such names are refused.
			if(to.indexOf('.') >= 0){
				p.sendMessage("Unknown player: "+to);
				return true;
			}
			String msg = "";
			// Words after the recipient are joined with a trailing space, e.g. "bob hi there"
			// gives "hi there ".
			for(int i=1; i< args.length; i++){
				msg = msg+args[i]+" ";
			}
			if(this.getConfig().isString(to)){
				this.getConfig().set(to,this.getConfig().getString(to)+";"+p.getName()+": "+msg);
			}else{
				this.getConfig().set(to,p.getName()+": "+msg); //p sends msg to player
			}
		}else if(cmd.getName().equals("mailbox")){
			Player p = (Player)sender;
			String n = p.getName().toLowerCase();
			String mailstring = this.getConfig().getString(n);
			// Splitting on semicolons undoes the joining done by /mail, so a semicolon typed
			// inside a message also splits it.
			String[] msgs = mailstring.split(";");
			for(String msg : msgs){
				p.sendMessage(msg);
			}
			p.sendMessage("Type /clearmail "+" to clear you mailbox.");
		}
		if(cmd.getName().equals("clearmail")){
			Player p = (Player)sender;
			this.getConfig().remove(p.getName().toLowerCase());
		}
		return true;
	}

}
