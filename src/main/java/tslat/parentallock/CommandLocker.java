/*
 * Holds one lockable command read from configuration: its lowercased name, the permission a player
 * needs (null lets anyone trigger it), the sorted commands run on confirmation, and an optional
 * message shown before confirming.
 */
package tslat.parentallock;

import java.util.SortedSet;

public class CommandLocker {
	public String cmdName;
	public String permission = null;
	public String feedbackMsg;
	public SortedSet<String> cmdList;
	
	public CommandLocker(String name, String perm, SortedSet<String> cmds, String feedback){
		this.cmdName = name;
		this.permission = perm;
		this.cmdList = cmds;
		this.feedbackMsg = feedback;
	}
	
	public CommandLocker(String name, String perm, SortedSet<String> cmds){
		this.cmdName = name;
		this.permission = perm;
		this.cmdList = cmds;
		this.feedbackMsg = null;
	}
	
	public String getPermission(){
		return this.permission;
	}
	
	public String getName(){
		return this.cmdName;
	}
	
	public SortedSet<String> getCmds(){
		return this.cmdList;
	}
	
	public String getFeedback(){
		return this.feedbackMsg;
	}
}
