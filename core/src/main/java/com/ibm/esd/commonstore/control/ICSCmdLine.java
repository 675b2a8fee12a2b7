/*
 * A command-line contract built on parallel arrays, where description[i] is the help text for
 * commandList[i]. Both arrays have 11 entries, and a new command must go into both at the same
 * index. Callers read the current command and its value.
 */
package com.ibm.esd.commonstore.control;

public abstract interface ICSCmdLine
{
  /**
   * Order matters: each position lines up with the same position in description.
   */
  public static final String[] commandList = {
    "exit",
    "restart",
    "storeconfig",
    "printconfig",
    "printnewcfg",
    "?",
    "setusername",
    "settmpdir",
    "setwebport",
    "setwebdp",
    "setagents"
  };

  public static final String[] description = {
    " ............. exit programm",
    " .......... restart programm",
    " ...... store new config",
    " ...... print config you are working with",
    " ...... print the new config",
    " ................ show this",
    " ...... change user name",
    " ........ set the temporary directory",
    " ....... set the port for the server",
    " ......... the count of the web dispatcher",
    " ........ the count of the agents"
  };

  public abstract void printCommands();

  public abstract String getAndResetCurrentCommand();

  public abstract void resetCurrentCommand();

  public abstract String getValue();
}
