package com.calratra.network;
// SKELETON: compile scaffold, to be replaced by the real class
public class HttpClient { public static void setToken(String token) { } }
