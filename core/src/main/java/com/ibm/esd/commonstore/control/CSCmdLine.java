/*
 * Runs a console loop that reads lines from standard input, keeps only those found in commandList,
 * and holds at most one pending command until another thread fetches and clears it with
 * getAndResetCurrentCommand. A line of the form "set <v>" also stores <v> as the value returned by
 * getValue. Typing exit ends the loop and with it the thread.
 */
package com.ibm.esd.commonstore.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

class CSCmdLine extends Thread implements ICSCmdLine {
	private String value = "";
	private String currentCommand = "";
				
	public CSCmdLine() {
		System.out.println("CommonStore/J command line");
	}
	
	/**
	 * Reads and then clears the pending slot, so the run loop accepts the next command; an empty
	 * string means nothing was pending.
	 */
	public String getAndResetCurrentCommand(){
		String ret = getCurrentCommand();
		resetCurrentCommand();
		return ret;
	}
	
	/**
	 * Each call reads one line; an IOException counts as an empty line and so is reported as
	 * unknown. The result is either an exact commandList entry or an empty string.
	 */
	private String getCommand(){
		String ret = null;
		BufferedReader stdin = new BufferedReader(new InputStreamReader (System.in)); 
		try {
			ret = stdin.readLine();
			} catch (IOException e) {
			ret ="";
		}
		// if it is a set command
		if (ret.startsWith("set")){
			StringTokenizer st = new StringTokenizer(ret, " ");
			if (st.countTokens()== 2){
				ret = st.nextToken();
				setValue(st.nextToken());
			}
		} 
		
		for (int j=0; j< commandList.length; j++){
			if (ret.equals(commandList[j])){
				return ret;
			}
		}
		System.out.println("Sorry, the command <" + ret + "> is unknown.");
		return "";
	}

	private String getCurrentCommand(){
		return this.currentCommand;
	}
	
	public String getValue(){
		return this.value;
	}
	
	private void printCmdLine(){
		System.out.print(" > ");
	}
	
	public void printCommands(){
		System.out.println("---------------------------------------------");
		System.out.println("avaiable commands :");
				
		for (int i=0; i < commandList.length; i++){
			System.out.println(commandList[i] + description[i]);
		}
		System.out.println("---------------------------------------------");
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.control.ICSCmdLine#resetCurrentCommand()
	 */
	public void resetCurrentCommand(){
		this.setCommand("");
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		boolean terminated=false;
		String value="";

		// An empty result from getCommand is ignored; a known command is stored only while the
		// slot is empty, otherwise it is dropped and must be retyped after the consumer has reset
		// the slot.
		while (!terminated){			
			String s = getCommand();
			if (s.equals("exit")) {
				terminated = true;
			} else if (!s.equals("") && this.getCurrentCommand().equals("")){
					setCommand(s);			
			} else if (!s.equals("") && !this.getCurrentCommand().equals("")){
				System.out.println("the last command was not finished, " +
				                   "retype the command later !!!");
				s = "";
				value = "";
			}			
		}
	}
	
	private synchronized void setValue(String valueP){
		this.value = valueP;
	}

	private synchronized void setCommand(String currentCommandP){
		this.currentCommand = currentCommandP;
	}

}
