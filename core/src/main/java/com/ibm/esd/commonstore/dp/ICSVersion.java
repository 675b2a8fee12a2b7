package com.ibm.esd.commonstore.dp;

/**
 *
 * This interface contains the ContentServer version
 * and level information.
 *
 */
public interface ICSVersion {

  final static int VERSION  = 7;    // version
  final static int RELEASE  = 2;    // release
  final static int LEVEL    = 0;    // level
  final static int SUBLEVEL = 0;    // sub level

}
