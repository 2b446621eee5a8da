package com.calratra.photorecover.event;
// SKELETON: compile scaffold, to be replaced by the real class
public class PayTradeEvent { public boolean isSuccessFlag() { return false; } }
