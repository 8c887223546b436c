package com.cyvalio.sdk.core.payment;

/**
 * How a pay flow ended, handed to PayActivity.callback: code 0 = paid, the amount paid, the
 * message for the game (msg on some flows), and data (the quota bought, on some flows).
 */
public class PayResult {
    public int code;
    public double amount;
    public double money;
    public String message;
    public String msg;
    public int data;
}
