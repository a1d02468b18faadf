/*
 * Integer ids of the binding variables; _all is 0 and the others take 1 to 10, the same pairs that
 * the mapper's InnerBrLookup turns back into names, for example 2 to completedViewModel.
 */
package com.dalvetia.velorider;

/** Ids of the binding variables. */
public class BR {
  public static final int _all = 0;

  public static final int canceledRideViewModel = 1;

  public static final int carViewModel = 3;

  public static final int companyViewModel = 4;

  public static final int completedViewModel = 2;

  public static final int documentsViewModel = 5;

  public static final int insuranceViewModel = 6;

  public static final int profileViewModel = 7;

  public static final int rideLaterViewModel = 8;

  public static final int rideNowViewModel = 9;

  public static final int scheduledRidesViewModel = 10;
}
